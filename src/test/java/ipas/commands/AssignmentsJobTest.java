package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import ipas.Constants;
import ipas.LoopbackFtp;
import ipas.TheaterHarness;
import ipas.articles.Evaluation;
import ipas.commands.components.AssignmentsPanel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import drasanor.iPasToolkit.interactive.IPasStudentTable;
import drasanor.toolkit.FileUtils;

/** ASSIGNMENTS against the school account on the loopback FTP server (shipped dat2.cmp). */
class AssignmentsJobTest {
  @TempDir Path srv;
  OnlineAccountFixture f;

  @BeforeEach
  void account() throws Exception {
    f = new OnlineAccountFixture().account(srv, null, null, null);
  }

  @AfterEach
  void close() {
    f.close();
    FileUtils.deleteDir("Lessons/Custom Lessons");
  }


  @Test
  void downloadsTheAssignmentTurnsInTheGradeAndLaunchesTheLesson() throws Exception {
    // a graded performance of lesson A17, as GRADE saves it, with its recording and graph
    Evaluation e = new Evaluation(null, f.ann("pw"));
    e.scriptID = "A17";
    e.scriptTitle = "Assigned lesson";
    e.grade = 87;
    e.noteAccuracy = 0.9;
    e.sn = "";
    e.save();
    String attachment = Long.toHexString(e.creationDate) + ".s17";
    Files.write(Path.of(Constants.ASSESSMENTS_PATH + attachment + ".wav"), new byte[] {1, 2, 3});
    Files.write(Path.of(Constants.ASSESSMENTS_PATH + attachment + ".png"), new byte[] {4, 5});
    try {
      f.run(OnlineAccountFixture.ASSIGNMENTS);
      OnlineAccountFixture.answer("will need to connect to the online school account", "OK");
      OnlineAccountFixture.answer("If necessary, connected to the internet now.", "Start");
      OnlineAccountFixture.answer("successfully updated", "OK");

      // the grade went up zipped in the student log, with the recording and the graph
      Path log = f.account.resolve("s17..log.zip");
      TheaterHarness.await(() -> Files.exists(log), "student log uploaded");
      Path copy = Files.write(srv.resolve("log"), LoopbackFtp.unzipped(log, "s17..log"));
      assertEquals(87, IPasStudentTable.readStudentLog(copy.toString()).find(OnlineAccountFixture.LESSON).getGrade());
      assertArrayEquals(new byte[] {1, 2, 3}, LoopbackFtp.unzipped(f.account.resolve(attachment + ".wav.zip"), attachment + ".wav"));
      assertTrue(Files.exists(f.account.resolve(attachment + ".png.zip")));
      assertTrue(Files.exists(Path.of("temp/7.asn")) && Files.exists(Path.of("Lessons/Custom Lessons/assigned.scp")));

      // the table: the lesson, its due date and the grade
      AssignmentsPanel panel = OnlineAccountFixture.find(f.performance.getStage(), AssignmentsPanel.class, null);
      JTable table = OnlineAccountFixture.find(panel, JTable.class, null);
      assertEquals(1, table.getRowCount());
      assertEquals("Assigned lesson", table.getValueAt(0, IPasStudentTable.LESSON_DESC));
      assertEquals(f.due, ((java.util.Date) table.getValueAt(0, IPasStudentTable.DUE_COLUMN)).getTime());
      SwingUtilities.invokeAndWait(() -> assertEquals("87", ((JLabel) table.prepareRenderer(
          table.getCellRenderer(0, IPasStudentTable.GRADE_COLUMN), 0, IPasStudentTable.GRADE_COLUMN)).getText()));

      // launching it: the grade is already turned in, so the lesson can be practised
      SwingUtilities.invokeAndWait(() -> panel.setSelectedRow(OnlineAccountFixture.LESSON));
      AbstractButton start = OnlineAccountFixture.find(panel, AbstractButton.class, "Start >");
      SwingUtilities.invokeLater(start::doClick);
      OnlineAccountFixture.answer("already been turned in", "Yes");
      TheaterHarness.await(() -> "Lessons/Custom Lessons/assigned.scp".equals(
          ((CmdScript) f.performance.getDirector().getCommand("LESSON")).getScriptFileName()), "lesson launched");
      assertEquals(List.of(), f.errors);
    } finally {
      for (String suffix : new String[] {".dat", ".wav", ".png"})
        Files.deleteIfExists(Path.of(Constants.ASSESSMENTS_PATH + attachment + suffix));
    }
  }

  @Test
  void aWrongStudentPasswordIsRefusedWithTheRosterMessage() throws Exception {
    f.ann("wrong");
    f.run(OnlineAccountFixture.ASSIGNMENTS);
    OnlineAccountFixture.answer("will need to connect to the online school account", "OK");
    OnlineAccountFixture.answer("If necessary, connected to the internet now.", "Start");
    String text = OnlineAccountFixture.answer("Do you want to display your User Profile", "No");
    assertTrue(text.strip().startsWith("The student password in your User Profile does not match the password in the online class roster."), text);
    TheaterHarness.await(() -> !f.performance.getDirector().getFirstCommandOfClass(CmdAssignments.class).isRunning(), "assignments left");
    assertFalse(Files.exists(f.account.resolve("s17..log.zip")));
    assertTrue(Files.exists(Path.of("temp/students.lst")));
  }
}
