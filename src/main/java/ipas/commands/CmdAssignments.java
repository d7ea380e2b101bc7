package ipas.commands;

import ipas.commands.components.AssignmentsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ASSIGNMENTS=script label/Fail=label
 * <br>Shows the soloist's online assignments; a launched lesson becomes the script's file.
 */
public class CmdAssignments extends CmdBase
{
	public static String ID = "ASSIGNMENTS";

	private CmdScript        lessonScript;
	private String           failCommand;
	private AssignmentsPanel assignmentsPanel = null;

	private ActionListener launchListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			lessonScript.setSeriesFolder(null);
			lessonScript.setGroupFolder(null);
			lessonScript.setScriptFileName(assignmentsPanel.getSelectedLessonPath());
			stop();
			next();
		}
	};

	public CmdAssignments(CmdParameters params)
	{
		super(params, ID);
		lessonScript = (CmdScript)getDirector().getCommand(params.getValue());
		failCommand = params.getParamStr("Fail", null);
	}

	private void fail()
	{
		stop();
		if (failCommand != null)
			getDirector().gotoCommand(failCommand);
		else
			next();
	}

	public synchronized void start()
	{
		if (isRunning())
			return;
		super.start();
		if (getPerformers().getSoloist() == null || !getCrew().getClerk().hasSchoolAccount())
		{
			fail();
			return;
		}
		assignmentsPanel = new AssignmentsPanel(this);
		assignmentsPanel.decorate(getCrew().getDecorator());
		assignmentsPanel.setLaunchListener(launchListener);
		getStage().setBorderLayout();
		getStage().addComponent(assignmentsPanel);
		// false when it first has to go online: the panel then shows the assignments once that ends
		assignmentsPanel.start(getCrew().getClerk().getSchoolAccount(), getPerformers().getSoloist());
	}

	public synchronized void stop()
	{
		super.stop();
		if (assignmentsPanel == null)
			return;
		assignmentsPanel.stop();
		getStage().removeComponent(assignmentsPanel);
		getStage().setXYLayout();
		assignmentsPanel = null;
	}
}
