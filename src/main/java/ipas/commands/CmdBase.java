package ipas.commands;

import ipas.Constants;
import ipas.Performance;
import ipas.PerformanceEvent;
import ipas.articles.About;
import ipas.articles.HelpDialog;
import ipas.commands.components.NavButton;
import ipas.crew.Crew;
import ipas.crew.Director;
import ipas.equipment.Equipment;
import ipas.equipment.Instruments;
import ipas.mainPanels.Stage;
import ipas.performers.Performers;

import java.awt.Dimension;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import jbc.beans.JbcMetallicPushButton;

import drasanor.toolkit.FileUtils;

public class CmdBase
{
	static int IDLE = 0;
	static int RUNNING = 1;
	static int STOPPED = 2;
	
	private String commandId = "";
	private Performance performance;
	private Crew crew;
	private Equipment equipment;
	private Performers performers;
	private int state = IDLE;
	private String label = "";
	private NavButton[] navButtons;
	private String sharedFilesDir;
	
	/** For plug-in classes: CmdPlugin makes one without parameters to ask its command ID. */
	protected CmdBase()
	{
	}
	
	public CmdBase(CmdParameters p, String cmdID)
	{
	  commandId = cmdID;	
		performance = p.getPerformance();
		crew = p.getCrew();
		equipment = performance.getEquipment();
		performers = performance.getPerformers();
		label = p.getLabel();
		
		navButtons = createNavButtons(p);
		performance.getDirector().add(this);
		
		String scriptFilePath = FileUtils.extractPath(performance.getScriptFilePath());
		sharedFilesDir = new StringBuffer().append(new File(scriptFilePath).getParent())
		                                   .append("/shared files/").toString();
	}
	
	private NavButton[] createNavButtons(CmdParameters p)
	{
		String navBtnStr = p.getParamStr("navBtns", null);
		int gap = p.getParamInt("BtnSpace", 0);
		
		// no nav buttons specified
		if (navBtnStr == null)
			return new NavButton[0];
		
		// else create buttons
		List navTitles = CmdParameters.parseNavButtonTitles(navBtnStr);
		List navLabels = CmdParameters.parseNavButtonLabels(navBtnStr);
		
		int len = navTitles.getItemCount();
		NavButton[] buttons = new NavButton[len];
		
		String label;
		Dimension size;
		NavButton button;
		
		for (int i=0; i < len; i++)
		{
			label = navLabels.getItem(i);
			if (label.length() == 0)
				label = "~next~";
			button = createNavButton(navTitles.getItem(i), label);
			
			if (gap != 0)
			{
				size = button.getPreferredSize();
				size.height += gap;
				button.setPreferredSize(size);
			}
			buttons[i] = button;
		}
		return buttons;
	}
	
	public void shutDown()
	{
		
	}
	
	/**
	 * Shows the nav buttons and marks the command as running, unless it already is.
	 */
	public synchronized void start()
	{
		if (isRunning())
			return;
		
		for (int i=0; i < navButtons.length; i++)
			getPerformance().requestAddControl(navButtons[i], PerformanceEvent.CONTROL_LOCATION_LEFT);
		
		state = RUNNING;
	}
	
	public synchronized void stop()
	{
		state = STOPPED;
		for (int i=0; i < navButtons.length; i++)
			getPerformance().requestRemoveControl(navButtons[i]);
	}
	
	public void next()
	{
		getDirector().nextCommand();
	}
	
	public boolean isRunning()
	{
		return state == RUNNING;
	}
	
	public boolean isCommand(String cmdName)
	{
		return commandId.equalsIgnoreCase(cmdName);
	}
	
	public boolean isCommand(CmdBase cmd)
	{
		return isCommand(cmd.commandId);
	}
	
	public String getCommandID()
	{
		return commandId;
	}
	
	public Performance getPerformance()
	{
		return performance;
	}
	
	public Director getDirector()
	{
		return performance.getDirector();
	}
	
	public Stage getStage()
	{
		return performance.getStage();
	}
	
	public Crew getCrew()
	{
		return crew;
	}
	
	public Equipment getEquipment()
	{
		return equipment;
	}
	
	public Instruments getInstruments()
	{
		return equipment.getInstruments();
	}
	
	public Performers getPerformers()
	{
		return performers;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public String getSharedFilesPath()
	{
		return sharedFilesDir;
	}
	
	public String getSharedFilesPathTo(String extension)
	{ 
		return new StringBuffer().append(sharedFilesDir).append(extension).toString();
	}
	
  /**
   * Commands are by default not duplicates of other commands.
   * Subclasses can override this method to merge the parameters of the
   * specified parameters into itself.
   * <br>
   * @param p the parms for dup command
   */
  public void mergeParams(CmdParameters p) { }
  
	public void setNavButtonsVisible(boolean visible)
	{
		for (int i=0; i < navButtons.length; i++)
			navButtons[i].setVisible(visible);
	}
	
	/**
	 * If any of the nav buttons has a name that matches the specified string then change
	 * the visible state to what was specified.
	 * <br>
	 * @param name the button hook name
	 * @param visible the desired visible state
	 */
	public void setNavButtonVisible(String name, boolean visible)
	{
		for (int i=0; i < navButtons.length; i++)
			if (navButtons[i].getName().equalsIgnoreCase(name))
				navButtons[i].setVisible(visible);
	}
	 
	  /**
	   * Convert horizontal coordinate from percent of stage size to screen size.
	   * @param xPos the horizontal position as a percent.
	   * @return return an integer that represents the on-screen x location
	   */
  public int xCoordToScreen(int xPos)
  {
    return getStage().getWidth() * xPos / 100;
  }
  
  /**
   * Convert vertical coordinate from percent of stage size to screen size.
   * @param yPos the vertical position as a percent.
   * @return return an integer that represents the on-screen y location
   */
  public int yCoordToScreen(int yPos)
  { return getStage().getHeight() * yPos / 100;
  }
	 
	public void processStageResized() {}


	public void processButtonClicked(ActionEvent e)
	{
		String actionCommand = e.getActionCommand();
		
	if (actionCommand.compareToIgnoreCase("@about") == 0)
		{
			new About(getPerformance().getMainFrame(), getCrew()).setVisible(true);
		}
		else
		if (actionCommand.toLowerCase().endsWith(".png"))
		{
			new HelpDialog(getPerformance(), e.getActionCommand()).setVisible(true);
		}
		else // it's either the NEXT trigger or a specified label
		if (actionCommand.compareToIgnoreCase("~next~") == 0)
		{
		  // clicking to next is a navigation control, so give it spin
		  getCrew().playEffect("MOUSE_CLICK");
			stop();
			next();
		}
		else // user clicked on some label
		if (!actionCommand.startsWith("#") && actionCommand.length() > 0)
		{
		  // clicking to an action is a navigation control, so give it some spin
		  getCrew().playEffect("MOUSE_CLICK");
			stop();
			getDirector().gotoCommand(actionCommand);
		}
	}
	
	
	/** Finds the placeholders in this string and substitutes them with
	 *  runtime values.
	 * <br>Supported placeholders:
	 * <br>USER
	 * <br>SN
	 * <br>LICENSE
	 * <br>COPYRIGHT
	 * <br>INSTRUMENT
	 * <br>VERSION
	 * <br>APPLICATION
	 * <br>SLASH
	 * <br>
	 * <br>Example:
	 * <br>replace <@USER> with the current soloist's name
	 * <br>
	 * @param text the String to work with
	 * @return a String with all known variable names replaced with runtime values
	 */
	public String translateTextVars(String text)
	{
	  if (text == null)
	    return null;
	  int pos1 = text.indexOf("<@");
	  int pos2;
	  String key;
	  String name;
		
	  while (pos1 != -1)
	  {
	    if (pos1 != -1)
	    {
	        pos2 = text.indexOf('>', pos1) + 1;
	        key = text.substring(pos1, pos2);
	        if (key.compareToIgnoreCase("<@user>") == 0)
	        {
	          name = "";
	          if (getPerformers().getSoloist() != null)
	            name = getPerformers().getSoloist().getName();
	          text = text.replaceAll(key, name);
	        }
	        if (key.compareToIgnoreCase("<@sn>") == 0)
	          text = text.replaceAll(key, crew.getSecurity().getSerialNumber());
	        if (key.compareToIgnoreCase("<@license>") == 0)
	          text = text.replaceAll(key, crew.getSecurity().getLicenseName());
	        if (key.compareToIgnoreCase("<@copyright>") == 0)
	          text = text.replaceAll(key, Constants.COPYRIGHT);
	        if (key.compareToIgnoreCase("<@instrument>") == 0)
	        {
	          String instrument = "";
	          if (getPerformers().getSoloist() != null)
	            instrument = getPerformers().getSoloist().getInstrument().getName();
	          text = text.replaceAll(key, instrument);
	        }
	        if (key.compareToIgnoreCase("<@version>") == 0)
	          text = text.replaceAll(key, Constants.APPLICATION_VERSION_DESCRIPTION);
	        if (key.compareToIgnoreCase("<@application>") == 0)
	          text = text.replaceAll(key, getCrew().getClerk().getApplicationName());
	        if (key.compareToIgnoreCase("<@slash>") == 0)
	          text = text.replaceAll(key, "/");
	    }
	    // continue past this placeholder so unknown ones are left in place
	    pos1 = text.indexOf("<@", pos1 + 1);
	  }
	return text;
	}


	public JbcMetallicPushButton createSquareNavButton(String title, String gotoLabel)
	{
		JbcMetallicPushButton btn = new JbcMetallicPushButton(title);
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				CmdBase.this.processButtonClicked(e);
			}
		});
		if (gotoLabel == null)
			gotoLabel = "";
		btn.setActionCommand(gotoLabel);
		return btn;
	}


	/**
	 * Creates a button with the specified title and goto label. If the title starts
	 * with an asterisk, then the button is the default and flashes.
	 * <br>
	 * @param title e.g. "button title" or "*pick me"
	 * @param gotoLabel the label to go to when the button is clicked
	 * @return a standard button
	 */
	public NavButton createNavButton(String title, String gotoLabel)
	{
	  // check if this is the default button
	  boolean isDefault = title.startsWith("*");
	  if (isDefault)
	  {
	  		// remove the asterisk
	  		title = title.substring(1);
	  }
		NavButton btn = new NavButton(title, getCrew());
		
		btn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				CmdBase.this.processButtonClicked(e);
			}
		});
		if (gotoLabel == null)
			gotoLabel = "";

		btn.setBorderPainted(false);
		btn.setMnemonic(' ');
		btn.setActionCommand(gotoLabel);
		btn.setFlashing(isDefault);
		
		return btn;
	}

}
