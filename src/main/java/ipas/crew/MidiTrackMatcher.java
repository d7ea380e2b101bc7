package ipas.crew;

import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

import drasanor.pyMusicTools.MidiToolkit;

public class MidiTrackMatcher {
    BenchmarkNoteList benchmarkNotes;

    public MidiTrackMatcher(Track benchmark) {
        benchmarkNotes = extractBenchmarkNotes(benchmark); }

    /**
     * Represents a note extracted from a MIDI recording.
     */
    private class RecordedNote {
        MidiEvent
            noteOn,         // note-on event marking the beginning of the note
            noteOff;        // note-off event marking the end of the note

        int noteID;         // tracking (unique) reference for the note

        long
            start,          // tick-time for note's start
            stop;           // tick-time for when the note is turn off and finished

        public RecordedNote(Track recording, int noteOnIndex) {
            noteID = noteOnIndex;
            noteOn = recording.get(noteOnIndex);
            noteOff = MidiToolkit.findNextNoteOff(recording, noteOn);
            start = noteOn.getTick();
            if(noteOff == null) // no note-off found
                 stop = start;
            else stop = noteOff.getTick();
        }
    }

    /**
     * A collection of packaged recorded notes or portion of a MIDI pass.
     */
    private class RecordedNoteList extends Vector {
        Track recording;    // the midi data this list contains notes from
        public RecordedNoteList(Track recording) { super(); this.recording = recording; }

        public RecordedNote noteAt(int index) { return (RecordedNote)elementAt(index); }
        public void addNote(RecordedNote note) { addElement(note); }
        public RecordedNote find(int noteID) {
            for(int i = 0; i < size(); i++)
                if(noteAt(i).noteID == noteID) return noteAt(i);
            return null;
        }

        /**
         * Returns a new list of the recorded notes in this list that no note of
         * the given benchmark list references.
         */
        public RecordedNoteList extractUnreferencedRecordedNotes(BenchmarkNoteList benchmarkNotes) {
            RecordedNoteList list = new RecordedNoteList(recording);

            for(int i = 0; i < size(); i++)
                if(benchmarkNotes.findByRecordedNoteReference(noteAt(i).noteID) == null)
                    list.addNote(noteAt(i));
            return list;
        }
    }

    /**
     * A note from the benchmark track.
     */
    private class BenchmarkNote {
        MidiEvent noteOn;
    	int noteNum;
    	long
            start,      // tick-time for note's start
    		stop;       // tick-time for when the note is turned off and finished
    	
        int closestRecordedNoteID = -1;    // links this benchmark to the closest recorded note
        long recordedNoteTimeOverlap = 0;  // the portion of the recorded note that falls within the range
                                           // of this benchmark note
        double percentOverlap = 0;         // overlap mapped to a per cent: overlap/(stop-start)
        public BenchmarkNote(Track benchmark, MidiEvent noteOn) {
            this.noteOn = noteOn;
            noteNum = MidiToolkit.getData1(noteOn);
            MidiEvent noteOff = MidiToolkit.findNextNoteOff(benchmark, noteOn);
            start =  noteOn.getTick();
            if(noteOff == null) // no note-off found
                 stop = start;
            else stop =  noteOff.getTick();
        }
    }

    /**
     * A collection of benchmark notes.
     */
    private class BenchmarkNoteList extends Vector {
        Track benchmark;    // the reference (benchmark) track to be played along
                            //   with this list of benchmark notes
        public BenchmarkNoteList(Track benchmark) {
            super(); this.benchmark = benchmark; }

        public BenchmarkNote noteAt(int index) {
            return (BenchmarkNote)elementAt(index); }

        public void addNote(BenchmarkNote note) { addElement(note); }

        public BenchmarkNote findByRecordedNoteReference(int recordedNoteRef) {
            for(int i = 0; i < size(); i++)
                if(noteAt(i).closestRecordedNoteID == recordedNoteRef)
                    return noteAt(i);
            return null;
        }

        public void resetClosestNoteReferences() {
            for(int i = 0; i < size(); i++)
                noteAt(i).closestRecordedNoteID = -1;
        }

        public BenchmarkNoteList extractDuplicates() {
            BenchmarkNoteList duplicates = new BenchmarkNoteList(benchmark);
            boolean sameNote;
            for(int i = 0; i < size(); i++) {
                sameNote = true;
                Vector matches = new Vector();
                int rcIndex1 = noteAt(i).closestRecordedNoteID;
                if(findByRecordedNoteReference(rcIndex1) != noteAt(i)) continue;  // group already handled
                for(int j = i+1; j < size(); j++) {
                    int rcIndex2 = noteAt(j).closestRecordedNoteID;
                    if((rcIndex1 != -1) && (rcIndex1 == rcIndex2)) {
                        if(noteAt(i).noteNum != noteAt(j).noteNum) sameNote = false;
                        if(matches.size() == 0) matches.addElement(new Integer(i));
                        matches.addElement(new Integer(j));
                    }
                }
                if(matches.size() > 0) {
                    int biggestIndex = -1;
                    double biggest = Double.MIN_VALUE;

                    if(sameNote && (matches.size()>0)) {
                        biggestIndex =  0;  // remove all but first note
                    } else {
                        for(int j = 0; j < matches.size(); j++) {
                            int index = ((Integer)matches.elementAt(j)).intValue();
                            double mostFilled = noteAt(index).percentOverlap;
                            if(mostFilled > biggest) { biggest = mostFilled; biggestIndex = j; }
                        }
                    }
                    for(int j = 0; j < matches.size(); j++) {
                        if(j != biggestIndex) {
                            int index = ((Integer)matches.elementAt(j)).intValue();
                            duplicates.addNote(noteAt(index));
                        }
                    }
                }
            }
            return duplicates;
        }

        public void setClosestNoteReferences(RecordedNoteList recordedNotes) {
            for(int bmIndex = 0; bmIndex < size(); bmIndex++) { BenchmarkNote bm = noteAt(bmIndex);
                long biggestSharedTime = Long.MIN_VALUE;
                for(int rcIndex = 0; rcIndex < recordedNotes.size(); rcIndex++) {
                    RecordedNote rc =    recordedNotes.noteAt(rcIndex);
                    long time = calculateOverlap(rc, bm);
                    if(time > biggestSharedTime && (time > 0)) {
                        biggestSharedTime = time;
                        noteAt(bmIndex).closestRecordedNoteID = rc.noteID;
                        bm.recordedNoteTimeOverlap = biggestSharedTime;
                        bm.percentOverlap = (double)biggestSharedTime / (bm.stop - bm.start); }
                }
            }
        }
    }

    /*
     * Extracts every note from this recording track and returns them bundled into a
     * RecordedNoteList object.
     */
    private RecordedNoteList extractRecordedNotes(Track recording) {
        RecordedNoteList list = new RecordedNoteList(recording);
        int len = recording.size();
        for(int recordingIndex = 0; recordingIndex < len; recordingIndex++)
            if(MidiToolkit.isNoteOn(recording.get(recordingIndex)))
                list.addNote(new RecordedNote(recording, recordingIndex));
        return list;
    }

    /**
     * Iterates through the given benchmark track and returns a list of every note event
     * packaged as an object of type <code>BenchmarkNote</code>.
     */
    private BenchmarkNoteList extractBenchmarkNotes(Track benchmark) {
        BenchmarkNoteList list = new BenchmarkNoteList(benchmark);

        int len = benchmark.size();
        for(int i = 0; i < len; i++) {
            MidiEvent benchmarkEvent = benchmark.get(i);
            if(MidiToolkit.isNoteOn(benchmarkEvent))
                list.addNote(new BenchmarkNote(benchmark, benchmarkEvent));
        }
        return list;
    }

    private long calculateOverlap(RecordedNote rc, BenchmarkNote bm) {
        long latestStart = Math.max(rc.start, bm.start);
        long earliestStop = Math.min(rc.stop, bm.stop);
        return earliestStop - latestStart;
    }

    public MidiEvent[] match(Track recording, int attackTolerance, int releaseTolerance) {
        RecordedNoteList recordedNotes = this.extractRecordedNotes(recording);
        this.benchmarkNotes.resetClosestNoteReferences();
        this.benchmarkNotes.setClosestNoteReferences(recordedNotes);
        BenchmarkNoteList duplicates = this.benchmarkNotes.extractDuplicates();
        duplicates.resetClosestNoteReferences();
        RecordedNoteList unRefRecordedNotes = recordedNotes.extractUnreferencedRecordedNotes(this.benchmarkNotes);
        duplicates.setClosestNoteReferences(unRefRecordedNotes);

        int len = benchmarkNotes.size();
        MidiEvent[] result = new MidiEvent[len];
        for(int bmIndex = 0; bmIndex < len; bmIndex++) {
            int closestNoteRef = benchmarkNotes.noteAt(bmIndex).closestRecordedNoteID;
            if(closestNoteRef >= 0)
                result[bmIndex] = recording.get(closestNoteRef);
        } return result;
    }
}
