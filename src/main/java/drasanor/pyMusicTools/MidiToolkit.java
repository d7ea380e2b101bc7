package drasanor.pyMusicTools;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * This class holds various static methods to aid in working with MIDI
 * sequences.
 */
public class MidiToolkit
	{
	public static int getMidiEventType(MidiEvent e)
		{
		if (ShortMessage.class.isInstance(e.getMessage()))
			{
			ShortMessage msg=(ShortMessage)e.getMessage();
			return msg.getCommand();
			}
		else if (MetaMessage.class.isInstance(e.getMessage()))
			{
			MetaMessage msg=(MetaMessage)e.getMessage();
			return msg.getType();
			}
		else
			{ return -1; }
		}

	public static boolean isMidiEventType(MidiEvent e, int type)
		{ return (getMidiEventType(e) == type); }

	public static int getData1(MidiEvent e)
		{
		if (! ShortMessage.class.isInstance(e.getMessage()))
			{ return -1; }
		ShortMessage msg=(ShortMessage)e.getMessage();
		return msg.getData1();
		}

	public static int getData2(MidiEvent e)
		{
		if (! ShortMessage.class.isInstance(e.getMessage()))
			{ return -1; }
		ShortMessage msg=(ShortMessage)e.getMessage();
		return msg.getData2();
		}

	public static boolean isNoteOn(MidiEvent e)
		{ return e == null ? false : isMidiEventType(e, ShortMessage.NOTE_ON) && getData2(e) > 0; }

	public static boolean isNoteOff(MidiEvent e)
		{
		if (e == null)
			{ return false; }
		if (isMidiEventType(e, ShortMessage.NOTE_ON) && getData2(e) == 0)
			{ return true; }
		return isMidiEventType(e, ShortMessage.NOTE_OFF);
		}

	public static byte[] getMetaEventData(MidiEvent e)
		{
		MidiMessage message=e.getMessage();
		if (! MetaMessage.class.isInstance(message))
			{ return null; }
		else
			{ return ((MetaMessage)e.getMessage()).getData(); }
		}

	public static double pitchBendToCents(MidiEvent e)
		{
		if (! isMidiEventType(e, ShortMessage.PITCH_BEND))
			{ return 0.0; }
		MidiMessage msg=e.getMessage();
		byte[] data=msg.getMessage();
		int val=data[1] + (data[2]) * 128 - 8192;
		return val / 8192.0;
		}

	/**
	 * Locate the first NoteOff event following a NoteOn event.
	 * @param track the Track to search
	 * @param noteOn The NoteOn event
	 * @return The next NoteOff event, or null if none was found.
	 */
	public static MidiEvent findNextNoteOff(Track track, MidiEvent noteOn)
		{
		if (! isNoteOn(noteOn))
			{ return null; }
		int noteOnIndex=midiTrackIndexOf(track, noteOn);
		for (int i=noteOnIndex + 1; i < track.size(); i++)
			{
			if (isNoteOff(track.get(i)))
				{ return track.get(i); }
			}
		return null;
		}

	/**
	 * Locate the corresponding NoteOff event associated with a
	 * NoteOn event.
	 * @param track the Track to search
	 * @param noteOn The NoteOn event
	 * @return The associated NoteOff event, or null if none was found.
	 */
	public static MidiEvent findAssociatedNoteOff(Track track, MidiEvent noteOn)
		{
		if (! isNoteOn(noteOn))
			{ return null; }
		int note=getData1(noteOn);
		int noteOnIndex=midiTrackIndexOf(track, noteOn);
		for (int i=noteOnIndex + 1; i < track.size(); i++)
			{
			MidiEvent event=track.get(i);
			if (isNoteOff(event) && getData1(event) == note)
				{ return event; }
			}
		return null;
		}

	/**
	 * Locate the NoteOn event in effect at playback time <i>timestamp</i>.
	 * @param track The track to search.
	 * @param timestamp The timestamp of the note.
	 */
	public static MidiEvent findNoteOnAt(Track track, long timestamp)
		{
		if (track == null)
			{ return null; }
		MidiEvent lastNoteOn=null;
		int len=track.size();
		for (int i=0; i < len; i++)
			{
			MidiEvent event=track.get(i);
			if (event.getTick() >= timestamp)
				{
				i=track.size();
				}
			else if (isNoteOn(event))
				{
				lastNoteOn=event;
				}
			else if (isNoteOff(event))
				{
				lastNoteOn=null;
				}
			}

		return lastNoteOn;
		}

	public static int midiTrackIndexOf(Track track, MidiEvent event)
		{
		for (int i=0; i < track.size(); i++)
			{
			if (track.get(i).equals(event))
				{ return i; }
			}
		return -1;
		}

	public static int mSecToTicks(Sequencer sequencer, long time_ms)
		{
		float tempo=sequencer.getTempoInBPM() * sequencer.getTempoFactor();
		int resolution=sequencer.getSequence().getResolution();
		float divisionType=sequencer.getSequence().getDivisionType();
		return mSecToTicks(tempo, resolution, divisionType, time_ms);
		}

	public static int mSecToTicks(float tempo, int resolution, float divisionType, long time_ms)
		{
		float fTicks=0;
		if (divisionType == Sequence.PPQ)
			{
			float beatsPerMsec=tempo / 60 / 1000;
			float ticksPerBeat=resolution;
			float beats=time_ms * beatsPerMsec;
			fTicks=beats * ticksPerBeat;
			return new Float(fTicks).intValue();
			}
		else
			{
			fTicks=time_ms / 1000f * divisionType * resolution;
			return new Float(fTicks).intValue();
			}
		}

	public static void dumpTrack(Track track, String msg)
		{
		System.out.println("Track NoteOn/Off Dump");
		if (msg != null && msg.length() > 0)
			{ System.out.println(msg); }
		System.out.println("Index\tNote#\tMIDI#\tNoteOn\tNoteOff");
		int count=0;

		for (int i=0; i < track.size(); i++)
			{
			MidiEvent e=track.get(i);
			if (isNoteOn(e))
				{ System.out.print(i + "\t" + (count++) + "\t" + getData1(e) + "\t" + e.getTick() + "\t"); }

			if (isNoteOff(e))
				{ System.out.print(e.getTick() + "\n"); }
			}
		}
	}
