/*
 * Specializes the toolkit Queue for DetectorPacket items with a text record. writeLogLine emits
 * seven tab-separated fields ended by CR LF, and readLogLine parses them back in the same order
 * into a packet with its expected band restored. Reader and writer share the field order, so both
 * must change together.
 */
package drasanor.pitchRecog.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import drasanor.toolkit.Queue;

/** This class provides a utility queue for managing detector packet objects.
    It specializes in writing and reading a detector stream */
public class DetectorPacketQueue extends Queue{

    public DetectorPacketQueue(int maxQueueSize){
        super(maxQueueSize);
    }

    public void writeLogLine(DataOutputStream outStream, Object queueItem){
        DetectorPacket item = (DetectorPacket)queueItem;
        // Field order is frequency, low, high, velocity, reliability, timestamp, ticks per ms. For
        // example, 440.0, 430.0, 450.0, 64, 2, 1000, 1.5 becomes
        // "440.0\t430.0\t450.0\t64\t2\t1000\t1.5\r\n".
        String line = new StringBuffer()
            .append(Double.toString(item.getFrequency()))
            .append('\t')
            .append(Double.toString(item.getExpectedLow()))
            .append('\t')
            .append(Double.toString(item.getExpectedHigh()))
            .append('\t')
            .append(Integer.toString(item.getVelocity()))
            .append('\t')
            .append(Integer.toString(item.getReliability()))
            .append('\t')
            .append(Long.toString(item.getTimestamp()))
            .append('\t')
            .append(Double.toString(item.getTicksPerMSec()))
            .append('\r')
            .append('\n')
            .toString();
        try{
            // writeByte keeps only the low 8 bits of each char, which is enough here because the
            // number strings built by Double, Integer and Long are ASCII.
            int len = line.length();
            for (int j = 0; j < len; j++){
                outStream.writeByte(line.charAt(j));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public Object readLogLine(DataInputStream inStream){
        DetectorPacket rslt = null;
        try{
            StringBuffer str = new StringBuffer();
            char ch;
            // Each field is read byte by byte up to its tab; the tab itself is consumed and
            // dropped.
            while((ch = (char)inStream.readUnsignedByte()) != '\t'){
                str.append(ch);
            }
            double frequency = (new Double(str.toString())).doubleValue();

            str = new StringBuffer();
            while((ch = (char)inStream.readUnsignedByte()) != '\t'){
                str.append(ch);
            }
            double low = (new Double(str.toString())).doubleValue();

            str = new StringBuffer();
            while((ch = (char)inStream.readUnsignedByte()) != '\t'){
                str.append(ch);
            }
            double high = (new Double(str.toString())).doubleValue();

            str = new StringBuffer();
            while((ch = (char)inStream.readUnsignedByte()) != '\t'){
                str.append(ch);
            }
            int velocity = (new Integer(str.toString())).intValue();

            str = new StringBuffer();
            while((ch = (char)inStream.readUnsignedByte()) != '\t'){
                str.append(ch);
            }
            int reliability = (new Integer(str.toString())).intValue();

            str = new StringBuffer();
            while((ch = (char)inStream.readUnsignedByte()) != '\t'){
                str.append(ch);
            }
            long timestamp = (new Long(str.toString())).longValue();

            str = new StringBuffer();
            // The last field ends at the carriage return instead of a tab.
            while((ch = (char)inStream.readUnsignedByte()) != '\r'){
                str.append(ch);
            }
            double ticksPerMSec = (new Double(str.toString())).doubleValue();

            // consume the trailing \n
            inStream.readUnsignedByte();

            rslt = new DetectorPacket(frequency, velocity, timestamp, ticksPerMSec, reliability);
            // The record stores low before high, while setExpectedFrequency takes high first.
            rslt.setExpectedFrequency(high, low);
            return rslt;
        }catch(Exception ex){
            // End of stream throws EOFException and malformed text throws NumberFormatException.
            // Either one calls stopLog and makes the method return null.
            this.stopLog();
        }
        return null;
    }
}
