package ipas.commands;

import ipas.articles.Evaluation;
import ipas.performers.PerformerProfile;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Grades the recording of a performance, or the results of a question set,
 * and stores the evaluation.
 */
public class CmdGrade
	extends CmdBase
{
	public static String ID = "GRADE";
	private boolean disposeResult;
	private CmdRecord recordCommand = null;
	private CmdQuestionSet questionSetCommand = null;
	private Evaluation evaluation = null;
	private int gradeMethod = Evaluation.METHOD_STANDARD;
	private Frame mainFrame;
	
	public CmdGrade(CmdParameters p)
	{
		super(p, ID);
		
		mainFrame = p.getPerformance().getMainFrame();
		CmdBase cmd = getDirector().getCommand(p.getValue());
		if (CmdRecord.class.isInstance(cmd))
			recordCommand = (CmdRecord) cmd;
		if (CmdQuestionSet.class.isInstance(cmd))
			questionSetCommand = (CmdQuestionSet) cmd;
		
		disposeResult = p.getParamStr("Result", "DISPOSE").compareToIgnoreCase("DISPOSE") == 0;
		String method = p.getParamStr("Method", "STANDARD")
			.toUpperCase();
		if (method.startsWith("SOE"))
			gradeMethod = Evaluation.METHOD_SOE;
	}
	
	/**
	 * Popup if the user is playing consistently sharp or flat.
	 */
	private void showPitchFeedback()
	{
		if (evaluation.pitchTendency > 0)
		{
			JOptionPane.showMessageDialog(mainFrame,
				"You are playing generally sharp!\nTune your instrument for better assessment.",
				"iPAS Tuner",
				JOptionPane.ERROR_MESSAGE);
		}
		else
			if (evaluation.pitchTendency < 0)
			{
				JOptionPane.showMessageDialog(mainFrame,
					"You are playing generally flat!\nTune your instrument for better assessment.",
					"iPAS Tuner",
					JOptionPane.ERROR_MESSAGE);
			}
	}
	
	/**
	 * If the result is not to be disposed, then the score card is asked to add this
	 * evaluation as a score.
	 */
	private void recordScore()
	{
		if (!disposeResult)
		{
			getPerformance().getScoreCard().addScore(evaluation);
		}
	}
	
	/**
	 * Starts the evaluation if it has not already begun. Evaluates the results, saves
	 * them unless they are to be disposed, gives pitch feedback and asks the score card
	 * to keep the results.
	 */
	public synchronized void start()
	{
		if (isRunning())
			return;
		
		PerformerProfile soloist = getPerformers().getSoloist();
		if (recordCommand != null)
			evaluation = new Evaluation(getCrew().getSecurity().getSerialNumber(),
			                            recordCommand.getRecording(), recordCommand.getSequence(),
			                            soloist);
		else
			evaluation = new Evaluation(questionSetCommand.getResults(), soloist);

		evaluation.gradeMethod = gradeMethod;
		evaluation.scriptTitle = getPerformance().getScriptDesc().getScriptTitle();
		evaluation.scriptID = getPerformance().getScriptDesc().getID();
		getCrew().evaluate(evaluation);
		
		if (!disposeResult)
		{
			try
			{
				evaluation.saveSequencerImage();
				evaluation.save();
			}
			catch (Exception ex)
			{
				getPerformance().dispatchError(ex.getMessage());
			}
		}
		showPitchFeedback();
		recordScore();
		
		super.start();
	}
	
	public synchronized void stop()
	{
		super.stop();
		evaluation = null;
		getCrew().dispatchEvaluationChanged(null);
	}

}
