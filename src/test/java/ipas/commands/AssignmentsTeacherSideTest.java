package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import ipas.TheaterHarness;
import ipas.commands.components.AssignmentsPanel;
import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import drasanor.iPasToolkit.interactive.IPasStudentTable;
import drasanor.toolkit.FileUtils;

/** What the teacher set in the school account, as the assignments panel shows it to the student. */
class AssignmentsTeacherSideTest {
  @TempDir Path srv;
  OnlineAccountFixture f;

  @AfterEach
  void close() {
    f.close();
    FileUtils.deleteDir("Lessons/Custom Lessons");
  }

  @Test
  void rosterGradesModifiersTop10AnnouncementsAndReport() throws Exception {
    long yesterday = System.currentTimeMillis() - OnlineAccountFixture.DAY;
    // the lesson came with an earlier download (the top-10 lists are built before this one's package arrives)
    Files.createDirectories(Path.of("Lessons/Custom Lessons"));
    Files.writeString(Path.of("Lessons/Custom Lessons/assigned.scp"), OnlineAccountFixture.LESSON_SCRIPT);
    // the teacher graded and locked Ann's lesson and gave her two more days; Bob turned in 95
    f = new OnlineAccountFixture().account(srv, OnlineAccountFixture.row(yesterday, 70, 1, 2),
        OnlineAccountFixture.row(yesterday, 95, 0, 0), "Concert on Friday at seven.");
    f.ann("pw");
    f.run(OnlineAccountFixture.ASSIGNMENTS);
    OnlineAccountFixture.answer("will need to connect to the online school account", "OK");
    OnlineAccountFixture.answer("If necessary, connected to the internet now.", "Start");
    // announcements, with "don't show again"
    TheaterHarness.await(() -> OnlineAccountFixture.dialogSaying("Concert on Friday at seven.", new String[1]) != null, "announcements");
    JCheckBox dontShow = OnlineAccountFixture.find(OnlineAccountFixture.dialogSaying("Concert on Friday at seven.", new String[1]), JCheckBox.class, null);
    SwingUtilities.invokeAndWait(dontShow::doClick);
    assertEquals("0", f.crew.getSecretary().recall("Show Announcements"));
    OnlineAccountFixture.answer("Announcements for Ann Lee", "Exit");
    OnlineAccountFixture.answer("successfully updated", "OK");

    AssignmentsPanel panel = OnlineAccountFixture.find(f.performance.getStage(), AssignmentsPanel.class, null);
    JTable table = OnlineAccountFixture.find(panel, JTable.class, null);
    // class modifier: assigned and due dates; student modifier: two days' extension and the locked grade
    assertEquals(f.assigned, ((java.util.Date) table.getValueAt(0, IPasStudentTable.ASSIGNED_COLUMN)).getTime());
    assertEquals(f.due + 2 * OnlineAccountFixture.DAY, ((java.util.Date) table.getValueAt(0, IPasStudentTable.DUE_COLUMN)).getTime());
    SwingUtilities.invokeAndWait(() -> {
      JLabel grade = (JLabel) table.prepareRenderer(table.getCellRenderer(0, IPasStudentTable.GRADE_COLUMN), 0, IPasStudentTable.GRADE_COLUMN);
      assertEquals("70", grade.getText());
      assertEquals(Color.blue, grade.getForeground());   // extended: can be redone until the due date
      assertEquals(Color.black, table.prepareRenderer(table.getCellRenderer(0, IPasStudentTable.DUE_COLUMN), 0, IPasStudentTable.DUE_COLUMN).getForeground());
    });

    // the class's top-10 list for the lesson
    SwingUtilities.invokeAndWait(() -> panel.setSelectedRow(OnlineAccountFixture.LESSON));
    AbstractButton top10 = OnlineAccountFixture.find(panel, AbstractButton.class, "Top 10 List");
    assertTrue(top10.isEnabled());
    SwingUtilities.invokeLater(top10::doClick);
    String list = OnlineAccountFixture.answer("Top 10 Performances", "Exit");
    assertTrue(list.contains("1) Bob Ray\r\n2) Ann Lee"), list);

    // the locked grade: the lesson can only be practised
    SwingUtilities.invokeLater(OnlineAccountFixture.find(panel, AbstractButton.class, "Start >")::doClick);
    OnlineAccountFixture.answer("This assignment grade has been locked by the teacher.", "No");

    // the student report ends in the printing library's failure, which the student is told of
    assertNull(f.crew.getPrinter());
    SwingUtilities.invokeLater(OnlineAccountFixture.find(panel, AbstractButton.class, "Print My Grades")::doClick);
    OnlineAccountFixture.answer("There was a problem printing your report.", "OK");
    assertTrue(f.errors.isEmpty(), f.errors.toString());
  }

  @Test
  void aStudentIdMissingFromTheRosterIsReported() throws Exception {
    f = new OnlineAccountFixture().account(srv, null, null, null);
    f.performers.setSoloist(new ipas.performers.PerformerProfile(f.performers.getPerformerList(), "Cy Dee", "s99", "pw", "Flute"));
    f.run(OnlineAccountFixture.ASSIGNMENTS);
    OnlineAccountFixture.answer("will need to connect to the online school account", "OK");
    OnlineAccountFixture.answer("If necessary, connected to the internet now.", "Start");
    String text = OnlineAccountFixture.answer("Do you want to display your User Profile", "No");
    assertTrue(text.contains("The iPAS Student ID in your User Profile was not found in the online class roster."), text);
    TheaterHarness.await(() -> !f.performance.getDirector().getFirstCommandOfClass(CmdAssignments.class).isRunning(), "assignments left");
  }
}
