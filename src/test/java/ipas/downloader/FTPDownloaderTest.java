package ipas.downloader;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import drasanor.toolkit.Decoder;
import drasanor.toolkit.IniFile;

/** The update downloader against MINA FtpServer on 127.0.0.1:21 (the code gives Ftp a host only). */
class FTPDownloaderTest
{
  @TempDir static Path srv;
  @TempDir Path dir;
  static ipas.LoopbackFtp server;

  @BeforeAll
  static void start() throws Exception
  {
    Path head = Files.createDirectory(srv.resolve("head"));
    for (String name : new String[] {"update.ini", "readme.txt"})
      ipas.LoopbackFtp.zipped(head, name, ("contents of " + name).getBytes());
    server = new ipas.LoopbackFtp(srv, "updater", "pw");
  }

  @AfterAll
  static void stop() { server.close(); }

  FTPDownloader downloader(String password) throws Exception
  {
    Files.createDirectories(dir.resolve("temp")); // in the program IPasLibrarian made <LocalPath>temp at start-up
    Files.writeString(dir.resolve("dat2.cmp"), "[HEAD]\nH=127.0.0.1\nU=updater\nP=" + password + "\nR=/head\n");
    return new FTPDownloader(new IniFile(dir + "/dat2.cmp"), dir + "/", new Decoder());
  }

  @Test
  void logsOnAndFetchesTwoFiles() throws Exception
  {
    FTPDownloader d = downloader("pw");
    d.logon();
    assertEquals(FTPDownloader.ON_LINE, d.getState());
    for (String name : new String[] {"update.ini", "readme.txt"}) {
      FTPSFileInfo info = d.download(name);
      assertEquals(List.of(name), List.of(info.unzippedList));
      assertEquals("contents of " + name, Files.readString(Path.of(d.fullLocalFileName(name))));
      assertFalse(Files.exists(Path.of(d.fullLocalFileName(name + ".zip"))));
    }
    d.logOff();
    assertEquals(FTPDownloader.OFF_LINE, d.getState());
  }

  @Test
  void refusedLogonGoesOffLine() throws Exception
  {
    FTPDownloader d = downloader("wrong");
    Exception e = assertThrows(Exception.class, d::logon);
    assertEquals("Unable to access headquarters.", e.getMessage());
    assertEquals(FTPDownloader.OFF_LINE, d.getState());
    assertThrows(Exception.class, () -> d.download("update.ini"));
    assertFalse(Files.exists(Path.of(d.fullLocalFileName("update.ini"))));
  }
}
