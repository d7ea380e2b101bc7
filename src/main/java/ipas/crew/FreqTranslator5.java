/*
 * Turns a stream of pitch-detector packets into MIDI note-on, pitch-bend and note-off events,
 * running on its own thread. Callers push packets with collectDetectorPacket; run pops them and
 * processPacket groups consecutive same-note packets into FreqCluster objects held in a circular
 * buffer. When a noisy stretch is followed by a steady sound, collapseNoise folds the noise
 * clusters into one, mergeNoise attaches it to a neighbour, and emitMidiEvents pops every cluster
 * but the newest and sends its events to the listeners. start must come before packets are
 * accepted, and stop or flush end the loop.
 */
package ipas.crew;

import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;

import drasanor.pitchRecog.utils.DetectorPacket;
import drasanor.pitchRecog.utils.DetectorPacketQueue;
import drasanor.pyMusicTools.FrequencyTable;
import drasanor.toolkit.CircularBuffer;

/**
*	
	<p>State transitions:<ul>
		<li>STOPPED - translator has stopped</li>
		<li>START  - start translating detector packets</li>
		<li>STOP  - finish processing available packets and stop</li>
		<li>FLUSH  - stops immediately</li>
	</ul>
*/
public class FreqTranslator5 implements Runnable {
	
	/* Some notes/nomenclature...
		the freq is found in packet.getFrequency()
		the note number is found by getting more info using the detector packet and
		freqTable call.
	*/
		
	public class FreqCluster {
		
		/**
		 * MIDI note for the cluster; 0 for the empty end-of-run cluster, or the unknown-note value
		 * after estimation.
		 */
		private int noteNumber= 0;
		private long startTime= 0;
		/**
		 * Stays 0 until a second sample arrives, so getStopTime falls back to the start time and a
		 * one-sample cluster has zero length.
		 */
		private long stopTime= 0;
		/**
		 * The four vectors are parallel: index i in each describes the same packet, and every
		 * method that adds or clears changes all four together.
		 */
		private Vector frequencies;
		private Vector frequencyTimes;
		private Vector frequencyReliabilities;
		private Vector frequencyInRange;
		
		public FreqCluster(DetectorPacket packet, int noteNum) {
			frequencies= new Vector();
			frequencyTimes= new Vector();
			frequencyReliabilities= new Vector();
			frequencyInRange= new Vector();
			noteNumber= noteNum;
			addFrequencyData(packet);
		}			
		public FreqCluster(DetectorPacket packet) {
			// Uses the outer translator's frequency table, so the cluster takes the note nearest
			// to the packet's frequency.
			this(packet, freqTable.getNearestNote(packet.getFrequency()));
		}
		/**
		 * Builds a cluster with no samples and note 0; run pushes one of these after the last
		 * packet so the real final cluster is no longer the newest entry.
		 */
		public FreqCluster() {
			frequencies= new Vector();
			frequencyTimes= new Vector();
			frequencyReliabilities= new Vector();
			frequencyInRange= new Vector();
		}
		public double frequencyAt(int index) {
			return ((Double) frequencies.elementAt(index)).doubleValue();
		}
		public long frequencyTimeAt(int index) {
			return ((Long) frequencyTimes.elementAt(index)).longValue();
		}
		public int frequencyReliabilityAt(int index) {
			return ((Integer) frequencyReliabilities.elementAt(index)).intValue();
		}
		public boolean frequencyInRangeAt(int index) {
			return ((Boolean) frequencyInRange.elementAt(index)).booleanValue();
		}	
		public long getTotalTime() {
			return getStopTime() - getStartTime();
		}	
		public long getStartTime() {  return startTime; }
		public long getStopTime() {
			if (stopTime == 0) return startTime;
			return stopTime;
		}
		public void setStartTime(long startTime) { this.startTime= startTime; }
		public void setStopTime(long stopTime) { this.stopTime= stopTime; }
		
		public void addFrequencyData(DetectorPacket packet) {
			double freq= packet.getFrequency();
			frequencies.add(new Double(freq));
			frequencyTimes.add(new Long(packet.getTimestamp()));
			frequencyReliabilities.add(new Integer(packet.getReliability()));
			boolean inRange= packet.getExpectedLow()<=freq && packet.getExpectedHigh()>=freq;
			frequencyInRange.add(new Boolean(inRange));
						
			// The first sample fixes the start time; each later one moves the stop time forward.
			if (frequencies.size()==1) startTime= packet.getTimestamp();
			else stopTime= packet.getTimestamp();
		}
		
		/**
		 * Inserts every sample of the given cluster at position 0 of this one's vectors, so the
		 * merged data begins with that cluster's samples; start and stop times are not changed
		 * here.
		 */
		public void prependFrequencyData(FreqCluster prependNote) {
			for (int i=0; i<prependNote.frequencies.size(); i++) {
				frequencies.add(0, new Double(prependNote.frequencyAt(i)));
				frequencyTimes.add(0, new Long(prependNote.frequencyTimeAt(i)));
				frequencyReliabilities.add(0, new Integer(prependNote.frequencyReliabilityAt(i)));
				frequencyInRange.add(0, new Boolean(prependNote.frequencyInRangeAt(i)));
			}		
		}
	
		public void clearFrequencyData() {
			frequencies.removeAllElements();
			frequencyTimes.removeAllElements();
			frequencyReliabilities.removeAllElements();
			frequencyInRange.removeAllElements();
		}
	
		public int getFrequencyDataSize() { return frequencies.size(); }
		
		/**
		 * Keeps only good-reliability samples, then smooths them with a moving average over each
		 * value and its neighbours, always reading from an unmodified copy so earlier results do
		 * not feed into later ones; for example 100, 110, 120 becomes 105, 110, 115. A single
		 * sample is left as it is, and no good samples give an empty array.
		 */
		public double[] getSmoothedFrequencyList() {
			int count= 0;
			for (int i=0; i<getFrequencyDataSize(); i++)
				if (frequencyReliabilityAt(i) == DetectorPacket.RESULT_GOOD_RELIABILITY)
					count++;
							
			double[] list= new double[count];
			
			count= 0;
			for (int i=0; i<getFrequencyDataSize(); i++)
				if (frequencyReliabilityAt(i) == DetectorPacket.RESULT_GOOD_RELIABILITY)
					list[count++]= frequencyAt(i);
			
			int size= list.length;
			double[] orig= (double[]) list.clone();
			for (int i=0; i<size; i++) {						
				double freq= -1;
				if (i == 0) {
					if (size>1) freq= (orig[0]+orig[1]) / 2;
				} else if (i == size-1) {
					if (size>1) freq= (orig[size-2]+orig[size-1]) / 2;
				} else freq= (orig[i-1]+orig[i]+orig[i+1]) / 3;
				if (freq != -1)
					list[i]= freq;
			}
			return list;
		}

		/**
		 * A cluster counts as noise unless it holds at least two good-reliability samples; the
		 * in-range count only ever counts samples that are already counted as reliable.
		 */
		public boolean isNoise() {
			int reliable= 0;
			int inRange= 0;
			for (int i=0; i<frequencyReliabilities.size(); i++) 
				if (frequencyReliabilityAt(i) == DetectorPacket.RESULT_GOOD_RELIABILITY) {
					reliable++;
					if (frequencyInRangeAt(i)) inRange++;
				}
			if (reliable>=2 | inRange>=2) return false;
			else return true;
		}
	
		public String toString() {
			return "Note:" + noteNumber + "  Time:" + startTime + "-" + stopTime;
		}				
		
	} // FreqCluster.

	/*****************************************************************************************************************************/
	/* 	FreqTranslator.. this is the main part of it all */
	
	private static int queueCapacity= 256;
	private static int bufferCapacity= 256;
	
	/**
	 * The values are compared only against each other and are reported to listeners as the state
	 * in change events.
	 */
	public static int STATE_STOPPED= 0;
	public static int STATE_RUNNING= 2;
	public static int STATE_STOPPING= 4;
	
	public static int LOG_DISABLE= 0;
	public static int LOG_RECORD= 1;
	public static int LOG_PLAYBACK= 2;
	
	private int logMode= LOG_DISABLE;
	/**
	 * Volatile because stop and flush change it from the caller's thread while run polls it on the
	 * translator thread.
	 */
	private volatile int state= STATE_STOPPED;
	
	/**
	 * Timestamp of the last accepted packet, used to drop packets that arrive with an earlier
	 * time.
	 */
	private long lastPacketTime=0;
	
	// note table
	private FrequencyTable freqTable;
	
	// configuration
	private boolean pitchBendEnabled= true;
	/**
	 * Note given to clusters whose pitch cannot be estimated; emitMidiEvents skips any note of 0
	 * or below, so the default -1 produces no events.
	 */
	private int unknownNoteValue= -1;
	/**
	 * Replaced by processPacket on every packet that reaches the same-note check, using that
	 * packet's ticks-per-millisecond value.
	 */
	private double clusterGapLimit= 80;  /*msec gap allowed between two clusters of same freq */
		
	private DetectorPacketQueue packetQueue= new DetectorPacketQueue(queueCapacity);
	private CircularBuffer clusterBuffer= new CircularBuffer(bufferCapacity);

	private volatile Thread thread= null;
	private Vector listeners= new Vector();
	/**
	 * Set by flush; run then drops queued packets and the open cluster instead of emitting them.
	 */
	private boolean flushRequested= false;
	
	public FreqTranslator5(FrequencyTable freqConvertor) {
		freqTable= freqConvertor;
	}
	
	protected void finalize() throws Throwable {
		packetQueue= null;
		super.finalize();
	}
	
	// helper funciton to walk the buffer. returns an index of the previous *non-null* FreqCluster	
	private int previousSoundIndex(int index) {
		if ((index==clusterBuffer.getFirstIndex()) | (clusterBuffer.isEmpty())) return -1;
		index= clusterBuffer.advanceIndex(index, -1);
		if (clusterBuffer.peek(index) == null) return previousSoundIndex(index);		
		return index;
	} 
	
	private FreqCluster clusterAt(int index) {
		return (FreqCluster) clusterBuffer.peek(index);
	}
	
	private FreqCluster lastCluster() {		
		if (clusterBuffer.isEmpty()) return null;
		return clusterAt(clusterBuffer.getLastIndex());		
	}

	/**
	 * Removes the first occurrence of the largest value; removeMin does the same for the smallest,
	 * and both leave an empty list unchanged.
	 */
	private void removeMax(Vector list){
		double max= Double.MIN_VALUE;
		int maxIndex= -1;
		for (int i=0; i<list.size(); i++) {
			double value= ((Double)list.elementAt(i)).doubleValue();
			if (value>max) {
				max= value;  
				maxIndex= i;
			}
		}		
		if (maxIndex != -1) list.removeElementAt(maxIndex);
	}

	private void removeMin(Vector list){
		double min= Double.MAX_VALUE;
		int minIndex= -1;
		for (int i=0; i<list.size(); i++) {
			double value= ((Double)list.elementAt(i)).doubleValue();
			if (value<min) {
				min= value;  
				minIndex= i;
			}
		}
		if (minIndex != -1) list.removeElementAt(minIndex);
	}

	// the meat of the guy.. takes in a detectorPacket and builds up events
	private void processPacket(DetectorPacket incommingPacket) {
		
		// In playback mode a null packet is reported to listeners as the end of log playback;
		// otherwise it is ignored.
		if (incommingPacket == null) {
			if (logMode == LOG_PLAYBACK) firePlaybackFinished();
			return;
		}
		
		if (clusterBuffer.isEmpty()) {
			// The first packet after the buffer empties always opens a cluster, and the time check
			// restarts from 0.
			clusterBuffer.push(new FreqCluster(incommingPacket));
			lastPacketTime=0;
			return;
		}

		// out-of-sequence packets are dropped
		if (incommingPacket.getTimestamp() < lastPacketTime) {
			return;
		}

		lastPacketTime = incommingPacket.getTimestamp();
		
		// For example a packet reporting 0.352 ticks per millisecond gives a limit of 80 ticks,
		// and twice that rate gives 160.
		clusterGapLimit = incommingPacket.getTicksPerMSec() / 0.352 * 80.0;
		
		FreqCluster lastSound = lastCluster();
		int noteNum= freqTable.getNearestNote(incommingPacket.getFrequency());
		
		if (lastSound.noteNumber == noteNum) {
			long gapTimeSinceLastSound= incommingPacket.getTimestamp() - lastSound.getStopTime();
			boolean wasLastSoundNoise= lastSound.isNoise();

			// if the last sound was NOT noise and there is a gap after it,
			// start a new cluster; otherwise add this packet to the same cluster..
			if (!wasLastSoundNoise && noteNum != 0 && gapTimeSinceLastSound>clusterGapLimit) {
				if (!clusterBuffer.push(new FreqCluster(incommingPacket, noteNum))) {
					fireError("FreqTranslator: Circular buffer overflow.");				
				}					
			} else
				lastSound.addFrequencyData(incommingPacket);

			boolean nowNoise = lastSound.isNoise();
			// Collapsing and emitting happen only when the last cluster turns from noise into a
			// steady sound, since only then are the clusters before it final.
			if (wasLastSoundNoise & !nowNoise) {
				collapseNoise();
				emitMidiEvents();
			}			
		} else {			
			if (!clusterBuffer.push(new FreqCluster(incommingPacket, noteNum))) {
				fireError("FreqTranslator: Circular buffer overflow.");				
			}			
		}		
	}
		
	// lopping off the ends of the array here to cut down on spikes.
	private int estimateNote(int firstIndex, int lastIndex, FreqCluster result) {
		int len= clusterBuffer.indexLength(firstIndex, lastIndex);
		int index= firstIndex;
		Vector list= new Vector();
		
		double minFreq= Double.MAX_VALUE;
		double maxFreq= Double.MIN_VALUE;
		
		for (int i=0; i<len; i++) {
			FreqCluster cluster= clusterAt(index);
			for (int j=0; j<cluster.getFrequencyDataSize(); j++)
				if (cluster.frequencyReliabilityAt(j) == DetectorPacket.RESULT_GOOD_RELIABILITY) {
					double freq= cluster.frequencyAt(j);
					if (freq<minFreq) minFreq= freq;
					if (freq>maxFreq) maxFreq= freq;
					list.addElement(new Double(cluster.frequencyAt(j)));
				}				
			index= clusterBuffer.advanceIndex(index, 1);			
		}		
		
		if (list.size()<2) return unknownNoteValue;		
		if ((list.size()==2) && (minFreq!=maxFreq)) return unknownNoteValue;
 		if (list.size()>2) removeMin(list);
		if (list.size()>2) removeMin(list);
		if (list.size()>2) removeMin(list);
		if (list.size()>2) removeMax(list);
		if (list.size()>2) removeMax(list);

		double sum= 0;
		for (int i=0; i<list.size(); i++)
			sum= sum + ((Double) list.elementAt(i)).doubleValue();
		double freq= sum / list.size();
		
		double freqDiff= maxFreq - minFreq;
		
		if (freqDiff > freq*0.2) return unknownNoteValue;
		else return freqTable.getNearestNote(freq);
	}
	
	// find and tag for deletion pulees of noise.. 
	private void collapseNoise() {

		// The newest cluster is the sound that ended the noise, so the search starts at the
		// cluster before it.
		int index= previousSoundIndex(clusterBuffer.getLastIndex());
		if (index == -1) return;
		if (!clusterAt(index).isNoise()) return;
		
		boolean more=true;
		int lastInvalid= index;
		int peekIndex= lastInvalid;
		int firstInvalid;
		
		// Walks back while clusters are noise, leaving firstInvalid at the oldest noise cluster of
		// the run and lastInvalid at the newest.
		do {
			firstInvalid= peekIndex;
			peekIndex= previousSoundIndex(peekIndex);
			if (peekIndex == -1)
				more= false;
			else if (!clusterAt(peekIndex).isNoise())
				more= false;
		} while (more);
		
		FreqCluster noise= clusterAt(firstInvalid);
		noise.setStopTime(clusterAt(lastInvalid).getStopTime());
		// Must run before the later clusters are set to null, because it reads their samples.
		noise.noteNumber= estimateNote(firstInvalid, lastInvalid, noise);
		noise.clearFrequencyData();
		
		// set all the cluster bins of the invalid notes to null.. so only the first one will be around..
		index= firstInvalid;
		while (index != lastInvalid) {
			index= clusterBuffer.advanceIndex(index, 1);
			clusterBuffer.setItemAt(index, null);
		}

		mergeNoise(firstInvalid, noise);
	} 
	
	// merges the noise at noiseIndex with its two neighbors, and updates the clusters.
	private void mergeNoise(int noiseIndex, FreqCluster noise) {

		// The sound after the noise is always the newest cluster in the buffer. With no earlier
		// sound, that cluster is extended back to the noise's start and the noise is dropped.
		int indexBefore= previousSoundIndex(noiseIndex);
		FreqCluster soundAfter= clusterAt(clusterBuffer.getLastIndex());
		if (indexBefore == -1) {
			soundAfter.setStartTime(noise.getStartTime());
			clusterBuffer.setItemAt(noiseIndex, null);
			return;
		}
		
		FreqCluster soundBefore= clusterAt(indexBefore);		
		long totalGap= soundAfter.getStartTime() - soundBefore.getStopTime();
		long gapBefore= noise.getStartTime() - soundBefore.getStopTime();
		long gapAfter= soundAfter.getStartTime() - noise.getStopTime();
		int noteBefore= soundBefore.noteNumber;
		int noteAfter= soundAfter.noteNumber;
		int noteNoise= noise.noteNumber;

		// The rules below are tried in order, and the first match wins. A short enough gap between
		// two sounds of the same note joins them into the later cluster, dropping both the earlier
		// cluster and the noise.
		if (totalGap <= clusterGapLimit && noteBefore == noteAfter) {
			soundAfter.setStartTime(soundBefore.getStartTime());
			soundAfter.prependFrequencyData(soundBefore);
			clusterBuffer.setItemAt(indexBefore, null);
			clusterBuffer.setItemAt(noiseIndex, null);
			return;
		}

		// Noise with the later sound's note and a short gap to it is absorbed by extending that
		// sound back.
		if (gapAfter <= clusterGapLimit && noteNoise == noteAfter) {
			soundAfter.setStartTime(noise.getStartTime());
			clusterBuffer.setItemAt(noiseIndex, null);
			return;
		}
		
		if (gapBefore <= clusterGapLimit && noteNoise == noteBefore) {
			soundBefore.setStopTime(noise.getStopTime());
			clusterBuffer.setItemAt(noiseIndex, null);
			return;
		}
		
		// Noise lasting longer than the gap limit stays as its own cluster with its estimated
		// note.
		if (noise.getTotalTime() > clusterGapLimit) return;

		// Short unmatched noise goes to the earlier sound only if that gap is under a quarter of
		// the later one: gaps of 10 and 50 extend the earlier sound, but 20 and 50 extend the
		// later one.
		if (gapBefore*4 < gapAfter)
			soundBefore.setStopTime(noise.getStopTime());
		else
			soundAfter.setStartTime(noise.getStartTime());
		
		clusterBuffer.setItemAt(noiseIndex, null);

		return;
	}
	
	private ShortMessage createPitchBendMessage(int noteNum, double frequency) {
		// Deviation of the frequency from the note's pitch in cents.
		double cents= freqTable.getCentError(noteNum, frequency);

		// clamp on -100 to 100 cents
		if (cents < -100) cents= -100;
		if (cents > 100) cents= 100;
		// convert to +/- range of 8192
		int msgValue= 8192 + (new Double((cents/100.0) * 8192)).intValue();
		// break into low/high 7bit parts
		byte b1= (new Integer(msgValue % 128)).byteValue();
		byte b2= (new Integer(msgValue / 128)).byteValue();
		// create the message
		ShortMessage message= new ShortMessage();
		try {
			message.setMessage(ShortMessage.PITCH_BEND, b1, b2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	} // createPitchBendMessage

	// walks the buffer and pops each cluster out of it.. 
	private void emitMidiEvents() {
		
		// One less than the used count is popped, so the newest cluster, which may still be
		// growing, stays in the buffer.
		int index= clusterBuffer.getFirstIndex();
		int len= clusterBuffer.bufferUsed() - 1; // -1 to skip the last cluster
			
		ShortMessage message;
		MidiEvent event;		

		for (int i=0; i<len; i++) {

			FreqCluster sound= (FreqCluster) clusterBuffer.pop();
			// Null slots left by noise merging and clusters with no known note are popped without
			// producing events.
			if ((sound != null) && (sound.noteNumber > 0)) {
				try {
					// note-on
					message= new ShortMessage();
					message.setMessage(ShortMessage.NOTE_ON, sound.noteNumber, 127);
					event= new MidiEvent(message, sound.getStartTime());
					fireMidiEvent(event);
					
					// pitch-bend info
					if (pitchBendEnabled) {
						double[] freq= sound.getSmoothedFrequencyList();
						for (int pb=0; pb<freq.length; pb++) {
							message= createPitchBendMessage(sound.noteNumber, freq[pb]);
							// Bend messages are spread evenly and end at the stop time: four
							// values over 200 ticks land at 50, 100, 150 and 200 after the start.
							long time= (long) Math.round( (double) (pb+1)/freq.length * sound.getTotalTime());
							event= new MidiEvent(message, sound.getStartTime() + time);
							fireMidiEvent(event);							
						} // for
					} // if pitch-bend enabled
					
					// note-off
					message= new ShortMessage();
					message.setMessage(ShortMessage.NOTE_OFF, sound.noteNumber, 0);
					event= new MidiEvent(message, sound.getStopTime());
					fireMidiEvent(event);
					
				} catch (Exception e) {					
					e.printStackTrace();
				}
			} // if not null
			
			index= clusterBuffer.advanceIndex(index, 1);
		}// for each cluster in the buffer
	}

	private void setState(int state) {
		this.state= state;
		fireStateChanged();
	}	

	public String getStateString() {
		if (state==STATE_RUNNING) return "Running";
		else if (state==STATE_STOPPED) return "Stopped";
		else if (state==STATE_STOPPING) return "Stopping";
		else return "";
	}

	public boolean isRunning() {
		// Also needs a live thread, so a STOPPING or STOPPED state or a finished run ends the
		// loop.
		return state==STATE_RUNNING && thread!=null;
	}

	public void run() {
		setState(STATE_RUNNING);
		lastPacketTime =0;
		DetectorPacket packet;
		while (isRunning()) {
		
			if (packetQueue.isEmpty()) {
				try {
					// Polls the queue every 100 ms while it is empty.
					thread.sleep(100);					
				} catch (Exception e) { }
			} else {
				packet= (DetectorPacket) packetQueue.pop();
				processPacket(packet);
			}
			
		} // while running
		
		// On a normal stop, queued packets are still processed, and the placeholder cluster lets
		// collapseNoise and emitMidiEvents treat the real final cluster as complete.
		if (!flushRequested) {
			// clean out any extras
			while (!packetQueue.isEmpty()) {
	            packet= (DetectorPacket) packetQueue.pop();
	            processPacket(packet);
	        }
			// emit last sound if one
			clusterBuffer.push(new FreqCluster());
			collapseNoise();
			emitMidiEvents();
		}

		// Both buffers are emptied whether or not a flush was requested, so the next start begins
		// clean.
		packetQueue.clear();
		clusterBuffer.clear();
		
		thread= null;
		setState(STATE_STOPPED);		
	}

	public synchronized void start() {
		// Ignored while a run is active or still winding down.
		if (state!=STATE_STOPPED || thread!=null) return;
		flushRequested= false;
		thread= new Thread(this);
		thread.setName("FreqTranslator");
		thread.start();
	}

	public synchronized void stop() {
		if (!isRunning()) return;
		setState(STATE_STOPPING);
	}

	/**
	 * True drops pending work through flush; false finishes it through stop.
	 */
	public synchronized void stop(boolean flush) {
		if (flush) flush();
		else stop();
	}
	
	public synchronized void flush() {
		flushRequested= true;
		if (!isRunning()) return;
		setState(STATE_STOPPING);
	}
	
	public boolean isFlushed() {
		return flushRequested;
	}
	
	/**
	 * Packets are accepted only while running; a full queue drops the packet and reports an error
	 * to listeners.
	 */
	public void collectDetectorPacket(DetectorPacket r) {
		if (isRunning()) {
			if (!packetQueue.push(r))
				fireError("FreqTranslator Queue Overflow");
		}
	}

	public int getCollectionUsage() {
		return packetQueue.getUsage();
	}

	public int getInternalBufferUsage() {
		return clusterBuffer.getUsage();
	}

	public void enablePitchBend(boolean enable) {
		pitchBendEnabled= enable;
	}

	public void setUnknownNoteValue(int value) {
		unknownNoteValue= value;
	}

	/**
	 * Any current log is stopped first; record mode writes incoming packets to the log file and
	 * playback mode feeds packets from it.
	 */
	public void setLogMode(int mode) {
		packetQueue.stopLog();
		logMode= mode;
		if (logMode == LOG_RECORD) packetQueue.recordLog("freqLog.txt");
		if (logMode == LOG_PLAYBACK) packetQueue.playLog("freqLog.txt");
	}
	
	public int getLogMode() {
		return logMode;
	}


	/*****************************************************************************************************************************/	
	/* Listeners */	
	
	private void fireMidiEvent(MidiEvent midiEvent) {
		// Listener callbacks run on the translator thread, in the order listeners were added.
		FreqTranslatorEvent e= FreqTranslatorEvent.createMIDIFoundEvent(midiEvent);
		for (int i=0; i<listeners.size(); i++)
			((FreqTranslatorListener) listeners.elementAt(i)).midiEventFound(e);		
	}

	private void fireError(String errorMsg) {
		FreqTranslatorEvent e= FreqTranslatorEvent.createErrorEvent(errorMsg);
		for (int i=0; i<listeners.size(); i++)
			((FreqTranslatorListener) listeners.elementAt(i)).error(e);		
	}

	private void fireStateChanged() {
		FreqTranslatorEvent e= FreqTranslatorEvent.createStateChangedEvent(state);
		for (int i=0; i<listeners.size(); i++)
			((FreqTranslatorListener) listeners.elementAt(i)).stateChanged(e);		
	}

	private void firePlaybackFinished() {
		for (int i=0; i<listeners.size(); i++) {
			FreqTranslatorListener listener= (FreqTranslatorListener)listeners.elementAt(i);
			listener.logPlaybackFinished();
		}
	}
	
	public synchronized void addListener(FreqTranslatorListener listener) {
		listeners.addElement(listener);	
	}
	
	public synchronized void removeListener(FreqTranslatorListener listener) {
		listeners.removeElement(listener);	
	}
		
} // FreqTranslator
