package drasanor.pitchRecog.utils;

import javax.sound.sampled.AudioFormat;

/** This class contains one throw in an audio processing pipeline
    containing the raw sample data, the timestamp and associated format
 */
public class AudioPacket{

    private short[] samples;
    private long timestamp;
    private int sampleLength = 0;
    private AudioFormat format;
    private int bytesPerSample;
    private double ticksPerMSec = 0;

    public AudioPacket(int sampleBufferSize, AudioFormat format, long timestamp, double ticksPerMSec){
        samples = new short[sampleBufferSize];
        this.timestamp = timestamp;
        this.ticksPerMSec = ticksPerMSec;
        this.format = format;
        bytesPerSample = format.getSampleSizeInBits() / 8;
    }

    /** Access to string view */
    public String toString(){
        return "AudioPacket: Time=" + timestamp + " Size=" + sampleLength;
    }

    public void setData(byte[] newData){
        int len = Math.min(newData.length, samples.length);

        if (bytesPerSample == 1 && format.getChannels() == 1){

            for (int i = 0; i < len; i++){
                samples[i] = newData[i];
            }

        }else{

            int posn = 0;
            int value;
            int high, low;

            // we need to count by the # of channels and we
            // need to present mono aucio
            int skip = (format.getChannels() - 1) * bytesPerSample;
            len = Math.min(newData.length / (2 + skip), samples.length);

            for (int i = 0; i < len; i++){
                high = newData[posn++];
                low  = newData[posn++];
                value = (high << 8) | (low & 0xff);
                samples[i] = (short)value;
	    	    posn += skip;
            }
        }
        sampleLength = len;
    }

    public void setData(short[] newData){
        int len = Math.min(newData.length, samples.length);
        System.arraycopy(newData, 0, samples, 0, len);
        sampleLength = len;
    }


    /**  Get the low resolution ( 8 bit ) representation of the sample */
    public byte[] getLowResSample(){
        byte[] bytes;
        if (bytesPerSample == 1){
            bytes = new byte[sampleLength];
            for (int i = 0; i < sampleLength; i++){
                bytes[i] = (byte)samples[i];
            }
        }else{
            bytes = new byte[sampleLength];
            int sample;
            int index = 0;
            for (int i = 0; i < sampleLength; i++){
                sample = samples[i];
                bytes[index++] = (byte)(sample >> 8);
            }
        }
        return bytes;
    }

    /**  Get the sample */
    public short[] getSample() {
        return samples;
    }

    /**  Get the audio packet timestamp */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**  Set the audio packet timestamp */
    public void setTimestamp(long timestamp, double ticksPerMSec) {
        this.timestamp = timestamp;
        this.ticksPerMSec = ticksPerMSec;
    }

    /**  Get the AudioFormat for this packet */
    public AudioFormat getFormat() {
        return format;
    }

    /** Indicates if the sample array has been completely filled */
    public boolean isFull() {
        return sampleLength == samples.length;
    }

    /** Get the length of the sample array */
    public int getSampleLength(){
       return sampleLength;
    }

    /** Get the clock ticks per Millisecond during the audio capture */
    public double getTicksPerMSec() {
        return ticksPerMSec;
    }
}
