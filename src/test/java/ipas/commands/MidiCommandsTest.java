package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.SoundEffectPlayer;
import ipas.Performance;
import ipas.TheaterHarness;
import ipas.commands.components.PickGroupPanel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** MIDIFILE, TEMPO and sound effects on the program's objects, with lesson scripts next to a copy of the sample fourNotes.mid. */
class MidiCommandsTest extends ipas.ScriptTestBase {
  protected Performance load(String... lines) throws Exception {
    Files.copy(Paths.get("Lessons/Sample/shared files/midi/fourNotes.mid"), dir.resolve("fourNotes.mid"));
    return super.load(lines);
  }

  static AmaSequence sequence(Performance p, String label) {
    return ((CmdMidiFile) p.getDirector().getCommand(label)).getSequence();
  }

  @Test
  void trackLayoutsNameTheBenchmarkAndFindTheClickTrack() throws Exception {
    Performance p = load("SCRIPT=Layouts",
        "BY_LABEL: MIDIFILE=fourNotes.mid/Layout=LABEL/Benchmark=flute",
        "BY_PROGRAM: MIDIFILE=fourNotes.mid/Layout=PROGRAM/Benchmark=Flute",
        "BY_PROGRAM2: MIDIFILE=fourNotes.mid/Layout=PROGRAM2/Benchmark=2");
    assertEquals(List.of(), errors);
    // LABEL reads the track-name events; PROGRAM and PROGRAM2 name tracks after their General MIDI program
    assertEquals("FLUTE", sequence(p, "BY_LABEL").getBenchmarkTrackName());
    assertEquals("Flute", sequence(p, "BY_PROGRAM").getBenchmarkTrackName());
    assertEquals("Woodblock", sequence(p, "BY_PROGRAM2").getBenchmarkTrackName());
    for (String label : List.of("BY_LABEL", "BY_PROGRAM"))
      assertEquals(List.of(AmaSequence.TRACK_CONDUCTOR, AmaSequence.TRACK_BENCHMARK, AmaSequence.TRACK_CLICK),
          List.of(sequence(p, label).getTrackType(0), sequence(p, label).getTrackType(1), sequence(p, label).getTrackType(2)));
    assertEquals(90, sequence(p, "BY_PROGRAM").getTempo());
  }

  @Test
  void withoutABenchmarkMidiFileAsksForTheInstrumentThenGoesOn() throws Exception {
    Performance p = load("SCRIPT=Pick", "SONG: MIDIFILE=fourNotes.mid", "TITLE=Chosen");
    p.start();
    TheaterHarness.await(() -> picker(p.getStage()) != null, "instrument picker");
    PickGroupPanel picker = picker(p.getStage());
    assertEquals(List.of(1, "Flute"), List.of(picker.getListSize(), picker.getFirstLine()));
    SwingUtilities.invokeAndWait(picker::doClickAccept);
    assertEquals("Flute", sequence(p, "SONG").getBenchmarkTrackName());
    assertEquals("Flute", equipment.getInstruments().getSoloInstrument().getName());
    TheaterHarness.await(() -> picker(p.getStage()) == null, "picker gone");
  }

  static PickGroupPanel picker(java.awt.Container in) {
    for (java.awt.Component c : in.getComponents()) {
      if (c instanceof PickGroupPanel) return (PickGroupPanel) c;
      PickGroupPanel inside = c instanceof java.awt.Container ? picker((java.awt.Container) c) : null;
      if (inside != null) return inside;
    }
    return null;
  }

  @Test
  void tempoPercentSetsTheSequencersTempoAndRecallBringsItBack() throws Exception {
    Performance p = load("SCRIPT=Tempo",
        "SONG: MIDIFILE=fourNotes.mid/Benchmark=1",
        "TEMPO=SONG/Percent=80",
        "AGAIN: MIDIFILE=fourNotes.mid/Benchmark=1",
        "TEMPO=AGAIN/Recall");
    p.start();
    TheaterHarness.await(() -> sequence(p, "AGAIN").getTempoFactor() == 0.8f, "TEMPO/Recall");
    assertEquals(0.8f, sequence(p, "SONG").getTempoFactor());
    assertEquals(0.8f, crew.getMidiPlayer().getSequencer().getTempoFactor());
  }

  @Test
  void aMissingMidiFileIsReportedAndTheLessonDoesNotLoad() {
    assertThrows(Exception.class, () -> load("SCRIPT=Missing", "SONG: MIDIFILE=missing.mid/Benchmark=1"));
    assertEquals(1, errors.size());
    assertTrue(errors.get(0).startsWith("Error loading missing.mid\nReason: "), errors.get(0));
  }

  @Test
  void soundEffectsPlayTheFileTheSoundBankNames() {
    List<String> played = new Vector<>();
    SoundEffectPlayer effects = new SoundEffectPlayer("lib/effects/") {
      public void playFile(String filePath) {
        played.add(filePath);
        super.playFile(filePath);
      }
    };
    effects.play("pop_in");
    effects.play("click.wav");    // not a label: taken as a file in the bank's folder
    assertEquals(List.of("lib/effects/popin.wav", "lib/effects/click.wav"), played);
  }
}
