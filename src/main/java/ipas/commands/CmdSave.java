/*
 * Shows a save panel on the stage and ends when the user presses either of its buttons. In the
 * demonstration build a message dialog replaces the panel and the command passes straight to the
 * next one. The script value, when non-empty, becomes the panel title.
 */
package ipas.commands;

import ipas.commands.components.SaveWavePanel;
import ipas.settings.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

// <save "title" />

public class CmdSave extends CmdBase
{
	public static String ID = "SAVE";
	private String scriptTitle;
	private SaveWavePanel savePanel = null;

	private ActionListener buttonListener =
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleAction(e.getActionCommand());
			}
		};

	public CmdSave(CmdParameters params)
	{
		super(params, ID);
		scriptTitle = params.getValue();
	}

	private void handleAction(String actionCommand)
	{
		// Save and cancel are handled the same way here: a click sound, then stop and advance. Any
		// saving is left to the panel.
		if (actionCommand.startsWith("save"))
		{
			getCrew().playEffect("MOUSE_CLICK");
			stop();
			next();
		}

		if (actionCommand.startsWith("cancel"))
		{
			getCrew().playEffect("MOUSE_CLICK");
			stop();
			next();
		}
	}

	public synchronized void start()
	{
		if (isRunning()) return;

		getCrew().getSupervisor();

		// demo version info:
		boolean demoVersion = getCrew().getSecurity().isRestrictionSet(Settings.SAVE_RESTRICTION);
		// With the save restriction set, the modal dialog blocks until it is dismissed, then the
		// command ends without showing the panel.
		if (demoVersion)
		{
				JOptionPane.showMessageDialog(
					getPerformance().getMainFrame(),
					"This is a demonstration version and does not save.",
					"iPAS Demonstration",
					JOptionPane.INFORMATION_MESSAGE);

			stop();
			next();
			return;
		}

		savePanel = new SaveWavePanel(getPerformance().getMainFrame(), getCrew());
		if (scriptTitle.length() > 0) savePanel.setTitle(scriptTitle);
		savePanel.addListener(buttonListener);
		getStage().setBorderLayout();
		getStage().addComponent(savePanel);
		super.start();
	}

	public synchronized void stop()
	{
		// stop() has no running check, so it always restores the XY layout and drops the panel
		// reference, even when no panel was added.
		super.stop();
		if (savePanel != null)
		{
			getStage().removeComponent(savePanel);
		}

		getStage().setXYLayout();
		savePanel = null;
	}
}
