/*
 * Holds one pitch-detection result: frequency, velocity, reliability, and a capture timestamp with
 * its clock rate. Callers can afterwards attach an optional expected frequency band with
 * setExpectedFrequency.
 */
package drasanor.pitchRecog.utils;

/** This class encapsulates the result of a pitch detection */
public class DetectorPacket{
    /**
     * Reliability grades passed to the constructor, rising from 0 (not reliable) to 2 (good).
     */
    public static int RESULT_NOT_RELIABLE   = 0;
    public static int RESULT_POOR_RELIABILITY = 1;
    public static int RESULT_GOOD_RELIABILITY = 2;

    private double frequency = 0;
    private int velocity;
    private long timestamp;
    private int reliability;
    /**
     * Until setExpectedFrequency is called, the band is open, from 0 up to Double.MAX_VALUE.
     */
    private double expectedHigh = Double.MAX_VALUE;
    private double expectedLow = 0;
    private double ticksPerMSec = 0;

    public DetectorPacket(double frequency, int velocity,
                          long timestamp, double ticksPerMSec, int reliability){
        this.frequency = frequency;
        this.velocity = velocity;
        this.timestamp = timestamp;
        this.ticksPerMSec = ticksPerMSec;
        this.reliability = reliability;
    }

    /**
     * Takes high before low, the reverse of the order the two values have in the detector log.
     */
    public void setExpectedFrequency(double high, double low){
        expectedHigh = high;
        expectedLow = low;
    }

    public double getFrequency(){
        return frequency;
    }

    public long getTimestamp(){
        return timestamp;
    }

    public int getReliability(){
        return reliability;
    }

    public int getVelocity(){
        return velocity;
    }

    public double getExpectedHigh(){
        return expectedHigh;
    }

    public double getExpectedLow(){
        return expectedLow;
    }

    public double getTicksPerMSec(){
        return ticksPerMSec;
    }

    /**
     * Tab-separated: timestamp, frequency, high, low, velocity, reliability, then a newline. This
     * order differs from the DetectorPacketQueue record.
     */
    public String toString(){
        return new StringBuffer()
            .append(timestamp)
            .append("\t")
            .append(frequency)
            .append("\t")
            .append(expectedHigh)
            .append("\t")
            .append(expectedLow)
            .append("\t")
            .append(velocity)
            .append("\t")
            .append(reliability)
            .append("\n")
            .toString();
    }
}
