package drasanor.iPasToolkit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

import drasanor.toolkit.FileUtils;
import drasanor.toolkit.Queue;
import drasanor.toolkit.Utils;

/**
 * A recorder to create a WAVE audio files.
 */
public class WaveFileRecorder  implements Runnable
{
    /** Recorder is discarding the collected data */
    static private int STATE_FLUSHING = 3;
    /** Recorder is recording */
    static private int STATE_RECORDING = 4;
    /** Recorder is stopping and saving the collected data */
    static private int STATE_STOPPING = 5;
    /** Recorder is stopped */
    static private int STATE_STOPPED = 6;
    /** The output wave file name */
    private String outputFileName = null;
    /** The output temporary file */
    private File tempFile;
    /** Output stream of temp output file */
    private DataOutputStream tempStream = null;
    /** RIFF file size */
    private int riffSize = 0;
    /** The audio data format to record */
    private AudioFormat format;
    /** The output wave file name of the active recording */
    private String recordFileName = null;
    /** The audio data format of the active recording */
    private AudioFormat recordFormat;
    /** define names of RIFF file chunks */
    private byte[] riffTag = {'R', 'I', 'F', 'F'};
    /** define names of RIFF file chunks */
    private byte[] waveTag = {'W', 'A', 'V', 'E'};
    /** define names of RIFF file chunks */
    private byte[] fmtTag = {'f', 'm', 't', ' '};
    /** define names of RIFF file chunks */
    private byte[] dataTag = {'d', 'a', 't', 'a'};
    /** Current recorder state */
    private volatile int state = STATE_STOPPED;
    /** The output sample buffer queue */
    private Queue sampleQueue = new Queue(256);
    /** The thread used for writing the collected samples. */
    private Thread recordThread;
    /** A list of WAV recorder state listeners */
    private Vector listeners = new Vector();

    /**
     * Sets the internal state of recorder and fire the STATE_CHANGED notification.
     * @param state the new state to set
     */
    private void setState(int state)
    {
        this.state = state;
        fireStateChanged(state);
    }

    /**
     * Return true if the recorder is recording.
     * @return <b>true</b> if recording and the recorder thread is active; <b>false</b> otherwise
     */
    private boolean isRecording()
    {
        return (state == STATE_RECORDING) && (recordThread != null);
    }

    /**
     * Convert a long number to little endian layouted byte array.
     * @param number the number to convert
     * @param byteSize target number converted byte array size
     * @return the newly create array of "byte-size" bytes containing the "number" in little endian layout
     */
    private byte[] toLittleEndianBytes(long number, int byteSize)
    {
        byte[] nb = Utils.numberToByteArray(number, byteSize);
        byte[] rslt = new byte[byteSize];
        for(int i = 0; i < nb.length; i++)
            rslt[nb.length - 1 - i] = nb[i];
        return rslt;
    }

    /**
     * Creates a temporary output file to be written to.
     * @return The newly create file.
     * @throws IOException if a file creation fails.
     */
    private File createTempFile() throws IOException
    {
        File temporary = File.createTempFile("wav", ".tmp");
        temporary.deleteOnExit();
        return temporary;
    }

    /**
     * Opens a temporary output stream for data writing.
     * @param tempFile a temporary data file
     * @return an opened output stream
     * @throws IOException if an I/O error occurred
     */
    private DataOutputStream openTempOutputStream(File tempFile) throws IOException
    {
        return new DataOutputStream(new FileOutputStream(tempFile));
    }

    /**
     * Opens a temporary input stream for data reading.
     * @param tempFile a temporary file from witch to read data.
     * @return an opened input stream.
     * @throws IOException if input stream open fails.
     */
    private DataInputStream openTempInputStream(File tempFile) throws IOException
    {
        return new DataInputStream(new FileInputStream(tempFile));
    }

    /**
     * Opens the wave data output file.
     * @param fileName an output file name
     * @return an opened output stream.
     * @throws IOException if output stream open fails.
     */
    private DataOutputStream openOutputFileStream(String fileName) throws IOException
    {
        File outFile = new File(fileName);
        return new DataOutputStream(new FileOutputStream(outFile));
    }

    /**
     * Writes a RIFF file header to an output wave file.
     * @param outStream the wave output stream for writing
     * @param dataFileLength a length of data in temporary file
     * @throws IOException if any error occurs during writing
     */
    private void writeRiffHeader(DataOutputStream outStream, int dataFileLength) throws IOException
    {
        riffSize = (4 + 24 + 8 + dataFileLength); // count WAVE id + fmt chunk + data chunk
        outStream.write(riffTag);
        outStream.write(toLittleEndianBytes(riffSize, 4));  // store actual RIFF segment size
        outStream.write(waveTag);   // write WAVE type ID to file
    }

    /**
     * Writes the format data to WAVE file.
     * @param outStream an opened output file stream
     * @throws IOException if any I/O errors occurs during writing.
     */
    private void writeFormatChunk(DataOutputStream outStream) throws IOException
    {
        int channels = recordFormat.getChannels();
        int samplesPerSecond = new Float(recordFormat.getSampleRate()).intValue();
        int bitsPerSample = 8; // samples are always written as 8-bit
        int blockAlign = channels * bitsPerSample / 8;
        int bytesPerSecond = samplesPerSecond * blockAlign;
        outStream.write( fmtTag);    // write chunk start tag
        outStream.write( toLittleEndianBytes(16, 4)); // constant chunk size (16)
        outStream.write( toLittleEndianBytes(1, 2));  // PCM format code
        outStream.write( toLittleEndianBytes(channels, 2)); // channels count
        outStream.write( toLittleEndianBytes(samplesPerSecond, 4)); // sample rate
        outStream.write( toLittleEndianBytes(bytesPerSecond, 4));   // bytes per second value
        outStream.write( toLittleEndianBytes(blockAlign, 2));   // block alignment
        outStream.write( toLittleEndianBytes(bitsPerSample, 2));// bits per sample
    }

    /**
     * Writes the data block to the temporary file.
     * @param outStream an open output stream
     * @param data the data needed to write to output stream
     * @throws IOException if an error occurs during writing;
     */
    private void writeIfOpen(DataOutputStream outStream, byte[] data) throws IOException
    {
        if(outStream != null)
            outStream.write(data, 0, data.length);
    }

    /**
     * Converts the byte buffer from signed to unsigned representation (from Java to Wave 8-bit WAV)
     * and also clips the out-of-range values.
     *
     * @param buffer the sample buffer to convert
     * @param bytesRead the valid bytes of samples in buffer
     */
    private void convertToUnsigned(byte[] buffer, int bytesRead)
    {
        for(int i = 0; i < bytesRead; i++)
        {
            int val = buffer[i];
            if(val > 127)
                val = 127;
            if(val < -128)
                val = -128;
            val += 128;
            buffer[i] = new Integer(val).byteValue();
        }
    }

    /**
     * Copies a sample data from temporary file to the output wave file.
     *
     * @param inStream an opened input stream from a temporary file
     * @param outStream an opened file output stream
     * @param size a size of sample data to pass from temporary file to output wave file
     * @throws IOException if an error occurs during writing;
     */
    private void copyDataChunk(DataInputStream inStream, DataOutputStream outStream, int size) throws IOException
    {
        int bufferSize = 8192;
        byte[] buffer = new byte[bufferSize];
        outStream.write(dataTag);    // write chunk start tag
        outStream.write(toLittleEndianBytes(size, 4))  ; // data chunk size
        int bytesRead = inStream.read(buffer, 0, bufferSize);
        while(bytesRead > 0)
        {
            convertToUnsigned(buffer, bytesRead);
            outStream.write(buffer, 0, bytesRead);
            bytesRead = inStream.read(buffer, 0, bufferSize);
        }
    }

    /**
     * Writes a next queue block to stream.
     */
    private void writeNextBuffer()
    {
        try
        {
            writeIfOpen(tempStream, (byte[])sampleQueue.pop());
        }
        catch(IOException e)
        {   // on error, flush the record queue and finish file.
            fireError("WaveFileWriter:" + e.getMessage());
            flush();
        }
    }

    /**
     * Recording thread main.
     */
    public void run()
    {
        openTempFile(); // create temp output file and open it
        while(isRecording())
        {
            if(sampleQueue.isEmpty())
            {
                try{Thread.sleep(100);}catch(Exception e){}
                continue;
            }
            writeNextBuffer();
        }
        if(state == STATE_FLUSHING) // If recording was flushed, do not write any data
            finishFile(false);
        else
        {   // If stop request appeared, write all collected buffers
            while(!sampleQueue.isEmpty())
                writeNextBuffer();
            finishFile(true);   // and write the wave file then.
        }
        sampleQueue.clear();
        recordThread = null;
        setState(STATE_STOPPED);
    }

    /**
     * Opens the temporary stream to be written.
     */
    private void openTempFile()
    {   // create & open a temporary stream. Here is the temporary file created
        try
        {
          tempFile = createTempFile();
          tempStream = openTempOutputStream(tempFile);
        }
        catch(IOException ex)
        {
            fireError("WaveFileWriter:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Finishes a recording process. Closes the temp file and optionaly writes the output wave file.
     * @param save write the output wave file if "true"
     */
    private void finishFile(boolean save)
    {
        int size = 0;
        if(tempStream == null)
            return; // the temporary file could not be opened
        try
        {
            if(save)
            {
                tempStream.flush(); // flush the temp. file output buffer
                size = tempStream.size();
            }
            tempStream.close();
            tempStream = null;
            if(size > 0)
            {
                DataInputStream inStream = openTempInputStream(tempFile);
                DataOutputStream waveFile = null;
                try
                {
                    waveFile = openOutputFileStream(recordFileName);
                    writeRiffHeader(waveFile, size);
                    writeFormatChunk(waveFile);
                    copyDataChunk(inStream, waveFile, size);
                }
                finally
                {   // close streams and kill pointers
                    inStream.close();
                    if(waveFile != null)
                        waveFile.close();
                    inStream = null;
                    waveFile = null;
                }
            }
        }
        catch(IOException ex)
        {
            fireError("WaveFileWriter:" + ex.getMessage());
            ex.printStackTrace();
        }
        tempFile.delete();
    }

    /**
     * Sets the output file and audio format for the next recording.
     * A running recording is flushed.
     * @param format a wave audio format.
     * @param fileName a name of the file to record audio to.
     * @throws IOException if the file name can not be processed.
     */
    public void setRecordFile(AudioFormat format, String fileName) throws IOException
    {
        if(isRecording())
            flush();
        if(!FileUtils.hasSuffix(fileName, "wav"))
            fileName = FileUtils.appendSuffix(fileName, "wav");
        outputFileName = fileName;
        this.format = format;
    }

    /**
     * Start output recording.
     */
    synchronized public void record()
    {
        if(state != STATE_STOPPED)
            return; // do not reopen an active recorder
        recordThread = new Thread(this);
        recordThread.setName("WaveFileRecorder");
        recordFileName = outputFileName;
        recordFormat = format;
        setState(STATE_RECORDING);
        recordThread.start();
    }

    /**
     * Signal the recorder thread for stop.
     */
    synchronized public void stop()
    {
        if(!isRecording())
          return;
        setState(STATE_STOPPING);
    }

    /**
     * Request the recording stopped. If the recorder is not recording, the request is ignored.
     * @param flush <b>true</b> to discard the recorded data; <b>false</b> to save it into the wave file.
     */
    synchronized public void stop(boolean flush)
    {
        if(flush)
          flush();
        else
          stop();
    }

    /**
     * Stop recording and flush the collected samples without savings that data.
     */
    synchronized public void flush()
    {
        if(!isRecording())
          return;   // no flush needed. Not recording..
        setState(STATE_FLUSHING);
    }

    /**
     * Receives the audio samples from a sample provider.
     * @param sample an audio samples block to store
     */
    public void collectSample(byte[] sample)
    {
        if(isRecording() && !sampleQueue.push(sample))
          fireError("Sample queue overflow in WaveFileWriter.");
    }

    /**
     * Get the current samples queue usage.
     * @return the queue usage as reported by the queue.
     */
    public int getCollectionUsage()
    {
      return sampleQueue.getUsage();
    }

    /**
     * Issue a WaveRecorder generated event
     * @param msg an error message to wrap
     */
    private void fireError(String msg)
    {
        WaveRecorderEvent e = WaveRecorderEvent.createErrorEvent(this, msg);
        for(int i=0; i<listeners.size(); i++)
            ((WaveRecorderListener)listeners.elementAt(i)).error(e);
    }

    /**
     * Issue a WaveRecorder generated event
     * @param state a current recorder state
     */
    private void fireStateChanged(int state)
    {
        WaveRecorderEvent e = WaveRecorderEvent.createStateChangedEvent(this, state);
        for(int i=0; i<listeners.size(); i++)
            ((WaveRecorderListener)listeners.elementAt(i)).stateChanged(e);
    }

    /**
     * Add a WaveFileRecorder listener.
     * @param listener a listener instance to add to listener list
     */
    synchronized public void addListener(WaveRecorderListener listener)
    {
        listeners.addElement(listener);
    }

    /**
     * Remove a WaveFileRecorder listener,
     * @param listener a listener instance to remove
     */
    synchronized public void removeListener(WaveRecorderListener listener)
    {
        listeners.removeElement(listener);
    }
}
