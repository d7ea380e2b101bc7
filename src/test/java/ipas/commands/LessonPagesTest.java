package ipas.commands;

import static ipas.ScreenKit.*;
import static org.junit.jupiter.api.Assertions.*;

import ipas.Constants;
import ipas.Performance;
import ipas.TheaterHarness;
import ipas.articles.About;
import ipas.articles.GlossaryDialog;
import ipas.articles.HelpDialog;
import ipas.commands.components.HTMLPanel;
import ipas.commands.components.HTTPPanel;
import ipas.commands.components.InfoPanel;
import ipas.commands.components.PickGroupPanel;
import ipas.commands.components.PickScriptPanel;
import ipas.crew.Clerk;
import ipas.crew.Crew;
import ipas.crew.Secretary;
import ipas.equipment.Equipment;
import ipas.mainPanels.LogoPanel;
import ipas.mainPanels.Stage;
import ipas.performers.PerformerProfile;
import ipas.performers.Performers;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Lesson pages and flow: the sample lessons' pages reached from the main menu (INFOPAGE, HTMLPAGE,
 * TEXT, IMAGE, TITLE, BACKDROP, BRANCH, DELAY, GOTO, STOP, SETVAR, TIMER, LOGO with About and the
 * glossary, help pictures from nav buttons, OPEN_URL, text variables), every IF condition, SKIN and
 * STAGE in small scripts, and quitting (EXIT without Launch, closing the window) in a child JVM.
 */
class LessonPagesTest {
  static final Path SETTINGS = Path.of("lib/settings/settings.txt");
  static final Path TEST_GROUP = Path.of("Lessons/Sample/Test12");
  static final Path TEST_SKIN = Path.of("lib/skins/j12");
  TheaterHarness theater;
  List<String> settings;

  @BeforeEach
  void keepSettings() throws Exception {
    settings = Files.readAllLines(SETTINGS);
  }

  @AfterEach
  void restore() throws Exception {
    if (theater != null)
      SwingUtilities.invokeAndWait(theater::dispose);
    deleteUsers();
    Files.write(SETTINGS, settings);
    for (Path dir : List.of(TEST_GROUP, TEST_SKIN))
      if (Files.exists(dir)) {
        try (var files = Files.list(dir)) {
          for (Path f : files.toList())
            Files.delete(f);
        }
        Files.delete(dir);
      }
  }

  <T extends Container> T onStage(Class<T> type) throws InterruptedException {
    TheaterHarness.await(() -> TheaterHarness.find(theater.performance().getStage(), type) != null, type.getSimpleName());
    return TheaterHarness.find(theater.performance().getStage(), type);
  }

  void openLesson(String group, String title) throws Exception {
    click(awaitButton(theater.performance().getStage(), "Lessons"));
    PickGroupPanel groups = onStage(PickGroupPanel.class);
    awaitButton(theater, "Back");
    selectItem(TheaterHarness.find(groups, JList.class), group);
    click(awaitButton(groups, "Next >"));
    if (group.equals("Pages")) {   // a group of one script: PICKSCRIPT takes it at once
      awaitScript(theater, title);
      return;
    }
    PickScriptPanel scripts = onStage(PickScriptPanel.class);
    awaitButton(theater, "Back");
    selectItem(TheaterHarness.find(scripts, JList.class), title);
    click(awaitButton(scripts, "Next >"));
    awaitScript(theater, title);
  }

  boolean stageShows(String label) {
    return showsLabel(theater.performance().getStage(), label);
  }

  static String pageText(Container panel) {
    JTextPane pane = TheaterHarness.find(panel, JTextPane.class);
    try {
      return pane == null ? "" : pane.getDocument().getText(0, pane.getDocument().getLength());
    } catch (BadLocationException e) {
      return "";
    }
  }

  static Object fieldOf(Object owner, String name) throws ReflectiveOperationException {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  @Test
  void welcomeLessonTitleBackdropTextDelayStopAndInfoPage() throws Exception {
    theater = openAtMenu("Ann");
    openLesson("Basics", "Welcome");
    Container titlePanel = (Container) theater.field("titlePanel");
    TheaterHarness.await(() -> showsLabel(titlePanel, "Welcome"), "TITLE");
    Object backdrop = theater.performance().getStage().getBackdropPanel();
    TheaterHarness.await(() -> String.valueOf(uncheckedField(backdrop, "backdropPath")).endsWith("shared files/images/backdrop.png"), "BACKDROP");
    TheaterHarness.await(() -> stageShows("Hello Ann!"), "TEXT with <@user>");
    // DELAY=2, then STOP=AllText takes the text away and the INFOPAGE shows its CONT lines
    InfoPanel info = onStage(InfoPanel.class);
    assertFalse(stageShows("Hello Ann!"));
    assertTrue(showsLabel(info, "Holding the flute"));
    assertTrue(showsLabel(info, "Click Next when you are ready."));
    click(awaitButton(theater, "Next"));
    awaitMenu(theater);
    assertEquals(null, uncheckedField(backdrop, "backdropImage"));   // BACKDROP=NONE
  }

  static Object uncheckedField(Object owner, String name) {
    try {
      return fieldOf(owner, name);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  @Test
  void readingPagesLesson() throws Exception {
    theater = openAtMenu("Ann");
    theater.crew().getClerk().setPreference("LessonTimers", true);
    Component timer = (Component) theater.field("timerPanel");
    LogoPanel logo = (LogoPanel) theater.field("logoPanel");
    openLesson("Pages", "Reading pages");

    // TIMER=5 and TIMER=Start show the lesson timer; IF=VARIABLE is false the first time, so the greeting shows
    TheaterHarness.await(timer::isVisible, "lesson timer");
    TheaterHarness.await(() -> stageShows("Take your time, Ann."), "first-visit TEXT");

    // LOGO=GLOSSARY: the logo opens the series glossary
    SwingUtilities.invokeLater(logo::doClick);
    GlossaryDialog glossary = window(GlossaryDialog.class);
    JTable words = TheaterHarness.find(glossary, JTable.class);
    assertEquals(2, words.getRowCount());
    assertTrue(showsLabel(glossary, "Flute words"));
    SwingUtilities.invokeAndWait(() -> glossary.setVisible(false));

    // STAGE/Size=WIDE and the HTMLPAGE with a help picture behind its Help button
    HTMLPanel page = onStage(HTMLPanel.class);
    assertTrue(theater.performance().getStage().isWideScreen());
    TheaterHarness.await(() -> pageText(page).contains("Breathe in through the corners of your mouth"), "HTML page text");
    click(awaitButton(theater, "Help"));
    HelpDialog help = window(HelpDialog.class);
    assertNotNull(TheaterHarness.find(help, JLabel.class).getIcon());
    click(awaitButton(help, "Continue"));
    click(awaitButton(theater, "Next"));

    // IMAGE, TEXT with text variables, BRANCH
    TheaterHarness.await(() -> stageShows("Ann plays the Flute."), "TEXT with <@user> and <@instrument>");
    assertFalse(theater.performance().getStage().isWideScreen());
    Component picture = (Component) fieldOf(theater.performance().getDirector().getCommand("PICTURE"), "imageLabel");
    assertTrue(picture.isShowing() && ((JLabel) picture).getIcon() != null, "IMAGE");
    assertEquals("yes", theater.crew().getSecretary().recall("Pages seen"));

    // "Read the page again": STOP=PICTURE, STOP=AllText, GOTO=PAGE
    click(awaitButton(theater.performance().getStage(), "Read the page again"));
    onStage(HTMLPanel.class);
    assertFalse(stageShows("Ann plays the Flute."));
    assertFalse(picture.isShowing());
    click(awaitButton(theater, "Next"));

    // "Links": STOP=AllCommands clears the stage, OPEN_URL shows the page in the program
    click(awaitButton(theater.performance().getStage(), "Links"));
    HTTPPanel link = onStage(HTTPPanel.class);
    TheaterHarness.await(() -> pageText(link).contains("music pages"), "OPEN_URL page");
    assertFalse(stageShows("Ann plays the Flute.") || picture.isShowing());
    click(awaitButton(theater, "Done"));

    // STOP=AllCommands, TIMER=Stop, LOGO=ABOUT, EXIT/Launch=MAIN: back at the menu, the logo opens About
    awaitMenu(theater);
    assertFalse(timer.isVisible());
    SwingUtilities.invokeLater(logo::doClick);
    About about = window(About.class);
    SwingUtilities.invokeAndWait(() -> about.setVisible(false));
  }

  /** The program's window and objects, not shown: no startup script runs. */
  TheaterHarness unshown() throws Exception {
    TheaterHarness[] t = new TheaterHarness[1];
    SwingUtilities.invokeAndWait(() -> t[0] = new TheaterHarness());
    return t[0];
  }

  /** Loads a script written into a sample-series group (so that "shared files" are found). */
  Performance load(String... lines) throws Exception {
    Files.createDirectories(TEST_GROUP);
    Path file = TEST_GROUP.resolve("test.scp");
    Files.write(file, List.of(lines));
    Performance performance = new Performance(theater, theater.crew(), (Performers) theater.field("performers"), (Equipment) theater.field("equipment"));
    performance.loadScript(new ipas.articles.Script(file.toString()));
    return performance;
  }

  @Test
  void everyIfConditionSetVarAndTextVariables() throws Exception {
    Map<String, String> conditions = new LinkedHashMap<>();
    conditions.put("VARIABLE/Name=colour/Value=Blue", "true");
    conditions.put("VARIABLE/Name=colour/Value=red", "false");
    conditions.put("VARIABLE/Name=count/Value=3", "true");
    conditions.put("VARIABLE/Exists=song", "true");
    conditions.put("VARIABLE/Exists=size", "false");
    conditions.put("REGISTERED", null);
    conditions.put("TEMPO/Track=SONG/Pct=100", "true");
    conditions.put("TEMPO/Track=SONG/Pct=50", "false");
    conditions.put("LOGGEDON", "true");
    conditions.put("INITIAL LAUNCH", "false");
    conditions.put("MICTEST LAUNCH", "true");
    conditions.put("NORMAL LAUNCH", "true");
    conditions.put("FIRST RUN", null);
    conditions.put("MIDIPLAYER/Enabled=BENCHMARK", null);
    conditions.put("SCRIPTVALID/Script=LESSON", "false");
    conditions.put("SCRIPTVALID/Script=HOME", "true");
    conditions.put("SCRIPT/Script=LESSON/TITLE=Lesson", "true");
    conditions.put("SCRIPT/Script=HOME/TITLE=Lesson", "false");
    conditions.put("GAMEPAD", "false");
    conditions.put("SIMSETUP", "false");
    conditions.put("3DToolsEnhanced", null);
    conditions.put("3DToolsActivated", null);

    List<String> script = new ArrayList<>(List.of(
        "SCRIPT=Conditions/ID=12",
        "LESSON: SCRIPT=Lesson",
        "HOME: SCRIPT=Main menu/File=startup",
        "SONG: MIDIFILE=fourNotes.mid",
        "SETVAR=colour/Text=blue",
        "SETVAR=size/Text=big",
        "SETVAR=size/Forget",
        "SETVAR=count/Integer=3",
        "SETVAR=song/Command=SONG"));
    int k = 0;
    for (String condition : conditions.keySet()) {
      k++;
      script.addAll(List.of(
          "N" + k + ": IF=" + condition + "/True=T" + k + "/False=F" + k,
          "T" + k + ": SETVAR=c" + k + "/Text=true",
          "GOTO=N" + (k + 1),
          "F" + k + ": SETVAR=c" + k + "/Text=false"));
    }
    script.add("N" + (k + 1) + ": TITLE=<@user>|<@sn>|<@license>|<@copyright>|<@instrument>|<@version>|<@application>|<@slash>|<@other>");
    script.add("DONE: DELAY=60");

    theater = unshown();
    Crew crew = theater.crew();
    Clerk clerk = crew.getClerk();
    Performers performers = (Performers) theater.field("performers");
    PerformerProfile ann = performers.getPerformerList().createUserProfile();
    ann.setName("Ann");
    ann.setInstrumentName("Flute");
    performers.setSoloist(ann);
    clerk.setLaunchRedirection("MICTEST");   // as the microphone test leaves it when it restarts the program
    clerk.setLaunchTime();
    conditions.put("REGISTERED", String.valueOf(clerk.isRegistered()));
    conditions.put("FIRST RUN", String.valueOf(!clerk.hasRunAtLeastOnce()));
    conditions.put("MIDIPLAYER/Enabled=BENCHMARK", String.valueOf(crew.getMidiPlayer().isTrackEnabled(drasanor.iPasToolkit.AmaSequence.TRACK_BENCHMARK)));
    conditions.put("3DToolsEnhanced", String.valueOf(crew.getSecurity().are3DToolsActivated()));
    conditions.put("3DToolsActivated", String.valueOf(crew.getSecurity().are3DToolsActivated()));

    Performance performance = load(script.toArray(new String[0]));
    performance.start();
    TheaterHarness.await(() -> performance.getDirector().getCommand("DONE").isRunning(), "all conditions");
    Secretary secretary = crew.getSecretary();
    Map<String, String> found = new LinkedHashMap<>();
    k = 0;
    for (String condition : conditions.keySet())
      found.put(condition, secretary.recall("c" + (++k)));
    assertEquals(conditions, found);
    assertNull(secretary.recallObj("size"));
    assertSame(performance.getDirector().getCommand("SONG"), secretary.recallObj("song"));

    assertEquals(String.join("|", "Ann", crew.getSecurity().getSerialNumber(), crew.getSecurity().getLicenseName(),
        Constants.COPYRIGHT, "Flute", Constants.APPLICATION_VERSION_DESCRIPTION, clerk.getApplicationName(), "/", "<@other>"),
        ((CmdTitle) performance.getDirector().getCommand("N" + (k + 1))).getTitle());
    performance.finish(null);
  }

  @Test
  void skinAndStage() throws Exception {
    Files.createDirectories(TEST_SKIN);
    Files.write(TEST_SKIN.resolve("SkinParameters.txt"), List.of("Color Scheme = 10,20,30"));
    theater = unshown();
    Performance performance = load(
        "SCRIPT=Skin and stage/ID=12",
        "SKIN=j12",
        "STAGE/Size=WIDE/Lights=OFF",
        "WIDE: DELAY=60");
    Color before = theater.crew().getDecorator().colorScheme;
    performance.start();
    TheaterHarness.await(() -> performance.getDirector().getCommand("WIDE").isRunning(), "SKIN and STAGE done");
    assertNotEquals(before, new Color(10, 20, 30));
    assertEquals(new Color(10, 20, 30), theater.crew().getDecorator().colorScheme);
    assertEquals("j12", theater.crew().getDecorator().getSkinName());
    Stage stage = performance.getStage();
    assertTrue(stage.isWideScreen());
    performance.finish(null);
  }

  /** A child JVM: logs Ann on, then quits from the main menu ("menu") or closes the window ("close"). */
  public static class Quitter {
    public static void main(String[] args) throws Exception {
      Runtime.getRuntime().addShutdownHook(new Thread(() -> {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
          for (StackTraceElement frame : stack)
            if (frame.getClassName().equals("ipas.commands.CmdExit") || frame.getMethodName().equals("shutdownApp"))
              System.out.println("System.exit from " + frame.getClassName() + "." + frame.getMethodName());
      }));
      TheaterHarness theater = openAtMenu("Ann");
      if (args[0].equals("menu"))
        click(awaitButton(theater.performance().getStage(), "Quit"));
      else
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(theater, WindowEvent.WINDOW_CLOSING));
      Thread.sleep(20000);
      System.out.println("still running");
      System.exit(3);
    }
  }

  static String quit(String how) throws Exception {
    Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), Quitter.class.getName(), how)
        .redirectErrorStream(true).start();
    String out = new String(child.getInputStream().readAllBytes());
    assertTrue(child.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, child.exitValue(), out);
    return out;
  }

  @Test
  void quitFromTheMenuAndByClosingTheWindow() throws Exception {
    assertTrue(quit("menu").contains("System.exit from ipas.commands.CmdExit.start"));
    assertTrue(quit("close").contains("System.exit from ipas.Theater.shutdownApp"));
  }
}
