package ipas.commands;

import static ipas.ScreenKit.*;
import static org.junit.jupiter.api.Assertions.*;

import ipas.TheaterHarness;
import ipas.commands.components.PickGroupPanel;
import ipas.commands.components.PickScriptPanel;
import ipas.commands.components.PickSeriesPanel;
import ipas.settings.Settings;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Browse and launch lessons from the main menu of startup.scp over Lessons/Sample: PICKSERIES,
 * PICKGROUP, PICKSCRIPT, EXIT/Launch, the return to startup.scp, EXIT/REMEMBER + SCRIPT/RECALL
 * ("Play again"), and the demo list of two scripts per group.
 */
class LessonBrowsingTest {
  static final Path SETTINGS = Path.of("lib/settings/settings.txt");
  static final Path EXTRA = Path.of("Lessons/Sample/Extra");
  static final Path DUETS = Path.of("Lessons/Duets");
  static final Path OBOE = Path.of("Lessons/Oboe studies");
  TheaterHarness theater;
  List<String> settings;

  @AfterEach
  void restore() throws Exception {
    if (theater != null)
      SwingUtilities.invokeAndWait(theater::dispose);
    deleteUsers();
    if (settings != null)
      Files.write(SETTINGS, settings);
    for (Path dir : List.of(EXTRA, DUETS, OBOE))
      if (Files.exists(dir)) {
        try (var files = Files.list(dir)) {
          for (Path f : files.toList())
            Files.delete(f);
        }
        Files.delete(dir);
      }
  }

  <T extends java.awt.Container> T onStage(Class<T> type) throws InterruptedException {
    TheaterHarness.await(() -> TheaterHarness.find(theater.performance().getStage(), type) != null, type.getSimpleName());
    return TheaterHarness.find(theater.performance().getStage(), type);
  }

  void menu(String choice) throws InterruptedException {
    click(awaitButton(theater.performance().getStage(), choice));
  }

  @Test
  void pickALessonLaunchItReturnToTheMenuAndPlayItAgain() throws Exception {
    theater = openAtMenu("Ann");

    // the only series is taken at once; the groups come with their group.txt descriptions
    menu("Lessons");
    PickGroupPanel groups = onStage(PickGroupPanel.class);
    JList<?> groupList = TheaterHarness.find(groups, JList.class);
    assertEquals(List.of("Basics", "Pages", "Playing"), items(groupList).stream().sorted().toList());
    selectItem(groupList, "Basics");
    TheaterHarness.await(() -> TheaterHarness.find(groups, JTextArea.class).getText().startsWith("First steps: a welcome page and a short quiz."), "group description");

    // Back leaves the groups for the menu (the series step is passed over: there is one series)
    click(awaitButton(theater, "Back"));
    awaitMenu(theater);

    menu("Lessons");
    PickGroupPanel groups2 = onStage(PickGroupPanel.class);
    awaitButton(theater, "Back");
    selectItem(TheaterHarness.find(groups2, JList.class), "Basics");
    click(awaitButton(groups2, "Next >"));

    // the scripts are listed by their SCRIPT titles with their CONT descriptions
    PickScriptPanel scripts = onStage(PickScriptPanel.class);
    awaitButton(theater, "Back");
    JList<?> scriptList = TheaterHarness.find(scripts, JList.class);
    assertEquals(List.of("Flute quiz", "Welcome"), items(scriptList).stream().sorted().toList());
    selectItem(scriptList, "Welcome");
    TheaterHarness.await(() -> TheaterHarness.find(scripts, JTextArea.class).getText().startsWith("A title, a backdrop"), "script description");
    click(awaitButton(scripts, "Next >"));

    // EXIT/Launch hands over to Lessons/Sample/Basics/welcome.scp; its EXIT/Launch=MAIN comes back to the menu
    awaitScript(theater, "Welcome");
    assertEquals("Lessons/Sample/Basics/welcome.scp", theater.performance().getScriptFilePath().replace('\\', '/'));
    click(awaitButton(theater, "Next"));
    awaitMenu(theater);

    // "Play again" recalls the lesson EXIT remembered
    menu("Play again");
    awaitScript(theater, "Welcome");
    click(awaitButton(theater, "Next"));
    awaitMenu(theater);
  }

  @Test
  void seriesListFilteredByInstrumentDemoListsTwoScriptsAGroupAndAScriptWithoutExitEndsInTheMenu() throws Exception {
    Files.createDirectories(DUETS);
    Files.write(DUETS.resolve("series.ini"), List.of("[Settings]", "Desc=Tunes for two flutes."));
    Files.createDirectories(OBOE);
    Files.write(OBOE.resolve("series.ini"), List.of("[Settings]", "Desc=For oboes only.", "Filter=Oboe"));
    Files.createDirectories(EXTRA);
    Files.write(EXTRA.resolve("group.txt"), List.of(".Three short scripts."));
    for (String name : List.of("one", "two", "three"))
      Files.write(EXTRA.resolve(name + ".scp"), List.of("SCRIPT=Extra " + name + "/ID=20", "CONT=No EXIT line.", "TITLE=Extra " + name, "DELAY=1"));
    settings = Files.readAllLines(SETTINGS);
    theater = openAtMenu("Ann");
    assertTrue(theater.crew().getSecurity().isRestrictionSet(Settings.LESSON_LIST_RESTRICTION));

    // PICKSERIES lists the series a flute player may take (series.ini Filter), with their descriptions
    menu("Lessons");
    PickSeriesPanel series = onStage(PickSeriesPanel.class);
    awaitButton(theater, "Menu");
    JList<?> seriesList = TheaterHarness.find(series, JList.class);
    assertEquals(List.of("Duets", "Sample"), items(seriesList).stream().sorted().toList());
    selectItem(seriesList, "Sample");
    TheaterHarness.await(() -> TheaterHarness.find(series, JTextArea.class).getText().startsWith("Sample lessons for the flute.\nA welcome page"), "series description");
    click(awaitButton(series, "Next >"));
    PickGroupPanel groups = onStage(PickGroupPanel.class);
    awaitButton(theater, "Back");
    selectItem(TheaterHarness.find(groups, JList.class), "Extra");
    click(awaitButton(groups, "Next >"));
    PickScriptPanel scripts = onStage(PickScriptPanel.class);
    awaitButton(theater, "Back");
    JList<?> scriptList = TheaterHarness.find(scripts, JList.class);
    assertEquals(2, items(scriptList).size(), items(scriptList).toString());

    // a script that simply ends hands back to startup.scp
    String title = items(scriptList).get(0);
    selectItem(scriptList, title);
    click(awaitButton(scripts, "Next >"));
    awaitScript(theater, title);
    awaitMenu(theater);

    // without the lesson-list restriction all three are listed
    theater.crew().getSecurity().setRestriction(Settings.LESSON_LIST_RESTRICTION, '0');
    menu("Lessons");
    PickSeriesPanel series2 = onStage(PickSeriesPanel.class);
    awaitButton(theater, "Menu");
    selectItem(TheaterHarness.find(series2, JList.class), "Sample");
    click(awaitButton(series2, "Next >"));
    PickGroupPanel groups2 = onStage(PickGroupPanel.class);
    awaitButton(theater, "Back");
    selectItem(TheaterHarness.find(groups2, JList.class), "Extra");
    click(awaitButton(groups2, "Next >"));
    PickScriptPanel scripts2 = onStage(PickScriptPanel.class);
    assertEquals(3, items(TheaterHarness.find(scripts2, JList.class)).size());
  }
}
