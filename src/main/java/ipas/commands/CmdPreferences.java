package ipas.commands;

import ipas.PerformanceEvent;
import ipas.commands.components.NavButton;
import ipas.commands.components.PreferencesPanel;
import ipas.mainPanels.Stage;

import java.awt.event.ActionEvent;

public class CmdPreferences extends CmdBase
{
	public static String ID                 = "PREFERENCES";
											  
	private PreferencesPanel preferencesPanel = null;
	private NavButton        saveButton       = null;
	private NavButton        cancelButton     = null;

	/**
	 * Constructor
	 */
	public CmdPreferences(CmdParameters params)
	{
		super(params, ID);
	}
	
	/**
	 * Handle button presssed actionPerformed().
	 * @param e ActionEvent
	 */
	public void processButtonClicked(ActionEvent e)
	{
		if(e.getSource() == saveButton)
		{
			preferencesPanel.save();
			stop();
			next();
		}
		else if(e.getSource() == cancelButton)
		{
			stop();
			next();
		}
		else
		{
			super.processButtonClicked(e);
		}
	}
	
	/**
	 * Check password. If not valid, bail to next command without doing anythiung.
	 * Else create and display the preference file choices panel.
	 */
	public synchronized void start()
	{
		if(isRunning()) return;

		// bail out if the restricted area password is not given
		if(!getCrew().getSecurity().checkForRestrictedAreaPassword())
		{
			stop();
			next();
			return;
		}

		saveButton = createNavButton("Save", null);
		cancelButton = createNavButton("Cancel", null);

		preferencesPanel = new PreferencesPanel(getPerformance().getMainFrame(), getCrew());
		Stage stage = getStage(); 
		stage.setBorderLayout();
		stage.addComponent(preferencesPanel);

		getPerformance().requestAddControl(saveButton, PerformanceEvent.CONTROL_LOCATION_LEFT);
		getPerformance().requestAddControl(cancelButton, PerformanceEvent.CONTROL_LOCATION_LEFT);

		super.start();
	}

	/**
	 * Unhook stage and flush references to old used elements.
	 */
	public synchronized void stop()
	{
		super.stop();

		Stage stage = getStage(); 
		stage.removeComponent(preferencesPanel);
		stage.setXYLayout();
		getPerformance().requestRemoveControl(saveButton);
		getPerformance().requestRemoveControl(cancelButton);
	}
}
