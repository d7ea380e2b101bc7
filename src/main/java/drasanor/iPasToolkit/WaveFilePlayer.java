package drasanor.iPasToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;
import javax.swing.Timer;

import drasanor.toolkit.FileUtils;

/**
 * A Java Sound API sample player.
 * The source is set by a file name or a URL.
 * The playback state can be controlled using start() and stop() methods.
 */
public class WaveFilePlayer implements Runnable
{
    /** The size of the audio read buffer in bytes */
    private static int bufferSize = 512;
    /** Player is starting playback stream */
    static public int STARTING = 1;
    /** Player is playing */
    static public int PLAYING = 2;
    /** Player is stopped */
    static public int STOPPED = 3;
    /** Current player state */
    private int state = STOPPED;
    /** The thread used for track reading and audio-data play back. */
    private Thread playThread;
    /** Lets only one play thread use the stream and the data line at a time */
    private final Object playLock = new Object();
    /** Currently played wave file name */
    private String fileName;
    /** currently played wave file url */
    private URL url;
    /** The wave audio stream */
    private AudioInputStream audioInputStream;
    /** The audio data target */
    private SourceDataLine sourceLine;
    /** The audio buffer for buffered reading of audio data */
    private byte[] buffer;
    /** A list of WAV player state listeners */
    private Vector listeners = new Vector();
    /** A timer for track position sampling during play back */
    private Timer positionTimer = new Timer(35, new ActionListener()
        {
            /** position timer intervall ticked */
            public void actionPerformed(ActionEvent evt)
            {
                onPositionTimerTick();
            }
        });

    /**
     * Fire the POSITION_CHANGED notification.
     */
    private void onPositionTimerTick()
    {
        if(isPlaying())
            firePositionChanged(sourceLine.getMicrosecondPosition());
    }

    /**
     * Sets the internal state of player and fire the STATE_CHANGED notification.
     * @param state the new state to set
     */
    private void setState(int state)
    {
        this.state = state;
        fireStateChanged(state);
    }

    /**
     * Return true if the wave file stream is open.
     * @return <b>true</b> if the audio input stream is open; <b>false</b> otherwise
     */
    private boolean isStreamOpen()
    {
    	return (audioInputStream != null);
    }

    /**
     * Open stream and the data line
     * @throws Exception
     */
    private void open() throws Exception
    {
        if(isStreamOpen())return; // already opened!
        if(fileName != null)
        { // a file name is set; otherwise the URL is used
          audioInputStream = AudioSystem.getAudioInputStream(new File(fileName));
        }
        else
        {
            if(url == null)return;
            audioInputStream = AudioSystem.getAudioInputStream(url);
        }   // Get data line

        AudioFormat audioFormat = audioInputStream.getFormat();
        DataLine.Info info = new DataLine.Info((sourceDataLineClass == null ? (sourceDataLineClass = WaveFilePlayer.classForName("javax.sound.sampled.SourceDataLine")) : sourceDataLineClass), audioFormat);
        sourceLine = (SourceDataLine)AudioSystem.getLine(info);
        sourceLine.open(audioFormat);
        sourceLine.start();
        buffer = new byte[bufferSize];
    }

    /**
     * close stream and the data line
     */
    private void close()
    {
        if(!isStreamOpen())return; // already is closed or opening
        try{audioInputStream.close();}catch(IOException ex){fireError(ex.getMessage());}
        audioInputStream = null;
        if(sourceLine != null)
        {
            sourceLine.close();
            sourceLine = null;
        }
    }

    /**
     * Thread main
     */
    public void run()
    {
      synchronized(playLock)
      {
        setState(STARTING);
        int bytesRead = 0;
        try
        {
            open();
            positionTimer.start();
            setState(PLAYING);
            while (playThread == Thread.currentThread())
            {   // read while there's something to be read
                if ((bytesRead = audioInputStream.read(buffer, 0, buffer.length)) != -1)
                {   // and play it
                    sourceLine.write(buffer, 0, bytesRead);
                }
                if(bytesRead == -1)
                {   // if no more data to read
                    sourceLine.drain();
                    synchronized(this){ if(playThread == Thread.currentThread()) playThread = null; }  // flag thread as finished
                }
            }
        }
        catch(Exception ex)  // there was an error. Terminate position timer
        {
            positionTimer.stop();   // and stop it
            fireError(ex.getMessage());
        }
        if(positionTimer.isRunning())
            positionTimer.stop();
        if(bytesRead != -1 && sourceLine != null)sourceLine.flush();
        close();
        setState(STOPPED);
      }
    }

    /**
     * Returns "true" if play thread is running
     * @return <b>true</b> if the player is playing; <b>false</b> otherwise
     */
    public boolean isPlaying()
    {
        return (state == PLAYING) && (playThread != null);
    }

    /**
     * Start the wave-file playback. If the player is playing a song already, to current song
     * is stopped and the new song play starts.
     */
    synchronized public void start()
    {
        if(playThread != null)
            stop();
        playThread = new Thread(this);  // create new play thread
        playThread.setName("WaveFilePlayer");
        playThread.start();
    }

    /**
     * Stop the play back. Note that the current player thread is orphaned and allowed to be garbage collected
     * when the player thread function ends.
     */
    synchronized public void stop()
    {
        playThread = null;  // This terminates the thread
    }

    /**
     * Sets the source wave file name. If name has no file extension, extension .wav is assumed.
     * @param fileName a file name of the source wave to play.
     * @throws Exception if the file name can not be processed.
     */
    synchronized public void setFileName(String fileName) throws Exception
    {
        if(!FileUtils.hasSuffix(fileName, "wav"))
            fileName = FileUtils.appendSuffix(fileName, "wav");
        this.fileName = fileName;
        this.url = null;
    }

    /**
     * Sets the source wave URL.
     * @param url the URL of the source to open
     */
    synchronized public void setURL(URL url)
    {
        this.url = url;
        fileName = null;
    }

    /**
     * Sets the playback volume, in percent of gain.
     * @param percent volume expressed in percents of maximum value
     */
    public void setVolume(int percent)
    {
        SourceDataLine line = sourceLine;
        if(line == null)
            return;
        FloatControl gainC = (FloatControl)line.getControl(FloatControl.Type.MASTER_GAIN);
        if(gainC != null)
        {
            float value = (float)percent / 100.0f;
            float volume = (float)(20.0 * (Math.log(value == 0.0 ? 0.0001 : value) / Math.log(10.0)));
            gainC.setValue(volume);
        }
    }

    /**
     * Fire the error event.
     * @param msg an error message.
     */
    private void fireError(String msg)
    {
        WavePlayerEvent e = WavePlayerEvent.createErrorEvent(this, msg);
        for(int i=0; i<listeners.size(); i++)
            ((WavePlayerListener)listeners.elementAt(i)).error(e);
    }

    /**
     * Report play state change
     * @param state a new state.
     */
    private void fireStateChanged(int state)
    {
        WavePlayerEvent e = WavePlayerEvent.createStateChangedEvent(this, state);
        for(int i=0; i<listeners.size(); i++)
            ((WavePlayerListener)listeners.elementAt(i)).stateChanged(e);
    }

    /**
     * Fire the position change event.
     * @param mSec a new position in microseconds
     */
    private void firePositionChanged(long mSec)
    {
        WavePlayerEvent e = WavePlayerEvent.createPositionChangedEvent(this, mSec);
        for(int i=0; i<listeners.size(); i++)
            ((WavePlayerListener)listeners.elementAt(i)).positionChanged(e);
    }

    /**
     * Add a WaveFilePlayer state listener.
     * @param listener a listener instance to add to listener list
     */
    synchronized public void addListener(WavePlayerListener listener)
    {
        listeners.addElement(listener);
    }

    /**
     * Remove a WaveFilePlayer state listener,
     * @param listener a listener instance to remove
     */
    synchronized public void removeListener(WavePlayerListener listener)
    {
        listeners.removeElement(listener);
    }

    /**
     * Cached SourceDataLine class, resolved by name on first use.
     */
    static Class sourceDataLineClass;

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

}
