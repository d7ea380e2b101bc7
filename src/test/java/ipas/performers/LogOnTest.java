package ipas.performers;

import static ipas.ScreenKit.*;
import static org.junit.jupiter.api.Assertions.*;

import ipas.Constants;
import ipas.TheaterHarness;
import ipas.commands.components.LogOnCompetitionPanel;
import ipas.commands.components.LogOnLabPanel;
import ipas.commands.components.LogOnPanel;
import ipas.equipment.Equipment;
import ipas.settings.PasswordEditor;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Log on and performer profiles from startup.scp: the first log-on makes a profile, the list is
 * saved to lib/settings/users.txt and read back at the next start, a wrong performer password is
 * refused; the guest-contest and lab log-on panels.
 */
class LogOnTest {
  static final Path SETTINGS = Path.of("lib/settings/settings.txt");
  static final Path USERS = Path.of(Constants.USERS_FILE_PATH);
  List<String> settings;
  TheaterHarness theater;

  @BeforeEach
  void keepSettings() throws Exception {
    deleteUsers();
    settings = Files.readAllLines(SETTINGS);
  }

  @AfterEach
  void restore() throws Exception {
    if (theater != null)
      SwingUtilities.invokeAndWait(theater::dispose);
    deleteUsers();
    Files.write(SETTINGS, settings);
  }

  LogOnPanel logOnPanel() throws InterruptedException {
    TheaterHarness.await(() -> TheaterHarness.find(theater.performance().getStage(), LogOnPanel.class) != null, "LOGON panel");
    return TheaterHarness.find(theater.performance().getStage(), LogOnPanel.class);
  }

  @Test
  void firstLogOnMakesAProfileSavedAndReadBackAndAWrongPasswordIsRefused() throws Exception {
    // with a school account the profile editor also shows the student ID and password
    List<String> withAccount = new ArrayList<>(settings);
    withAccount.add(withAccount.indexOf("[FTP]") + 1, "Account=School.Teacher");
    Files.write(SETTINGS, withAccount);
    theater = TheaterHarness.open();

    answerMessage("Since this is the first time you are logging in,\nyou must establish your profile", "OK");
    PerformerProfileEditor editor = window(PerformerProfileEditor.class);
    assertTrue(editor.accountPanel.isShowing());
    type(editor.tbName, "Ann");
    type(editor.tbEMail, "ann@example.org");
    type(editor.tbStudentID, "S-17");
    SwingUtilities.invokeAndWait(() -> {
      editor.tbPassword1.setText("reed");
      editor.tbPassword2.setText("reed");
      editor.comboInstruments.setSelectedItem(editor.comboInstruments.getItemAt(0));
    });
    click(awaitButton(editor, "OK"));
    PerformerListEditor list = window(PerformerListEditor.class);
    click(awaitButton(list, "OK"));

    // saved, encoded, and read back as the next start reads it
    TheaterHarness.await(() -> Files.exists(USERS), "users.txt");
    assertFalse(Files.readString(USERS).contains("Ann"));
    PerformerProfile ann = nextStart().getPerformerAt(0);
    assertEquals(List.of("Ann", "ann@example.org", "S-17", "reed", "Flute"),
        List.of(ann.getName(), ann.getEMail(), ann.getStudentID(), ann.getPassword(), ann.getInstrument().getName()));

    // log on: the menu follows and the window title names the performer
    LogOnPanel panel = logOnPanel();
    JTable table = TheaterHarness.find(panel, JTable.class);
    TheaterHarness.await(() -> table.getRowCount() == 1, "Ann listed");
    assertEquals("Ann on Flute", table.getValueAt(0, 0));
    selectRow(table, 0);
    click(awaitButton(panel, "LOG IN"));
    awaitMenu(theater);
    assertEquals("Ann", theater.performance().getPerformers().getSoloist().getName());
    assertTrue(theater.getTitle().endsWith("Performer: Ann on Flute"), theater.getTitle());

    // "Change performer", "Edit Names", "Edit": a wrong password is refused (twice, then the Enter button is off)
    click(awaitButton(theater.performance().getStage(), "Change performer"));
    click(awaitButton(logOnPanel(), "Edit Names"));
    PerformerListEditor names = window(PerformerListEditor.class);
    selectRow(TheaterHarness.find(names, JList.class), 0);
    click(awaitButton(names, "Edit"));
    PasswordEditor password = window(PasswordEditor.class);
    enterPassword(password, "flute");
    TheaterHarness.await(() -> showsLabel(password, "Incorrect password.  Try again."), "retry message");
    enterPassword(password, "oboe");
    TheaterHarness.await(() -> showsLabel(password, "Incorrect password."), "refusal");
    assertFalse(button(password, "Enter").isEnabled());
    click(awaitButton(password, "Cancel"));
    TheaterHarness.await(() -> !password.isShowing(), "password box closed");
    Thread.sleep(500);
    assertFalse(isShowing(PerformerProfileEditor.class), "the profile editor opened after a wrong password");

    // the right password opens her profile: a new e-mail is saved
    click(awaitButton(names, "Edit"));
    PasswordEditor again = window(PasswordEditor.class);
    enterPassword(again, "reed");
    PerformerProfileEditor edit = window(PerformerProfileEditor.class);
    assertEquals("S-17", edit.tbStudentID.getText());
    type(edit.tbEMail, "ann@school.example.org");
    click(awaitButton(edit, "OK"));
    TheaterHarness.await(() -> !edit.isShowing(), "profile editor closed");
    click(awaitButton(names, "OK"));
    TheaterHarness.await(() -> nextStart().getPerformerAt(0).getEMail().equals("ann@school.example.org"), "new e-mail saved");

    // and deleted
    click(awaitButton(logOnPanel(), "Edit Names"));
    PerformerListEditor names2 = window(PerformerListEditor.class);
    selectRow(TheaterHarness.find(names2, JList.class), 0);
    click(awaitButton(names2, "Delete"));
    answerMessage("Okay to delete Ann?", "Yes");
    click(awaitButton(names2, "OK"));
    TheaterHarness.await(() -> nextStart().getTotalPerformers() == 0, "Ann deleted");
  }

  @Test
  void guestContestAndLabLogOns() throws Exception {
    writeUsers("Ann", "");
    theater = TheaterHarness.open();
    LogOnPanel panel = logOnPanel();
    selectFirstPerformer(panel);
    click(awaitButton(panel, "LOG IN"));
    awaitMenu(theater);

    // "Guest contest": the contest entry form makes an unlisted guest performer
    click(awaitButton(theater.performance().getStage(), "Guest contest"));
    TheaterHarness.await(() -> TheaterHarness.find(theater.performance().getStage(), LogOnCompetitionPanel.class) != null, "contest panel");
    LogOnCompetitionPanel contest = TheaterHarness.find(theater.performance().getStage(), LogOnCompetitionPanel.class);
    assertFalse(awaitButton(contest, "START").isEnabled());
    type(fieldBeside(contest, "Name:  "), "Bea");
    type(fieldBeside(contest, "eMail:  "), "bea@example.org");
    type(fieldBeside(contest, "Group/School:  "), "Hill School");
    click(awaitButton(contest, "START"));
    awaitMenu(theater);
    PerformerProfile guest = theater.performance().getPerformers().getSoloist();
    assertEquals(List.of("Bea", "bea@example.org", "Hill School"), List.of(guest.getCompetitorName(), guest.getEMail(), guest.getCompetitorGroup()));

    // lab mode: "Change performer" shows the lab log-on, here by name (no school account)
    theater.crew().getClerk().setLabMode(true);
    click(awaitButton(theater.performance().getStage(), "Change performer"));
    TheaterHarness.await(() -> TheaterHarness.find(theater.performance().getStage(), LogOnLabPanel.class) != null, "lab panel");
    LogOnLabPanel lab = TheaterHarness.find(theater.performance().getStage(), LogOnLabPanel.class);
    type(fieldBeside(lab, "Name: "), "Cal");
    click(awaitButton(lab, "LOG IN"));
    awaitMenu(theater);
    PerformerProfile cal = theater.performance().getPerformers().getSoloist();
    assertEquals(List.of("Cal", "Flute"), List.of(cal.getName(), cal.getInstrumentName()));
  }

  Performers nextStart() {
    return new Performers((Equipment) theater.field("equipment"));
  }

  static void enterPassword(PasswordEditor box, String password) throws Exception {
    JPasswordField field = TheaterHarness.find(box, JPasswordField.class);
    SwingUtilities.invokeAndWait(() -> field.setText(password));
    click(awaitButton(box, "Enter"));
  }

  static boolean isShowing(Class<?> type) {
    for (Window w : Window.getWindows())
      if (type.isInstance(w) && w.isShowing())
        return true;
    return false;
  }
}
