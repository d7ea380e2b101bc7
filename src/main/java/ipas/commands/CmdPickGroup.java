/*
 * Lets the user choose a group folder inside the series folder of the script command named by this
 * line's value, and stores that choice on the script command. start builds a PickGroupPanel and
 * may skip it when there are no groups or only one; otherwise it shows the panel. A one-shot timer
 * then restores the last remembered group, sets focus and adds the optional back button. Accepting
 * records the group, remembers it for a later visit and advances. stop undoes the stage changes
 * and drops the panel.
 */
package ipas.commands;

import ipas.Constants;
import ipas.PerformanceEvent;
import ipas.commands.components.NavButton;
import ipas.commands.components.PickGroupPanel;

import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class CmdPickGroup extends CmdBase {
    public static String ID = "PICKGROUP";

    private NavButton backButton = null;
    private CmdScript scriptCmd;
    private PickGroupPanel pickPanel = null;
    /**
     * True unless the autoPickWhenOne parameter is given with a value other than "true", ignoring
     * case.
     */
    private boolean autoPickWhenOne;
    
    /**
     * start turns repeats off, so this fires once, 200 ms after the panel is shown. It reads
     * pickPanel, which is why stop cancels it before clearing that field.
     */
    private Timer timer = new Timer(200, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            pickPanel.setValue(getCrew().getSecretary().recall("LAST_GROUP_SELECTED"));
            pickPanel.setStartingFocus();
            // Add back button control...
            getPerformance().requestAddControl(backButton, PerformanceEvent.CONTROL_LOCATION_LEFT);
        }
    });
    
    private ActionListener acceptListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            scriptCmd.setGroupFolder(pickPanel.getValue());
            // Save current selection in case we return later...
            getCrew().getSecretary().remember("LAST_GROUP_SELECTED",
                                              pickPanel.getValue());
            getCrew().playEffect("MOUSE_CLICK");
            stop();
            next();
        }
    };
    
    /***************************************************************
     *                       Constructor                           *
     ***************************************************************/
    public CmdPickGroup(CmdParameters p) {
        super(p, ID);
        // The value names another command and is cast to CmdScript, so the line must point at a
        // script command.
        scriptCmd = (CmdScript) getDirector().getCommand(p.getValue());
        autoPickWhenOne = p.getParamStr("autoPickWhenOne", "true").equalsIgnoreCase("true");
        
        // Create back button...
        String backBtnStr = p.getParamStr("BackBtn", null);
        if (backBtnStr != null) {
            List navTitles = CmdParameters.parseNavButtonTitles(backBtnStr);
            List navLabels = CmdParameters.parseNavButtonLabels(backBtnStr);
            // Only the first BackBtn entry is used; for "Back:START" the title is "Back" and the
            // label is "START".
            backButton = createNavButton(navTitles.getItem(0), navLabels.getItem(0));
        }
    }
    
    /***************************************************************
     *                        Start group                          *
     ***************************************************************/
    public synchronized void start() {
        if (isRunning())
            return;
        super.start();
        pickPanel = new PickGroupPanel(getCrew(),
                                       scriptCmd,
                                       Constants.LESSON_PATH + scriptCmd.getSeriesFolder());
        pickPanel.addAcceptButtonListener(acceptListener);

        // If there are no groups, continue...
        if (pickPanel.getListSize() == 0) {
        	// An empty group folder is recorded so the script command still gets a value when the
        	// series has no groups.
        	scriptCmd.setGroupFolder("");
            stop();
            next();
            return;
            // If autoPickWhenOne and there is only one item (group) then accept
        } else if (autoPickWhenOne && (pickPanel.getListSize() == 1)) {
        	// If the previous command picked the series, accept the only group...
            if (getDirector().getPreviousCommand().isCommand(CmdPickSeries.ID)) {
                pickPanel.setValue(null);
                pickPanel.doClickAccept();
                return;
            } else if (backButton != null) {
            	// Otherwise return to the previous step
            	stop();
                getDirector().gotoCommand(backButton.getActionCommand());
                return;
            }
        }
        getStage().lightsUp();
        pickPanel.decorate(getCrew().getDecorator());
        getStage().setBorderLayout();
        getStage().addComponent(pickPanel);
        timer.setRepeats(false);
        timer.start();
    }
    
    /***************************************************************
     *                        Stop group                           *
     ***************************************************************/
    public synchronized void stop() {
        // Returning early when not running makes a second call harmless.
        if(!isRunning())
            return;
        timer.stop();
        getPerformance().requestRemoveControl(backButton);
        getStage().removeComponent(pickPanel);
        getStage().setXYLayout();
        pickPanel = null;        
        super.stop();
    }
}
