package ipas;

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
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Test helper: MINA FtpServer on 127.0.0.1:21 (the program gives its FTP client a host only), passive ports
 * 21100-21110, one user with write permission whose home is the given folder. Port 21 is shared with other
 * test classes, so a failed bind is retried for a while.
 */
public class LoopbackFtp implements AutoCloseable {
  private final FtpServer server;

  public LoopbackFtp(Path home, String user, String password) throws Exception {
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
    u.setName(user);
    u.setPassword(password);
    u.setHomeDirectory(home.toString());
    u.setAuthorities(List.of(new WritePermission()));
    um.save(u);
    sf.setUserManager(um);
    server = sf.createServer();
    for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(1000))
      try {
        server.start();
        return;
      } catch (Exception busy) {
        if (System.currentTimeMillis() > end)
          throw busy;
      }
  }

  public void close() {
    server.stop();
  }

  /** Writes folder/name.zip holding one entry called name, as the server side keeps its files. */
  public static Path zipped(Path folder, String name, byte[] content) throws Exception {
    Files.createDirectories(folder);
    Path zip = folder.resolve(name + ".zip");
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
      z.putNextEntry(new ZipEntry(name));
      z.write(content);
    }
    return zip;
  }

  /** The bytes of the entry called name inside the zip file. */
  public static byte[] unzipped(Path zip, String name) throws Exception {
    try (java.util.zip.ZipFile zf = new java.util.zip.ZipFile(zip.toFile())) {
      return zf.getInputStream(zf.getEntry(name)).readAllBytes();
    }
  }
}
