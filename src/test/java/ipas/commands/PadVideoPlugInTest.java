package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import ipas.Performance;
import ipas.TheaterHarness;
import ipas.commands.components.HTMLPanel;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Supplier;
import javax.media.Controller;
import javax.media.Player;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** UTILITIES, IF=GAMEPAD, a video in an HTML page and a PLUGIN class fed by QUES cues, each from a script. */
class PadVideoPlugInTest extends ScriptOnStage {
  @BeforeEach
  void build() throws Exception {
    theater = start();
  }

  @Test
  void utilitiesPassesAndGamepadTakesItsFalseBranchWithoutAPad() throws Exception {
    Performance p = load("SCRIPT=Pad", "UTILITIES", "IF=GAMEPAD/True=PAD/False=NOPAD", "PAD: DELAY=30", "NOPAD: DELAY=30");
    p.start();
    awaitRunning(p, "NOPAD");
    assertFalse(p.getDirector().getCommand("PAD").isRunning());
    // JInput was given its native library, unpacked from the class path (x86-64 only: on aarch64 it fails to load)
    Path natives = Path.of(System.getProperty("net.java.games.input.librarypath"));
    assertTrue(Files.size(natives.resolve(System.mapLibraryName("jinput-linux64"))) > 0);
  }

  @Test
  void aVideoLinkPlaysInThePageAndStopsWithIt() throws Exception {
    Files.copy(getClass().getResourceAsStream("clip.mov"), dir.resolve("clip.mov"));
    Files.writeString(dir.resolve("page.htm"), "<html><body><p><a href=\"clip.mov\">Watch the clip</a></p></body></html>");
    String url = ("file:" + dir.resolve("page.htm")).replace('/', '|');
    Performance p = load("SCRIPT=Video", "HTMLPAGE/URL=" + url + "/navBtns=Done", "AFTER: DELAY=30");
    p.start();
    TheaterHarness.await(() -> TheaterHarness.find(p.getStage(), HTMLPanel.class) != null, "page");
    JTextPane pane = TheaterHarness.find(TheaterHarness.find(p.getStage(), HTMLPanel.class), JTextPane.class);
    TheaterHarness.await(() -> pane.getText().contains("Watch"), "page text");
    Point link = pane.modelToView2D(3).getBounds().getLocation();
    link.translate(2, 4);
    SwingUtilities.invokeAndWait(() -> {   // the pointer moves onto the link and clicks it
      for (int id : new int[] {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
        pane.dispatchEvent(new MouseEvent(pane, id, System.currentTimeMillis(), 0, link.x, link.y, 1, false, MouseEvent.BUTTON1));
    });
    Field f = theater.crew().getVideoPlayer().getClass().getDeclaredField("player");
    f.setAccessible(true);
    Player player = (Player) f.get(theater.crew().getVideoPlayer());
    TheaterHarness.await(() -> player.getState() == Controller.Started && player.getMediaTime().getSeconds() > 0.5, "video playing");
    Component picture = player.getVisualComponent();
    assertTrue(picture.isShowing());

    clickControl("Done");
    awaitRunning(p, "AFTER");
    assertNotEquals(Controller.Started, player.getState());
    assertNull(picture.getParent());
  }

  @Test
  void aPlugInClassIsLoadedFromSharedFilesAndReceivesItsCues() throws Exception {
    Path plugins = Files.createDirectories(dir.resolve("shared files/plugins"));
    Files.copy(getClass().getResourceAsStream("StepsPlugIn.class"), plugins.resolve("StepsPlugIn.class"));
    Performance p = load("SCRIPT=Steps", "PLUGIN=StepsPlugIn.class", "QUES=Moves/Resolution=20",
        "CONT=100:step/s0=8", "CONT=200:step/s0=3", "CONT=300:jump/s0=4", "DANCE: STEPS=Moves");
    // the keyword line is built from the class remembered under its command ID, loaded from the file (not the class path)
    CmdBase dance = p.getDirector().getCommand("DANCE");
    assertSame(theater.crew().getSecretary().recallClass("Plugin_STEPS"), dance.getClass());
    assertNotSame(StepsPlugIn.class, dance.getClass());
    @SuppressWarnings("unchecked")
    Supplier<List<String>> steps = (Supplier<List<String>>) dance;
    p.start();
    TheaterHarness.await(() -> steps.get().size() == 3, "three cues");
    assertEquals(List.of("step UP", "step DN_RHT", "jump LFT"), steps.get());
  }
}
