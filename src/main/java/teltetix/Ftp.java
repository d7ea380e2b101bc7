package teltetix;

import MelvoFen.d;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.TooManyListenersException;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;

/**
  The Ftp component transfers files and lists folders on an FTP server. The protocol work is done
  by the commons-net FTPClient; every failure is thrown as a TelteTixException.
**/
public class Ftp
{
  // *************************************************************************
  // Public static interface
  public static final int fwNone = 0;
  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;

  public static final int tmASCII = 1;
  public static final int tmBinary = 2;

  // *************************************************************************
  // Public instance methods

  public Ftp() { }

  /**
   "AbsoluteTimeout" (the timeout always counts idle time) and "UseRemoteHostAddressForPassive"
   (passive data goes to the control connection's peer, not to the address in the 227 reply).
  **/
  public String config(String setting) throws TelteTixException
  {
    int eq = setting.indexOf('=');
    String name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
    boolean set = eq >= 0;
    boolean value = set && Boolean.parseBoolean(setting.substring(eq + 1).trim());
    if (name.equalsIgnoreCase("AbsoluteTimeout"))
      return "false";
    if (name.equalsIgnoreCase("UseRemoteHostAddressForPassive")) {
      if (set)
        useRemoteHost = value;
      return String.valueOf(useRemoteHost);
    }
    throw new TelteTixException(new d(202));
  }

  public void setRemoteHost(String host) throws TelteTixException { remoteHost = host; }
  /** The server port, 21 unless set. **/
  public void setRemotePort(int port) throws TelteTixException { remotePort = port; }
  public void setUser(String s) throws TelteTixException { user = s; }
  public void setPassword(String s) throws TelteTixException { password = s; }

  public void setFirewallHost(String s) throws TelteTixException { firewallHost = s; }
  public void setFirewallUser(String s) throws TelteTixException { firewallUser = s; }
  public void setFirewallPassword(String s) throws TelteTixException { firewallPassword = s; }
  public void setFirewallPort(int port) throws TelteTixException { firewallPort = port; }
  public void setFirewallType(int type) throws TelteTixException { firewallType = type; }

  public void setPassive(boolean on) throws TelteTixException
  {
    passive = on;
    if (isConnected()) {
      if (on)
        client.enterLocalPassiveMode();
      else
        client.enterLocalActiveMode();
    }
  }

  /** Seconds a call may wait without traffic; 0 waits for ever. **/
  public void setTimeout(int seconds) throws TelteTixException
  {
    timeout = seconds;
    if (client != null)
      timeouts();
  }

  public void setTransferMode(int mode) throws TelteTixException
  {
    transferMode = mode;
    if (isConnected())
      run(() -> ok(client.setFileType(fileType())));
  }

  public String getRemoteFile() { return remoteFile; }
  public void setRemoteFile(String s) throws TelteTixException { remoteFile = s; }
  public void setLocalFile(String s) throws TelteTixException { localFile = s; }
  public void setOverwrite(boolean on) throws TelteTixException { overwrite = on; }

  public boolean isConnected() { return client != null && client.isConnected(); }

  public void setConnected(boolean on) throws TelteTixException
  {
    if (on)
      logon();
    else
      close();
  }

  /** Connects, reads the greeting and sends USER and PASS. **/
  public void logon() throws TelteTixException
  {
    close();
    int port = firewallPort != 0 ? firewallPort : firewallType == fwTunnel ? 80 : 1080;
    client = firewallType == fwTunnel
      ? new FTPHTTPClient(firewallHost, port, firewallUser, firewallPassword) : new FTPClient();
    if (firewallType == fwSOCKS4 || firewallType == fwSOCKS5)
      client.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(firewallHost, port)));
    client.addProtocolCommandListener(new ProtocolCommandListener() {
      public void protocolCommandSent(ProtocolCommandEvent e) { trail(0, e.getMessage()); }
      public void protocolReplyReceived(ProtocolCommandEvent e) { trail(1, e.getMessage()); }
    });
    if (useRemoteHost) {
      FTPClient c = client;
      client.setPassiveNatWorkaroundStrategy(h -> c.getRemoteAddress().getHostAddress());
    }
    timeouts();
    run(() -> {
      client.connect(remoteHost, remotePort);
      fireConnectionStatus("Connected", 0, "OK");
      ok(client.getReplyCode() < 300);
      if (passive)
        client.enterLocalPassiveMode();
      ok(client.login(user, password));
    });
  }

  /** QUIT, then close the connection. **/
  public void logoff() throws TelteTixException
  {
    try {
      if (isConnected())
        run(() -> client.logout());
    }
    finally {
      close();
    }
  }

  /** CWD **/
  public void setRemotePath(String path) throws TelteTixException
  {
    run(() -> ok(client.changeWorkingDirectory(path)));
  }

  /** TYPE A, LIST over the data connection, one dirList per entry, TYPE I. **/
  public void listDirectoryLong() throws TelteTixException
  {
    run(() -> {
      cancel = false;
      ok(client.setFileType(FTP.ASCII_FILE_TYPE));
      fireStartTransfer();
      FTPFile[] files = client.listFiles(remoteFile == null || remoteFile.isEmpty() ? null : remoteFile);
      ok(client.getReplyCode() < 300);
      for (FTPFile f : files) {
        String raw = f.getRawListing();
        java.util.regex.Matcher m = DATE.matcher(raw);
        fireDirList(raw, f.getName(), f.isDirectory(), f.getSize(),
                    m.find() ? String.format("%s %2s %5s", m.group(1), m.group(2), m.group(3)) : "");
      }
      fireEndTransfer();
      ok(client.setFileType(FTP.BINARY_FILE_TYPE));
    });
  }

  /** RETR RemoteFile into LocalFile. **/
  public void download() throws TelteTixException
  {
    run(() -> {
      File f = new File(localFile);
      if (f.exists() && !overwrite)
        throw new d(700, "System error: local file exists: " + localFile);
      ok(client.setFileType(fileType()));
      InputStream in = client.retrieveFileStream(remoteFile);
      ok(in != null);
      copy(in, new FileOutputStream(f), in);
    });
  }

  /** STOR RemoteFile from LocalFile. **/
  public void upload() throws TelteTixException
  {
    run(() -> {
      InputStream in = new FileInputStream(localFile);
      OutputStream out = null;
      try {
        ok(client.setFileType(fileType()));
        ok((out = client.storeFileStream(remoteFile)) != null);
      }
      finally {
        if (out == null)
          in.close();
      }
      copy(in, out, out);
    });
  }

  /** RNFR RemoteFile, RNTO newName. **/
  public void renameFile(String newName) throws TelteTixException
  {
    run(() -> ok(client.rename(remoteFile, newName)));
  }

  /** DELE **/
  public void deleteFile(String name) throws TelteTixException
  {
    run(() -> ok(client.deleteFile(name)));
  }

  /** Cancels a running transfer; does not wait for it. **/
  public void interrupt() throws TelteTixException
  {
    cancel = true;
    Closeable c = data;
    if (c != null)
      try { c.close(); } catch (Exception x) { }
  }

  /** ABOR when idle; a running transfer is cancelled by closing its data connection. **/
  public void abort() throws TelteTixException
  {
    if (data != null)
      interrupt();
    else if (isConnected())
      run(() -> client.abort());
  }


  // *************************************************************************
  // Engine work

  private static final java.util.regex.Pattern DATE =
    java.util.regex.Pattern.compile(" ([A-Z][a-z]{2}) +(\\d{1,2}) +(\\d{1,2}:\\d\\d|\\d{4}) ");

  private FTPClient client = null;
  private String remoteHost = null, user = null, password = null;
  private String firewallHost = null, firewallUser = null, firewallPassword = null;
  private String remoteFile = null, localFile = null;
  private int remotePort = 21, firewallPort = 0, firewallType = fwNone;
  private int transferMode = tmBinary, timeout = 60;
  private boolean passive = true, overwrite = false, useRemoteHost = false;
  private volatile boolean cancel = false;
  private volatile Closeable data = null;

  private interface Work { void run() throws Exception; }

  /** Runs one call, giving any failure as a TelteTixException (twin codes of ConnectionException). **/
  private void run(Work w) throws TelteTixException
  {
    try {
      if (client == null)
        throw new d(141, "Not connected.");
      w.run();
    }
    catch (d e) {
      throw new TelteTixException(e);
    }
    catch (Exception x) {
      throw new TelteTixException(cancel ? new d(301) : x instanceof SocketTimeoutException
        ? new d(201) : new d(700, "System error: " + x.getMessage()));
    }
  }

  /** A negative reply throws 141 with the reply line. **/
  private void ok(boolean positive) throws d
  {
    if (!positive)
      throw new d(141, client.getReplyString().trim());
  }

  private int fileType() { return transferMode == tmASCII ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE; }

  private void timeouts()
  {
    client.setConnectTimeout(timeout * 1000);
    client.setDefaultTimeout(timeout * 1000);
    client.setDataTimeout(Duration.ofSeconds(timeout));
    try {
      if (client.isConnected())
        client.setSoTimeout(timeout * 1000);
    }
    catch (Exception x) { }
  }

  /** Copies one file over the data connection `net`, firing transfer with the running total. **/
  private void copy(InputStream in, OutputStream out, Closeable net) throws Exception
  {
    cancel = false;
    data = net;
    fireStartTransfer();
    long total = 0;
    try (InputStream i = in; OutputStream o = out) {
      byte[] buf = new byte[8192];
      for (int n; (n = i.read(buf)) > 0 && !cancel; ) {
        o.write(buf, 0, n);
        fireTransfer(total += n);
      }
      if (cancel)
        throw new d(301);
    }
    catch (Exception x) {
      data = null;
      if (cancel)
        try { client.completePendingCommand(); } catch (Exception y) { }
      d e = x instanceof d ? (d) x : cancel ? new d(301) : x instanceof SocketTimeoutException
        ? new d(201) : new d(700, "System error: " + x.getMessage());
      fireError(e.errorCode, e.getMessage());
      throw e;
    }
    data = null;
    ok(client.completePendingCommand());
    fireEndTransfer();
  }

  private void close()
  {
    if (client != null && client.isConnected()) {
      try { client.disconnect(); } catch (Exception x) { }
      fireConnectionStatus("Disconnected", 0, "OK");
    }
  }

  /** One PITrail per line, CRLF cut. **/
  private void trail(int direction, String text)
  {
    for (String line : text.split("\r?\n"))
      if (!line.isEmpty())
        firePITrail(direction, line);
  }


  // *************************************************************************
  // Event firers
  private void fireConnectionStatus(String connectionEvent, int statusCode, String description)
  {
    if (eventListener != null) {
      FtpConnectionStatusEvent e = new FtpConnectionStatusEvent(this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;
      try { eventListener.connectionStatus(e); } catch (Throwable t) { }
    }
  }

  private void fireDirList(String dirEntry, String fileName, boolean isDir, long fileSize, String fileTime)
  {
    if (eventListener != null) {
      FtpDirListEvent e = new FtpDirListEvent(this);
      e.dirEntry = dirEntry;
      e.fileName = fileName;
      e.isDir = isDir;
      e.fileSize = fileSize;
      e.fileTime = fileTime;
      try { eventListener.dirList(e); } catch (Throwable t) { }
    }
  }

  private void fireEndTransfer()
  {
    if (eventListener != null) {
      FtpEndTransferEvent e = new FtpEndTransferEvent(this);
      try { eventListener.endTransfer(e); } catch (Throwable t) { }
    }
  }

  private void fireError(int errorCode, String description)
  {
    if (eventListener != null) {
      FtpErrorEvent e = new FtpErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try { eventListener.error(e); } catch (Throwable t) { }
    }
  }

  private void firePITrail(int direction, String message)
  {
    if (eventListener != null) {
      FtpPITrailEvent e = new FtpPITrailEvent(this);
      e.direction = direction;
      e.message = message;
      try { eventListener.PITrail(e); } catch (Throwable t) { }
    }
  }

  private void fireStartTransfer()
  {
    if (eventListener != null) {
      FtpStartTransferEvent e = new FtpStartTransferEvent(this);
      try { eventListener.startTransfer(e); } catch (Throwable t) { }
    }
  }

  private void fireTransfer(long bytesTransferred)
  {
    if (eventListener != null) {
      FtpTransferEvent e = new FtpTransferEvent(this);
      e.bytesTransferred = bytesTransferred;
      try { eventListener.transfer(e); } catch (Throwable t) { }
    }
  }


  // *************************************************************************
  // Public event registration methods
  private transient FtpEventListener eventListener = null;

  /**
   This method sets the FtpEventListener, replacing any previous one.
  **/
  public synchronized void addFtpEventListener(FtpEventListener eventListener) throws TooManyListenersException
  {
    this.eventListener = eventListener;
  }

  /**
   This method removes the current FtpEventListener.
  **/
  public synchronized void removeFtpEventListener(FtpEventListener eventListener)
  {
    this.eventListener = null;
  }
}
