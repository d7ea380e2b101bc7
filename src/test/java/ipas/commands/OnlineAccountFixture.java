package ipas.commands;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import ipas.LoopbackFtp;
import ipas.Performance;
import ipas.PerformanceEvent;
import ipas.PerformanceListener;
import ipas.TheaterHarness;
import ipas.articles.Script;
import ipas.crew.Crew;
import ipas.equipment.Equipment;
import ipas.performers.PerformerProfile;
import ipas.performers.Performers;
import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import drasanor.iPasToolkit.interactive.AssignmentFile;
import drasanor.iPasToolkit.interactive.AssignmentItem;
import drasanor.iPasToolkit.interactive.AssignmentList;
import drasanor.iPasToolkit.interactive.GradingScheme;
import drasanor.iPasToolkit.interactive.IPasStudentTableRow;
import drasanor.iPasToolkit.interactive.StudentRoster;
import drasanor.toolkit.Utils;

/**
 * Shared by the online tests: the program's window (not shown) with the objects it joins, scripts run on it,
 * modal dialogs answered. account() adds the school account "Lincoln.Smith" on the loopback FTP server (user and
 * password of the shipped dat2.cmp), made with the program's own writers: class 7 holds Ann Lee (s17, pw) and
 * Bob Ray (s18); lesson A17 comes in the custom lesson package, assigned two days ago, due in five days, with
 * recording and graph.
 */
class OnlineAccountFixture implements AutoCloseable {
  static final long LESSON = 0xA17;
  static final long DAY = 24L * 3600 * 1000;
  /** ASSIGNMENTS as the main menu runs it: a launched lesson becomes the LESSON script. */
  static final String[] ASSIGNMENTS = {"SCRIPT=Assignments/ID=0", "LESSON: SCRIPT=Lesson",
      "ASSIGNMENTS=LESSON/Fail=FAILED", "LAUNCHED: TITLE=Launched", "FAILED: TITLE=Failed"};
  static final String LESSON_SCRIPT = "SCRIPT=Assigned lesson/ID=A17\nCONT=Play the scale twice.\nTITLE=Scale\n";
  final long assigned = Utils.truncateDate(System.currentTimeMillis()) - 2 * DAY;
  final long due = Utils.truncateDate(System.currentTimeMillis()) + 5 * DAY;
  Path account;
  LoopbackFtp server;
  final TheaterHarness theater = new TheaterHarness();   // the window, not shown, with the objects it joins
  final Equipment equipment = (Equipment) theater.field("equipment");
  final Performers performers = (Performers) theater.field("performers");
  final Crew crew = theater.crew();
  final List<String> errors = new Vector<>();
  Performance performance;

  /** The rows are Ann's and Bob's entries for lesson A17 in the .asn (made with row()), or null. */
  OnlineAccountFixture account(Path srv, byte[] annsRow, byte[] bobsRow, String announcement) throws Exception {
    account = srv.resolve("lincoln.smith");
    LoopbackFtp.zipped(srv, "system.prefs.txt", "[Block All]\nBlock=false\n".getBytes());
    LoopbackFtp.zipped(account, "prefs.txt", "[Account]\nStatus=Good\n".getBytes());
    writeClass(account, true, annsRow, bobsRow, announcement);
    // lessons.pkg: a package holding assigned.lnz, which holds the lesson script
    ByteArrayOutputStream lnz = zip("assigned.scp", LESSON_SCRIPT.getBytes());
    LoopbackFtp.zipped(account, "lessons.pkg", zip("assigned.lnz", lnz.toByteArray()).toByteArray());
    server = new LoopbackFtp(srv, "student", "student");
    crew.getClerk().setSchoolAccount("Lincoln", "Smith");
    return this;
  }

  /** Writes students.lst, 7.asn and 7.anc (when given) into the folder, zipped as on the server or plain. */
  void writeClass(Path folder, boolean zipped, byte[] annsRow, byte[] bobsRow, String announcement) throws Exception {
    StudentRoster roster = new StudentRoster();
    roster.addStudent("Ann", "Lee", "s17", "pw", 7);
    roster.addStudent("Bob", "Ray", "s18", "pw2", 7);
    Path lst = Files.createTempFile("students", ".lst");
    roster.save(lst.toString());
    ByteArrayOutputStream asn = new ByteArrayOutputStream();
    DataOutputStream os = new DataOutputStream(asn);
    AssignmentList list = new AssignmentList();
    list.addAssignment(new AssignmentItem(LESSON, true, assigned, due, true, true, false));
    AssignmentFile.writeToAsnFile(os, true, new GradingScheme(), list);
    os.writeShort(2);
    for (String id : new String[] {"s17", "s18"}) {
      os.writeByte(id.length());
      os.write(id.getBytes());
      byte[] row = id.equals("s17") ? annsRow : bobsRow;
      if (row != null)
        new IPasStudentTableRow(row, 0).writeToAsnFile(os);
      os.writeLong(0);
    }
    Files.createDirectories(folder);
    for (Object[] file : new Object[][] {{"students.lst", Files.readAllBytes(lst)}, {"7.asn", asn.toByteArray()},
        {"7.anc", announcement == null ? null : announcement.getBytes()}})
      if (file[1] != null) {
        if (zipped)
          LoopbackFtp.zipped(folder, (String) file[0], (byte[]) file[1]);
        else
          Files.write(folder.resolve((String) file[0]), (byte[]) file[1]);
      }
  }

  /** A row as IPasStudentTableRow decodes it: lesson, completion time, grade, method, grade lock, extension days. */
  static byte[] row(long completed, int grade, int lock, int extension) {
    ByteBuffer b = ByteBuffer.allocate(IPasStudentTableRow.rowByteSize());
    b.putLong(LESSON).putLong(completed).put((byte) grade).put((byte) 1).put((byte) lock).put((byte) extension);
    return b.array();
  }

  static ByteArrayOutputStream zip(String name, byte[] content) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream z = new ZipOutputStream(out)) {
      z.putNextEntry(new ZipEntry(name));
      z.write(content);
    }
    return out;
  }

  PerformerProfile ann(String password) {
    PerformerProfile p = new PerformerProfile(performers.getPerformerList(), "Ann Lee", "s17", password, "Flute");
    performers.setSoloist(p);
    return p;
  }

  /** Loads the lines as a script and starts it on a thread of its own (commands may wait on modal dialogs). */
  Performance run(String... lines) throws Exception {
    Path file = Files.createTempFile("assign", ".scp");
    Files.write(file, List.of(lines));
    performance = new Performance(theater, crew, performers, equipment);
    performance.addListener(new PerformanceListener() {
      public void errorOccurred(PerformanceEvent e) { errors.add(e.getErrorMsg()); }
    });
    performance.loadScript(new Script(file.toString()));
    new Thread(performance::start).start();
    return performance;
  }

  /** Waits for a modal dialog whose text contains the words, clicks the button and returns the dialog's text. */
  static String answer(String words, String button) throws Exception {
    String[] text = new String[1];
    JDialog[] dialog = new JDialog[1];
    try {
      TheaterHarness.await(() -> (dialog[0] = dialogSaying(words, text)) != null, "dialog saying " + words);
    } catch (AssertionError timeout) {
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w.isShowing())
          timeout.addSuppressed(new AssertionError("showing: " + text(w).strip()));
      throw timeout;
    }
    AbstractButton b = find(dialog[0], AbstractButton.class, button);
    assertNotNull(b, button);
    Thread.sleep(300);   // a modal dialog shown off the event thread is closed only once its wait has begun
    SwingUtilities.invokeAndWait(b::doClick);
    return text[0];
  }

  /** The showing modal dialog whose text contains the words, or null. */
  static JDialog dialogSaying(String words, String[] text) {
    for (java.awt.Window w : java.awt.Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && (text[0] = text(w)).contains(words))
        return (JDialog) w;
    return null;
  }

  static String text(Component c) {
    StringBuilder s = new StringBuilder();
    if (c instanceof JOptionPane)
      s.append(((JOptionPane) c).getMessage());
    if (c instanceof javax.swing.text.JTextComponent)
      s.append(((javax.swing.text.JTextComponent) c).getText());
    if (c instanceof javax.swing.JLabel)
      s.append(((javax.swing.JLabel) c).getText());
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        s.append(' ').append(text(child));
    return s.toString();
  }

  /** The first component of the type (with the text, when given) inside the container, showing or not. */
  static <T> T find(Component c, Class<T> type, String text) {
    if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))))
      return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type, text);
        if (found != null)
          return found;
      }
    return null;
  }

  public void close() {
    if (server != null)
      server.close();
    theater.dispose();
  }
}
