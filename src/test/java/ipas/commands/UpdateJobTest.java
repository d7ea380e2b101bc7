package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import ipas.LoopbackFtp;
import ipas.ScreenKit;
import ipas.TheaterHarness;
import ipas.commands.components.UpdaterPanel;
import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** "Check for updates" from the main menu against the update information on the loopback FTP server ([HEAD] of the shipped dat2.cmp). */
class UpdateJobTest {
  static final Path SETTINGS = Path.of("lib/settings/settings.txt");
  @TempDir Path srv;
  TheaterHarness theater;
  LoopbackFtp server;
  byte[] settings;
  UpdaterPanel panel;

  UpdaterPanel search(String info) throws Exception {
    settings = Files.readAllBytes(SETTINGS);   // the updater saves the next check time
    if (info != null)
      LoopbackFtp.zipped(srv, "ipasupdates.ini", info.getBytes());
    server = new LoopbackFtp(srv, "student", "student");
    theater = ScreenKit.openAtMenu("Ann");
    ScreenKit.click(ScreenKit.awaitButton(theater, "Check for updates"));
    TheaterHarness.await(() -> (panel = TheaterHarness.find(theater.performance().getStage(), UpdaterPanel.class)) != null, "updater panel");
    SwingUtilities.invokeAndWait(click("Search for Updates"));
    return panel;
  }

  Runnable click(String button) {
    return OnlineAccountFixture.find(panel, AbstractButton.class, button)::doClick;
  }

  /** The texts of the panel's visible parts. */
  String shown() {
    StringBuilder s = new StringBuilder();
    for (Component part : ((java.awt.Container) panel.getComponent(0)).getComponents())
      if (part.isVisible())
        s.append(OnlineAccountFixture.text(part));
    return s.toString();
  }

  @AfterEach
  void close() throws Exception {
    SwingUtilities.invokeAndWait(theater::dispose);
    ScreenKit.deleteUsers();
    server.close();
    Files.write(SETTINGS, settings);
    Files.deleteIfExists(Path.of("lib/iPASUpdater.jar"));
    drasanor.toolkit.FileUtils.deleteDir("lib/updater/");
  }

  @Test
  void offersDownloadsAndInstallsTheUpdate() throws Exception {
    byte[] archive = {9, 8, 7};
    Files.write(srv.resolve("ipas22012.zip"), zip("update.ini", "settings of 2.2.12".getBytes(),
        "update.zip", archive, "iPASUpdater.jar", "updater".getBytes()));
    search("[Old]\nMaxVersion=02.02.10\nTitle=Old fix\nFile=old\n"
        + "[Fix]\nMinVersion=02.02.00\nMaxVersion=02.02.11\nTitle=iPAS 2.2.12\nDescription=Fixes the tuner.\nFile=iPAS22012\n");
    assertTrue(shown().contains("iPAS 2.2.12") && shown().contains("Fixes the tuner."), shown());
    SwingUtilities.invokeAndWait(click("Download the Update!"));
    TheaterHarness.await(() -> shown().contains("Click above to install the downloaded update."), "downloaded");
    assertEquals("settings of 2.2.12", Files.readString(Path.of("temp/temp/update.ini")));
    // installing copies the update into lib/updater/, then starts the external updater program, the host's
    // part: there is none here, so starting it fails, the user is told, and the program carries on instead of exiting
    SwingUtilities.invokeLater(click("Install the Update"));
    ScreenKit.answerMessage("Unable to install the update.", "OK");
    assertEquals("settings of 2.2.12", Files.readString(Path.of("lib/updater/update.ini")));
    assertArrayEquals(archive, Files.readAllBytes(Path.of("lib/updater/update.zip")));
    assertEquals("updater", Files.readString(Path.of("lib/iPASUpdater.jar")));
    assertFalse(theater.crew().getClerk().isUpdateDue());
  }

  @Test
  void reportsUpToDate() throws Exception {
    search("[Old]\nMaxVersion=02.02.10\nTitle=Old fix\nFile=old\n");
    assertTrue(shown().contains("There are currently no new updates found."), shown());
  }

  @Test
  void withoutTheInformationFileUpdatesAreOfflineAndDoneLeavesToTheMenu() throws Exception {
    search(null);
    assertTrue(shown().contains("Drasanor updates are currently offline."), shown());
    ScreenKit.click(ScreenKit.awaitButton(theater, "Done"));
    ScreenKit.awaitMenu(theater);
  }

  /** The update archive on the server: entry names and contents in turn. */
  static byte[] zip(Object... entries) throws Exception {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(out)) {
      for (int i = 0; i < entries.length; i += 2) {
        z.putNextEntry(new java.util.zip.ZipEntry((String) entries[i]));
        z.write((byte[]) entries[i + 1]);
      }
    }
    return out.toByteArray();
  }
}
