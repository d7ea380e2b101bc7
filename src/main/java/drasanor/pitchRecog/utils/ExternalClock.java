/*
 * Holds a settable time plus a separate offset, and records an owning AudioCatcher for callers to
 * query.
 */
package drasanor.pitchRecog.utils;

import drasanor.pitchRecog.AudioCatcher;

/** This class provides a centralized place to obtain the current time */
public class ExternalClock{

    private long offset = 0;
    private long time = 0;
    private AudioCatcher owner = null;
    private double ticksPerMSec = 0;


    public void setOwner(AudioCatcher owner){
        this.owner = owner;
    }

    public AudioCatcher getOwner(){
        return owner;
    }

    public void reset(){
        time = 0;
    }

    public void setTime(long clockTime){
        time = clockTime;
    }

    /**
     * Reports time plus offset, so time 500 and offset 100 give 600. reset zeroes only the time
     * and keeps the offset.
     */
    public long getTime(){
        return time + offset;
    }

    public void setOffset(long clockOffset){
        this.offset = clockOffset;
    }

    public long getOffset(){
        return this.offset;
    }

    public double getTicksPerMSec(){
        return this.ticksPerMSec;
    }
}
