package ipas.crew;

import static ipas.ScreenKit.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import ipas.Constants;
import ipas.Performance;
import ipas.TheaterHarness;
import ipas.articles.RegistrationDialog;
import ipas.articles.Script;
import ipas.commands.components.EMailPanel;
import ipas.commands.components.LogOnPanel;
import ipas.commands.components.RegistrationPanel;
import ipas.equipment.Equipment;
import ipas.equipment.MailingPrompt;
import ipas.performers.PerformerListEditor;
import ipas.performers.PerformerProfile;
import ipas.performers.PerformerProfileList;
import ipas.settings.PasswordEditor;
import jakarta.mail.Address;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The e-mail jobs from the program's start, against GreenMail on 127.0.0.1:25 (the Mailer's port;
 * the shipped dat2.cmp [MAIL] names this machine and its account). The licence state is the shipped
 * one: no [Licensing] section, so every restriction is set (demo mode).
 */
class MailJobsTest {
  static final Path SETTINGS = Path.of("lib/settings/settings.txt");
  static GreenMail greenMail;
  List<String> settings;
  TheaterHarness theater;
  Crew crew;
  @TempDir Path dir;

  @BeforeAll
  static void mailServer() {
    greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
    greenMail.setUser("student@localhost", "student", "student");
    greenMail.start();
  }

  @AfterAll
  static void stopMailServer() {
    greenMail.stop();
  }

  /** Ann (e-mail, password) is the one performer; the window opens at LOGON. */
  @BeforeEach
  void open() throws Exception {
    settings = Files.readAllLines(SETTINGS);
    deleteUsers();
    PerformerProfileList list = new PerformerProfileList(Constants.USERS_FILE_PATH, null);
    PerformerProfile ann = list.createUserProfile();
    ann.setName("Ann");
    ann.setEMail("ann@school.test");
    ann.setPassword("reed");
    ann.setInstrumentName("Flute");
    list.addElement(ann);
    list.save();
    theater = TheaterHarness.open();
    crew = theater.crew();
  }

  @AfterEach
  void close() throws Exception {
    SwingUtilities.invokeAndWait(theater::dispose);
    deleteUsers();
    Files.write(SETTINGS, settings);
    greenMail.purgeEmailFromAllMailboxes();
  }

  Container stage() {
    return theater.performance().getStage();
  }

  LogOnPanel logOnPanel() throws InterruptedException {
    TheaterHarness.await(() -> TheaterHarness.find(stage(), LogOnPanel.class) != null, "LOGON panel");
    return TheaterHarness.find(stage(), LogOnPanel.class);
  }

  void awaitMenu() throws InterruptedException {
    TheaterHarness.await(() -> theater.performance().getDirector().getCommand("MENU").isRunning(), "main menu");
  }

  void logOn() throws Exception {
    LogOnPanel panel = logOnPanel();
    selectFirstPerformer(panel);
    click(awaitButton(panel, "LOG IN"));
    awaitMenu();
  }

  /** Runs a script of its own on the program's crew and window, as the Theater runs one. */
  Performance run(String... lines) throws Exception {
    Path file = Files.write(dir.resolve("test.scp"), List.of(lines));
    Performance p = new Performance(theater, crew, theater.performance().getPerformers(), (Equipment) theater.field("equipment"));
    p.loadScript(new Script(file.toString()));
    p.start();
    return p;
  }

  void fillRegistration(Container form) throws Exception {
    String[][] values = {{"Name: ", "Ann Lee"}, {"Address: ", "1 Reed Lane"}, {"City: ", "Brass"}, {"State: ", "WI"},
        {"   ZIP: ", "53001"}, {"Phone: ", "555-0100"}, {"eMail Address: ", "ann@school.test"}};
    for (String[] v : values)
      type(fieldBeside(form, v[0]), v[1]);
  }

  /** Waits for this window's mailing prompt (an earlier test's may still show) to read the text. */
  void awaitPrompt(String text) throws InterruptedException {
    TheaterHarness.await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof MailingPrompt
        && w.getOwner() == theater && showsLabel((MailingPrompt) w, text)), "mailing prompt: " + text);
  }

  /** The Clerk's e-mail count ([EMail] Count). */
  int mailCount() {
    return Integer.parseInt(crew.getClerk().getEMailField("Count", "0"));
  }

  static MimeMessage received(int count) throws InterruptedException {
    TheaterHarness.await(() -> greenMail.getReceivedMessages().length >= count, "mail received");
    return greenMail.getReceivedMessages()[0];
  }

  static String recipients(MimeMessage m) throws Exception {
    return Arrays.toString(Arrays.stream(m.getAllRecipients()).map(Address::toString).toArray());
  }

  static String text(MimeMessage m) throws Exception {
    Object content = m.getContent();
    return content instanceof Multipart ? ((Multipart) content).getBodyPart(0).getContent().toString() : content.toString();
  }

  @Test
  void registerFromTheMenuGoesToTheDemoAddressThenIfNeededPassesOn() throws Exception {
    logOn();
    click(awaitButton(stage(), "Register"));
    TheaterHarness.await(() -> TheaterHarness.find(stage(), RegistrationPanel.class) != null, "registration panel");
    RegistrationPanel panel = TheaterHarness.find(stage(), RegistrationPanel.class);
    assertFalse(button(panel, "Register Later").isEnabled());   // demo: registering is required
    fillRegistration(panel);
    int count = mailCount();
    click(awaitButton(panel, "eMail My Registration"));

    MimeMessage m = received(1);
    assertEquals("[" + Constants.PYGRAPHICS_DEMO_REG_EMAIL + "]", recipients(m));
    assertEquals("[ann@school.test]", Arrays.toString(m.getFrom()));
    assertTrue(m.getSubject().startsWith("iPAS Registration (SN:"), m.getSubject());
    String body = text(m);
    for (String line : List.of("Name: Ann Lee", "ZIP: 53001", "Email: ann@school.test", "Reply: YES"))
      assertTrue(body.contains(line), body);
    awaitPrompt("Thank you. Your registration has been sent.");
    awaitMenu();
    assertTrue(crew.getClerk().isRegistered());
    assertEquals(count + 1, mailCount());

    // registered: REGISTER/IfNeeded goes straight on
    Performance p = run("SCRIPT=Check/ID=1", "REGISTER/IfNeeded", "AFTER: DELAY=60");
    TheaterHarness.await(() -> p.getDirector().getCommand("AFTER").isRunning(), "line after REGISTER/IfNeeded");
  }

  @Test
  void passwordReminderMailsThePerformer() throws Exception {
    click(awaitButton(logOnPanel(), "Edit Names"));
    PerformerListEditor list = window(PerformerListEditor.class);
    selectRow(TheaterHarness.find(list, JList.class), 0);
    click(awaitButton(list, "Edit"));
    PasswordEditor password = window(PasswordEditor.class);
    click(awaitButton(password, "Click Here"));
    answerMessage("iPAS will email a message to you containing your password.", "Yes");

    MimeMessage m = received(1);
    assertEquals("[ann@school.test]", recipients(m));
    assertEquals("Your iPAS Password", m.getSubject());
    assertTrue(text(m).contains("User: Ann") && text(m).contains("Password: reed"), text(m));
    awaitPrompt("Your password has been sent to your email address.");
  }

  @Test
  void emailShowsTheDemoMessageAndTheMailerSendsThePanelsMailWithRecordingAndGraph() throws Exception {
    byte[] wav = "RIFF-take".getBytes(), png = "PNG-graph".getBytes();
    Files.write(dir.resolve("take.wav"), wav);
    Files.write(dir.resolve("take.png"), png);
    logOn();

    // EMAIL in demo mode: the demonstration message, then the script goes on
    Performance p = run("SCRIPT=Take/ID=1", "EMAIL=Send your take", "AFTER: DELAY=60");
    answerMessage("This is a demonstration version and does not email.", "OK");
    TheaterHarness.await(() -> p.getDirector().getCommand("AFTER").isRunning(), "line after EMAIL");

    // the panel EMAIL would show, with the playlist's selection; Send waits for a registration
    crew.getSecretary().remember("Playlist Selection File", dir.resolve("take.").toString());
    crew.getSecretary().remember("Playlist Selection Title", "Ann: Scales");
    crew.getClerk().setEMailField("ToAddresses", "teacher@school.test, mum@home.test");
    JDialog box = new JDialog(theater);
    EMailPanel[] panel = new EMailPanel[1];
    SwingUtilities.invokeAndWait(() -> {
      panel[0] = new EMailPanel(theater.performance());
      box.add(panel[0]);
      box.pack();
      box.setVisible(true);
      button(box, "Include My Recording").doClick();
      button(box, "Include My Graph").doClick();
    });
    assertFalse(button(box, "Send").isEnabled());
    assertTrue(showsLabel(box, "You must be registered to email."));

    // what Send does
    int count = mailCount();
    crew.getMailer().send(panel[0].asMail(), null, Mailer.VERBOSE_FEEDBACK);
    MimeMessage m = received(2);
    assertEquals("[teacher@school.test, mum@home.test]", recipients(m));
    assertEquals("Ann: Scales", m.getSubject());
    assertTrue(text(m).startsWith("Grade information not available."), text(m));
    Multipart parts = (Multipart) m.getContent();
    assertEquals("take.png", parts.getBodyPart(1).getFileName());
    assertArrayEquals(png, parts.getBodyPart(1).getInputStream().readAllBytes());
    assertEquals("take.wav", parts.getBodyPart(2).getFileName());
    assertArrayEquals(wav, parts.getBodyPart(2).getInputStream().readAllBytes());
    awaitPrompt("Your email has been sent.");
    assertEquals(count + 1, mailCount());
  }

  @Test
  void refusedLoginReportsTheServerReplyAndTheRegistrationFailure() throws Exception {
    greenMail.getUserManager().getUser("student").setPassword("changed");
    try {
      Performance performance = theater.performance();
      SwingUtilities.invokeLater(() -> crew.getRegistrar().showRegistrationDialog(performance));   // as EMAIL asks for it
      RegistrationDialog dialog = window(RegistrationDialog.class);
      fillRegistration(dialog);
      click(awaitButton(dialog, "eMail My Registration"));

      assertTrue(answerMessage("iPAS Mailer Problem: 535", "OK").contains("Authentication"));
      answerMessage("Connection refused", "OK");   // the retry on port 587 finds no server
      awaitPrompt("Your registration could not be sent. Please try again later.");
      assertFalse(crew.getClerk().isRegistered());
      assertEquals(0, greenMail.getReceivedMessages().length);
    } finally {
      greenMail.getUserManager().getUser("student").setPassword("student");
    }
  }
}
