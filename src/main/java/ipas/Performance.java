/*
 * Holds the pieces of one run (crew, performers, equipment, director, stage, score card), builds
 * command objects from a script, and reports state changes to registered listeners. loadScript
 * reads the script line by line, parses each line into CmdParameters and matches its keyword
 * against the built-in command IDs, then against plugin classes the crew's secretary can recall.
 * dispatchError clears a flag that loadScript checks after every line, so an error reported
 * anywhere during loading ends the load. start and finish set and clear the start time behind
 * getPerformanceTime around starting and shutting down the director. Every dispatch or request
 * method wraps its argument in a PerformanceEvent and calls the matching PerformanceListener
 * method on each registered listener.
 */
package ipas;

import ipas.articles.ScoreCard;
import ipas.articles.Script;
import ipas.commands.CmdAsk;
import ipas.commands.CmdAssignments;
import ipas.commands.CmdBackdrop;
import ipas.commands.CmdBase;
import ipas.commands.CmdBonus;
import ipas.commands.CmdBranch;
import ipas.commands.CmdDelay;
import ipas.commands.CmdEMail;
import ipas.commands.CmdExit;
import ipas.commands.CmdGoto;
import ipas.commands.CmdGrade;
import ipas.commands.CmdHTMLPage;
import ipas.commands.CmdIfThen;
import ipas.commands.CmdImage;
import ipas.commands.CmdInfoPage;
import ipas.commands.CmdLogOn;
import ipas.commands.CmdLogo;
import ipas.commands.CmdMicTest;
import ipas.commands.CmdMidiFile;
import ipas.commands.CmdOpenURL;
import ipas.commands.CmdParameters;
import ipas.commands.CmdPickGroup;
import ipas.commands.CmdPickScript;
import ipas.commands.CmdPickSeries;
import ipas.commands.CmdPlaySequence;
import ipas.commands.CmdPlaylist;
import ipas.commands.CmdPlugin;
import ipas.commands.CmdPreferences;
import ipas.commands.CmdPrint;
import ipas.commands.CmdQueSet;
import ipas.commands.CmdQuestionSet;
import ipas.commands.CmdRecord;
import ipas.commands.CmdRegister;
import ipas.commands.CmdSave;
import ipas.commands.CmdScript;
import ipas.commands.CmdSequencer;
import ipas.commands.CmdSetVar;
import ipas.commands.CmdSkin;
import ipas.commands.CmdSlope;
import ipas.commands.CmdSpeaker;
import ipas.commands.CmdSpeakerTest;
import ipas.commands.CmdStage;
import ipas.commands.CmdStop;
import ipas.commands.CmdTempo;
import ipas.commands.CmdText;
import ipas.commands.CmdTimer;
import ipas.commands.CmdTitle;
import ipas.commands.CmdTolerance;
import ipas.commands.CmdTuner;
import ipas.commands.CmdUpdate;
import ipas.commands.CmdUtilities;
import ipas.commands.CmdWeight;
import ipas.crew.Crew;
import ipas.crew.Director;
import ipas.equipment.Equipment;
import ipas.equipment.Instruments;
import ipas.fingering.Fingering;
import ipas.mainPanels.Stage;
import ipas.performers.Performers;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

public class Performance {
    /**
     * Field initializers run in textual order, so the director must be declared above the stage,
     * which is handed the director when it is built.
     */
    private Director director = new Director(this);
    private Crew crew;
    private Performers performers;
    private Equipment equipment;
    private Script script;
    private Stage stage = new Stage(director);
    private ScoreCard scoreCard = new ScoreCard(this);
    /**
     * Registered PerformanceListener objects in the order they were added; every dispatcher casts
     * each element to that type.
     */
    private Vector listeners = new Vector ();
    private Frame mainFrame;
    /**
     * The first SCRIPT command seen by the latest loadScript, or null if none has been seen yet;
     * its title and file name are preferred in load error messages.
     */
    private CmdScript scriptDesc;

    /**
     * Zero means the performance is not running; start sets it and finish resets it.
     */
    private long startTime = 0;
    /**
     * Set to true when a load begins and cleared by dispatchError; loadScript checks it after each
     * line.
     */
    private boolean scriptLoaded = true;

    /**
     * The director, stage and score card already exist here, because field initializers run before
     * this body.
     */
    public Performance(Frame mainFrame, Crew crew, 
                Performers performers, Equipment equipment) {
        this.crew = crew;
        this.performers = performers;
        this.equipment = equipment;
        this.script = script;
        this.mainFrame = mainFrame;
        // Chooses the solo instrument from the clerk's stored "Instrument" preference, passing
        // "Flute" as the fallback.
        equipment.getInstruments().setSoloInstrument(
                crew.getClerk().getPreference("Instrument", "Flute"));
    }

    // Returns true if any loaded package name starts with the given prefix.
    public static boolean isPackageImported(String packageFilter) {
        // Package.getPackages lists the packages defined by the caller's class loader and its
        // ancestors, so only packages of classes already loaded can match; e.g. the prefix
        // "javax.sound" matches "javax.sound.midi", and the loop stops at the first match.
        boolean imported = false;
        Package [] packages = Package.getPackages();
        for (int i=0; i<packages.length; i++) {
            String name = packages[i].getName();
            if (name.startsWith(packageFilter)) {
                imported = true;
                break;
            }
        }
        return imported;
    }

    // Load script and create commands from the script.
    public void loadScript(Script script) throws Exception {
        // The script is stored before parsing so that getScriptFilePath and the error messages
        // below can use its path.
        this.script = script;
        CmdBase command = null;  
        scriptDesc = null;
        scriptLoaded = true;
        // Counts every line read, comments included, starting at 1; it appears only in the
        // incompatible-script exception.
        int line = 0;

        String scriptLine = script.getFirstLine();
        while (scriptLine != null) {
            line++;
            // Each line is parsed on its own; multi-line commands are put together through CONT
            // lines that merge into the previous command.
            CmdParameters p = new CmdParameters(this, scriptLine);
            if (!p.isComment()) {
                if (p.isCommand("COPYRIGHT")) {
                    System.out.println("Copyright: " + p.getValue());
                }
                else if (p.isCommand("CONT") && command != null) {
                    command.mergeParams(p);
                }
                else if (p.isCommand(CmdScript.ID)) {
                    command = new CmdScript(p);
                    // Only the first SCRIPT line sets scriptDesc; a later SCRIPT line still
                    // becomes the command that CONT lines merge into.
                    if (scriptDesc == null) scriptDesc = (CmdScript)command;
                }
                else if (p.isCommand(CmdPlugin.ID)) {
                    command = new CmdPlugin(p);
                }
                else if (p.isCommand(CmdSlope.ID)) {
                    command = new CmdSlope(p);
                }
                else if (p.isCommand(CmdTolerance.ID)) {
                    command = new CmdTolerance(p);
                }
                else if (p.isCommand(CmdWeight.ID)) {
                    command = new CmdWeight(p);
                }
                else if (p.isCommand(CmdInfoPage.ID)) {
                    command = new CmdInfoPage(p);
                }
                else if (p.isCommand(CmdHTMLPage.ID)) {
                    command = new CmdHTMLPage(p);
                }
                else if (p.isCommand(CmdTitle.ID)) {
                    command = new CmdTitle(p);
                }
                else if (p.isCommand(CmdText.ID)) {
                    command = new CmdText(p);
                }
                else if (p.isCommand(CmdDelay.ID)) {
                    command = new CmdDelay(p);
                }
                else if (p.isCommand(CmdStop.ID)) {
                    command = new CmdStop(p);
                }
                else if (p.isCommand(CmdGoto.ID)) {
                    command = new CmdGoto(p);
                }
                else if (p.isCommand(CmdIfThen.ID)) {
                    command = new CmdIfThen(p);
                }
                else if (p.isCommand(CmdBranch.ID)) {
                    command = new CmdBranch(p);
                }
                else if (p.isCommand(CmdTimer.ID)) {
                    command = new CmdTimer(p);
                }
                else if (p.isCommand(CmdTempo.ID)) {
                    command = new CmdTempo(p);
                }
                else if (p.isCommand(CmdMidiFile.ID)) {
                    command = new CmdMidiFile(p);
                }
                else if (p.isCommand(CmdSequencer.ID)) {
                    command = new CmdSequencer(p);
                }
                else if (p.isCommand(CmdPlaySequence.ID)) {
                    command = new CmdPlaySequence(p);
                }
                else if (p.isCommand(CmdRecord.ID)) {
                    command = new CmdRecord(p);
                }
                else if (p.isCommand(CmdGrade.ID)) {
                    command = new CmdGrade(p);
                }
                else if (p.isCommand(CmdTuner.ID)) {
                    command = new CmdTuner(p);
                }
                else if (p.isCommand(CmdLogOn.ID)) {
                    command = new CmdLogOn(p);
                }
                else if (p.isCommand(CmdPickSeries.ID)) {
                    command = new CmdPickSeries(p);
                }
                else if (p.isCommand(CmdPickGroup.ID)) {
                    command = new CmdPickGroup(p);
                }
                else if (p.isCommand(CmdPickScript.ID)) {
                    command = new CmdPickScript(p);
                }
                else if (p.isCommand(CmdPlaylist.ID)) {
                    command = new CmdPlaylist(p);
                }
                else if (p.isCommand(CmdAssignments.ID)) {
                    command = new CmdAssignments(p);
                }
                else if (p.isCommand(CmdUtilities.ID)) {
                    command = new CmdUtilities(p);
                }
                else if (p.isCommand(CmdExit.ID)) {
                    command = new CmdExit(p);
                }
                else if (p.isCommand(CmdStage.ID)) {
                    command = new CmdStage(p);
                }
                else if (p.isCommand(CmdSpeaker.ID)) {
                    command = new CmdSpeaker(p);
                }
                else if (p.isCommand(CmdBackdrop.ID)) {
                    command = new CmdBackdrop(p);
                }
                else if (p.isCommand(CmdAsk.ID)) {
                    command = new CmdAsk(p);
                }
                else if (p.isCommand(CmdSkin.ID)) {
                    command = new CmdSkin(p);
                }
                else if (p.isCommand(CmdQuestionSet.ID)) {
                    command = new CmdQuestionSet(p);
                }
                else if (p.isCommand(CmdMicTest.ID)) {
                    command = new CmdMicTest(p);
                }
                else if (p.isCommand(CmdSpeakerTest.ID)) {
                    command = new CmdSpeakerTest(p);
                }
                else if (p.isCommand(CmdLogo.ID)) {
                    command = new CmdLogo(p);
                }
                else if (p.isCommand(CmdPreferences.ID)) {
                    command = new CmdPreferences(p);
                }
                else if (p.isCommand(CmdEMail.ID)) {
                    command = new CmdEMail(p);
                }
                else if (p.isCommand(CmdUpdate.ID)) {
                    command = new CmdUpdate(p);
                }
                else if (p.isCommand(CmdSave.ID)) {
                    command = new CmdSave(p);
                }
                else if (p.isCommand(CmdImage.ID)) {
                    command = new CmdImage(p);
                }
                else if (p.isCommand(CmdRegister.ID)) {
                    command = new CmdRegister(p);
                }
                else if (p.isCommand(CmdSetVar.ID)) {
                    command = new CmdSetVar(p);
                }
                else if (p.isCommand(CmdPrint.ID)) {
                    command = new CmdPrint(p);
                }
                else if (p.isCommand(CmdBonus.ID)) {
                    command = new CmdBonus(p);
                }
                else if (p.isCommand(CmdQueSet.ID)) {
                    command = new CmdQueSet(p);
                }
                else if (p.isCommand(CmdOpenURL.ID)) {
                    command = new CmdOpenURL(p);
                }
                else if (crew.getSecretary().recallClass("Plugin_" + p.getCommand()) != null) {
                    command = (CmdBase) crew.getSecretary().recallClass("Plugin_" + p.getCommand()).getConstructor(CmdParameters.class).newInstance(p);
                }
                else {
                    // dispatchError tells the listeners and clears scriptLoaded before the throw;
                    // the title comes from scriptDesc when a SCRIPT line appeared earlier,
                    // otherwise the file path is used.
                    dispatchError("This version of iPAS is not compatible with the script file \n" + 
                            " titled \"" + (scriptDesc != null ? scriptDesc.getScriptTitle() : script.getFilePath()) + ".\"\n\n" +
                            "Click OK to return to the starting menu.");
                    throw new Exception("Loading an incompatible script. " +
                            "File:" + (scriptDesc != null ? scriptDesc.getScriptFileName() : script.getFilePath()) +
                            ", line #" + line +
                            ", command:" + p.getCommand());
                }
            }

            // Get next line of script to process...
            scriptLine = script.getNextLine();
            // The flag is checked after the next line has been read, so a dispatchError made while
            // this line's command was handled stops the load before the new line is parsed.
            if (!scriptLoaded) {
                throw new Exception("Error loading script.");
            }
        }
    }
    public Crew getCrew() {
        return this.crew;
    }
    public ScoreCard getScoreCard() {
        return scoreCard;
    }
    /**
     * The script is set only by loadScript, so this needs a prior load.
     */
    public String getScriptFilePath() {
        return script.getFilePath();
    }
    /**
     * Null before any load or when the loaded script has no SCRIPT line.
     */
    public CmdScript getScriptDesc() {
        return scriptDesc;
    }
    public Stage getStage() {
        return stage;
    }
    public Performers getPerformers() {
        return performers;
    }
    public Director getDirector() {
        return director;
    }
    public Equipment getEquipment() {
        return equipment;
    }
    public Instruments getInstruments() {
        return equipment.getInstruments();
    }
    public Frame getMainFrame() {
        return mainFrame;
    }
    /**
     * Milliseconds since start, e.g. a start at 1000 ms and a call at 4500 ms give 3500; it
     * returns 0 before start and after finish.
     */
    public long getPerformanceTime() {
        if (startTime == 0) return 0;
        return System.currentTimeMillis() - startTime;
    }
    
    /**
     * The title event carries a null command, so listeners get null from getTitleCommand at the
     * beginning; the start time is set before the director starts, so any time read once the
     * director runs is measured from here.
     */
    public synchronized void start() {
        crew.curtainCall();
        dispatchTitleChanged(null);
        dispatchStageChanged(stage);
        startTime = System.currentTimeMillis();
        director.start();
    }

    /**
     * The director is shut down before listeners hear of the end, and startTime is cleared only
     * after them, so performanceFinished handlers still see the elapsed time.
     */
    public void finish(CmdExit cmdExit) {
        director.shutDown();
        dispatchPerformanceFinished(cmdExit);
        startTime = 0;
    }
    
    //----------------------------------------------------------------------
    // Events
    //----------------------------------------------------------------------
    public void dispatchPerformanceFinished(CmdExit cmdExit) {
        // Every dispatcher builds one event, shares it among all listeners and walks the vector by
        // index in registration order.
        PerformanceEvent e = PerformanceEvent.createPerformanceFinished(this, cmdExit);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).performanceFinished(e);
        }
    }
    /**
     * The parameter shadows the stage field; start passes the field itself.
     */
    public void dispatchStageChanged(Stage stage) {
        PerformanceEvent e = PerformanceEvent.createStageChanged(stage);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).stageChanged(e);
        }
    }
    public void dispatchTitleChanged(CmdTitle cmdTitle) {
        // A null cmdTitle is allowed and is passed on as the payload.
        PerformanceEvent e = PerformanceEvent.createTitleChanged(cmdTitle);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).titleChanged(e);
        }
    }
    public void dispatchTimerStateChanged(CmdTimer cmdTimer) {
        PerformanceEvent e = PerformanceEvent.createTimerStateChanged(cmdTimer);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).timerStateChanged(e);
        }
    }
    public void requestTheaterLeftVisible(boolean visible) {
        PerformanceEvent e = PerformanceEvent.createTheaterLeftVisible(visible);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).theaterLeftVisibleRequest(e);
        }
    }
    public void requestAddControl(JComponent control, int controlLocation) {
        // A null control sends no event at all.
        if (control == null) return;
        // The location is passed through unchecked and is meant to be one of PerformanceEvent's
        // CONTROL_LOCATION constants.
        PerformanceEvent e = PerformanceEvent.createAddControlRequest(control, controlLocation);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).addControlRequest(e);
        }
    }
    public void requestRemoveControl(JComponent control) {
        if (control == null) return;
        PerformanceEvent e = PerformanceEvent.createRemoveControlRequest(control);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).removeControlRequest(e);
        }
    }
    public void dispatchError(String msg) {
        // The flag is cleared before listeners are called, so it holds even when no listener is
        // registered, and any loadScript in progress stops after its current line.
        scriptLoaded = false;
        PerformanceEvent e = PerformanceEvent.createErrorOccurred(msg);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).errorOccurred(e);
        }
    }
    public void dispatchScoreCardChanged(ScoreCard scoreCard) {
        PerformanceEvent e = PerformanceEvent.createScoreCardChanged(scoreCard);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).scoreCardChanged(e);
        }
    }
    public void dispatchSetScoreCardVisible(boolean visible) {
        // This event uses the SCORECARD_CHANGED type with a Boolean payload, but it reaches
        // listeners through setScoreCardVisible, not scoreCardChanged.
        PerformanceEvent e = PerformanceEvent.createSetScoreCardVisible(visible);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).setScoreCardVisible(e);
        }
    }
    public void dispatchFingeringRequest(Fingering fingering) {
        PerformanceEvent e = PerformanceEvent.createFingeringRequest(fingering);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).fingeringRequested(e);
        }
    }
    public void dispatchLogoChanged(CmdLogo cmdLogo) {
        PerformanceEvent e = PerformanceEvent.createLogoChanged(cmdLogo);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).logoChanged(e);
        }
    }
    public void dispatchSpeakerChangeRequest(CmdSpeaker cmdMidiControls) {
        PerformanceEvent e = PerformanceEvent.creareSpeakerChangeRequest(cmdMidiControls);
        for (int i=0; i<listeners.size(); i++) {
            ((PerformanceListener)listeners.elementAt(i)).speakerChangeRequest(e);
        }
    }

    /**
     * Vector allows duplicates, so a listener added twice is called twice per event, and
     * removeListener drops only its first entry.
     */
    public synchronized void addListener(PerformanceListener performanceListener) {
        listeners.addElement(performanceListener);
    }
    public synchronized void removeListener(PerformanceListener performanceListener) {
        listeners.removeElement(performanceListener);
    }
}
