package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.MidiPlayer;
import ipas.Performance;
import ipas.PerformanceEvent;
import ipas.PerformanceListener;
import ipas.TheaterHarness;
import ipas.commands.components.LogOnPanel;
import ipas.commands.components.SequencerPanel;
import ipas.commands.components.TempoPanel;
import ipas.fingering.FingeringDisplay;
import ipas.fingering.FingeringPanel;
import ipas.fingering.NotationPanel;
import ipas.mainPanels.SpeakerPanel;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;
import java.util.stream.IntStream;
import javax.sound.midi.Sequencer;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** From the program's start into the sample lesson Playing/fourNotes.scp, which plays fourNotes.mid (2 bars at 90 bpm). */
class PlayLessonTest {

  @Test
  void lessonPlaysItsMidiFileWithFingeringsSequencerAndTempoThenTheSpeakerSelectionMutesTheSolo() throws Exception {
    Files.deleteIfExists(Paths.get("lib/settings/users.txt"));   // a first-time performer
    TheaterHarness theater = TheaterHarness.open();
    try {
      // the main menu waits at LOGON; its first-time message is closed, then the lesson choice leads on to EXIT/Launch
      TheaterHarness.await(() -> TheaterHarness.find(theater.performance().getStage(), LogOnPanel.class) != null, "LOGON panel");
      TheaterHarness.await(() -> TheaterHarness.modalDialog() != null, "first log-on message");
      SwingUtilities.invokeAndWait(() -> TheaterHarness.modalDialog().dispose());
      Performance menu = theater.performance();
      CmdScript lesson = (CmdScript) menu.getDirector().getCommand("LESSON");
      lesson.setSeriesFolder("Sample");
      lesson.setGroupFolder("Playing");
      lesson.setScriptFileName("fourNotes.scp");
      menu.getDirector().getFirstCommandOfClass(CmdExit.class).start();

      Performance p = theater.performance();
      assertNotSame(menu, p);
      List<Integer> fingerings = new Vector<>();
      p.addListener(new PerformanceListener() {
        public void fingeringRequested(PerformanceEvent e) {
          if (e.getFingering() != null && !fingerings.contains(e.getFingering().getNoteNum()))
            fingerings.add(e.getFingering().getNoteNum());
        }
      });
      CmdPlaySequence play = (CmdPlaySequence) p.getDirector().getFirstCommandOfClass(CmdPlaySequence.class);
      MidiPlayer player = theater.crew().getMidiPlayer();
      Sequencer sequencer = player.getSequencer();
      TheaterHarness.await(() -> play.isRunning() && player.isPlaying(), "PLAY playing");
      // Enable=BENCHMARK,CLICKS: the flute (benchmark) and woodblock (click) tracks sound
      assertFalse(sequencer.getTrackMute(1) || sequencer.getTrackMute(2));

      // SEQUENCER: the note display runs its slider while the file plays (the scroll bar is locked meanwhile)
      SequencerPanel notes = TheaterHarness.find(p.getStage(), SequencerPanel.class);
      assertNotNull(notes);
      JScrollPane scroller = TheaterHarness.find(notes, JScrollPane.class);
      TheaterHarness.await(() -> !scroller.getHorizontalScrollBar().isEnabled(), "sequencer slider shown");

      // TEMPO: the slider runs from 68 to the file's 90 bpm; letting go at 72 plays at 80 %
      JSlider tempo = TheaterHarness.find(TheaterHarness.find(p.getStage(), TempoPanel.class), JSlider.class);
      assertEquals(90, tempo.getMaximum());
      SwingUtilities.invokeAndWait(() -> {
        tempo.setValue(72);
        tempo.dispatchEvent(new MouseEvent(tempo, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false));
      });
      assertEquals(0.8f, sequencer.getTempoFactor(), 0.001f);
      assertEquals(72f, sequencer.getTempoInBPM() * sequencer.getTempoFactor(), 0.5f);

      // ShowFingering: the fingering display follows the benchmark notes, G4 then A4, from lib/fingerings/Flute.txt
      FingeringDisplay display = (FingeringDisplay) theater.field("fingeringDisplay");
      TheaterHarness.await(() -> display.isShowing(), "fingering display");
      TheaterHarness.await(() -> fingerings.size() >= 2, "two fingerings");
      assertEquals(List.of(67, 69), fingerings.subList(0, 2));
      FingeringPanel shown = TheaterHarness.find(display, FingeringPanel.class);
      assertEquals(7, shown.getSymbolCount());
      // its staff draws the note name above the clef and note (rows 0-19; the staff lines lie lower)
      NotationPanel staff = TheaterHarness.find(display, NotationPanel.class);
      BufferedImage top = new BufferedImage(staff.getWidth(), 20, BufferedImage.TYPE_INT_RGB);
      SwingUtilities.invokeAndWait(() -> {
        java.awt.Graphics g = top.createGraphics();
        g.setClip(0, 0, top.getWidth(), 20);
        staff.paint(g);
      });
      assertTrue(IntStream.range(0, top.getWidth() * 20).anyMatch(i -> top.getRGB(i % top.getWidth(), i / top.getWidth()) == Color.green.getRGB()));

      // the file plays to its end and PLAY goes on to SPEAKER/Select=CLICKS, then RECORD
      TheaterHarness.await(() -> !play.isRunning(), "PLAY finished");
      assertEquals(List.of(67, 69, 71, 72), fingerings);
      CmdRecord record = (CmdRecord) p.getDirector().getFirstCommandOfClass(CmdRecord.class);
      TheaterHarness.await(record::isRunning, "RECORD started");
      assertTrue(sequencer.getTrackMute(1));
      assertFalse(sequencer.getTrackMute(2));
      SpeakerPanel speaker = TheaterHarness.find(theater.getContentPane(), SpeakerPanel.class);
      assertNotNull(speaker);
      JCheckBox solo = (JCheckBox) button(speaker, "Solo Line");
      assertFalse(solo.isSelected());
      assertTrue(((JCheckBox) button(speaker, "Metronome")).isSelected());
      // ticking Solo Line on the speaker panel lets the flute sound again
      SwingUtilities.invokeAndWait(solo::doClick);
      assertFalse(sequencer.getTrackMute(1));
      assertTrue(player.isTrackEnabled(AmaSequence.TRACK_BENCHMARK));
    } finally {
      theater.dispose();
    }
  }

  static AbstractButton button(java.awt.Container in, String text) {
    for (java.awt.Component c : in.getComponents()) {
      if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
        return (AbstractButton) c;
      if (c instanceof java.awt.Container) {
        AbstractButton b = button((java.awt.Container) c, text);
        if (b != null)
          return b;
      }
    }
    return null;
  }
}
