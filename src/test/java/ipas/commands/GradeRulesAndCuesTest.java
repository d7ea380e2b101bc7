package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import drasanor.iPasToolkit.AmaSequence;
import ipas.Performance;
import ipas.PerformanceEvent;
import ipas.PerformanceListener;
import ipas.TheaterHarness;
import ipas.articles.DirectorsQue;
import ipas.articles.Evaluation;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import org.junit.jupiter.api.Test;

/** The grading commands (SLOPE, WEIGHT, TOLERANCE, BONUS, GRADE's methods) as the Evaluator applies them, and QUES cue sets. */
class GradeRulesAndCuesTest extends ipas.ScriptTestBase {
  /** Runs a script to its end (or its first waiting command) and returns its performance. */
  Performance run(String... lines) throws Exception {
    Performance performance = load(lines);
    boolean[] finished = new boolean[1];
    performance.addListener(new PerformanceListener() {
      public void performanceFinished(PerformanceEvent e) { finished[0] = true; }
    });
    performance.start();
    TheaterHarness.await(() -> finished[0] || performance.getDirector().getCommand("WAIT") != null
        && performance.getDirector().getCommand("WAIT").isRunning(), "script run");
    assertEquals(List.of(), errors);
    return performance;
  }

  static void note(Track t, int key, long on, long length) throws Exception {
    t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, key, 90), on));
    t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, key, 0), on + length));
  }

  /**
   * Grades a take of G4 A4 B4 C5 (120 bpm, the last one short) after running the commands: the
   * first note played half a bend range sharp, the last a wrong note, the rest right and all on time.
   */
  int grade(int method, String... commands) throws Exception {
    Sequence song = new Sequence(Sequence.PPQ, 480);
    song.createTrack().add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3), 0));
    Track flute = song.createTrack();
    for (int i = 0; i < 3; i++)
      note(flute, new int[] {67, 69, 71}[i], 480 * i, 440);
    note(flute, 72, 1440, 50);
    MidiSystem.write(song, 1, dir.resolve("rules.mid").toFile());
    List<String> script = new ArrayList<>(List.of("SCRIPT=Rules/ID=7", "SONG: MIDIFILE=rules.mid/Benchmark=1"));
    script.addAll(List.of(commands));
    AmaSequence sequence = ((CmdMidiFile) run(script.toArray(new String[0])).getDirector().getCommand("SONG")).getSequence();

    Track take = sequence.createEmptySequence().createNewTrack();
    for (int i = 0; i < 4; i++) {
      note(take, new int[] {67, 69, 71, 74}[i], 480 * i, i == 3 ? 50 : 440);
      for (int b = 1; b <= 4; b++)
        take.add(new MidiEvent(new ShortMessage(ShortMessage.PITCH_BEND, 0, 0, i == 0 ? 96 : 64), 480 * i + 8 * b));
    }
    crew.getMidiPlayer().loadPlayer(sequence);
    Evaluation evaluation = new Evaluation("sn", take, sequence, null);
    evaluation.gradeMethod = method;
    crew.evaluate(evaluation);
    return evaluation.grade;
  }

  @Test
  void slopeWeightToleranceAndBonusShapeTheGrade() throws Exception {
    int standard = Evaluation.METHOD_STANDARD, soe = Evaluation.METHOD_SOE;
    // notes 3/4, intonation 2/3 of those, rhythm all: (0.75 * 2/3 + 0.75) / 2 = 62.5%
    assertEquals(63, grade(standard));
    assertEquals(78, grade(standard, "SLOPE=80:100;0:0"));                       // 63 of 80 -> 78 of 100
    assertEquals(69, grade(standard, "WEIGHT/Intonation=1/Rhythm=3"));           // (0.5 + 3 * 0.75) / 4
    assertEquals(75, grade(standard, "TOLERANCE/Intonation=60/Attack=100/Release=100"));  // the sharp note passes
    // SOE averages notes and rhythm: (0.75 + 1) / 2; the short note earns a duration bonus of 10
    assertEquals(88, grade(soe));
    assertEquals(93, grade(soe, "BONUS/Duration=30/Frequency=10"));
  }

  @Test
  void aCueSetIsDefinedInPassingAndFiresItsCuesInOrderWhenStarted() throws Exception {
    Performance p = run(
        "SCRIPT=Cues/ID=8",
        "QUES=intro/Resolution=10",
        "CONT=100:light/p0=1/s0=red",
        "CONT=300:sound/p0=2",
        "WAIT: DELAY=60");
    List<DirectorsQue> cues = new Vector<>();
    assertTrue(p.getDirector().addQueListener("intro", cues::add));
    long start = System.currentTimeMillis();
    p.getDirector().getQueSet("intro").start();
    TheaterHarness.await(() -> cues.size() == 2, "both cues");
    assertTrue(System.currentTimeMillis() - start >= 300);
    assertEquals(List.of("light", "sound"), List.of(cues.get(0).command, cues.get(1).command));
    assertEquals(List.of(1, "red", 2), List.of(cues.get(0).p0, cues.get(0).s0, cues.get(1).p0));
    assertEquals("intro", cues.get(1).getQueSetName());
  }
}
