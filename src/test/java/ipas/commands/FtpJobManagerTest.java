package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import ipas.LoopbackFtp;
import ipas.TheaterHarness;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import drasanor.ftp.manager.FTPJob;
import drasanor.ftp.manager.FTPJobManager;
import drasanor.ftp.manager.FTPManagerEvent;
import drasanor.ftp.manager.FTPManagerListener;
import drasanor.ftp.manager.FTPTask;
import drasanor.ftp.utils.Semaphore;
import drasanor.ftp.utils.User;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.PasswordFactory;

/** The FTP job manager the Crew offers to plug-ins, with the shipped lib/settings/ftp3.cmp, against the loopback FTP server. */
class FtpJobManagerTest {
  @TempDir Path srv;
  OnlineAccountFixture f;
  LoopbackFtp server;
  List<String> events = new CopyOnWriteArrayList<>();

  @BeforeEach
  void account() throws Exception {
    Path account = srv.resolve("accounts/Lincoln.Smith");
    LoopbackFtp.zipped(srv.resolve("accounts"), "system.prefs.txt", "[Block All]\nBlock=false\n".getBytes());
    LoopbackFtp.zipped(account, "prefs.txt", "[Account]\nStatus=Good\n".getBytes());
  }

  @AfterEach
  void close() throws Exception {
    f.close();
    server.close();
    FileUtils.deleteDir("ftpjobs/");
    FileUtils.deleteDir("docs/");
  }

  FTPJobManager manager(String serverPassword) throws Exception {
    server = new LoopbackFtp(srv, "student", serverPassword);
    f = new OnlineAccountFixture();
    f.crew.getClerk().setHome1Account("Lincoln.Smith");
    FTPJobManager m = f.crew.getFTPJobManager();
    m.addListener(new FTPManagerListener() {
      public void taskStarted(FTPManagerEvent e) {}
      public void taskFinished(FTPManagerEvent e) {}
      public void jobStarted(FTPManagerEvent e) {}
      public void jobFinished(FTPManagerEvent e) { events.add("finished " + e.getJobID()); }
      public void jobAborted(FTPManagerEvent e) { events.add("aborted " + e.getErrorMessage()); }
      public void taskProgress(FTPManagerEvent e) {}
      public void operatorMessageReceived(FTPManagerEvent e) {}
      public void connectionStatusChanged(FTPManagerEvent e) {}
      public void installationApproved(FTPManagerEvent e) { events.add("approved"); }
      public void installationBanned(FTPManagerEvent e) { events.add("banned"); }
    });
    return m;
  }

  void awaitEvent(String event) throws Exception {
    TheaterHarness.await(() -> events.contains(event) || events.stream().anyMatch(e -> e.startsWith("aborted")), event);
    assertTrue(events.contains(event), events.toString());
  }

  @Test
  void logsOnListsSendsAndReceivesADocumentWithItsSemaphore() throws Exception {
    FTPJobManager m = manager(PasswordFactory.make("student", 2));   // the account password, edition 2
    m.checkAuthorization(1, false);
    awaitEvent("finished 1");
    assertEquals(List.of("approved", "finished 1"), events);
    assertEquals(2, f.crew.getClerk().getSettings().getIntLine("FTP", "PswdEdition", 0));   // the edition that worked

    FTPJob open = new FTPJob(2, m);
    open.addTask(FTPTask.createOpenAccountTask(m, m.getHomeAccount(), false, true, "Opening the account."));
    open.startAndStayConnected();
    awaitEvent("finished 2");
    assertNotNull(m.getFTPFileList().findSanitized("prefs.txt"));

    // send: the document goes up zipped, followed by its semaphore
    Files.createDirectories(Path.of("docs"));
    Files.writeString(Path.of("docs/notes.txt"), "rehearsal notes");
    Semaphore sem = Semaphore.createOfflineSemaphore(m, "notes.txt");
    User ann = User.createRegisteredUser("Ann", "pw");
    FTPJob.createSendFileJob(m, 3, sem, ann).startAndStayConnected();
    awaitEvent("finished 3");
    Path account = srv.resolve("accounts/Lincoln.Smith");
    assertEquals("rehearsal notes", new String(LoopbackFtp.unzipped(account.resolve("notes.txt.zip"), "notes.txt")));
    assertTrue(Files.exists(account.resolve("notes.txt.sem.zip")));

    // receive: the listing shows it online, and the download restores the local copy at the current version
    Files.delete(Path.of("ftpjobs/Lincoln/notes.txt"));
    FTPJob back = new FTPJob(4, m);
    back.addTask(FTPTask.createOpenAccountTask(m, m.getHomeAccount(), false, true, "Opening the account."));
    back.merge(FTPJob.createReceiveFileJob(m, 4, sem, ann));
    back.start();
    awaitEvent("finished 4");
    assertEquals("rehearsal notes", Files.readString(Path.of("ftpjobs/Lincoln/notes.txt")));
    assertTrue(sem.isLocalDownloadCurrent());
  }

  @Test
  void aWrongAccountPasswordIsRefusedAfterEveryEdition() throws Exception {
    FTPJobManager m = manager("another");   // no edition of the account password matches
    m.checkAuthorization(1, false);
    awaitEvent("aborted Incorrect logon to Acme FTP site.");
    assertEquals(0, f.crew.getClerk().getSettings().getIntLine("FTP", "PswdEdition", -1));
    assertFalse(Files.exists(Path.of("ftpjobs/~temp/system.prefs.txt")));
  }
}
