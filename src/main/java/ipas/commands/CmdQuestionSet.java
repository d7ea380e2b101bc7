package ipas.commands;

import ipas.equipment.QuestionSetResult;

/**
 * Holds a question set's title and collects the results of its questions.
 */
public class CmdQuestionSet extends CmdBase
{
	public static String       ID           = "QUESTIONSET";
											  
	private String             title;
	private QuestionSetResult  results      = new QuestionSetResult();

	/**
	 * Constructor
	 */
	public CmdQuestionSet(CmdParameters params)
	{
		super(params, ID);

		title = params.getValue();
	}
	
	/**
	 * Clears previous results and continues to the next command.
	 */
	public synchronized void start()
	{
		super.start();

		results.clear();
		stop();
		next();
	}
	
	/**
	 * Give Question set title to any other component assocatedwith the question.
	 */
	public String getTitle()
	{
		return title;
	}
	
	/**
	 * Records the points scored for a question as "points:maxPoints".
	 */
	public void addResult(String question, String points, int maxPoints)
	{
		results.put( question, points + ":" + maxPoints);
	}
	
	/**
	 * Returns the collected results.
	 */
	public QuestionSetResult getResults()
	{
		return results;
	}
}
