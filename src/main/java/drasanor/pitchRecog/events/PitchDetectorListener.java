package drasanor.pitchRecog.events;

/** This class is used to notify receivers of PitchDetectorEvents */
public class PitchDetectorListener {

    public void stateChanged(PitchDetectorEvent event){}

    public void frequencyFound(PitchDetectorEvent event){}
 
    public void instrumentChanged(PitchDetectorEvent event) {}

    public void error(PitchDetectorEvent event) {}

    public void logPlaybackFinished() {}
}
