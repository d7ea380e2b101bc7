package drasanor.pitchRecog.events;

/** This class is used to notify receivers of AudioCatcherEvents */
public class AudioCatcherListener {

    /** An audio packet is available for processing */
    public void audioPacketAvailable(AudioCatcherEvent e) {}

    /** An error has occurred, string description in event */
    public void error(AudioCatcherEvent e) {}

    /** The internal state of the catcher has changed */
    public void stateChanged(AudioCatcherEvent e) {}

    /** The catcher has reset itself */
    public void catcherReset(AudioCatcherEvent e) {}
}
