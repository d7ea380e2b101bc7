/*
 * Lets the user choose a .scp script from the group folder of the script command named by this
 * line's value, falling back to its series folder. The chosen file name is handed to that command.
 * start lists the scripts, builds a PickScriptPanel and may accept or go back without showing it
 * when only one script exists. A one-shot timer reselects the last remembered script by ID, sets
 * focus and adds the optional back button. Accepting stores the file name, remembers the script ID
 * and advances. stop reverses the stage changes.
 */
package ipas.commands;

import ipas.Constants;
import ipas.PerformanceEvent;
import ipas.commands.components.NavButton;
import ipas.commands.components.PickScriptPanel;
import ipas.settings.Settings;

import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.Timer;

public class CmdPickScript extends CmdBase {
    public static String ID = "PICKSCRIPT";

    private CmdScript scriptCmd;
    private PickScriptPanel pickPanel = null;
    private NavButton backButton = null;
    
    /**
     * Fires once, 200 ms after the panel is added, because start turns repeats off. The default
     * -1L is passed when no script has been remembered yet.
     */
    private Timer timer = new Timer(200, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            pickPanel.setSelectedScript(getCrew().getSecretary().recallLong("LAST_SCRIPTID_SELECTED", -1L));
            pickPanel.setStartingFocus();
            // Add back button control...
            getPerformance().requestAddControl(backButton, PerformanceEvent.CONTROL_LOCATION_REVERSE_LEFT);
        }
    });
     
    private ActionListener acceptListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // The file name goes to the script command, but the script ID is what gets remembered.
            // The timer reselects by that ID on a later visit.
            scriptCmd.setScriptFileName( pickPanel.getSelectedFileName() );
            // Save current selection in case we return later...
            getCrew().getSecretary().remember("LAST_SCRIPTID_SELECTED",
                                      pickPanel.getSelectedScriptID());
            getCrew().playEffect("MOUSE_CLICK");
            stop();
            next();
        }
    };
    
    /***************************************************************
     *                   Create PickScript command                 *
     ***************************************************************/
    public CmdPickScript(CmdParameters p) {
        super(p, ID);
        scriptCmd = (CmdScript) getDirector().getCommand(p.getValue());

        // Create back button...
        String backBtnStr = p.getParamStr("BackBtn", null);
        if (backBtnStr != null) {
            List navTitles = CmdParameters.parseNavButtonTitles(backBtnStr);
            List navLabels = CmdParameters.parseNavButtonLabels(backBtnStr);
            backButton = createNavButton(navTitles.getItem(0), navLabels.getItem(0));
        }
    }
    
    /***************************************************************
     *                      List Scripts                           *
     ***************************************************************/
    private String[] listScripts(final String path) {
        File file = new File(path);
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // The match ignores case, so "Lesson.SCP" is listed too.
                return name.toLowerCase().endsWith(".scp");
            }
        };
        // File.list returns null when the path is not a directory or cannot be read. start treats
        // that null as the cue to fall back to the series folder.
        String[] list = file.list(filter);
        if (list == null)
            return null;
        // Under the lesson list restriction only the first two names are kept: 5 files give 2, and
        // 1 file stays 1. File.list promises no order, so which two are kept is not fixed.
        if (getCrew().getSecurity().isRestrictionSet(Settings.LESSON_LIST_RESTRICTION)) {
            int siz = Math.min(list.length, 2);
            String[] demoList = new String[siz];
            for (int i = 0; i < siz; i++)
                demoList[i] = list[i];
            return demoList;
        } else
            return list;
    }

    /***************************************************************
     *                        Start picker                         *
     ***************************************************************/
    public synchronized void start() {
        if (isRunning()) {
            return;
        }
        super.start();
        // Get list of scripts depending on parameters of command...
        String path = Constants.LESSON_PATH + scriptCmd.getSeriesFolder() +
                      File.separator + scriptCmd.getGroupFolder() + File.separator;
        String[] list = listScripts(path);
        // If the group folder can't be listed then use the series folder
        if (list == null) {
            // The group folder is cleared so the script command no longer points at a folder that
            // could not be listed. If the series folder fails too, an empty list is shown.
            scriptCmd.setGroupFolder(null);
            path = Constants.LESSON_PATH + scriptCmd.getSeriesFolder() + File.separator;
            list = listScripts(path);
            if (list == null)
                list = new String[0];
        }
        // Add the list to the panel ...
        pickPanel = new PickScriptPanel(getCrew(), scriptCmd);
        pickPanel.addAcceptButtonListener(acceptListener);
        pickPanel.setScriptList(path, list);
        
        // If there is only one file then accept it...
        if (list.length == 1) {
        	// If I came from the previous step then this step was called by it
            if (getDirector().getPreviousCommand().isCommand(CmdPickGroup.ID)) {
                pickPanel.setValue(null);
                pickPanel.doClickAccept();
                return;
            // If not then return to the previous step
            } else if (backButton != null) {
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
     *                        Stop picker                          *
     ***************************************************************/
    public synchronized void stop() {
        if (!isRunning()) {
            return;
        }
        // The timer is stopped before pickPanel is set to null because its callback dereferences
        // the panel.
        timer.stop();
        getPerformance().requestRemoveControl(backButton);
        getStage().removeComponent(pickPanel);
        getStage().setXYLayout();
        pickPanel = null;        
        super.stop();
    }
}
