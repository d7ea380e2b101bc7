package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import ipas.Constants;
import ipas.TheaterHarness;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import drasanor.iPasToolkit.interactive.IPasStudentTable;

/** Lab setup: the lab tag's account setup, the firewall settings and working from the offline mirror. */
class LabSetupJobTest {
  static final Path SETTINGS = Path.of("lib/settings/settings.txt");
  @TempDir Path dir;
  byte[] settings;
  List<AutoCloseable> open = new ArrayList<>();

  @BeforeEach
  void keepSettings() throws Exception {
    settings = Files.readAllBytes(SETTINGS);
  }

  @AfterEach
  void restore() throws Exception {
    for (AutoCloseable c : open)
      c.close();
    Files.write(SETTINGS, settings);
    Files.deleteIfExists(Path.of(Constants.LAB_TAG_PATH));
  }

  @Test
  void theLabTagOpensTheAccountSetupLockedInDemoModeAndTurnsOnLabLogOn() throws Exception {
    Files.writeString(Path.of(Constants.LAB_TAG_PATH), "");
    // the Crew is built on a thread of its own: its Clerk opens modal dialogs
    CompletableFuture<OnlineAccountFixture> start = CompletableFuture.supplyAsync(OnlineAccountFixture::new);
    OnlineAccountFixture.answer("Password Setup Wizard", "Cancel");
    TheaterHarness.await(() -> OnlineAccountFixture.dialogSaying("School Account Name", new String[1]) != null, "account setup");
    JDialog setup = OnlineAccountFixture.dialogSaying("School Account Name", new String[1]);
    JTextField name = OnlineAccountFixture.find(setup, JTextField.class, null);
    assertEquals("Restricted Installation - Not Accessable", name.getText());
    assertFalse(name.isEnabled());
    assertFalse(OnlineAccountFixture.find(setup, AbstractButton.class, "Save").isEnabled());
    OnlineAccountFixture.answer("School Account Name", "Skip");
    OnlineAccountFixture f = start.get();
    open.add(f);
    assertTrue(f.crew.getClerk().isLabModeEnabled());
    assertFalse(f.crew.getClerk().hasSchoolAccount());
    assertTrue(Files.exists(Path.of(Constants.LAB_TAG_PATH)));   // kept until an account is set
  }

  @Test
  void worksOfflineFromTheMirror() throws Exception {
    Path mirror = dir.resolve("mirror");
    Files.createDirectories(mirror);
    Files.writeString(SETTINGS, new String(settings).replace("[FTP]\n", "[FTP]\nOfflineMirror=" + mirror + "/\n"));
    OnlineAccountFixture f = new OnlineAccountFixture();
    open.add(f);
    f.writeClass(mirror, false, null, null, null);
    f.crew.getClerk().setSchoolAccount("Lincoln", "Smith");
    assertTrue(f.crew.getLibrarian().isWorkingOffline());
    f.ann("pw");
    f.run(OnlineAccountFixture.ASSIGNMENTS);
    OnlineAccountFixture.answer("will need to connect to the online school account", "OK");
    OnlineAccountFixture.answer("successfully updated", "OK");   // the offline list starts itself
    assertArrayEquals(Files.readAllBytes(mirror.resolve("7.asn")), Files.readAllBytes(Path.of("temp/7.asn")));
    assertNotNull(IPasStudentTable.readStudentLog(mirror.resolve("s17..log").toString()));
  }

  @Test
  void theFirewallSettingsApplyAtTheNextStartAndAClosedOneIsReported() throws Exception {
    int closed;
    try (ServerSocket s = new ServerSocket(0)) {
      closed = s.getLocalPort();
    }
    OnlineAccountFixture first = new OnlineAccountFixture();
    open.add(first);
    first.run("SCRIPT=Preferences/ID=0", "PREFERENCES", "TITLE=Done");
    TheaterHarness.await(() -> OnlineAccountFixture.find(first.performance.getStage(), AbstractButton.class, "Firewall Setup") != null, "preferences");
    SwingUtilities.invokeLater(OnlineAccountFixture.find(first.performance.getStage(), AbstractButton.class, "Firewall Setup")::doClick);
    TheaterHarness.await(() -> OnlineAccountFixture.dialogSaying("use firewalls", new String[1]) != null, "firewall dialog");
    JDialog firewall = OnlineAccountFixture.dialogSaying("use firewalls", new String[1]);
    List<JTextField> fields = new ArrayList<>();
    collect(firewall, fields);
    SwingUtilities.invokeAndWait(() -> {
      fields.get(0).setText("127.0.0.1");
      fields.get(1).setText("proxyuser");
      fields.get(2).setText("proxypass");
      fields.get(3).setText(String.valueOf(closed));
      OnlineAccountFixture.find(firewall, JComboBox.class, null).setSelectedItem("Tunnel");
    });
    SwingUtilities.invokeLater(OnlineAccountFixture.find(firewall, AbstractButton.class, "Save")::doClick);
    OnlineAccountFixture.answer("Changes may not take effect until you restart the program.", "OK");
    OnlineAccountFixture.answer("Restart the program for these changes to take effect.", "OK");
    assertTrue(new String(Files.readAllBytes(SETTINGS)).contains("[Firewall]"));

    // the next start goes through the firewall, which does not answer: the account server is never reached
    OnlineAccountFixture f = new OnlineAccountFixture().account(dir.resolve("srv"), null, null, null);
    open.add(f);
    f.ann("pw");
    f.run(OnlineAccountFixture.ASSIGNMENTS);
    OnlineAccountFixture.answer("will need to connect to the online school account", "OK");
    OnlineAccountFixture.answer("If necessary, connected to the internet now.", "Start");
    String text = OnlineAccountFixture.answer("Your assignments were not updated.", "OK");
    assertTrue(text.contains("Reason:  Unable to connect to the internet."), text);
    assertFalse(Files.exists(Path.of("temp/students.lst")));
  }

  static void collect(java.awt.Component c, List<JTextField> fields) {
    if (c instanceof JTextField)
      fields.add((JTextField) c);
    if (c instanceof java.awt.Container)
      for (java.awt.Component child : ((java.awt.Container) c).getComponents())
        collect(child, fields);
  }
}
