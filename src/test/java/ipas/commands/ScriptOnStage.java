package ipas.commands;

import ipas.Performance;
import ipas.PerformanceEvent;
import ipas.PerformanceListener;
import ipas.TheaterHarness;
import ipas.articles.Script;
import ipas.commands.components.NavButton;
import ipas.equipment.Equipment;
import ipas.performers.Performers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Base of tests that run a script of their own on the program's objects (its window not shown: no licence check). */
abstract class ScriptOnStage {
  @TempDir Path dir;
  TheaterHarness theater;
  JFrame frame = new JFrame();
  List<JComponent> controls = new Vector<>();

  /** Builds the window and the objects it joins, as a start does. */
  static TheaterHarness start() throws Exception {
    TheaterHarness[] theater = new TheaterHarness[1];
    SwingUtilities.invokeAndWait(() -> theater[0] = new TheaterHarness());
    return theater[0];
  }

  @AfterEach
  void close() throws Exception {
    SwingUtilities.invokeAndWait(() -> { frame.dispose(); if (theater != null) theater.dispose(); });
  }

  /** Loads the lines as a script in dir/lesson/, its stage shown in a frame; nav buttons go to controls. */
  Performance load(String... lines) throws Exception {
    Path file = Files.createDirectories(dir.resolve("lesson")).resolve("test.scp");
    Files.write(file, List.of(lines));
    Performance p = new Performance(theater, theater.crew(), (Performers) theater.field("performers"), (Equipment) theater.field("equipment"));
    p.addListener(new PerformanceListener() {
      public void addControlRequest(PerformanceEvent e) { controls.add(e.getControl()); }
      public void removeControlRequest(PerformanceEvent e) { controls.remove(e.getControl()); }
    });
    p.loadScript(new Script(file.toString()));
    SwingUtilities.invokeAndWait(() -> {
      frame.add(p.getStage());
      frame.setSize(800, 600);
      frame.setVisible(true);
    });
    return p;
  }

  /** Clicks the nav button with that text (later: it may open a modal dialog). */
  void clickControl(String text) throws InterruptedException {
    TheaterHarness.await(() -> controls.stream().anyMatch(c -> text.equals(((NavButton) c).getButtonText())), "control " + text);
    for (JComponent c : controls)
      if (text.equals(((NavButton) c).getButtonText()))
        SwingUtilities.invokeLater(((NavButton) c)::doClick);
  }

  static void awaitRunning(Performance p, String label) throws InterruptedException {
    TheaterHarness.await(() -> p.getDirector().getCommand(label).isRunning(), label + " running");
  }
}
