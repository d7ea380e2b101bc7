package drasanor.iPasToolkit;

/**
 * Wave File Recorder event.
 */
public class WaveRecorderEvent
{
    /** RecorderError id */
    public static int ERROR = 1;
    /** RecorderStateChanged id */
    public static int STATE_CHANGED = 2;
    /** Event type */
    private int type = 0;
    /** payload */
    private Object value;
    /** the raiser */
    private WaveFileRecorder source;

    /**
     * Prepare an ERROR event
     */
    public static WaveRecorderEvent createErrorEvent(WaveFileRecorder owner, String msg)
    {
        WaveRecorderEvent e = new WaveRecorderEvent();
        e.type = ERROR;
        e.value = msg;
        e.source = owner;
        return e;
    }

    /**
     * Prepare an STATE_CHANGED event.
     */
    public static WaveRecorderEvent createStateChangedEvent(WaveFileRecorder owner, int state)
    {
        WaveRecorderEvent e = new WaveRecorderEvent();
        e.type = STATE_CHANGED;
        e.value = new Integer(state);
        e.source = owner;
        return e;
    }

    /**
     * Get the ERROR event message.
     * @return an error message associated to the event.
     */
    public String getError(){return (type == ERROR ? (String)value: null);}

    /**
     * Get the STATE_CHANGED event state.
     * @return the state of recorder the event carries.
     */
    public int getState(){return (type == STATE_CHANGED ? ((Integer)value).intValue() : -1);}
}
