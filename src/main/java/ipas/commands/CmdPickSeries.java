package ipas.commands;

import ipas.Constants;
import ipas.PerformanceEvent;
import ipas.commands.components.NavButton;
import ipas.commands.components.PickSeriesPanel;

import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.Timer;

import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.IniFile;

/**
 * Command lets user pick the lesson Series they intend to play.
 */
public class CmdPickSeries extends CmdBase
{
	public static String  ID                = "PICKSERIES";
														   
	private CmdScript seriesScript;
	
	private PickSeriesPanel seriesPanel     = null;
	private String          failCommand;
	private NavButton       backButton      = null;
	private boolean         useScriptValue;

	private Timer startTimer = new Timer(200, new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
			// recall last selected series and set focus
			seriesPanel.setValue(getCrew().getSecretary().recall("LAST_SERIES_SELECTED"));
			seriesPanel.setStartingFocus();

			getPerformance().requestAddControl(backButton, PerformanceEvent.CONTROL_LOCATION_LEFT);
		}
	});

	/**
	 * Constructor
	 */
	public CmdPickSeries(CmdParameters params)
	{
		super(params, ID);

		seriesScript = (CmdScript) getDirector().getCommand(params.getValue());
		failCommand = params.getParamStr("Fail", null);
		useScriptValue = params.hasParam("UseScriptValue");
		// reference the command for the BACK operation as specified in script
		String backBtnStr = params.getParamStr("BackBtn", null);
		if(backBtnStr != null)
		{
			List navTitles = CmdParameters.parseNavButtonTitles(backBtnStr);
			List navLabels = CmdParameters.parseNavButtonLabels(backBtnStr);
			backButton = createNavButton(navTitles.getItem(0), navLabels.getItem(0));
		}
	}

	private ActionListener acceptListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			seriesScript.setSeriesFolder(seriesPanel.getValue());
			seriesScript.setGroupHeading(seriesPanel.getGroupHeading());
			seriesScript.setScriptHeading(seriesPanel.getScriptHeading());
			getCrew().getSecretary().remember("LAST_SERIES_SELECTED", seriesPanel.getValue());
			getCrew().playEffect("MOUSE_CLICK");
			stop();
			next();
		}
	};

	/**
	 * Return true if there is no soloist or instrument, if the filter list is empty, or if it
	 * contains the instrument of the player on the stage.
	 */
	private boolean matchesInstrumentFilter(String path)
	{
		if(getPerformers().getSoloist() == null)
		{
			return true;
		}
		MusicInstrument instrument = getPerformers().getSoloist().getInstrument();
		if(instrument == null)
		{
			return true;
		}

		IniFile seriesInfo = new IniFile(path + "/series.ini");
		String[] list = seriesInfo.getStringList("Settings", "Filter");
		// if file has no filter lines, then all musicinstruments will accepted
		if(list.length == 0)
		{
			return true;
		}

		// if target instrument name is in list, then the filter is passed
		for(int i = 0; i < list.length; i++)
		{
			if(list[i].compareToIgnoreCase(instrument.getName()) == 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * List subdirectories in path that are iPAS lessons, skipping the "shared files" folder.
	 * Each folder's series.ini may hold a filter line for particular instrument families:
	 * <pre> 
	 * [Settings]
	 * Filter=Oboe, English Horn, Bassoon   (If this line is not present, there is no filter.)
	 * </pre>
	 * If the soloist instrument is not in the filter (match ignores case but
	 * must otherwise match entirely), then the folder will NOT be shown in the list.
	 * 
	 * source=path where lesson folders can be found
	 */
	private String[] listSeries(String source)
	{
		File file = new File(source);
		FilenameFilter filter = new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				if(name.compareToIgnoreCase("shared files") == 0)
				{
					return false;
				}

				File thisFile = new File(dir, name);
				if(thisFile.isDirectory())
				{
					return matchesInstrumentFilter(thisFile.getPath());
				}
				return false;
			}
		};
		return file.list(filter);
	}


	/**
	 * List folders from lessons path and show them in the panel.
	 * If there is only 1 item in list, then no need to pick it, so continue.
	 * If there are no items in list, report an error and go to the fail command or the next one.
	 */
	public synchronized void start()
	{
		if(isRunning()) return;
		super.start();

		//list the folders for series players to select from

		String[] list = listSeries(Constants.LESSON_PATH);

		if(list == null || list.length == 0)
		{
			getCrew().dispatchError("There are no lessons installed for the instrument you have logged in with.");

			stop();
			if(failCommand != null)
			{
				getDirector().gotoCommand(failCommand);
			}
			else
			{
				next();
			}
			return;
		}
		// make pick series panel and associate the list to it.
		seriesPanel = new PickSeriesPanel(getCrew());
		seriesPanel.setSeriesList(list);
		seriesPanel.addAcceptButtonListener(acceptListener);

		// case 1: if script value is to be used and not coming back from group selection, auto accept the script value
		if(useScriptValue)
		{
			if(!getDirector().getPreviousCommand().isCommand(CmdPickGroup.ID))
			{
				// this forces script value to be used and auto accepts it
				seriesPanel.setValue(seriesScript.getSeriesFolder());
				seriesPanel.doClickAccept();
				return;
			}
			else if(backButton != null)
			{
				// do not accept the script value
				stop();
				getDirector().gotoCommand(backButton.getActionCommand());
				return;
			}
		}

		// case 2: no autopick, but there is only one series to choose from
		if(list.length == 1)
		{
			if(!getDirector().getPreviousCommand().isCommand(CmdPickGroup.ID))
			{
				// this forces null value to be used and auto accepts it. The selected series will be reported to
				//  script and subsequent use of the series folder will refer to the only series available
				seriesPanel.setValue(null);
				seriesPanel.doClickAccept();
				return;
			}
			else
			{
				// do not accept the only choice
				if(backButton != null)
				{
					stop();
					getDirector().gotoCommand(backButton.getActionCommand());
					return;
				}
			}
		}

		// case 3: choose the series
		getStage().lightsUp();
		seriesPanel.decorate(getCrew().getDecorator());
		getStage().setBorderLayout();
		getStage().addComponent(seriesPanel);

		// briefly delay restoring the last selection, focus and back button
		startTimer.setRepeats(false);
		startTimer.start();
	}

		   
	/**
	 * Removes the series panel.
	 */
	public synchronized void stop()
	{
		if(!isRunning()) return;
		getPerformance().requestRemoveControl(backButton);

		getStage().removeComponent(seriesPanel);

		getStage().setXYLayout();
		seriesPanel = null;
		super.stop();
	}
}
