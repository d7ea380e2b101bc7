/*
 * Records incoming MIDI events into a track while recording and, when a quantization above one
 * tick is set, pairs note-ons with note-offs into notes snapped to a grid. Notes build up in
 * quantizedNotes. Each new note-off quantizes an older stretch of that list and broadcasts notes
 * further back. stop() quantizes and broadcasts the rest, then writes every note to the quantized
 * track. Listeners receive state changes, loaded tracks, each raw event and each quantized note-on
 * and note-off. setQuantization must come before record(), which decides whether quantizing is on
 * for the whole take.
 */
package drasanor.iPasToolkit;

import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Track;

import drasanor.pyMusicTools.MidiToolkit;

public class MidiRecorder
{
	public static int STATE_STOPPED = 0;
	public static int STATE_RECORDING = 1;
	public static int STATE_FLUSHED = 2;

	/**
	 * Changed only through setState, which fires stateChanged on each real change.
	 */
	private int state = STATE_STOPPED;
	private Track recordTrack;
	private Vector listeners;

	private boolean quantizing;
	private int quantization;
	/**
	 * QuantizedNote objects in the order their note-offs arrived; a note's neighbours by index
	 * drive every gap and overlap check.
	 */
	private Vector quantizedNotes;
	private Track quantizedTrack;
	/**
	 * Most recent note-on seen while recording; the next note-off is paired with it whatever its
	 * pitch, and it stays set after pairing.
	 */
	private MidiEvent pendingNoteOn;
	/**
	 * First index of the next incremental quantizeRange call; -1 means none yet, and quantizeRange
	 * returns at once for -1.
	 */
	private int quantizeCursor;

	public MidiRecorder()
	{
		listeners = new Vector();
		quantizing = false;
		quantization = 0;
		quantizedNotes = new Vector();
		quantizedTrack = null;
		pendingNoteOn = null;
		quantizeCursor = -1;
	}
	// --- QUANTIZED NOTE ---
	private class QuantizedNote
	{
		private MidiEvent noteOn;
		private MidiEvent noteOff;
		/**
		 * Grid-snapped forms of the raw ticks held in noteOn and noteOff, recomputed by quantize()
		 * after every tick change.
		 */
		private long start;
		private long stop;
		/**
		 * True when a zero-length note should grow by moving its start earlier rather than its
		 * stop later.
		 */
		private boolean snapStart;
		/**
		 * Guards braodcast so each note is fired to listeners once.
		 */
		private boolean broadcasted;

		public QuantizedNote(MidiEvent noteOn,
				MidiEvent noteOff)
		{
			snapStart = false;
			broadcasted = false;
			// Copies of the caller's events, so the setTick calls below never alter events already
			// added to the record track.
			this.noteOn = new MidiEvent(
					(MidiMessage)noteOn.getMessage().clone(),
					noteOn.getTick());
			this.noteOff = new MidiEvent(
					(MidiMessage)noteOff.getMessage().clone(),
					noteOff.getTick());
			quantize();
			// With quantization 120, note-on 70 and note-off 100 both round to 120, giving 50 and
			// -20, so snapStart is true; on 130 and off 170 give -10 and 50, so the stop is moved
			// instead.
			if (isZeroLength())
			{
				// Either one or the other of these will be
				// negative number, the other positive. This
				// determines whether to snap the start or
				// stop of the note.
				long amtLeftOfQuantStart =
						start-noteOn.getTick();
				long amtRightOfQuantStart =
						noteOff.getTick()-start;
				snapStart = amtLeftOfQuantStart > amtRightOfQuantStart;
			}
		}
		/**
		 * Rounds each raw tick to the nearest multiple of quantization, with halves rounding up:
		 * with 120, tick 190 gives 1.58, then 2, then 240, and tick 60 gives 0.5, then 1, then
		 * 120.
		 */
		private void quantize()
		{
			start = Math.round((double)noteOn.getTick()/
					quantization)*quantization;
			stop = Math.round((double)noteOff.getTick()/
					quantization)*quantization;
		}
		/**
		 * Builds a fresh event on each call, so the written track shares no objects with the
		 * events that were broadcast.
		 */
		public MidiEvent getQuantizedNoteOn()
		{
			return new MidiEvent(
					(MidiMessage)noteOn.getMessage().clone(),
					start);
		}
		public MidiEvent getQuantizedNoteOff()
		{
			return new MidiEvent(
					(MidiMessage)noteOff.getMessage().clone(),
					stop);
		}
		public boolean isZeroLength() { return stop-start == 0; }
		/**
		 * Length counts from the raw note-on tick; after moveStart that tick already sits on the
		 * grid, so the stop lands exactly length ticks after the start.
		 */
		public void setLength(long tick) { setStop(noteOn.getTick()+tick); }
		/**
		 * Sets the raw start, drags the raw stop forward so the note never ends before it begins,
		 * then re-snaps both.
		 */
		public void setStart(long tick)
		{
			noteOn.setTick(tick);
			noteOff.setTick(Math.max(noteOff.getTick(),noteOn.getTick()));
			quantize();
		}
		public void setStop(long tick)
		{
			noteOff.setTick(tick);
			noteOn.setTick(Math.min(noteOn.getTick(),noteOff.getTick()));
			quantize();
		}
		/**
		 * Looks the note up by position in quantizedNotes; gives null at the start of the list.
		 */
		public QuantizedNote previous()
		{
			return getNote(quantizedNotes.indexOf(this)-1);
		}
		public QuantizedNote next()
		{
			return getNote(quantizedNotes.indexOf(this)+1);
		}
		/**
		 * Returns 0 for the first note, so it never counts as having room before it; a negative
		 * value means overlap.
		 */
		public long getGapBefore()
		{
			QuantizedNote prevNote = previous();
			return (prevNote == null) ? 0 : start-prevNote.stop;
		}
		public long getGapAfter()
		{
			QuantizedNote nextNote = next();
			return (nextNote == null) ? 0 : nextNote.start-stop;
		}
		/**
		 * Shifts the snapped start; if it now overlaps the previous note, that note's stop is
		 * pulled back by the overlap. With quantization 120, a previous stop of 480 and this start
		 * at 480, moveStart(-120) gives start 360, gap -120, and the previous stop becomes 360.
		 */
		public void moveStart(long ticks)
		{
			setStart(start+ticks);
			QuantizedNote prevNote = previous();
			if (prevNote != null)
			{
				long gap = getGapBefore();
				if (gap < 0)
				{
					prevNote.moveStop(gap);
				}
			}
		}
		public void moveStop(long ticks)
		{
			setStop(stop+ticks);
			QuantizedNote nextNote = next();
			if (nextNote != null)
			{
				long gap = getGapAfter();
				if (gap < 0)
				{
					nextNote.moveStart(gap);
				}
			}
		}
		/**
		 * Moves, then fixes the length; moveStart(-120, 120) on a zero-length note at 480 gives
		 * 360 to 480.
		 */
		public void moveStart(long ticks, long size)
		{
			moveStart(ticks);
			setLength(size);
		}
		public void moveStop(long ticks, long szie)
		{
			moveStop(ticks);
			setLength(szie);
		}
		/**
		 * Compares snapped times only; pitch is ignored.
		 */
		public boolean sameTimeAs(QuantizedNote note)
		{
			if (start != note.start) { return false; }
			if (stop != note.stop) { return false; }
			return true;
		}
		/**
		 * Writes the snapped ticks into the note's own events and fires those objects, not copies.
		 */
		public void braodcast()
		{
			if (broadcasted) { return; }
			broadcasted = true;
			noteOn.setTick(start);
			fireQuantizedEvent(noteOn);
			noteOff.setTick(stop);
			fireQuantizedEvent(noteOff);
		}
	}
	/**
	 * Needs quantizedTrack, which is set by setQuantization.
	 */
	private void writeQuantizedNotes()
	{
		for (int i=0; i<quantizedNotes.size(); i++)
		{
			QuantizedNote note = getNote(i);
			quantizedTrack.add(note.getQuantizedNoteOn());
			quantizedTrack.add(note.getQuantizedNoteOff());
		}
	}
	/**
	 * Returns null for any index outside the list.
	 */
	private QuantizedNote getNote(int i)
	{
		return (i<0 | i>=quantizedNotes.size()) ?
			null : (QuantizedNote)quantizedNotes.elementAt(i);
	}
	/**
	 * Does nothing until a note-on has been seen.
	 */
	private void addNote(MidiEvent noteOff)
	{
		if (pendingNoteOn == null) { return; }
		quantizedNotes.addElement(new QuantizedNote(pendingNoteOn,noteOff));
		// Quantizes only up to three notes before the newest, since gap checks reach the following
		// note, and broadcasts only two before that. With 10 notes, notes cursor to 7 are
		// quantized, the cursor becomes 4, and notes 0 to 5 are broadcast; the next note quantizes
		// 4 to 8.
		int quantizeStop = quantizedNotes.size()-3;
		quantizeRange(quantizeCursor,quantizeStop);
		quantizeCursor = quantizeStop-3;
		broadcastNotes(quantizeStop-2);
	}
	private void broadcastNotes(int stopNote)
	{
		// Clamps to the last index; a negative stop broadcasts nothing, and notes already sent are
		// skipped by their flag.
		int stop = Math.min(stopNote,quantizedNotes.size()-1);
		for (int i=0; i<=stop; i++)
		{
			getNote(i).braodcast();
		}
	}
	/**
	 * Both bounds are inclusive; -1 in either marks no range yet.
	 */
	private void quantizeRange(int startNote, int stopNote)
	{
		// Bail out if anything is out of range.
		if (startNote >= stopNote | startNote == -1 | stopNote == -1)
		{
			return;
		}
		// Snap end(s) to the beat(s).
		for (int i=startNote; i<=stopNote; i++)
		{
			QuantizedNote note = getNote(i);
			// A zero-length note grows one unit only into a neighbouring gap wider than one unit,
			// trying first the side snapStart prefers; gaps at the list ends count as 0.
			if (note.isZeroLength())
			{
				boolean isSpaceBefore =
						note.getGapBefore() > quantization;
				boolean isSpaceAfter =
						note.getGapAfter() > quantization;
				if (note.snapStart)
				{
					if (isSpaceBefore)
					{
						note.moveStart(-quantization,
								quantization);
					} else if (isSpaceAfter)
					{
						note.moveStop(quantization,
								quantization);
					}
				} else
				{
					if (note.getGapAfter() > quantization)
					{
						note.moveStop(quantization,quantization);
					} else if (note.getGapBefore() > quantization)
					{
						note.moveStart(-quantization,quantization);
					}
				}
			}
		}
		// Stretch any remaining zero length notes by a
		// quantization unit.
		for (int i=startNote; i<=stopNote; i++)
		{
			QuantizedNote note = getNote(i);
			if (note.isZeroLength())
			{
				// Here the note grows even into a neighbour, whose edge moveStart or moveStop then
				// pushes back by the overlap.
				if (note.snapStart)
				{
					note.moveStart(-quantization,quantization);
				} else
				{
					note.moveStop(quantization,quantization);
				}
			}
		}
		// Get rid of any notes that are still zero length.
		for (int i=stopNote; i>=startNote; i--)
		{
			if (getNote(i).isZeroLength())
			{
				// Walking backwards keeps removals from shifting notes still to be checked;
				// stopNote shrinks so later passes stay inside the range.
				quantizedNotes.removeElementAt(i);
				stopNote--;
			}
		}
		// Get rid of any notes that have the same start and stop times
		// as the previous note.
		for (int i=stopNote-1; i>=startNote+1; i--)
		{
			// The later of two notes with equal snapped times is dropped even if their pitches
			// differ.
			if (getNote(i).sameTimeAs(getNote(i-1)))
			{
				quantizedNotes.removeElementAt(i);
				stopNote--;
			}
		}
		// Adjust the stop of notes followed by a gap of one or
		// three quantization units.
		for (int i=startNote; i<=stopNote; i++)
		{
			QuantizedNote note = getNote(i);
			long gap = note.getGapAfter();
			// With quantization 120, a stop of 480 before a start at 600 becomes 600, and a gap of
			// 360 closes to 840; gaps of other sizes stay, and the last note's gap counts as 0.
			if (gap == quantization) { note.setStop(note.stop+quantization); }
			if (gap == quantization*3) { note.setStop(note.stop+quantization*3); }
		}
	}
	// --- RECORDER ---
	private void setState(int state)
	{
		// Repeating the current state fires nothing.
		if (this.state == state) return;
		this.state = state;
		fireStateChanged(state);
	}
	public boolean isRecording() { return state == STATE_RECORDING; }
	public int getState() { return state; }
	public void setRecordTrack(Track recordTrack)
	{
		this.recordTrack = recordTrack;
		fireTrackLoaded(recordTrack);
	}
	public Track getRecordTrack() { return recordTrack; }
	/**
	 * A value of 1 or less leaves quantizing off at the next record(); the track is written only
	 * by stop().
	 */
	public void setQuantization(int quantization,
			Track quantizedRecordTrack) throws Exception
	{
		if (isRecording())
		{
			throw new Exception("MidiRecorder: Can't change "+
					"quantization while recording.");
		}
		this.quantization = quantization;
		quantizedTrack = quantizedRecordTrack;
	}
	public synchronized void record()
	{
		if (isRecording()) { return; }
		// Values of 0 or 1 keep quantizing off, which also keeps quantize() from dividing by zero.
		quantizing = quantization > 1;
		setState(STATE_RECORDING);
	}
	public synchronized void stop()
	{
		if (!isRecording()) { return; }
		// The state is set first, so listeners see STOPPED before the remaining quantized events
		// arrive.
		setState(STATE_STOPPED);
		if (quantizing)
		{
			quantizeRange(0,quantizedNotes.size()-1);
			broadcastNotes(quantizedNotes.size()-1);
			writeQuantizedNotes();
		}
	}
	public synchronized void stop(boolean flush)
	{
		if (flush)
		{
			flush();
		} else
		{
			stop();
		}
	}
	/**
	 * Works from any state; in FLUSHED, collectMidiEvent ignores events until record(), and a new
	 * track must be set before recording again.
	 */
	public synchronized void flush()
	{
		setState(STATE_FLUSHED);
		recordTrack = null;
		quantizedNotes.removeAllElements();
		quantizeCursor = -1;
	}
	/**
	 * Every event goes to the record track unchanged; note-offs feed the quantizer only when
	 * quantizing is on.
	 */
	public synchronized void collectMidiEvent(MidiEvent event)
	{
		if (!isRecording()) { return; }
		recordTrack.add(event);
		if (quantizing && MidiToolkit.isNoteOff(event)) { addNote(event); }
		else if (MidiToolkit.isNoteOn(event)) { pendingNoteOn = event; }
		fireEventAdded(event);
	}
	private void fireStateChanged(int state)
	{
		// One event object is shared by all listeners, which are called in the order they were
		// added.
		MidiRecorderEvent e =
				MidiRecorderEvent.createStateChangedEvent(this,state);
		for (int i=0; i<listeners.size(); i++)
		{
			((MidiRecorderListener)listeners.elementAt(i)).
					stateChanged(e);
		}
	}
	private void fireTrackLoaded(Track track)
	{
		MidiRecorderEvent e =
				MidiRecorderEvent.createTrackLoadedEvent(this,track);
		for (int i=0; i<listeners.size(); i++)
		{
			((MidiRecorderListener)listeners.elementAt(i)).
					trackLoaded(e);
		}
	}
	private void fireEventAdded(MidiEvent event)
	{
		MidiRecorderEvent e =
				MidiRecorderEvent.createTrackEventAdded(this,event);
		for (int i=0; i<listeners.size(); i++)
		{
			((MidiRecorderListener)listeners.elementAt(i)).
					eventAdded(e);
		}
	}
	/**
	 * Quantized events reach listeners through the same eventAdded callback as raw ones.
	 */
	private void fireQuantizedEvent(MidiEvent event)
	{
		MidiRecorderEvent e =
				MidiRecorderEvent.createQuantizeMidiEvent(this,event);
		for (int i=0; i<listeners.size(); i++)
		{
			((MidiRecorderListener)listeners.elementAt(i)).
					eventAdded(e);
		}
	}
	public synchronized void addListener(MidiRecorderListener listener)
	{
		listeners.addElement(listener);
	}
	public synchronized void removeListener(MidiRecorderListener listener)
	{
		listeners.removeElement(listener);
	}

}
