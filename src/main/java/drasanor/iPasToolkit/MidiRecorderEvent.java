/*
 * Carries one notification from MidiRecorder to its listeners: a type tag and a single payload
 * whose class depends on that type. Each static factory fills in the type, the payload and the
 * owning recorder. The accessors return the payload only when the type matches, and otherwise
 * null, or -1 for getState.
 */
package drasanor.iPasToolkit;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

public class MidiRecorderEvent
{
	private static int TYPE_ERROR = 1;
	private static int TYPE_STATE_CHANGED = 2;
	private static int TYPE_TRACK_LOADED = 3;
	private static int TYPE_TRACK_EVENT_ADDED = 4;
	private static int TYPE_QUANTIZED_EVENT = 5;

	/**
	 * 0 matches no type tag, so an event built without a factory makes every accessor return its
	 * empty value.
	 */
	private int type = 0;
	private Object value;
	private MidiRecorder recorder;

	public static MidiRecorderEvent createErrorEvent(
			MidiRecorder owner,
			String msg)
	{
		MidiRecorderEvent e = new MidiRecorderEvent();
		e.type = TYPE_ERROR;
		e.value = msg;
		e.recorder = owner;
		return e;
	}
	public static MidiRecorderEvent createStateChangedEvent(
			MidiRecorder owner,
			int state)
	{
		MidiRecorderEvent e = new MidiRecorderEvent();
		e.type = TYPE_STATE_CHANGED;
		// Boxed so value can hold any payload; getState unboxes it.
		e.value = new Integer(state);
		e.recorder = owner;
		return e;
	}
	public static MidiRecorderEvent createTrackLoadedEvent(
			MidiRecorder owner,
			Track track)
	{
		MidiRecorderEvent e = new MidiRecorderEvent();
		e.type  = TYPE_TRACK_LOADED;
		e.value = track;
		e.recorder = owner;
		return e;
	}
	public static MidiRecorderEvent createTrackEventAdded(
			MidiRecorder owner,
			MidiEvent event)
	{
		MidiRecorderEvent e = new MidiRecorderEvent();
		e.type = TYPE_TRACK_EVENT_ADDED;
		e.value = event;
		e.recorder = owner;
		return e;
	}
	public static MidiRecorderEvent createQuantizeMidiEvent(
			MidiRecorder owner,
			MidiEvent event)
	{
		MidiRecorderEvent e = new MidiRecorderEvent();
		e.type = TYPE_QUANTIZED_EVENT;
		e.value = event;
		e.recorder = owner;
		return e;
	}
	public String getError()
	{
		if (type == TYPE_ERROR) { return (String)value; }
		return null;
	}
	public int getState()
	{
		if (type == TYPE_STATE_CHANGED)
		{
			return ((Integer)value).intValue();
		}
		return -1;
	}
	public Track getTrack()
	{
		if (type == TYPE_TRACK_LOADED) { return (Track)value; }
		return null;
	}
	public MidiEvent getEvent()
	{
		// Returns the event only for TYPE_TRACK_EVENT_ADDED; any other type gives null.
		if (type == TYPE_TRACK_EVENT_ADDED) { return (MidiEvent)value; }
		return null;
	}
	public MidiRecorder getRecorder() { return recorder; }
}
