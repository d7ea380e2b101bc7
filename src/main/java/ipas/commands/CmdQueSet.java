package ipas.commands;

import ipas.articles.DirectorsQues;

/**
 * Defines a set of questions from its parameters and registers it with the director.
 */
public class CmdQueSet extends CmdBase
{
	public static String      ID          = "QUES";
											
	private DirectorsQues questionSet = null;

	/**
	 * Constructor
	 */
	public CmdQueSet(CmdParameters params)
	{
		super(params, ID);

		// create the question set and associate it to the director
		questionSet = new DirectorsQues(params);
		getDirector().addQueSet(questionSet);
	}

	/**
	 * Only defines the cue set: continues to the next command.
	 */
	public synchronized void start()
	{
		super.start();
		stop();
		next();
	}

	/**
	 * Add QUE
	 */
	public void mergeParams(CmdParameters params)
	{
		questionSet.addQue(params);
	}
}
