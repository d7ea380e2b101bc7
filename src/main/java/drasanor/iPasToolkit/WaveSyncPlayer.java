/*
 * Plays an 8-bit stereo sync wave on a background thread: the left channel is the sound and the
 * right channel is a timing track. Opening a file first scans the whole stream into bit maps of
 * beat frames and que frames, plus an ordered array of que values. It then reopens the stream for
 * playback. While playing, each written buffer triggers a scan of que frames up to the elapsed
 * wall-clock time, firing que events to listeners, and getTickPosition counts beats the same way.
 * The file name must be set before start, and stop only clears the thread field, which ends the
 * play loop at its next pass.
 */
package drasanor.iPasToolkit;

import java.io.File;
import java.io.IOException;
import java.util.BitSet;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import drasanor.toolkit.FileUtils;

public class WaveSyncPlayer implements Runnable {
	
	public static int LATENCY= 280;
/* The state machine for the player */
	private static int bufferSize = 1028;
	/**
	 * Values passed to listeners through setState; run goes through STARTING and PLAYING, then
	 * ends in FINISHED when the file plays to its end or STOPPED otherwise.
	 */
	public static int STARTING = 1,
					  PLAYING  = 2,
					  STOPPED  = 3,
					  FINISHED = 4;
	private int state = STOPPED;
	private void setState(int state) {
		this.state = state;
		fireStateChanged(state);
	}

/* Variables that define the player state */
	private Thread thread;
	private String fileName = null;
	private AudioInputStream audioStream;
	private SourceDataLine line;
	private byte [] audioBuffer;
	private Vector listeners = new Vector();
	private BitSet beatBits=null;
	private double framesPerMillisecond;

/* Tracking of the progress of playback and the beat and que counting */
	private long startTime = 0;
	/**
	 * Cursors of the incremental scans: beatIndex and queIndex are the next frame to examine,
	 * beatCount is the beats seen so far, and queValueIndex is the next entry of queValues, so the
	 * n-th que frame pairs with queValues[n]. run resets all four.
	 */
	private int beatCount = 0,
				beatIndex = 0, 
				queIndex = 0,
				queValueIndex = 0;
	private BitSet queBits=null;
	private byte [] queValues;
	
	private boolean hasAudioStream() { return this.audioStream != null; }
	
	/* Read through the entire file and mark each frame where the right channel is 1 as a beat;
	   frames where it is greater than 1 are ques, whose values are kept in order */
	private void loadBeatData() throws Exception {
		long size = this.audioStream.getFrameLength();
		this.beatBits = new BitSet(new Long(size).intValue());
		this.queBits = new BitSet(new Long(size).intValue());
		int frameCount = 0, i, bytesRead;
		Vector queValueList = new Vector();
		while ((bytesRead = this.audioStream.read(this.audioBuffer, 0, this.audioBuffer.length)) != -1)
		{
			// A frame is two bytes, left then right, so odd offsets are the right channel and
			// frameCount rises once per frame. Java bytes are signed, so only 2 to 127 count as
			// ques and negative values mark nothing.
			for (i = 1; i < bytesRead; i+=2) { // Just use the right channel
			
				if (this.audioBuffer[i] == 1) 
					this.beatBits.set(frameCount, true);
				
				if (this.audioBuffer[i] > 1) {
					this.queBits.set(frameCount, true);
					queValueList.add(new Byte(this.audioBuffer[i]));
				}
					
				frameCount++;
				
			}
		}
		this.queValues = new byte[queValueList.size()];
		for (i = 0; i < this.queValues.length; i++)
			this.queValues[i] = ((Byte) queValueList.elementAt(i)).byteValue();
	}

	private AudioFormat openAudioFile(String fileName) throws Exception {
		File soundFile = new File(fileName);
		this.audioStream = AudioSystem.getAudioInputStream(soundFile);
		long size = this.audioStream.getFrameLength();
		if (size > Integer.MAX_VALUE) 
			throw new Exception("The Wave Sync file is too big for the WaveSyncPlayer to handle.");
		AudioFormat audioFormat = this.audioStream.getFormat();
		if (audioFormat.getChannels() != 2 | audioFormat.getSampleSizeInBits() != 8) 
			throw new Exception("The Wave Sync file is not in the correct format (8 bit, 2 channel).");
		
		  // Determine the frames per millisecond conversion
		this.framesPerMillisecond = audioFormat.getSampleRate() / 1000.0;
		
		  // read the entire stream to build the bitmap of where the beats and ques are
		this.loadBeatData();
		
		// loadBeatData read the stream to its end, so it is reopened to play from the first frame.
		this.audioStream.close();
		this.audioStream = AudioSystem.getAudioInputStream(soundFile);
		
		return audioFormat;
	}

	/**
	 * Returns at once while a stream is open; otherwise loads the file and its beat data and opens
	 * and starts a line in the file's own format.
	 */
	private void openLine () throws Exception {
		if (hasAudioStream())
			return;
		
		this.audioBuffer = new byte[bufferSize];
		AudioFormat audioFormat = openAudioFile(this.fileName);
		DataLine.Info info =
			new DataLine.Info(SourceDataLine.class,
										audioFormat);
		this.line = (SourceDataLine) AudioSystem.getLine(info);
		this.line.open(audioFormat);
		this.line.start();
	}

	private void closeAudio()
	{
		if (!hasAudioStream())
			return;
		
		try { this.audioStream.close(); } catch (IOException ex) { fireError(ex.getMessage()); }
		this.audioStream = null;
		if (this.line != null) this.line.close();
		this.line = null;
	}
	
	/**
	 * Both conversions truncate; at 44100 Hz (44.1 frames per ms), 1000 ms is frame 44100 and
	 * frame 441 is 10 ms.
	 */
	private int millisToFrame(double time)
	{
		return new Double(time * this.framesPerMillisecond).intValue();
	}
	
	private long frameToMillis(int index) 
	{
		return new Double(index / this.framesPerMillisecond).longValue();
	}

	public void run() {
		setState(STARTING);
		int bytesRead = 0;
		
		try {
			openLine();
			
			this.beatCount = 0;
			this.beatIndex = 0;
			this.queIndex = 0;
			this.queValueIndex = 0;
			// Timing starts only after the file scan and line opening, so their cost is not
			// counted as elapsed playback.
			this.startTime = System.currentTimeMillis();
			setState(PLAYING);
			
			// stop sets thread to null from another thread, which ends this loop after the current
			// buffer.
			while (this.thread != null) {
				if ((bytesRead = this.audioStream.read(this.audioBuffer, 0, this.audioBuffer.length)) != -1) {
					byte [] audioBuf = new byte[bytesRead];
					
					// Play the left channel on both channels
					for (int i = 0; i < bytesRead; i += 2) {
						audioBuf[i] = audioBuffer[i];
						audioBuf[i + 1] = audioBuffer[i];
					}
					
					this.line.write(audioBuf, 0, audioBuf.length);
					this.fireQueEvents();
				}
				if (bytesRead == -1) {
					this.line.drain();
					this.thread = null;
				}
			}
		} catch (Exception ex) { fireError(ex.getMessage()); }
		
		// bytesRead is -1 only when the stream ended, which was drained above; otherwise playback
		// was stopped or failed, and flushing discards queued audio so sound halts at once.
		if (bytesRead != -1 && this.line != null) this.line.flush();  // Stop playing the wave immediately, if the user is stopping
		this.closeAudio();
		if (bytesRead == -1)
			setState(FINISHED);
		else
			setState(STOPPED);
	}

	// This method can be called multiple times during playback of the sound
	// wave to fire any que events passed since the last time it was called.
	private void fireQueEvents() {
		if (this.queValues.length == 0)
			return;
		long time = System.currentTimeMillis() - this.startTime;
		// Example: at 44.1 frames per ms, 10 ms elapsed gives frame 441 and index 442, so frames
		// from queIndex through 441 are checked. The cap at queBits.length(), one past the last
		// que, stops scanning once every que has fired.
		int index = Math.min(this.millisToFrame(time) + 1, this.queBits.length());
		for (int i = this.queIndex; i < index; i++) {
			if (this.queBits.get(i)) this.fireQue(this.frameToMillis(i), this.queValues[this.queValueIndex++]);
		}
		this.queIndex = index;
	}
	
	/**
	 * Only frames past beatIndex are scanned, so repeated calls with growing times cost just the
	 * new frames; an earlier time than before scans nothing and returns the same count.
	 */
	private int countBeats(double time) {
		int index = Math.min(this.millisToFrame(time) + 1, this.beatBits.length());
		for (int i = this.beatIndex; i < index; i++) {
			if (this.beatBits.get(i)) this.beatCount++;
		}
		this.beatIndex = index;
		return this.beatCount;
	}

	public long getTickPosition()
	{
		return this.countBeats((System.currentTimeMillis()-this.startTime));
	}
	
	/**
	 * Turns false as soon as stop is called, even while the player thread is still winding down.
	 */
	public boolean isPlaying() { return this.state==PLAYING && this.thread != null; }
	
	/**
	 * Waits for an old player thread to end, so its run has closed the stream and line, before
	 * starting a new one. The join is skipped when start is called on the player thread itself,
	 * such as from a listener, since waiting on itself would never return.
	 */
	public synchronized void start() {
		Thread old = this.thread;
		if (old != null) {
			this.stop();
			if (old != Thread.currentThread())
				try { old.join(); } catch (InterruptedException ex) { Thread.currentThread().interrupt(); }
		}
		this.thread = new Thread(this);
		this.thread.setName("WaveSyncPlayer");
		this.thread.start();
	}
	
	public synchronized void stop() {
		this.thread = null;
	}

	public synchronized void setFileName(String fileName) throws Exception {
		if (fileName == null)
		{
			this.fileName = null;
			return;
		}
		if (!FileUtils.hasSuffix(fileName, "wvs"))
			fileName = FileUtils.appendSuffix(fileName, "wvs");
		this.fileName = fileName;
	}

	public String getFileName() { return this.fileName; }

	public int getTotalBeats()
	{
		if (beatBits == null) return 0;
		int len = beatBits.length();
		int count = 0;
		for (int i = 0; i < len; ++i) {
			if (this.beatBits.get(i)) count++;
		}
		return count;
	}
	
	public void setVolume(int percent) {
		SourceDataLine line = this.line;
		if (line == null) return;
    	FloatControl control = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
    	if (control != null) {
			// Example: 50 percent gives 20 * log10(0.5), about -6 dB; 100 gives 0 dB; 0 becomes
			// 0.0001, giving -80 dB instead of negative infinity.
			float fvol = ((float) percent)/100f;
			// the percentage is a linear factor but the gain control
			// takes its value on a decibel scale
			fvol = (float) (Math.log(fvol==0.0? 0.0001: fvol)/Math.log(10.0) * 20.0);
			control.setValue(fvol);
    	}
	}

/* Event firing methods */
	private void fireError(String msg) {
		WaveSyncPlayerEvent e = WaveSyncPlayerEvent.createErrorEvent(this, msg);
		for (int i = 0; i < this.listeners.size(); i++)
			((WaveSyncPlayerListener) this.listeners.elementAt(i)).error(e);
	}

	private void fireStateChanged(int state) {
		WaveSyncPlayerEvent e = WaveSyncPlayerEvent.createStateChangedEvent(this, state);
		for (int i = 0; i < this.listeners.size(); i++)
			((WaveSyncPlayerListener) this.listeners.elementAt(i)).stateChanged(e);
	}

	private void fireQue(long time, byte value) {
		WaveSyncPlayerEvent e = WaveSyncPlayerEvent.createQueEvent(this, time, value);
		for (int i = 0; i < this.listeners.size(); i++)
			((WaveSyncPlayerListener) this.listeners.elementAt(i)).que(e);
	}

	public synchronized void addListener(WaveSyncPlayerListener listener) {
		this.listeners.addElement(listener);
	}

	public synchronized void removeListener(WaveSyncPlayerListener listener) {
		this.listeners.removeElement(listener);
	}
	
}
