package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import drasanor.iPasToolkit.WaveFilePlayer;
import ipas.Constants;
import ipas.TheaterHarness;
import ipas.articles.Evaluation;
import ipas.commands.components.LogOnPanel;
import ipas.commands.components.NavButton;
import ipas.commands.components.PlaylistPanel;
import ipas.commands.components.SaveWavePanel;
import ipas.performers.PerformerProfile;
import ipas.performers.PerformerProfileList;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Record, grade, scores, recordings playlist and save from the program's start: the microphone
 * stand-in plays tones made from the lesson's own MIDI notes (and a wrong-notes variant).
 */
class RecordGradeTest {
  static final String MIDI = "Lessons/Sample/shared files/midi/fourNotes.mid";
  @TempDir Path dir;
  TheaterHarness theater;

  @AfterEach
  void close() throws Exception {
    if (theater != null)
      SwingUtilities.invokeAndWait(theater::dispose);
    new File(Constants.USERS_FILE_PATH).delete();
  }

  /**
   * A 22,050 Hz 16-bit WAV of sine tones at the times and pitches of the lesson's benchmark notes, moved by shift
   * semitones, arriving as late as the program assumes a sound card delivers them (DEFAULT_SYNC_OFFSET).
   */
  static Path tones(Path file, int shift) throws Exception {
    Sequence s = MidiSystem.getSequence(new File(MIDI));
    double secondsPerTick = s.getMicrosecondLength() / 1e6 / s.getTickLength();
    float rate = 22050;
    short[] samples = new short[(int) (rate * (s.getMicrosecondLength() / 1e6 + 1))];
    Track flute = s.getTracks()[1];
    int late = -Constants.DEFAULT_SYNC_OFFSET * (int) rate / 1000;
    for (int i = 0; i < flute.size(); i++) {
      if (!(flute.get(i).getMessage() instanceof ShortMessage)) continue;
      ShortMessage on = (ShortMessage) flute.get(i).getMessage();
      if (on.getCommand() != ShortMessage.NOTE_ON || on.getData2() == 0) continue;
      int j = i + 1;   // the note's end: the next event of its key
      while (!(flute.get(j).getMessage() instanceof ShortMessage) || ((ShortMessage) flute.get(j).getMessage()).getData1() != on.getData1())
        j++;
      double hz = 440 * Math.pow(2, (on.getData1() + shift - 69) / 12.0);
      int from = (int) (flute.get(i).getTick() * secondsPerTick * rate) + late, to = (int) (flute.get(j).getTick() * secondsPerTick * rate) + late;
      for (int k = from; k < to; k++)
        samples[k] = (short) (12000 * Math.sin(2 * Math.PI * hz * (k - from) / rate));
    }
    byte[] bytes = new byte[samples.length * 2];
    for (int k = 0; k < samples.length; k++) {
      bytes[2 * k] = (byte) (samples[k] >> 8);
      bytes[2 * k + 1] = (byte) samples[k];
    }
    AudioFormat format = new AudioFormat(rate, 16, 1, true, true);
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes), format, samples.length), AudioFileFormat.Type.WAVE, file.toFile());
    return file;
  }

  /** Starts the program with one performer, logs her on at startup.scp's LOGON and launches the lesson as EXIT/Launch does. */
  static TheaterHarness launch(Path lesson) throws Exception {
    new File(Constants.USERS_FILE_PATH).delete();
    PerformerProfileList users = new PerformerProfileList(Constants.USERS_FILE_PATH, null);
    PerformerProfile ann = users.createUserProfile();
    ann.setName("Ann");
    ann.setPassword("");
    ann.setInstrumentName("Flute");
    users.addElement(ann);
    users.save();
    TheaterHarness theater = TheaterHarness.open();
    TheaterHarness.await(() -> TheaterHarness.find(theater.performance().getStage(), LogOnPanel.class) != null, "LOGON");
    LogOnPanel logOn = TheaterHarness.find(theater.performance().getStage(), LogOnPanel.class);
    JTable table = TheaterHarness.find(logOn, JTable.class);
    TheaterHarness.await(() -> table.getRowCount() == 1, "Ann listed");
    SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
    click(theater, "LOG IN");
    TheaterHarness.await(() -> theater.performance().getDirector().getCommand("MENU").isRunning(), "main menu");
    ipas.Performance menu = theater.performance();
    ((CmdScript) menu.getDirector().getCommand("LESSON")).setScriptFileName(lesson.toString());
    SwingUtilities.invokeAndWait(() -> menu.finish((CmdExit) menu.getDirector().getFirstCommandOfClass(CmdExit.class)));
    TheaterHarness.await(() -> theater.performance() != menu, "lesson launched");
    return theater;
  }

  static AbstractButton button(Component c, String text) {
    if (c instanceof AbstractButton && c.isShowing()
        && text.equals(c instanceof NavButton ? ((NavButton) c).getButtonText() : ((AbstractButton) c).getText().trim())) return (AbstractButton) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        AbstractButton b = button(child, text);
        if (b != null) return b;
      }
    return null;
  }

  static void click(Container in, String text) throws Exception {
    TheaterHarness.await(() -> button(in, text) != null && button(in, text).isEnabled(), "button " + text);
    AbstractButton b = button(in, text);
    SwingUtilities.invokeLater(b::doClick);
  }

  String text(String field, Class<? extends Component> type) {
    Component c = TheaterHarness.find((Container) theater.field(field), type);
    return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextArea) c).getText();
  }

  @Test
  void rightNotesGradeAboveWrongOnesOnTheScoreCardAndTheRecordingPlaysBackButSaveIsADemo() throws Exception {
    Path right = tones(dir.resolve("right.wav"), 0), wrong = tones(dir.resolve("wrong.wav"), 5);
    Files.copy(Path.of(MIDI), dir.resolve("fourNotes.mid"));
    Path lesson = Files.write(dir.resolve("takes.scp"), List.of(
        "SCRIPT=Four notes/ID=1003",
        "SONG: MIDIFILE=fourNotes.mid/Layout=PROGRAM/Benchmark=1",
        "STAGE/Size=NORMAL/Lights=UP",
        "SEQUENCER=SONG",
        "RIGHT: RECORD=SONG/Output=WAVE/ShowFingering",
        "GRADE=RIGHT/Result=SAVE/navBtns=Next",
        "WRONG: RECORD=SONG/Output=WAVE",
        "GRADE=WRONG/Result=SAVE/navBtns=Next",
        "PLAYLIST=Recent recordings/btn1=Save:KEEP",
        "KEEP: SAVE=Save a recording",
        "DONE: DELAY=60"));
    // at start the Janitor removes recordings older than three days, but not kept ($) ones
    File assessments = new File(Constants.ASSESSMENTS_PATH);
    assessments.mkdirs();
    for (File f : assessments.listFiles())
      f.delete();
    String old = Long.toHexString(System.currentTimeMillis() - 4 * Constants.MILLIS_PER_DAY) + ".Ann.wav";
    Files.copy(right, Path.of(Constants.ASSESSMENTS_PATH, old));
    Files.copy(right, Path.of(Constants.ASSESSMENTS_PATH, "$" + old));
    System.setProperty("stub.microphone.wav", right.toString());
    theater = launch(lesson);
    assertFalse(new File(assessments, old).exists());
    assertTrue(new File(assessments, "$" + old).exists());
    ipas.Performance takes = theater.performance();
    List<Evaluation> grades = new Vector<>();
    theater.crew().addListener(new ipas.crew.CrewListener() {
      public void evaluationChanged(ipas.crew.CrewEvent e) { if (e.getEvaluation() != null) grades.add(e.getEvaluation()); }
    });

    // RECORD shows the fingering of the benchmark notes as they come, GRADE shows the scores
    TheaterHarness.await(() -> ((Component) theater.field("fingeringDisplay")).isShowing(), "fingering shown");
    System.setProperty("stub.microphone.wav", wrong.toString());   // heard from the next capture run on
    TheaterHarness.await(() -> grades.size() == 1, "first take graded");
    TheaterHarness.await(() -> text("thisScorePanel", JLabel.class).equals("" + grades.get(0).grade), "this score");
    String accuracy = text("accuracyPanel", JTextArea.class);   // rhythm depends on when the player starts
    assertTrue(accuracy.matches("Notes: 100%\nRhythm: \\d+%\nIntonation: 100%"), accuracy);
    click(theater, "Next");
    TheaterHarness.await(() -> grades.size() == 2, "second take graded");
    assertTrue(grades.get(0).grade > grades.get(1).grade, grades.get(0).grade + " > " + grades.get(1).grade);
    assertEquals(String.format("%3d Four notes\n%3d Four notes", grades.get(0).grade, grades.get(1).grade),
        text("scoreCardPanel", JTextArea.class));

    // each take left its recording, evaluation and graph in lib/assessments/
    for (Evaluation e : grades) {
      String name = Constants.ASSESSMENTS_PATH + Long.toHexString(e.creationDate) + ".Ann.";
      assertEquals(e.grade, Evaluation.loadEvaluation(name + "dat").grade);
      assertTrue(new File(name + "png").length() > 0, name);
      AudioInputStream take = AudioSystem.getAudioInputStream(new File(name + "wav"));
      assertTrue(take.getFrameLength() > take.getFormat().getFrameRate() * 4, "take lasts the lesson");
      byte[] wav = Files.readAllBytes(Path.of(name + "wav"));   // the RIFF size counts all but its own 8-byte header
      assertEquals(wav.length - 8, java.nio.ByteBuffer.wrap(wav, 4, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());
    }

    // the playlist lists the takes newest first, then the kept one, and plays the selected take back
    click(theater, "Next");
    TheaterHarness.await(() -> TheaterHarness.find(takes.getStage(), PlaylistPanel.class) != null, "playlist");
    PlaylistPanel playlist = TheaterHarness.find(takes.getStage(), PlaylistPanel.class);
    assertEquals(3, TheaterHarness.find(playlist, JList.class).getModel().getSize());
    TheaterHarness.await(() -> TheaterHarness.find(playlist, JTextArea.class).getText().startsWith("Four notes\nGrade: " + grades.get(1).grade), "report");
    WaveFilePlayer player = theater.crew().getWaveFilePlayer();
    click(playlist, "Play");
    TheaterHarness.await(() -> player.isPlaying() && button(playlist, "Stop").isEnabled(), "playing back");
    click(playlist, "Stop");
    TheaterHarness.await(() -> !player.isPlaying() && button(playlist, "Play").isEnabled(), "stopped");

    // SAVE: every restriction is set without a licence, so it says it does not save and goes on
    click(playlist, "Save");
    TheaterHarness.await(() -> TheaterHarness.modalDialog() != null, "demonstration message");
    JOptionPane message = TheaterHarness.find(TheaterHarness.modalDialog(), JOptionPane.class);
    assertEquals("This is a demonstration version and does not save.", message.getMessage());
    assertNull(TheaterHarness.find(takes.getStage(), SaveWavePanel.class));
    SwingUtilities.invokeLater(() -> TheaterHarness.modalDialog().dispose());
    TheaterHarness.await(() -> takes.getDirector().getCommand("DONE").isRunning(), "next command");
  }
}
