package ipas.downloader;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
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
  static FtpServer server;

  @BeforeAll
  static void start() throws Exception
  {
    Path head = Files.createDirectory(srv.resolve("head"));
    for (String name : new String[] {"update.ini", "readme.txt"})
      try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(head.resolve(name + ".zip").toFile()))) {
        z.putNextEntry(new ZipEntry(name));
        z.write(("contents of " + name).getBytes());
      }
    FtpServerFactory sf = new FtpServerFactory();
    ListenerFactory lf = new ListenerFactory();
    lf.setServerAddress("127.0.0.1");
    lf.setPort(21);
    DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
    dc.setPassiveAddress("127.0.0.1");
    dc.setPassivePorts("21100-21110");
    lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
    sf.addListener("default", lf.createListener());
    UserManager um = new PropertiesUserManagerFactory().createUserManager();
    BaseUser u = new BaseUser();
    u.setName("updater");
    u.setPassword("pw");
    u.setHomeDirectory(srv.toString());
    um.save(u);
    sf.setUserManager(um);
    server = sf.createServer();
    server.start();
  }

  @AfterAll
  static void stop() { server.stop(); }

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
