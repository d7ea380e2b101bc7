package ipas;

import ipas.articles.Script;
import ipas.crew.Crew;
import ipas.equipment.Equipment;
import ipas.mainPanels.MainGlassPane;
import ipas.performers.Performers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test base: the program's objects built as the Theater builds them, and scripts
 * written to a temporary folder and loaded through Script and Performance.loadScript, with the
 * errors the performance reports collected.
 */
public abstract class ScriptTestBase {
  protected static Theater theater;
  protected static Equipment equipment;
  protected static Performers performers;
  protected static Crew crew;
  @TempDir protected Path dir;
  protected List<String> errors = new Vector<>();

  @BeforeAll
  static void buildCrew() {
    theater = new Theater();
    equipment = new Equipment(theater);
    performers = new Performers(equipment);
    crew = new Crew(theater, new MainGlassPane(), performers, equipment);
  }

  /** Writes the lines as test.scp in the temporary folder and loads them into a new performance. */
  protected Performance load(String... lines) throws Exception {
    Path file = dir.resolve("test.scp");
    Files.write(file, List.of(lines));
    Performance performance = new Performance(theater, crew, performers, equipment);
    performance.addListener(new PerformanceListener() {
      public void errorOccurred(PerformanceEvent e) { errors.add(e.getErrorMsg()); }
    });
    performance.loadScript(new Script(file.toString()));
    return performance;
  }
}
