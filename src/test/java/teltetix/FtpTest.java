package teltetix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ftp against Apache MINA FtpServer on loopback, used as IPasLibrarian and FTPDownloader use it. */
class FtpTest
{
  @TempDir static Path home;
  @TempDir Path local;
  static FtpServer server;
  static int port;

  final List<String> trail = new ArrayList<>();
  final List<FtpDirListEvent> dirs = new ArrayList<>();
  final List<Long> bytes = new ArrayList<>();
  final List<String> order = new ArrayList<>();

  @BeforeAll
  static void start() throws Exception
  {
    Path account = Files.createDirectory(home.resolve("account"));
    Files.write(account.resolve("alpha.zip"), new byte[11]);
    Files.write(account.resolve("beta.txt"), new byte[1234]);
    Files.createDirectory(account.resolve("sub"));
    Files.write(home.resolve("big.bin"), new byte[8 << 20]);
    FtpServerFactory sf = new FtpServerFactory();
    ListenerFactory lf = new ListenerFactory();
    lf.setServerAddress("127.0.0.1");
    lf.setPort(0);
    DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
    dc.setPassiveAddress("127.0.0.1");
    dc.setPassivePorts("0");
    lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
    Listener l = lf.createListener();
    sf.addListener("default", l);
    UserManager um = new PropertiesUserManagerFactory().createUserManager();
    BaseUser u = new BaseUser();
    u.setName("student");
    u.setPassword("secret");
    u.setHomeDirectory(home.toString());
    u.setAuthorities(List.of(new WritePermission()));
    um.save(u);
    sf.setUserManager(um);
    server = sf.createServer();
    server.start();
    port = l.getPort();
  }

  @AfterAll
  static void stop() { server.stop(); }

  /** Set up and log on as IPasLibrarian.connect does. */
  Ftp logon(String password) throws Exception
  {
    Ftp ftp = new Ftp();
    ftp.addFtpEventListener(new FtpEventListener() {
      public void connectionStatus(FtpConnectionStatusEvent e) { }
      public void dirList(FtpDirListEvent e) { dirs.add(e); order.add("dirList"); }
      public void startTransfer(FtpStartTransferEvent e) { order.add("start"); }
      public void transfer(FtpTransferEvent e) { bytes.add(e.bytesTransferred); }
      public void endTransfer(FtpEndTransferEvent e) { order.add("end"); }
      public void error(FtpErrorEvent e) { }
      public void PITrail(FtpPITrailEvent e) { trail.add(e.message); }
    });
    ftp.setRemoteHost("127.0.0.1");
    ftp.setRemotePort(port);
    ftp.setUser("student");
    ftp.setPassword(password);
    ftp.setTimeout(180);
    ftp.config("AbsoluteTimeout=FALSE");
    ftp.config("UseRemoteHostAddressForPassive=true");
    ftp.setTransferMode(2);
    ftp.setPassive(true);
    ftp.logon();
    return ftp;
  }

  @Test
  void accountJob() throws Exception
  {
    Ftp ftp = logon("secret");
    ftp.setRemotePath("/account");
    trail.clear();
    ftp.setRemoteFile(null);
    ftp.listDirectoryLong();
    // the listing task finishes on two replies starting "200": TYPE A before LIST, TYPE I after it
    assertEquals(List.of("TYPE A", "LIST", "TYPE I"),
                 trail.stream().filter(s -> s.startsWith("TYPE") || s.startsWith("LIST")).toList());
    assertEquals(2, trail.stream().filter(s -> s.startsWith("200")).count());
    assertTrue(trail.indexOf("TYPE I") > trail.indexOf(trail.stream().filter(s -> s.startsWith("226")).findFirst().get()));
    assertEquals("start", order.get(0));
    assertEquals("end", order.get(order.size() - 1));
    FtpDirListEvent a = dirs.stream().filter(e -> e.fileName.equals("alpha.zip")).findFirst().get();
    FtpDirListEvent b = dirs.stream().filter(e -> e.fileName.equals("beta.txt")).findFirst().get();
    FtpDirListEvent s = dirs.stream().filter(e -> e.fileName.equals("sub")).findFirst().get();
    assertEquals(3, dirs.size());
    assertEquals(11, a.fileSize);
    assertEquals(1234, b.fileSize);
    assertTrue(s.isDir && !a.isDir);
    assertTrue(b.dirEntry.endsWith("beta.txt"));
    // the form FTPFileInfo.parseFtpDate reads: "Feb  5 16:44" or "Jan 19  2002"
    assertTrue(b.fileTime.matches("[A-Z][a-z]{2} [ \\d]\\d (\\d\\d:\\d\\d| \\d{4})"), b.fileTime);
    assertTrue(b.dirEntry.contains(b.fileTime));

    byte[] data = new byte[300_000];
    new Random(7).nextBytes(data);
    Path up = Files.write(local.resolve("prefs.zip"), data);
    ftp.setLocalFile(up.toString());
    ftp.setRemoteFile("prefs.tmp");
    ftp.upload();
    ftp.renameFile("prefs.txt.zip");
    assertArrayEquals(data, Files.readAllBytes(home.resolve("account/prefs.txt.zip")));
    assertEquals(data.length, bytes.get(bytes.size() - 1));
    assertTrue(trail.get(trail.size() - 1).startsWith("250"));

    bytes.clear();
    Path down = local.resolve("back.zip");
    ftp.setLocalFile(down.toString());
    ftp.setRemoteFile("prefs.txt.zip");
    ftp.setOverwrite(true);
    ftp.download();
    assertArrayEquals(data, Files.readAllBytes(down));
    assertEquals(data.length, bytes.get(bytes.size() - 1));

    ftp.deleteFile("prefs.txt.zip");
    assertFalse(Files.exists(home.resolve("account/prefs.txt.zip")));
    ftp.logoff();
    assertFalse(ftp.isConnected());
  }

  @Test
  void refusedLogonAndMissingFile() throws Exception
  {
    TelteTixException refused = assertThrows(TelteTixException.class, () -> logon("wrong"));
    assertTrue(refused.getMessage().contains("530"), refused.getMessage());
    Ftp ftp = logon("secret");
    ftp.setLocalFile(local.resolve("none.zip").toString());
    ftp.setRemoteFile("none.zip");
    TelteTixException missing = assertThrows(TelteTixException.class, ftp::download);
    assertTrue(missing.getMessage().contains("550"), missing.getMessage());
    ftp.logoff();
  }

  @Test
  void interruptCancelsDownload() throws Exception
  {
    Ftp ftp = logon("secret");
    ftp.setLocalFile(local.resolve("big.bin").toString());
    ftp.setRemoteFile("big.bin");
    ftp.addFtpEventListener(new FtpEventListener() {
      public void connectionStatus(FtpConnectionStatusEvent e) { }
      public void dirList(FtpDirListEvent e) { }
      public void startTransfer(FtpStartTransferEvent e) { }
      public void transfer(FtpTransferEvent e) { try { ftp.interrupt(); } catch (TelteTixException x) { } }
      public void endTransfer(FtpEndTransferEvent e) { }
      public void error(FtpErrorEvent e) { }
      public void PITrail(FtpPITrailEvent e) { trail.add(e.message); }
    });
    TelteTixException cut = assertThrows(TelteTixException.class, ftp::download);
    assertEquals(301, cut.getCode());
    assertTrue(Files.size(local.resolve("big.bin")) < (8 << 20));
    // the control connection is still in step: the next command gets its own reply
    trail.clear();
    ftp.setRemotePath("/account/sub");
    assertTrue(trail.get(trail.size() - 1).startsWith("250"), trail.toString());
    ftp.logoff();
  }
}
