package drasanor.iPasToolkit.interactive;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import drasanor.toolkit.Decoder;
import drasanor.toolkit.IniFile;

/** One task list of the online librarian against MINA FtpServer on 127.0.0.1:21 (the code gives Ftp a host only). */
class IPasLibrarianTest
{
  @TempDir Path dir; // /tmp/junit<digits>: lower case, as the task factories lower-case local paths

  @Test
  void taskListLogsOnListsUploadsZippedAndDownloadsBack() throws Exception
  {
    Path home = Files.createDirectories(dir.resolve("srv/acct1"));
    Files.write(home.resolve("prefs.txt.zip"), new byte[11]);
    ipas.LoopbackFtp server = new ipas.LoopbackFtp(dir.resolve("srv"), "teacher", "pw");
    try {
      Files.writeString(dir.resolve("dat2.cmp"), "[FTP]\nH=127.0.0.1\nU=teacher\nP=pw\nR=/\n");
      Files.writeString(dir.resolve("settings.ini"), "[FTP]\nLocalPath=" + dir + "/local/\n");
      Path src = Files.writeString(dir.resolve("notes.txt"), "bar 1 of the lesson\n".repeat(500));
      Files.createDirectories(dir.resolve("back"));
      IPasLibrarian lib = new IPasLibrarian(null, new IniFile(dir + "/dat2.cmp"), "FTP",
                                            new IniFile(dir + "/settings.ini"), new Decoder());
      lib.setOnlineAccountDir("acct1");
      List<String> events = new ArrayList<>();
      CountDownLatch done = new CountDownLatch(1);
      lib.addListener(new IPasLibrarianListener() {
        public void taskFinished(IPasLibrarianEvent e) { events.add("task " + e.getTask().getTaskType()); }
        public void taskListFinished(IPasLibrarianEvent e) { events.add("finished"); done.countDown(); }
        public void taskListAborted(IPasLibrarianEvent e) { events.add("aborted " + e.getErrorMessage()); done.countDown(); }
      });
      lib.createNewTaskList(1);
      lib.addTask(IPasLibrarianTask.createOpenAccountTask("Opening the account."));
      lib.addTask(IPasLibrarianTask.createUploadTask(src.toString(), "notes.txt", true, true, "Uploading."));
      lib.addTask(IPasLibrarianTask.createDownloadTask("notes.txt", dir + "/back/", false, "Downloading."));
      EventQueue.invokeLater(lib::executeTaskList); // modal: returns when the list ends
      while (!lib.isShowing()) Thread.sleep(50);
      EventQueue.invokeLater(lib.btnStart::doClick);
      assertTrue(done.await(60, TimeUnit.SECONDS));
      assertEquals(List.of("task 2", "task 3", "task 4", "finished"), events);
      assertTrue(lib.isOnlineChecked());
      assertFalse(lib.isConnected());
      byte[] text = Files.readAllBytes(src);
      assertFalse(Files.exists(home.resolve("notes.txt.tmp")));
      try (ZipFile zf = new ZipFile(home.resolve("notes.txt.zip").toFile())) {
        assertArrayEquals(text, zf.getInputStream(zf.getEntry("notes.txt")).readAllBytes());
        assertTrue(Files.size(home.resolve("notes.txt.zip")) < text.length / 4);
      }
      assertArrayEquals(text, Files.readAllBytes(dir.resolve("back/notes.txt")));
    }
    finally {
      server.close();
    }
  }
}
