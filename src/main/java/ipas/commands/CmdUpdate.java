package ipas.commands;

import ipas.commands.components.UpdaterPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * UPDATE/IfDue
 * <br>Offers to look for program updates; with IfDue only when an update check is due.
 */
public class CmdUpdate extends CmdBase
{
	public static String ID = "UPDATE";

	private boolean      ifDue;
	private UpdaterPanel updaterPanel = null;

	private ActionListener buttonListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			stop();
			next();
		}
	};

	public CmdUpdate(CmdParameters params)
	{
		super(params, ID);
		ifDue = params.hasParam("IfDue");
	}

	public synchronized void start()
	{
		if (isRunning())
			return;
		if (ifDue && !getCrew().getClerk().isUpdateDue())
		{
			super.start();
			stop();
			next();
			return;
		}
		updaterPanel = new UpdaterPanel(getPerformance().getMainFrame(), getCrew());
		updaterPanel.decorate(getCrew().getDecorator());
		updaterPanel.addButtonListeners(buttonListener);
		getStage().setBorderLayout();
		getStage().addComponent(updaterPanel);
		updaterPanel.start(ifDue);
		super.start();
	}

	public synchronized void stop()
	{
		super.stop();
		if (updaterPanel == null)
			return;
		updaterPanel.stop();
		getStage().removeComponent(updaterPanel);
		getStage().setXYLayout();
		updaterPanel = null;
	}
}
