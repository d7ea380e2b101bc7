package drasanor.pitchRecog.events;

import drasanor.pitchRecog.AudioCatcher;
import drasanor.pitchRecog.utils.AudioPacket;

/** This class is the event posted by an AudioCatcher
 */
public class AudioCatcherEvent {

    /** The event generated when an audio packet is available */
    public static int AUDIO_PACKET_AVAILABLE = 1;
    /** The event generated when the audio catcher changed from one state to another */
    public static int STATE_CHANGED = 2;
    /** The event generated when the audio catcher has reset itself */
    public static int CATCHER_RESET = 3;
    /** The event generated when an error occurred */
    public static int ERROR = 4;

    private int eventType = -1;
    private AudioCatcher audioCatcher;
    private Object payload;

    /** Create a new Event */
    public AudioCatcherEvent(int eventType, AudioCatcher audioCatcher, Object payload){
    	this.eventType = eventType;
        this.payload = payload;
    	this.audioCatcher = audioCatcher;
    }

    /** Create an event that identifies a change in the state of the audio catcher */
    public static AudioCatcherEvent createStateChangedEvent(AudioCatcher audioCatcher, int state){
        return new AudioCatcherEvent(STATE_CHANGED, audioCatcher, new Integer(state));
    }

    /** Create an event that identifies an error message from the audio catcher */
    public static AudioCatcherEvent createErrorEvent(AudioCatcher audioCatcher, String msg){
        return new AudioCatcherEvent(ERROR, audioCatcher, msg);
    }

    /** Create an event that identifies the audio catcher has reset itself */
    public static AudioCatcherEvent createCatcherResetEvent(AudioCatcher audioCatcher) {
        return new AudioCatcherEvent(CATCHER_RESET, audioCatcher, null);
    }

    /** Create an event that identifies an audio packet is available */
    public static AudioCatcherEvent createAudioPacketAvailableEvent(AudioCatcher audioCatcher, AudioPacket packet) {
        return new AudioCatcherEvent(AUDIO_PACKET_AVAILABLE, audioCatcher, packet);
    }


    /** Get the message associated with a ERROR event */
    public String getMessage(){
        return (String)payload;
    }

    /** Get the state associated with a STATE_CHANGED event */
    public int getState(){
        return ((Integer)payload).intValue();
    }

    /** Get the AudioPacket associated with a AUDIO_PACKET_AVAILABLE event */
    public AudioPacket getAudioPacket() {
        return (AudioPacket)payload;
    }

    /** Get the event type */
    public int getEventType(){
        return eventType;
    }

    /** Get the audio catcher that generated this event */
    public AudioCatcher getAudioCatcher() {
        return audioCatcher;
    }

}
