/*
 * Event handed to WaveSyncPlayerListener callbacks and built through the three factory methods.
 * The value field holds the error message, the state as an Integer or the que time as a Long,
 * depending on eventType, and each getter returns its value only for the matching type, else null
 * or -1.
 */
package drasanor.iPasToolkit;

public class WaveSyncPlayerEvent {
	
	public static int ERROR  = 1,
					  STATE_CHANGED = 2,
					  QUE = 4;
	
	private int eventType = 0;
	private Object value;
	/**
	 * Set only for que events, holding the que byte from the file's right channel.
	 */
	private Object queValue;
	private WaveSyncPlayer owner;
	
	public static WaveSyncPlayerEvent createErrorEvent(WaveSyncPlayer owner, String msg)
	{
		WaveSyncPlayerEvent e = new WaveSyncPlayerEvent();
		e.eventType = ERROR;
		e.value = msg;
		e.owner = owner;
		return e;
	}
	
	public static WaveSyncPlayerEvent createStateChangedEvent(WaveSyncPlayer owner, int state)
	{
		WaveSyncPlayerEvent e = new WaveSyncPlayerEvent();
		e.eventType = STATE_CHANGED;
		e.value = new Integer(state);
		e.owner = owner;
		return e;
	}
	
	public static WaveSyncPlayerEvent createQueEvent(WaveSyncPlayer owner, long time, byte value)
	{
		WaveSyncPlayerEvent e = new WaveSyncPlayerEvent();
		e.eventType = QUE;
		e.value = new Long(time);
		e.queValue = new Byte(value);
		e.owner = owner;
		return e;
	}
	
	public WaveSyncPlayerEvent() { }
	
	public WaveSyncPlayer getOwner() { return this.owner; }
	
	public String getError() { return this.eventType==ERROR? (String) this.value: null; }

	public int getState() { return this.eventType==STATE_CHANGED? ((Integer) this.value).intValue(): -1; }
	
	public long getQueTime() { return this.eventType==QUE? (long) ((Long) this.value).longValue(): -1L; }
	
	public byte getQueValue() { return this.eventType==QUE? (byte) ((Byte) this.queValue).byteValue(): -1; }
	
}
