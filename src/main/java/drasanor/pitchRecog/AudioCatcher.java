/*
 * Captures fixed-size audio packets from a sound card input line on its own thread and hands each
 * one to registered listeners, timestamped by a local or external clock. The format comes from a
 * parameter file, read at construction and again at every start. A caller opens a line and calls
 * start. run then polls until a line is open and sends out full buffers until stop or flush sets
 * STOPPING. Listeners also receive state changes and errors, and packets returned through
 * recyclePacket are reused.
 */
package drasanor.pitchRecog;

import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.TargetDataLine;

import drasanor.pitchRecog.events.AudioCatcherEvent;
import drasanor.pitchRecog.events.AudioCatcherListener;
import drasanor.pitchRecog.utils.AudioPacket;
import drasanor.pitchRecog.utils.AudioPacketRecycle;
import drasanor.pitchRecog.utils.ExternalClock;
import drasanor.toolkit.ParameterReader;

/**
 *  AudioCatcher is in charge of aquiring the audio packets
 *  from the sound card.
 *  <p / >
 *  Its clock can either be the PC local clock or an external clock.
 *  This keeps the aquired audio packets in sync with the
 *  external time base when one is set.
 */
public class AudioCatcher implements Runnable {
	// state
	public static int STATE_STOPPING	= 1;
	public static int STATE_RUNNING		= 2;
	public static int STATE_STOPPED		= 3;
	public static int STATE_LINE_OPENED = 4;
	public static int STATE_LINE_CLOSED = 5;
	/**
	 * Goes from STOPPED to RUNNING in start, to STOPPING in stop or flush, and back to STOPPED when
	 * run ends; LINE_OPENED and LINE_CLOSED are only sent as events and are never stored here.
	 */
	private int state = STATE_STOPPED;

	// audioIO stuff
	private TargetDataLine line = null;		// sound card input line
	private AudioFormat format;				// line format
	/**
	 * Holds bufferSize frames of frameSize bytes and is reallocated in openLine; for example, 1024
	 * frames of 4 bytes take 4096 bytes, and every read must fill it completely.
	 */
	private byte[] buffer;					// audioIO packet buffer

	// thread stuff
	private Thread thread;					// thread instance

	// event stuff
	private Vector listeners = new Vector();
	private String parameterPath;

	// time stuff
	private ExternalClock externalClock = null;	// external clock if needed
	private long localClockOffset = 0;	// local clock offset in milliseconds
	/**
	 * Local clock origin in wall-clock milliseconds; it is unused while an external clock is set.
	 */
	private long startTime = 0;		// thread start time

	// audio format parameters (cached)
	private int bufferSize;
	private int sampleRate;
	private int sampleSize;
	private int channels;
	private AudioFormat.Encoding encoding;
	private boolean bigEndian;
	private int frameSize = 0;

	// audio packet recycling
	private AudioPacketRecycle packetRecycle = new AudioPacketRecycle(10);
	/**
	 * Set by flush and cleared by start, so it tells listeners whether the last stop came from
	 * flush.
	 */
	private boolean flushed = false;

	/**
	 *  ctor
	 */
	public
	AudioCatcher(String parameterPath) {
		this.parameterPath = parameterPath;
		// Listeners can only be added after construction, so a parameter error here reaches none
		// of them.
		loadParameters();
	}


	/**
	 *  load and cache the audio parameters, then create the audio format
	 */
	private boolean loadParameters() {
		try {
			// load parameters
			ParameterReader parameters = new ParameterReader(parameterPath, null);

			// cache audioIO stuff
			bufferSize = parameters.getIntValue("AC_BufferSize");
			sampleRate = parameters.getIntValue("AC_SampleRate");
			sampleSize = parameters.getIntValue("AC_SampleSize");
			channels = parameters.getIntValue("AC_Channels");
			bigEndian = parameters.getBooleanValue("AC_BigEndian");
			String encodingStr = parameters.getStringValue("AC_Encoding");
			// If AC_Encoding matches neither prefix, encoding keeps its previous value, which is
			// null on the first load.
			if (encodingStr.startsWith("PCM_SIGNED")) {
				encoding = AudioFormat.Encoding.PCM_SIGNED;
			}
			if (encodingStr.startsWith("PCM_UNSIGNED")) {
				encoding = AudioFormat.Encoding.PCM_UNSIGNED;
			}

			// initialize format
			frameSize = ((int) (sampleSize / 8)) * channels;
			format = new AudioFormat(encoding, sampleRate, sampleSize,
					channels, frameSize, sampleRate, bigEndian);

			return true;
		}
		catch (Exception ex) {
			// Any failure, including a missing parameter, becomes an error event and a false
			// return, and start then gives up.
			fireError(ex.getMessage());
			return false;
		}
	}


	/**
	 *  set the internal state
	 *  fire state change event
	 */
	private void setState(int state) {
		this.state = state;
		fireStateChanged(state);
	}


	/**
	 *  read and dispatch a packet
	 */
	private void readPacket() {
		if (state != STATE_RUNNING) return;

		// read data from line and dispatch packet if needed
		TargetDataLine currentLine = line;
		byte[] currentBuffer = buffer;
		if (currentLine == null) return;
		int bytesToRead = currentBuffer.length;
		// Blocks until the buffer is full; a short read, such as one cut off by stopping the line,
		// is discarded with only a console note.
		if (currentLine.read(currentBuffer, 0, bytesToRead) == bytesToRead) {
			// create packet from recycle bin
			AudioPacket sample = null;
			if ((packetRecycle != null) && (!packetRecycle.isEmpty())) {
				// A recycled packet gets a fresh timestamp; a new packet is built only when the
				// bin is empty.
				sample = (AudioPacket) packetRecycle.pop();
				// correct timestamp
				sample.setTimestamp(currentTime(), ticksPerMsec());
			}
			if (sample == null) {
				sample = new AudioPacket(bufferSize, format, currentTime(),
					ticksPerMsec());
			}

			// dispatch packet
			sample.setData(currentBuffer);
			dispatchPacket(sample);
		} else {
			System.out.println("data missed");
		}
	}


	/**
	 *  start clock
	 */
	private void startClock() {
		// if no external clock, use local clock
		if (externalClock == null) {
			// Adding the offset moves the origin later, so with an offset of 500 the first packets
			// carry timestamps near -500.
			startTime = System.currentTimeMillis() + localClockOffset;
		} else {
			// reset external clock
			externalClock.reset();
		}
	}


	/**
	 *  finalize
	 */
	protected void
	finalize() throws Throwable {
		// make sure of the line
		thread = null;
		// Clearing thread first makes isRunning false, so the stop inside closeLine sets no state.
		closeLine();
	}


	//////////////////////////////////////////////////////////////////////
	//	main public interface
	//////////////////////////////////////////////////////////////////////

	/**
	 *  start the thread
	 */
	public synchronized void start() {
		// Only a fully stopped catcher restarts; while the state is STOPPING, run has not ended
		// yet and this call does nothing.
		if (state != STATE_STOPPED) return;

		// reload parameters and recreate the audio format, which may have
		// changed (sample rate and buffersize are not fixed)
		if (!loadParameters()) return;

		// initialize and start the thread
		flushed = false;
		thread = new Thread(this);
		thread.setName("AudioCatcher");
		// startTime must be set before run's first readPacket calls currentTime.
		startClock();
		state = STATE_RUNNING;
		thread.start();
	}


	/**
	 *  stop the thread
	 *  will be effectively stopped at the end of the current iteration
	 */
	public synchronized void stop() {
		// Only sets STOPPING; run leaves its loop after the current read and then sets STOPPED, so
		// the thread may still be alive when this returns.
		if (isRunning()) {
			setState(STATE_STOPPING);
		}
	}


	/**
	 * Stop the thread, potentially flushing audio buffer.
	 * will be effectively stopped at the end of the current iteration.
	 */
	public synchronized void stop(boolean flush) {
		if (flush) {
			flush();
		} else {
			stop();
		}
	}


	/**
	 * Mark the catcher as flushed and stop the thread.
	 * should be stopped at the end of the current iteration
	 */
	public synchronized void flush() {
		flushed = true;
		if (isRunning()) {
			setState(STATE_STOPPING);
		}
	}


	/**
	 * Returns true if the stop was forced by flush() (i.e. something
	 * should be done on clients).
	 */
	public boolean isFlushed() {
		return flushed;
	}


	/**
	 *  Get DEFAULT audio input line (usually the mic)
	 *  and open it for the current audio format.
	 */
	public void openDefaultLine() throws Exception {
		// create and open line
		DataLine.Info lineInfo = new DataLine.Info(TargetDataLine.class, format);
		TargetDataLine targetDataline = (TargetDataLine) AudioSystem.getLine(lineInfo);
		openLine(targetDataline);
	}


	/**
	 *  open a given line for the current audio format
	 */
	public void openLine(TargetDataLine dataLine) throws Exception {
		Line.Info lineInfo = dataLine.getLineInfo();
		// Support is checked before the current line is touched, so a rejected line leaves the
		// open one in place.
		if (AudioSystem.isLineSupported(lineInfo) == false) {
			throw new Exception("Sound Card Compatibility: Line not supported. " +
				lineInfo.toString());
		}

		// check to see if line is already open
		if (dataLine.isOpen() == true) {
			throw new Exception("Line already open.");
		}

		// close previous line
		closeLine();

		// open and start line
		dataLine.open(format, dataLine.getBufferSize());
		// By now any previous line is closed and a running capture has been asked to stop, so
		// start is needed again once this line is open.
		if (dataLine.isOpen() == false) {
			throw new Exception("Sound Card Compatibility: Unable to open line. " +
				lineInfo.toString());
		}

		// initialize and assign buffer
		buffer = new byte[bufferSize * frameSize];
		// line is assigned only after the buffer exists, because run starts reading as soon as
		// isLineOpened is true.
		line = dataLine;

		// start line
		line.start();

		// fire state changed
		fireStateChanged(STATE_LINE_OPENED);
	}


	/**
	 *  Inverse of openLine.
	 */
	public void closeLine() {
		// stop thread
		stop();

		// close line if any
		if (line != null) {
			line.stop();
			line.flush();
			line.close();
			line = null;

			// fire state changed
			fireStateChanged(STATE_LINE_CLOSED);
		}
	}


	/**
	 *  thread execution
	 */
	public void run() {
		// notify start unless a stop came first
		synchronized (this) {
			if (isRunning()) fireStateChanged(STATE_RUNNING);
		}

		// read and dispatch packets until aborted
		while (isRunning()) {
			// make sure a line is available, othrewise wait
			if (!isLineOpened()) {
				// With no open line the loop polls every 100 ms, so start may be called before a
				// line is opened.
				try {
					thread.sleep(100);
				} catch (Exception ex) {
				}
			}
			// else read packet
			else {
				readPacket();
			}
		}
		// flush line
	    TargetDataLine lastLine = line;
	    if (lastLine != null) {
	        // Discards audio captured after the last full read, so a later start does not begin
	        // with stale data.
	        lastLine.flush();
	    }

		// notify stop
		setState(STATE_STOPPED);
	}


	/**
	 *  is a line opened?
	 */
	public boolean isLineOpened() {
		TargetDataLine currentLine = line;
		if ((currentLine != null) && (currentLine.isOpen() == true)) {
			return true;
		} else {
			return false;

		}
	}


	/**
	 *  is thread running?
	 */
	public boolean isRunning() {
		// A cleared thread reference also counts as not running, as in finalize.
		return (state == STATE_RUNNING) && (thread != null);
	}


	/**
	 *  the current time
	 *  either from external clock or local clock
	 */
	private long currentTime() {
    	if (externalClock != null) {
    		return externalClock.getTime();
    	} else {
    		return System.currentTimeMillis() - startTime;
    	}
	}


	/**
	 *  ticks per millisecond in the clock frame
	 *  again: whether this is from the PC clock or from an external clock
	 */
	private double ticksPerMsec() {
    	if (externalClock != null) {
    		return externalClock.getTicksPerMSec();
    	} else {
    		return 1.0;
    	}
	}


	//////////////////////////////////////////////////////////////////////
	//	public properties
	//////////////////////////////////////////////////////////////////////

	/**
	 *  set external clock
	 */
	public void setExternalClock(ExternalClock externalClock) {
		this.externalClock = externalClock;
		// The clock must not be null, since its owner is set here; after this, currentTime reads
		// this clock instead of the local one.
		externalClock.setOwner(this);
	}


	/**
	 *  set the local clock offset
	 */
	public void setLocalClockOffset(int localClockOffset) {
		this.localClockOffset = localClockOffset;
	}


	/**
	 *  line and audio format
	 */
	public AudioFormat getAudioFormat() {
		return format;
	}


	/**
	 *  returns ms per sample
	 */
	public double getMSecPerSample() {
		// Uses floating-point arithmetic: 1024 frames at 44100 Hz give about 23.2 ms per packet
		// of bufferSize frames.
		return 1000.0 * bufferSize / sampleRate;
	}


	/**
	 *  push back a packet to the recycle bin to be reused later
	 */
	public void recyclePacket(AudioPacket packet) {
		// readPacket reuses the packet on a later read, so the caller must not keep using it after
		// handing it back.
		packetRecycle.push(packet);
	}


	//////////////////////////////////////////////////////////////////////
	//	AudioCatcherEevent support
	//////////////////////////////////////////////////////////////////////

	/**
	 *  dispatch a new audio packet to parent
	 */
	private void dispatchPacket(AudioPacket sample) {
		// A packet read just as STOPPING is set is not sent to any listener.
		if (!isRunning()) return;
		AudioCatcherEvent e =
 			AudioCatcherEvent.createAudioPacketAvailableEvent(this, sample);
		for (int i=0; i<listeners.size(); i++)
			((AudioCatcherListener) listeners.elementAt(i)).
 				audioPacketAvailable(e);
	}


	/**
	 *  set/dispatch new state to parent
	 */
	private void fireStateChanged(int state) {
		// Events go out on whichever thread changes the state, so listeners receive RUNNING and
		// STOPPED on the capture thread.
		AudioCatcherEvent e =
 			AudioCatcherEvent.createStateChangedEvent(this, state);
		for (int i=0; i<listeners.size(); i++)
			((AudioCatcherListener) listeners.elementAt(i)).
 				stateChanged(e);
	}


	/**
	 *  fire an error message
	 */
	private void fireError(String msg) {
		AudioCatcherEvent e =
 			AudioCatcherEvent.createErrorEvent(this, msg);
		for (int i=0; i<listeners.size(); i++)
			((AudioCatcherListener) listeners.elementAt(i)).
 				error(e);
	}


	/**
	 *  listener mgt
	 */
	public void addListener(AudioCatcherListener listener) {
		listeners.add(listener);
	}
	/**
	 *  listener mgt
	 */
	public void removeListener(AudioCatcherListener listener) {
		listeners.remove(listener);
	}

}
