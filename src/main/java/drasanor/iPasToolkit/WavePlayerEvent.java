package drasanor.iPasToolkit;

/**
 * Events issued by Wave Player during its work.
 * Wave Player Events could be observed by user by registering the listeners
 * to the Wave Player instance.
 */
public class WavePlayerEvent
{
    /** Wave Player Event type ERROR */
    public static int ERROR = 1;
    /** Wave Player Event type STATE_CHANGED */
    public static int STATE_CHANGED = 2;
    /** Wave Player Event type POSITION_CHANGED */
    public static int POSITION_CHANGED = 3;
    /** The current event type */
    private int type = 0;
    /** A wave player value to carry */
    private Object value;
    /** Event generator */
    private WaveFilePlayer source;

    /**
     * Create a error event.
     * @param owner an event owner
     * @param msg an event message
     * @return the newly created error event.
     */
    public static WavePlayerEvent createErrorEvent(WaveFilePlayer owner, String msg)
    {
        WavePlayerEvent e = new WavePlayerEvent();
        e.type = ERROR;
        e.value = msg;
        e.source = owner;
        return e;
    }

    /**
     * Create a STATE_CHANGED event.
     * @param owner an owner of event
     * @param state a new player state
     * @return the newly created STATE_CHANGED event
     */
    public static WavePlayerEvent createStateChangedEvent(WaveFilePlayer owner, int state)
    {
        WavePlayerEvent e = new WavePlayerEvent();
        e.type = STATE_CHANGED;
        e.value = new Integer(state);
        e.source = owner;
        return e;
    }

    /**
     * Create a POSITION_CHANGED event.
     * @param owner an event owner
     * @param mSec a time position
     * @return the newly created POSITION_CHANGED event
     */
    public static WavePlayerEvent createPositionChangedEvent(WaveFilePlayer owner, long mSec)
    {
        WavePlayerEvent e = new WavePlayerEvent();
        e.type = POSITION_CHANGED;
        e.value = new Long(mSec);
        e.source = owner;
        return e;
    }

    /**
     * Returns an error message associated to this event.
     * @return the error message or null is an invalid event type is supplied
     */
    public String getError(){return (type == ERROR ? (String)value: null);}

    /**
     * Returns an player state associated to this event.
     * @return the player state or -1 is an invalid event type is supplied
     */
    public int getState(){return (type == STATE_CHANGED ? ((Integer)value).intValue() : -1);}

    /**
     * Returns a player position associated to this event.
     * @return the player position or -1 is an invalid event type is supplied
     */
    public long getPosition(){return (type == POSITION_CHANGED ? ((Long)value).longValue() : -1);}
}
