package ipas.crew;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

import drasanor.pyMusicTools.FrequencyTable;
import drasanor.pyMusicTools.MidiToolkit;

public class GradeCurver {
    static int maxDurationBonus = 0; 
    static int maxFrequencyBonus = 0;
    private Crew crew;
    private float tempo;

    public GradeCurver(Crew crew) { this.crew = crew;}
    
    /**
     * Calculate the duration bonus based on the benchmark note durations
     */
    private int calculateDurationBonus(Track benchmark, int maxBonus) {
        double beatsPerMin = tempo;               // metronome clicks/minute
        double beatsPerSec = beatsPerMin / 60.0;  // metronome clicks/second
        double ticksPerSec = beatsPerSec * 240.0; // 240 ticks per metronome click
        double ticksPerMSec = ticksPerSec / 1000.0;

            // calculate how many ticks make 250msecs and 125msecs
        int ticksPer250MSec = new Double(ticksPerMSec * 250.0).intValue();
        int ticksPer125MSec = new Double(ticksPerMSec * 125.0).intValue();

        int shortNoteWeight = 0;
        int longNoteWeight = 0;
        int n = benchmark.size();
        for(int i = 0; i < n; i++) {
            MidiEvent e = benchmark.get(i);
            if(MidiToolkit.isNoteOn(e)) {
                long startTick = e.getTick();
                e = MidiToolkit.findNextNoteOff(benchmark, e);
                long noteTickLength = e.getTick() - startTick;
                if(noteTickLength < ticksPer250MSec)
                    shortNoteWeight++;
                else
                    longNoteWeight++;
                if(noteTickLength < ticksPer125MSec)
                    shortNoteWeight++;
            }
        }
        double weight = (double) shortNoteWeight / longNoteWeight;
        long bonus = Math.min(Math.round(maxBonus * weight), maxBonus);
        return new Long(bonus).intValue();
    }

    /**
     * Calculate the frequency bonus based on the benchmark note frequencies
     */
    private int calculateFrequencyBonus(Track benchmark, int maxBonus) {
        final FrequencyTable convertor = crew.getFrequancyTable();
        int freq1Note = convertor.getNearestNote(97.999);
        int freq2Note = convertor.getNearestNote(48.999);
        int freq3Note = convertor.getNearestNote(24.5);
        int lowNoteWeight = 0;
        int highNoteWeight = 0;
        int n = benchmark.size();
        for(int i = 0; i < n; i++) {
            MidiEvent e = benchmark.get(i);
            if(MidiToolkit.isNoteOn(e)) {
                int midiNote = MidiToolkit.getData1(e);
                if(midiNote < freq1Note)
                    lowNoteWeight++;
                else
                    highNoteWeight++;
                if(midiNote < freq2Note)
                    lowNoteWeight++;
                if(midiNote < freq3Note)
                    lowNoteWeight++;
            }
        }
        double weight = (double) lowNoteWeight / highNoteWeight;
        long bonus = Math.min(Math.round(maxBonus * weight), maxBonus);
        return new Long(bonus).intValue();
    }

    /** 
     * Calculates a bonus grade for this exercise based on how difficult it was to play
     * the benchmark musical passage. Two types of bonus may be earned: one based on
     * the duration of each note (short notes generate an higher bonus) and one based on the
     * frequency of the note (low notes generate a higher bonus).
     */
    public int calculateBonus(Track benchmark, float startingTempo) { 
        tempo = startingTempo;
        int frequencyBonus = calculateFrequencyBonus(benchmark, maxFrequencyBonus);
        int durationBonus;
        if(frequencyBonus == 0)
            durationBonus = calculateDurationBonus(benchmark, maxDurationBonus / 2);
        else
            durationBonus = calculateDurationBonus(benchmark, maxDurationBonus);
        return frequencyBonus + durationBonus;
    }

    public void setMaximumBonus(int maxDurationBonus, int maxFrequencyBonus) {
        GradeCurver.maxDurationBonus = maxDurationBonus;
        GradeCurver.maxFrequencyBonus = maxFrequencyBonus;
    }

    public void curtainCall() {
        setMaximumBonus(0, 0);}

    public boolean canCurve() {
        return (maxDurationBonus != 0) | (maxFrequencyBonus != 0);
    }
}
