package drasanor.pitchRecog.events;

import drasanor.pitchRecog.utils.DetectorPacket;
import drasanor.pyMusicTools.MusicInstrument;

/** This class is the event posted by a pitch detector */
public class PitchDetectorEvent {

    private Object payload;

    /** Create a detected frequency event */
    public PitchDetectorEvent(DetectorPacket rslt){
        payload = rslt;
    }

    /** Create an error event */
    public PitchDetectorEvent(String msg) {
        payload = msg;
    }

    /** Create an instrument changed event */
    public PitchDetectorEvent(MusicInstrument instrument) {
        payload = instrument;
    }

    /** Create a state changed event */
    public PitchDetectorEvent(int state) {
        payload = new Integer(state);
    }

    /** Get the state associated with a stateChanged event */
    public int getState(){
        return ((Integer)payload).intValue();
    }

    /** Get the pitch packet associated with a frequencyFound event */
    public DetectorPacket getDetectorPacket(){
        return (DetectorPacket)payload;
    }

    /** Get the instrument associated with a instrumentChanged event */
    public MusicInstrument getInstrument(){
        return (MusicInstrument)payload;
    }

    /** Get the error message associated with an error event */
    public String getErrorMsg() {
        return (String)payload;
    }
}
