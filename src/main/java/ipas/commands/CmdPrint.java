/*
 * Shows a print panel with an optional title. When the print restriction is set, it shows a
 * demonstration notice instead. Either way the command then continues to the next one. A panel
 * button whose action command starts with "Print" or "Cancel" plays a click, closes the panel and
 * moves on.
 */
package ipas.commands;

import ipas.commands.components.PrintPanel;
import ipas.settings.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class CmdPrint extends CmdBase
{
	public static String ID            = "PRINT";
										 
	private String     title;
	private PrintPanel printPanel = null;

	private ActionListener buttonListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			handleButtonCommand(e.getActionCommand());
		}
	};
	/**
	 * Constructor
	 */
	public CmdPrint(CmdParameters params)
	{
		super(params, ID);
		title = params.getValue();
	}

	/**
	 * Close the command on the Print or Cancel button.
	 */
	private void handleButtonCommand(String actionCommand)
	{
		// Matching is by prefix, so "Print All" also closes the panel; an action command that
		// starts with neither word leaves the panel showing.
		if(actionCommand.startsWith("Print"))
		{
			getCrew().playEffect("MOUSE_CLICK");
			stop();
			next();
		}
		if(actionCommand.startsWith("Cancel"))
		{
			getCrew().playEffect("MOUSE_CLICK");
			stop();
			next();
		}
	}



	/**
	 * Show the print panel, unless printing is restricted.
	 */
	public synchronized void start()
	{
		if(isRunning()) return;

		if(getCrew().getSecurity().isRestrictionSet(Settings.PRINT_RESTRICTION))
		{
			JOptionPane.showMessageDialog(getPerformance().getMainFrame(), "This is a demonstration version and does not print.", 
					"iPAS Demonstration", JOptionPane.INFORMATION_MESSAGE);
			stop();
			next();
			return;
		}

		printPanel = new PrintPanel(getPerformance().getMainFrame(), getCrew());
		// An empty script value keeps the panel's own title.
		if(title.length() > 0)
		{
			printPanel.setTitle(title);
		}
		printPanel.addButtonListener(buttonListener);

		getStage().setBorderLayout();
		getStage().addComponent(printPanel);

		super.start();
	}

	/**
	 * Removes the print panel.
	 */
	public synchronized void stop()
	{
		super.stop();

		// printPanel is still null when stop runs from the restricted path, so the removal is
		// skipped there.
		if(printPanel != null) getStage().removeComponent(printPanel);
		getStage().setXYLayout();

		printPanel = null;
	}
}
