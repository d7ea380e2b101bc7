/*
 * Pairs one benchmark note with the recorded note matched to it. It records how far the
 * recording's start and end differ in ticks, whether those differences fall within tolerances, and
 * the intonation result. Construct it with the benchmark note-on, call setRecordedEvent if the
 * note was played, then call setRhythmPasses to judge it. Items never given a recording count as
 * unplayed and never report attack or release errors.
 */
package ipas.articles;

import java.util.Vector;

import drasanor.pyMusicTools.MidiToolkit;

public class EvaluationItem 
{
	/**
	 * Intonation status codes stored through setIntonationError; a new item starts at
	 * INTONATION_NOT_ENOUGH_DATA.
	 */
	public static int
		INTONATION_NOT_ENOUGH_DATA = 0, INTONATION_PITCH_PASSED = 1, 
		INTONATION_PITCH_FAILED = 2, INTONATION_WRONG_NOTE = 3;
	private javax.sound.midi.MidiEvent
		benchEvent = null,
		recordEvent = null,
		recordOffEvent = null;
	private boolean
		attackPassed = false,
		releasePassed = false;
	
	private int
		attackError = 0,
		releaseError = 0,
		benchmarkDuration = 0,
		recordDuration = 0;
	private Vector pitchBendEvents = new Vector();
	private double 
		centError = 0;
	private int
		intonationStatus = EvaluationItem.INTONATION_NOT_ENOUGH_DATA;

	public EvaluationItem(javax.sound.midi.Track benchmark, javax.sound.midi.MidiEvent benchEvent)
	{
		javax.sound.midi.MidiEvent benchNoteOff = MidiToolkit.findNextNoteOff(benchmark, benchEvent);
		this.benchEvent = benchEvent;
		// Duration is the tick gap to the next note-off that MidiToolkit finds after this note-on
		// in the benchmark track.
		this.benchmarkDuration = new Long(benchNoteOff.getTick() - benchEvent.getTick()).intValue();
	}
	
	public javax.sound.midi.MidiEvent getBenchEvent() 
	{
		return benchEvent;
	}	
	
	public int getBenchmarkDuration() 
	{
		return benchmarkDuration;
	}
	
	public long getBenchmarkStart() 
	{
		return benchEvent.getTick();
	}
	
	public int getBenchNoteNum()
	{
		return MidiToolkit.getData1(benchEvent);
	}

	public void setRecordedEvent(javax.sound.midi.Track recording, javax.sound.midi.MidiEvent recordEvent)
	{
		this.recordOffEvent = MidiToolkit.findNextNoteOff(recording, recordEvent);
		this.recordEvent = recordEvent;
		// Positive errors mean late. With the benchmark note at tick 480 lasting 240 (ending at
		// 720) and a recording from 500 to 700, attackError is 20, recordDuration is 200 and
		// releaseError is 700 - 720 = -20, an early release.
		this.attackError = new Long(recordEvent.getTick() - benchEvent.getTick()).intValue();
		this.recordDuration = new Long(recordOffEvent.getTick() - recordEvent.getTick()).intValue();
		this.releaseError = new Long((recordEvent.getTick() + recordDuration) - benchEvent.getTick() - (benchmarkDuration)).intValue();
	}
	
	public javax.sound.midi.MidiEvent getRecordedEvent() 
	{
		return recordEvent;
	}

	public javax.sound.midi.MidiEvent getRecordedOffEvent() 
	{
		return recordOffEvent;
	}

	public long getRecordStart() 
	{
		// Unplayed items report a start of 0, so getRecordStop then returns just the recorded
		// duration.
		if (recordEvent == null)
			return 0;
		else
			return recordEvent.getTick();
	}
	
	public long getRecordStop()
	{
		return this.getRecordStart() + this.recordDuration;
	}

	public int getRecordNum()
	{
		if (recordEvent == null)
			return 0;
		else
			return MidiToolkit.getData1(recordEvent);
	}

	public boolean isRecordNoteNumCorrect()
	{
		int note1, note2;
		if (recordEvent == null) return false;
		note1 = MidiToolkit.getData1(benchEvent);
		note2 = MidiToolkit.getData1(recordEvent);
		return note1 == note2;
	}

	public boolean hasAttackError() 
	{
		return ! attackPassed && wasPlayed();
	}

	public int getAttackError() 
	{
		return attackError;
	}

	public boolean hasReleaseError() 
	{
		return ! releasePassed && wasPlayed();
	}

	public int getReleaseError() 
	{
		return releaseError;
	}

	public boolean wasPlayed() 
	{
		return recordEvent != null;
	}

	/**
	 * Marking an item played without a recording reuses the benchmark note-on as the recorded
	 * event. The start then equals the benchmark start, while recordDuration keeps its value,
	 * which is 0 if setRecordedEvent never ran.
	 */
	private void setPlayed(boolean value) 
	{
		if (value)
		{
			if (wasPlayed()) return;
			this.recordEvent = benchEvent;
		} else
		{
			this.recordEvent = null;
		}
	}
	
	public void setReleaseError(int error)
	{
		this.setPlayed(true);
		this.releaseError = error;
	}
	
	public void clearReleaseError()
	{
		this.releaseError = 0;
	}

	public boolean wasPlayedDuring(long time)
	{
		if (!this.wasPlayed())
			return false;
		// Both ends of the recorded span count as inside.
		return time >= this.getRecordStart() && time <= this.getRecordStop();
	}

	public void setRhythmPasses(int attackTolerance, int releaseTolerance) 
	{
		// The user can only be graded for what he played. 
		if (!wasPlayed()) return;
		// apply release and attack tolerances
		releasePassed = Math.abs(releaseError) <= releaseTolerance;
		// With tolerance 30, the errors 20 and -20 from the example above both pass and are reset
		// to 0 below; a side that fails keeps its error value.
		attackPassed = Math.abs(attackError) <= attackTolerance;
		// fix the position of the note. this becomes important for pitch accuracy testing
		if (this.releasePassed) this.releaseError = 0;
		if (this.attackPassed) this.attackError = 0;
	}

	public void addPitchBendEvent(javax.sound.midi.MidiEvent event)
	{
		this.pitchBendEvents.addElement(event);
	}

	public int totalPitchBends()
	{
		return this.pitchBendEvents.size();
	}

	public javax.sound.midi.MidiEvent pitchBendAt(int index)
	{
		return (javax.sound.midi.MidiEvent) this.pitchBendEvents.elementAt(index);
	}

	public void setIntonationError(double centError, int centErrorStatus) {
		this.centError = centError;
		this.intonationStatus = centErrorStatus;
	}

	public int getIntonationStatus() {
		return intonationStatus;
	}

	public double getCentError() 
	{
		return centError;
	}

}
