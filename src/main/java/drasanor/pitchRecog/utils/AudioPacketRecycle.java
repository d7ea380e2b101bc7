package drasanor.pitchRecog.utils;

import drasanor.toolkit.Queue;

/** This class provides a utility queue for recycling audio packet objects */
public class AudioPacketRecycle extends Queue{

    public AudioPacketRecycle(int maxQueueSize){
        super(maxQueueSize);
    }
}
