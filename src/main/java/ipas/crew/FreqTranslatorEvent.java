/*
 * Carries one of three kinds of notice from the translator to listeners: a state change, an error
 * message, or a MIDI event.
 */
package ipas.crew;

import javax.sound.midi.MidiEvent;

public class FreqTranslatorEvent {

	public static int STATE_CHANGED= 1;	//state has changed, see event.getState()
	public static int ERROR_MESSAGE= 2; //error notification, see event.getErrorMsg()
	public static int MIDI_EVENT= 3;	//main function.. put midi events out
	
	private int eventType= 0;
	/**
	 * The payload type depends on eventType: a String, an Integer state, or a MidiEvent.
	 */
	private Object payload;
	
	public FreqTranslatorEvent(int eventType, Object object) {
		this.eventType= eventType;
		this.payload= object;
	}
	
	public static FreqTranslatorEvent createErrorEvent(String msg) {
		return new FreqTranslatorEvent(ERROR_MESSAGE, msg);
	}	

	public static FreqTranslatorEvent createStateChangedEvent(int state) {
		return new FreqTranslatorEvent(STATE_CHANGED, new Integer(state));
	}
	
	public static FreqTranslatorEvent createMIDIFoundEvent(MidiEvent e) {
		return new FreqTranslatorEvent(MIDI_EVENT, e);
	}
		
	public String getErrorMsg() {
		// Each getter returns its payload only for the matching event type, and null or -1
		// otherwise.
		if (eventType==ERROR_MESSAGE) return (String) payload;
		else return null;
	}
	
	public int getState() {
		if (eventType==STATE_CHANGED) return ((Integer)payload).intValue();
		else return -1;
	}

	public MidiEvent getMidiEvent() {
		if (eventType==MIDI_EVENT) return (MidiEvent) payload;
		else return null;
	}

}
