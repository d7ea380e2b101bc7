/*
 * Specializes the toolkit Queue for AudioPacket items with a binary record format. writeLogLine
 * writes a packet's timing, format and valid samples, and readLogLine rebuilds a packet by reading
 * the same fields in the same order, so the two must change together.
 */
package drasanor.pitchRecog.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.sound.sampled.AudioFormat;

import drasanor.toolkit.Queue;

/** This class provides a utility queue for managing audio packet objects.
    It specializes in writing and reading an audio stream */
public class AudioPacketQueue extends Queue{

    public AudioPacketQueue(int maxQueueSize){
        super(maxQueueSize);
    }

    /**
     * Record layout: long timestamp, double ticks per ms, float sample rate, int bits, int
     * channels, boolean big-endian, int count, then count shorts. For 512 mono samples that is 33
     * header bytes plus 1024 sample bytes. Write errors are only printed.
     */
    public void writeLogLine(DataOutputStream outStream, Object queueItem){
        AudioPacket item = (AudioPacket)queueItem;
        try{
            outStream.writeLong(item.getTimestamp());
            outStream.writeDouble(item.getTicksPerMSec());
            AudioFormat format = item.getFormat();
            outStream.writeFloat(format.getSampleRate());
            outStream.writeInt(format.getSampleSizeInBits());
            outStream.writeInt(format.getChannels());
            outStream.writeBoolean(format.isBigEndian());
            int len = item.getSampleLength();
            outStream.writeInt(len);
            short[] sample = item.getSample();
            for (int i = 0; i < len; i++){
                outStream.writeShort(sample[i]);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public Object readLogLine(DataInputStream inStream){
        AudioPacket rslt = null;
        try{
            long time = inStream.readLong();
            double ticksPerMSec = inStream.readDouble();
            float sampleRate = inStream.readFloat();
            int sampleSize = inStream.readInt();
            int channels = inStream.readInt();
            boolean bigEndian = inStream.readBoolean();
            // Signedness is not in the record, so the format is always rebuilt as signed PCM.
            AudioFormat format = new AudioFormat(sampleRate, sampleSize, channels, true, bigEndian);
            int len = inStream.readInt();
            short[] data = new short[len];
            for (int i = 0; i < len; i++){
                data[i] = inStream.readShort();
            }
            // The buffer size equals the record's count, so the rebuilt packet reports isFull.
            rslt = new AudioPacket(len, format, time, ticksPerMSec);
            rslt.setData(data);
            return rslt;
        }catch(Exception ex){
            // Any failure, including reaching the end of the stream, calls stopLog and makes the
            // method return null.
            this.stopLog();
        }
        return null;
    }

}
