/*
 * Scans a track's note-on events for the lowest and highest first data byte.
 */
package drasanor.iPasToolkit;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

import drasanor.pyMusicTools.MidiToolkit;

public class MidiUtils
{
	public static TrackExtents getTrackExtents(Track track)
	{
		// The start values lie outside each other's range, so a track without note-ons yields 128
		// and 0.
		int minNoteNum = 128;
		int maxNoteNum = 0;
		for (int i=0; i<track.size(); i++)
		{
			MidiEvent e = track.get(i);
			if (MidiToolkit.isNoteOn(e))
			{
				int noteNum = MidiToolkit.getData1(e);
				minNoteNum = Math.min(noteNum,minNoteNum);
				maxNoteNum = Math.max(noteNum,maxNoteNum);
			}
		}
		return new TrackExtents(minNoteNum,maxNoteNum);
	}
}
