package ipas.diagnostics;

import static org.junit.jupiter.api.Assertions.*;

import ipas.Constants;
import ipas.TheaterHarness;
import ipas.commands.components.LogOnPanel;
import ipas.commands.components.NavButton;
import ipas.commands.components.TunerPanel;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.equipment.Instruments;
import ipas.mainPanels.SmallTunerPanel;
import ipas.performers.PerformerProfile;
import ipas.performers.PerformerProfileList;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.sound.midi.Sequencer;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import jbc.beans.JbcLongSpinButton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The tuners, the microphone test and the speaker test from the main menu, the microphone stand-in
 * playing tones of known pitch; and the start without a microphone line.
 */
class SoundCheckTest {
  static final Path SETTINGS = Path.of(Constants.APPLICATION_SETTINGS_PATH);
  static final Path STARTUP = Path.of(Constants.STARTUP_SCRIPT_PATH);
  static final Path PITCH = Path.of(Constants.PITCH_RECOG_PARAMETER_PATH);
  String settings, startup, pitch;
  TheaterHarness theater;

  @BeforeEach
  void keepFiles() throws Exception {
    settings = Files.readString(SETTINGS);
    startup = Files.readString(STARTUP);
    pitch = Files.readString(PITCH);
    // one listed performer to log on
    Files.deleteIfExists(Path.of(Constants.USERS_FILE_PATH));
    PerformerProfileList list = new PerformerProfileList(Constants.USERS_FILE_PATH, new Instruments(new Frame()));
    list.addElement(new PerformerProfile(list, "Tess", "", "", "Flute"));
    list.save();
  }

  @AfterEach
  void restoreFiles() throws Exception {
    if (theater != null)
      SwingUtilities.invokeAndWait(theater::dispose);
    Files.writeString(SETTINGS, settings);
    Files.writeString(STARTUP, startup);
    Files.writeString(PITCH, pitch);
    Files.deleteIfExists(Path.of(Constants.USERS_FILE_PATH));
  }

  /** Names a WAV for the microphone: one sine tone per second, 22,050 Hz 16-bit mono; silence without tones. */
  static void microphoneHears(double... hzEachSecond) throws Exception {
    if (hzEachSecond.length == 0) {
      System.setProperty("stub.microphone.wav", "");
      return;
    }
    int rate = 22050;
    byte[] pcm = new byte[hzEachSecond.length * rate * 2];
    for (int i = 0; i < pcm.length / 2; i++) {
      short s = (short) (10000 * Math.sin(2 * Math.PI * hzEachSecond[i / rate] * i / rate));
      pcm[2 * i] = (byte) s;
      pcm[2 * i + 1] = (byte) (s >> 8);
    }
    File wav = File.createTempFile("tones", ".wav");
    wav.deleteOnExit();
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false), pcm.length / 2),
        AudioFileFormat.Type.WAVE, wav);
    System.setProperty("stub.microphone.wav", wav.getPath());
  }

  /** The first showing, enabled button with the text (nav buttons paint theirs), or null. */
  static AbstractButton button(Container in, String text) {
    for (Component c : in.getComponents()) {
      if (c instanceof AbstractButton && c.isShowing() && c.isEnabled() && text.equals(c instanceof NavButton
          ? ((NavButton) c).getButtonText() : ((AbstractButton) c).getText().trim()))
        return (AbstractButton) c;
      if (c instanceof Container) {
        AbstractButton b = button((Container) c, text);
        if (b != null) return b;
      }
    }
    return null;
  }

  static void click(Container in, String text) throws Exception {
    TheaterHarness.await(() -> button(in, text) != null, "button " + text);
    SwingUtilities.invokeLater(button(in, text)::doClick);     // later: a click may open a message box
  }

  /** Waits for a message box starting with the text and answers it with the button. */
  static void answer(String message, String choice) throws Exception {
    JDialog[] box = new JDialog[1];
    TheaterHarness.await(() -> {
      box[0] = TheaterHarness.modalDialog();
      JOptionPane pane = box[0] == null ? null : TheaterHarness.find(box[0], JOptionPane.class);
      return pane != null && pane.getMessage().toString().startsWith(message);
    }, "message " + message);
    click(box[0], choice);
  }

  static Object field(Object of, String name) {
    try {
      Field f = of.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(of);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Starts the program, logs the performer on and picks the main-menu item; returns the stage. */
  Container openAtMenuItem(String item) throws Exception {
    theater = TheaterHarness.open();
    Container stage = theater.performance().getStage();
    TheaterHarness.await(() -> TheaterHarness.find(stage, LogOnPanel.class) != null, "LOGON panel");
    ipas.ScreenKit.selectFirstPerformer(TheaterHarness.find(stage, LogOnPanel.class));
    click(stage, "LOG IN");
    click(stage, item);
    return stage;
  }

  /** The small tuner shows exactly while the analyzers run. */
  void awaitAnalyzers(boolean running) throws InterruptedException {
    TheaterHarness.await(() -> (TheaterHarness.find(theater, SmallTunerPanel.class) != null) == running, "analyzers running " + running);
  }

  @Test
  void tunersNameTheTonesHeardAndTheTunerPlaysReferenceToneAndMetronome() throws Exception {
    microphoneHears(440, 440, 466, 466, 466);
    Container stage = openAtMenuItem("Tuner");
    List<CrewEvent> heard = new Vector<>();
    theater.crew().addListener(new CrewListener() {
      public void notePitchFound(CrewEvent e) { heard.add(e); }
    });
    TheaterHarness.await(() -> TheaterHarness.find(stage, TunerPanel.class) != null, "tuner");
    TunerPanel tuner = TheaterHarness.find(stage, TunerPanel.class);
    SwingUtilities.invokeAndWait(() -> ((JSlider) field(tuner, "referenceVolumeSlider")).setValue(100));

    // the crew names each tone; the Theater's small tuner and the tuner panel show it
    awaitAnalyzers(true);
    JLabel smallTitle = TheaterHarness.find(TheaterHarness.find(theater, SmallTunerPanel.class), JLabel.class);
    JLabel noteName = (JLabel) field(tuner, "noteNameLabel");
    TheaterHarness.await(() -> smallTitle.getText().equals("A (Concrt A)"), "small tuner: A");
    TheaterHarness.await(() -> noteName.getText().equals("A   (Concert A)"), "tuner: A");
    TheaterHarness.await(() -> field(tuner, "currentNote").equals(69), "reference tone A4");
    TheaterHarness.await(() -> smallTitle.getText().equals("A# / Bb (Concrt A# / Bb)"), "small tuner: A#/Bb");
    TheaterHarness.await(() -> noteName.getText().equals("A# / Bb   (Concert A# / Bb)"), "tuner: A#/Bb");
    CrewEvent a = heard.stream().filter(e -> e.getNote() == 69).findFirst().orElseThrow();
    CrewEvent aSharp = heard.stream().filter(e -> e.getNote() == 70).findFirst().orElseThrow();
    assertEquals(List.of("A", "A# / Bb"), List.of(a.getConcertNoteName(), aSharp.getConcertNoteName()));
    assertTrue(Math.abs(a.getCent()) <= 5 && Math.abs(aSharp.getCent()) <= 5, a.getCent() + " " + aSharp.getCent());

    // the metronome runs at the spinner's tempo
    Sequencer sequencer = (Sequencer) field(tuner, "sequencer");
    SwingUtilities.invokeAndWait(((JCheckBox) field(tuner, "metronomeCheckBox"))::doClick);
    TheaterHarness.await(sequencer::isRunning, "metronome running");
    assertEquals(120, sequencer.getTempoInBPM(), 0.01);
    SwingUtilities.invokeAndWait(() -> ((JbcLongSpinButton) field(tuner, "tempoSpinner")).setValue(90));
    assertEquals(90, sequencer.getTempoInBPM(), 0.01);

    // Done: the analyzers stop, the small tuner hides, the metronome closes, the menu returns
    click(theater, "Done");
    awaitAnalyzers(false);
    TheaterHarness.await(() -> button(stage, "Tuner") != null, "main menu");
    assertFalse(sequencer.isOpen());
  }

  @Test
  void microphoneTestMeasuresTheToneLevelTheRoomSilenceAndTheToneQuality() throws Exception {
    microphoneHears(440, 440, 440, 440, 440, 440);
    Container stage = openAtMenuItem("Microphone test");

    // recording level: the tone fills the level meter
    TheaterHarness.await(() -> TheaterHarness.find(stage, MicLineTest.class) != null, "recording level test");
    MicLineTest line = TheaterHarness.find(stage, MicLineTest.class);
    assertEquals("Testing Input Line #1 of 1", ((JLabel) field(line, "titleText")).getText());
    click(line, "START TEST");
    awaitAnalyzers(true);
    microphoneHears();                                   // heard from the next capture run on
    answer("Recording Level Test passed.", "OK");
    JProgressBar level = (JProgressBar) field(line, "levelMeter");
    assertTrue(level.getValue() >= level.getMaximum() / 2, level.getValue() + " of " + level.getMaximum());

    // room noise: silence leaves the noise meter empty
    awaitAnalyzers(false);
    TheaterHarness.await(() -> TheaterHarness.find(stage, MicNoiseTest.class) != null, "noise level test");
    MicNoiseTest noise = TheaterHarness.find(stage, MicNoiseTest.class);
    click(noise, "START TEST");
    awaitAnalyzers(true);
    microphoneHears(440, 440, 440, 440);
    answer("The Noise Level Test passed.", "OK");
    assertEquals(0, noise.resultBar.getValue());

    // tone quality: the steady tone reads reliably; the checkup ends and the menu returns
    awaitAnalyzers(false);
    TheaterHarness.await(() -> TheaterHarness.find(stage, ToneQualityTest.class) != null, "tone quality test");
    ToneQualityTest quality = TheaterHarness.find(stage, ToneQualityTest.class);
    click(quality, "START TEST");
    answer("Tone Quality Test passed.", "OK");
    assertTrue(((JProgressBar) field(quality, "reliabilityMeter")).getValue() >= 50);
    TheaterHarness.await(() -> button(stage, "Microphone test") != null, "main menu");
  }

  @Test
  void microphoneTestHearingNothingChoosesTheNextInputLineAndRelaunches() throws Exception {
    Files.writeString(STARTUP, startup.replace("MIC: MICTEST", "MIC: MICTEST/CanRestart"));
    microphoneHears();
    Container stage = openAtMenuItem("Microphone test");
    TheaterHarness.await(() -> TheaterHarness.find(stage, MicLineTest.class) != null, "recording level test");
    MicLineTest line = TheaterHarness.find(stage, MicLineTest.class);
    click(line, "START TEST");
    answer("Have not found the microphone yet.", "Yes");
    assertEquals(0, ((JProgressBar) field(line, "levelMeter")).getValue());
    // the line after the only one is the first: it is saved for the relaunch, which cannot start here
    answer("Mic Line Test Error: Unable to launch ", "OK");
    String saved = Files.readString(SETTINGS);
    assertTrue(saved.contains("Microphone=0") && saved.contains("Redirect=MicTest"), saved);
  }

  @Test
  void speakerTestPlaysASoundAndMusicAndPasses() throws Exception {
    Container stage = openAtMenuItem("Speaker test");
    click(stage, "Play a Sound");
    click(stage, "Yes");
    click(stage, "Play Music");
    TheaterHarness.await(() -> theater.crew().getMidiPlayer().isPlaying(), "music playing");
    click(stage, "Yes");
    answer("The speaker checkup passed!", "OK");
    assertFalse(theater.crew().getMidiPlayer().isPlaying());
    TheaterHarness.await(() -> button(stage, "Speaker test") != null, "main menu");
  }

  @Test
  void withNoMicrophoneLineForTheCaptureFormatTheStartReportsIt() throws Exception {
    // the stand-in's microphone offers 8- and 16-bit lines only: a 24-bit capture format finds none
    Files.writeString(PITCH, pitch.replace("AC_SampleSize = 16", "AC_SampleSize = 24"));
    CompletableFuture<TheaterHarness> start = CompletableFuture.supplyAsync(() -> {
      try { return TheaterHarness.open(); } catch (Exception e) { throw new IllegalStateException(e); }
    });
    answer("Problem with microphone line.  There are no available microphone lines on this computer.", "OK");
    theater = start.get(20, TimeUnit.SECONDS);
  }
}
