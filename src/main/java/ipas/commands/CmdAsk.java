package ipas.commands;

import ipas.commands.components.AskPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * ASK=question + CONT=choice text/Points=n
 * <br>Asks a question; the chosen answer's points go to the script's question set.
 */
public class CmdAsk extends CmdBase
{
	public static String ID = "ASK";

	private String   question;
	private Vector   choices   = new Vector();
	private Vector   points    = new Vector();
	private int      maxPoints = 0;
	private AskPanel askPanel  = null;
	private CmdQuestionSet questionSet;

	private ActionListener answerListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			if (questionSet != null)
				questionSet.addResult(question, e.getActionCommand(), maxPoints);
			stop();
			next();
		}
	};

	public CmdAsk(CmdParameters params)
	{
		super(params, ID);
		question = params.getValue();
	}

	/** Adds a choice and its points. */
	public void mergeParams(CmdParameters p)
	{
		int n = p.getParamInt("Points", 0);
		choices.add(p.getValue());
		points.add(String.valueOf(n));
		maxPoints = Math.max(maxPoints, n);
	}

	public synchronized void start()
	{
		if (isRunning())
			return;
		questionSet = (CmdQuestionSet)getDirector().getFirstCommandOfClass(CmdQuestionSet.class);
		askPanel = new AskPanel(question, getCrew());
		if (questionSet != null)
			askPanel.setTitle(questionSet.getTitle());
		for (int i = 0; i < choices.size(); i++)
			askPanel.addChoice((String)choices.elementAt(i), (String)points.elementAt(i));
		askPanel.addButtonListener(answerListener);
		getStage().setBorderLayout();
		getStage().addComponent(askPanel);
		askPanel.startAnimation();
		super.start();
	}

	public synchronized void stop()
	{
		super.stop();
		if (askPanel == null)
			return;
		askPanel.stopAnimation();
		askPanel.removeButtonListener(answerListener);
		getStage().removeComponent(askPanel);
		getStage().setXYLayout();
		askPanel = null;
	}
}
