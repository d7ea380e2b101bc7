/*
 * Carries one notification from Performance to its listeners as a type code, a payload object and,
 * for two kinds, an extra object. Each static factory creates an event of one kind and fills these
 * fields; each getter checks the type before casting and returns null, -1 or true when the event
 * is of another kind. Two kinds share the SCORECARD_CHANGED code, and their getters tell them
 * apart by payload class.
 */
package ipas;

import ipas.articles.ScoreCard;
import ipas.commands.CmdExit;
import ipas.commands.CmdLogo;
import ipas.commands.CmdSkin;
import ipas.commands.CmdSpeaker;
import ipas.commands.CmdTimer;
import ipas.commands.CmdTitle;
import ipas.equipment.Instruments;
import ipas.fingering.Fingering;
import ipas.mainPanels.Stage;
import ipas.performers.Performers;

import javax.swing.JComponent;

public class PerformanceEvent {
    /**
     * Each event carries exactly one of these codes, and every getter compares the code with !=
     * before casting.
     */
    public static int PERFORMANCE_FINISHED = 1;
    public static int STAGE_CHANGED = 2;
    public static int TITLE_CHANGED = 3;
    public static int TIMER_STATE_CHANGED = 4;
    public static int CONTROL_ADDED = 6;
    public static int CONTROL_REMOVED = 7;
    public static int SCORECARD_CHANGED = 8;
    public static int ERROR = 9;
    public static int FINGERING_REQUEST = 10;
    public static int SKIN_REQUEST = 11;
    public static int SOLO_INSTRUMENT_CHANGED = 12;
    public static int SOLOIST_CHANGED = 13;
    public static int LOGO_CHANGED = 14;
    public static int SPEAKER_CHANGE_REQUEST = 15;
    public static int THEATER_LEFT_VISIBLE = 16;

    /**
     * Stored as an Integer in extra for CONTROL_ADDED events and read back by getControlLocation.
     */
    public static int CONTROL_LOCATION_LEFT = 0;
    public static int CONTROL_LOCATION_REVERSE_LEFT = 2;
    public static int CONTROL_LOCATION_BOTTOM_LEFT = 1;
    public static int CONTROL_LOCATION_TOP_RIGHT = 3;

    /**
     * Stays 0 only for an event built without a factory, which makes every getter return its
     * default.
     */
    private int type = 0;
    private Object payload;
    /**
     * Used only by PERFORMANCE_FINISHED, where it holds the CmdExit, and by CONTROL_ADDED, where
     * it holds the Integer location.
     */
    private Object extra;
    
    public static PerformanceEvent createPerformanceFinished(Performance performance, CmdExit cmdExit) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = PERFORMANCE_FINISHED;
        event.payload = performance;
        event.extra = cmdExit;
        return event;
    }
    public static PerformanceEvent creareSpeakerChangeRequest(CmdSpeaker cmdMidiControls) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = SPEAKER_CHANGE_REQUEST;
        event.payload = cmdMidiControls;
        return event;
    }
    public static PerformanceEvent createSoloInstrumentChanged(Instruments equipment) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = SOLO_INSTRUMENT_CHANGED;
        event.payload = equipment;
        return event;
    }
    public static PerformanceEvent createLogoChanged(CmdLogo cmdLogo) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = LOGO_CHANGED;
        event.payload = cmdLogo;
        return event;
    }
    public static PerformanceEvent createSoloistChanged(Performers performers) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = SOLOIST_CHANGED;
        event.payload = performers;
        return event;
    }
    public static PerformanceEvent createStageChanged(Stage stage) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = STAGE_CHANGED;
        event.payload = stage;
        return event;
    }
    public static PerformanceEvent createTitleChanged(CmdTitle cmdTitle) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = TITLE_CHANGED;
        event.payload = cmdTitle;
        return event;
    }
    public static PerformanceEvent createTimerStateChanged(CmdTimer cmdTimer) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = TIMER_STATE_CHANGED;
        event.payload = cmdTimer;
        return event;
    }
    public static PerformanceEvent createScoreCardChanged(ScoreCard scoreCard) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = SCORECARD_CHANGED;
        event.payload = scoreCard;
        return event;
    }
    /**
     * Reuses SCORECARD_CHANGED with a Boolean payload; getScoreCard returns null for such an event
     * and getScoreCardVisible returns the boolean.
     */
    public static PerformanceEvent createSetScoreCardVisible(boolean visible) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = SCORECARD_CHANGED;
        event.payload = new Boolean(visible);
        return event;
    }
    public static PerformanceEvent createTheaterLeftVisible(boolean visible) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = THEATER_LEFT_VISIBLE;
        event.payload = new Boolean(visible);
        return event;
    }
    public static PerformanceEvent createAddControlRequest(JComponent control, int location) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = CONTROL_ADDED;
        event.payload = control;
        // Boxed so that extra can hold it; getControlLocation unboxes it.
        event.extra = new Integer(location);
        return event;
    }
    public static PerformanceEvent createRemoveControlRequest(JComponent control) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = CONTROL_REMOVED;
        event.payload = control;
        return event;
    }
    public static PerformanceEvent createFingeringRequest(Fingering fingering) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = FINGERING_REQUEST;
        event.payload = fingering;
        return event;
    }
    public static PerformanceEvent createErrorOccurred(String msg) {
        PerformanceEvent event = new PerformanceEvent();
        event.type = ERROR;
        event.payload = msg;
        return event;
    }
    public Performance getPerformance() {
        // Each getter returns null when the event is of another kind, so callers can test the
        // result rather than the type.
        if (type != PERFORMANCE_FINISHED) return null;
        return (Performance)payload;
    }
    public Stage getStage() {
        if (type != STAGE_CHANGED) return null;
        return (Stage)payload;
    }
    public CmdExit getExitCommand() {
        if (type != PERFORMANCE_FINISHED) return null;
        return (CmdExit)extra;
    }
    public CmdTitle getTitleCommand() {
        if (type != TITLE_CHANGED) return null;
        return (CmdTitle)payload;
    }
    public CmdLogo getLogoCommand() {
        if (type != LOGO_CHANGED) return null;
        return (CmdLogo)payload;
    }

    public CmdTimer getTimerCommand() {
        if (type != TIMER_STATE_CHANGED) return null;
        return (CmdTimer)payload;
    }
    public ScoreCard getScoreCard() {
        // Both score-card kinds share one type code, so the payload class decides; a visibility
        // event gives null here.
        if (type != SCORECARD_CHANGED || !(payload instanceof ScoreCard)) return null;
        return (ScoreCard)payload;
    }

    public boolean getScoreCardVisible() {
        // Any event other than a visibility event answers true, e.g. a SCORECARD_CHANGED event
        // carrying a ScoreCard reports visible.
        if (type != SCORECARD_CHANGED || !(payload instanceof Boolean)) return true;
        return ((Boolean)payload).booleanValue();
    }

    public JComponent getControl() {
        if (type != CONTROL_ADDED && type != CONTROL_REMOVED) return null;
        return (JComponent)payload;
    }
    /**
     * Returns -1 for any event other than CONTROL_ADDED, so a CONTROL_REMOVED event has no
     * location.
     */
    public int getControlLocation() {
        if (type != CONTROL_ADDED)
            return -1;
        else
            return ((Integer)extra).intValue();
    }
    public Fingering getFingering() {
        if (type != FINGERING_REQUEST) return null;
        return (Fingering)payload;
    }
    public CmdSkin getSkinCommand() {
        if (type != SKIN_REQUEST) return null;
        return (CmdSkin)payload;
    }
    public Instruments getEquipment() {
        if (type != SOLO_INSTRUMENT_CHANGED) return null;
        return (Instruments)payload;
    }
    public Performers getPerformers() {
        if (type != SOLOIST_CHANGED) return null;
        return (Performers)payload;
    }
    public CmdSpeaker getMidiControls() {
        if (type != SPEAKER_CHANGE_REQUEST) return null;
        return (CmdSpeaker)payload;
    }
    public String getErrorMsg() {
        if (type != ERROR) return null;
        return (String)payload;
    }
    public boolean getTheaterLeftVisible() {
        // Defaults to true for other kinds; for THEATER_LEFT_VISIBLE the factory always stores a
        // Boolean, so the cast holds.
        if (type != THEATER_LEFT_VISIBLE) return true;
        return ((Boolean)payload).booleanValue();
    }
}
