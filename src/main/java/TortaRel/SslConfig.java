package TortaRel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;

//*****************************************************************************
// This class provides the framework for storing SSL properties and creating
// SSL connections.
//
// To apply this class to support a particular SSL library/JCA provider,
// create a subclass and override as necessary the following methods:
//
//   void prepare();
//   void initialize();
//   void wrapSocket(Socket socket);
//   void enableCipherSuites(boolean clientMode);
//*****************************************************************************
public class SslConfig
extends CertificateStore
{

  public static final String[] PROTOCOL_NAMES =
    new String[] { "TLSv1", "SSLv3", "SSLv2Hello", "" };
  public static final int[] PROTOCOL_BITS =
    new int[] { 0xC0, 0x30, 0x0C, 0x03 };


  // SSL properties
  public String protocol = "TLS";
  public String provider2 = "";
  public String keyManagerAlgorithm = "SunX509";
  public String trustManagerAlgorithm = keyManagerAlgorithm;
  public String trustProvider = "";

  public int minCipherBits = 0;
  public int protocolMask = 0xFF;
  public String[] cipherSuites = new String[] { "*" };
  public X509Certificate certificate2 = null;
  public byte[] certificateBytes = ConnectionBase.EMPTY_BYTES;

  public ConnectionException lastError;

  // SSL objects
  public Socket socket;
  public SSLSocket sslSocket;

  // parent
  public Session owner;


  // private methods
  // reads the key length in bits from a cipher suite name
  private int parseCipherBits(String suite)
  {
    int value = 0;

    suite = suite.toUpperCase();

    int i = suite.indexOf("_WITH_");
    if (i == -1) return value;
    i += "_WITH_".length();
    String cipher = suite.substring(i);

    if (cipher.startsWith("FORTEZZA_CBC")) {
      value = 96;
      i += "FORTEZZA_CBC".length();
    }
    else if (cipher.startsWith("IDEA_CBC")) {
      value = 128;
      i += "IDEA_CBC".length();
    }
    else if (cipher.startsWith("RC2_CBC")) {
      i += "RC2_CBC".length();
    }
    else if (cipher.startsWith("RC4")) {
      i += "RC4".length();
    }
    else if (cipher.startsWith("DES40_CBC")) {
      value = 40;
      i += "DES40_CBC".length();
    }
    else if (cipher.startsWith("DES_CBC")) {
      value = 56;
      i += "DES_CBC".length();
    }
    else if (cipher.startsWith("3DES_EDE_CBC")) {
      value = 168;
      i += "3DES_EDE_CBC".length();
    }
    else {
      i = -1;
    }

    i++;

    // the last numeric token, if any, gives the key length
    StringTokenizer st = new StringTokenizer(suite.substring(i), "_");
    while (st.hasMoreTokens())
      try {
        value = Integer.parseInt(st.nextToken());
      }
      catch (Exception t) {
      }

    return value;
  }


  // returns the cipher suites to enable for the SSL connection
  private String[] getEnabledCipherSuites()
  {
    if (cipherSuites.length == 0)
      return cipherSuites;

    String[] r = cipherSuites[0].equals("*")
      ? sslSocket.getSupportedCipherSuites()
      : cipherSuites;

    if (minCipherBits != 0) {
      Vector v = new Vector();
      for (int i = 0; i < r.length; i++) {
        String s = r[i];
        if (this.parseCipherBits(s) >= minCipherBits)
          v.addElement(s);
      }
      r = (String[]) v.toArray(new String[v.size()]);
    }

    return r;
  }


  // constructor
  public SslConfig(Session owner, Object parent)
  {
    super(parent);
    this.owner = owner;
  }

  public SslConfig()
    throws Exception
  {
    this(null, null);
  }


  // methods to be overridden
  /**
   * Prepares SSL key managers from the keystore data, if it is enabled for
   * the derived SSL implementation.
   *
   * The default implementation does nothing.
   */
  public void prepare()
  {
  }


  /**
   * Initializes SSL trust managers.
   *
   * The default implementation does nothing.
   */
  public void initialize()
    throws ConnectionException
  {
  }


  /**
   * Wraps around an existing socket to create an SSL socket.
   *
   * The subclasses should override and set 'sslSocket'.
   */
  public void wrapSocket(Socket socket)
    throws ConnectionException
  {
  }


  /**
   * Sets the enabled cipher suites and the client mode of the SSL socket.
   */
  public void enableCipherSuites(boolean clientMode)
  {
    String[] r = getEnabledCipherSuites();
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < r.length; i++) {
      sb.append(r[i]);
      if (i < r.length - 1)
        sb.append("; ");
    }

    log("Enabling requested cipher suites [" + sb + "]");
    sslSocket.setEnabledCipherSuites(r);
    sslSocket.setUseClientMode(clientMode);
  }


  // error handling
  public void setError(ConnectionException ce)
  {
    if (ce == null || lastError == null) lastError = ce;
  }


  public void checkError()
    throws ConnectionException
  {
    if (lastError == null) return;

    log(lastError.getMessage());
    ConnectionException e = lastError;
    lastError = null;
    throw e;
  }


  // public methods
  public void setProtocol(String value)
  {
    protocol = ByteUtils.clean(value);
    if (protocol.equals("*")) protocol = "TLS";
  }


  public void setProvider2(String value)
    throws ConnectionException
  {
    provider2 = ByteUtils.clean(value);
    prepare();
    initialize();
  }


  public void setMinCipherBits(int value)
    throws ConnectionException
  {
    minCipherBits = value;
  }


  public int getMinCipherBits()
  {
    return minCipherBits;
  }


  public void setKeyBytes(byte[] value)
    throws ConnectionException
  {
    super.setStoreData(value);
    prepare();
    initialize();
  }


  public void setKeyBytes(byte[] value, int index, int count)
    throws ConnectionException
  {
    super.setStoreRange(value, index, count);
    prepare();
    initialize();
  }


  public byte[] getKeyBytes()
  {
    return super.storeData;
  }


  public void setKeyStorePath(String value)
    throws ConnectionException
  {
    try {
      super.setStorePassword(value);
    }
    catch (ConnectionException ce) {
    }

    prepare();
    initialize();
  }


  public String getKeyAlias()
  {
    return this.getStorePassword();
  }


  public void setKeyAlias(String value)
    throws ConnectionException
  {
    try {
      super.setSubject(value);
    }
    catch (ConnectionException ce) {
    }

    prepare();
    initialize();
  }


  public String getKeyPassword()
  {
    return getSubjectName();
  }


  private void loadCertificate(byte[] certificateBytes2)
    throws ConnectionException
  {
    try {
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      certificate2 = (X509Certificate) cf.generateCertificate(
          new ByteArrayInputStream(ByteUtils.decode(certificateBytes2)));
    }
    catch (Exception e) {
      throw new ConnectionException(e);
    }
  }


  public void setCertificate(byte[] value)
    throws ConnectionException
  {
    loadCertificate(ByteUtils.copyOf(value));
  }


  public void setCertificate(byte[] value, int index, int count)
    throws ConnectionException
  {
    loadCertificate(ByteUtils.copyOfRange(value, index, count));
  }


  public byte[] getCertificateBytes()
  {
    try {
      return certificate2.getEncoded();
    }
    catch (Exception e) {
      return ConnectionBase.EMPTY_BYTES;
    }
  }


  public void setCipherSuites(String value)
  {
    Vector v = new Vector();
    StringTokenizer st = new StringTokenizer(ByteUtils.clean(value), ";");

    while (st.hasMoreTokens())
      v.addElement(st.nextToken().trim());

    cipherSuites = (String[]) v.toArray(new String[v.size()]);
  }


  public String getCipherSuitesString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < cipherSuites.length; i++){
      sb.append(cipherSuites[i]);
      if (i < cipherSuites.length - 1) sb.append("; ");
    }

    return sb.toString();
  }


  public Socket connectSsl(Socket socket, boolean clientMode,
      boolean waitSync, boolean needClientAuth)
    throws ConnectionException
  {
    this.socket = socket;
    wrapSocket(socket);
    enableCipherSuites(clientMode);
    if (!clientMode) sslSocket.setNeedClientAuth(needClientAuth);
    performHandshake(waitSync);

    return sslSocket;
  }


  private void handleHandshakeDone(HandshakeCompletedEvent e,
                                   ConnectionException ce,
                                   boolean[] done) {
    if (done[0]) return;
    done[0] = true;

    if (ce == null)
      log("Ending handshake sequence. " +
        "Negotiated SSL parameters: " + e.getCipherSuite());
    else {
      setError(ce);
      log("Handshake failed. " + lastError.getMessage());
    }

    onError(lastError, socket, sslSocket);
    lock.notifyAll();
  }


  /**
   * Starts the SSL handshake and, if requested, waits for it to be completed.
   */
  public void performHandshake(boolean waitSync)
    throws ConnectionException
  {
    final boolean[] done = new boolean[] { false };

    sslSocket.addHandshakeCompletedListener(new HandshakeCompletedListener()
    {
      private final SslConfig owner = SslConfig.this;

      public void handshakeCompleted(HandshakeCompletedEvent e1) {
        synchronized(owner.lock) {
          notifyHandshake(owner, e1, null, done);
        }
      }
    });

    log("Starting handshake sequence.");

    if (owner != null) {
      new Thread() {
        private final SslConfig owner = SslConfig.this;
        private final boolean[] doneFlags = done;

        public void run() {
          try {
            owner.sslSocket.startHandshake();
          }
          catch (IOException ioe) {
            synchronized(owner.lock) {
              ConnectionException ce2 = new ErrorCodeException(13003,
                "Cannot conclude ssl handshake. Cause: " + ioe.getMessage() + ".");
              notifyHandshake(owner, null, ce2, doneFlags);
            }
          }
        }
      }.start();
    }
    else {
      try {
        sslSocket.startHandshake();
      }
      catch (IOException ioe) {
        synchronized(lock) {
          ConnectionException ce2 = new ErrorCodeException(13003,
            "Cannot conclude ssl handshake. Cause: " + ioe.getMessage() + ".");

          handleHandshakeDone(null, ce2, done);
        }
      }
    }

    checkError();

    if (!waitSync) return;

    synchronized(lock) {
      while (true) {
        checkError();
        if (done[0]) break;

        if (owner != null) {
          owner.doEvents();
        }
        else {
          try {
            lock.wait(100);
          }
          catch (InterruptedException t) {
          }
        }
      }
    }

    log("Finishing handshake sequence.");
  }


  /**
   * Checks whether a socket is an SSL socket.
   *
   * @return  'true' if the socket is an SSL socket; 'false' otherwise.
   */
  public boolean isSslSocket(Socket socket)
  {
    return (socket instanceof SSLSocket);
  }


  /**
   * Prompts server certificate data acceptance or logs the validation
   * of server certificate data.
   *
   * Subclass should override this method so that a user or program can
   * make a decision on the acceptance or rejection of the certificate data
   * supplied by (and based on validation against trust managers of) the server.
   *
   * To accept the certificate, the subclass should set the
   * 'trustServerCertificate' parameter to true.
   *
   * @param certificateData
   *   The data of the X.509 certificate.
   * @param subject
   *   The Distinguished Name (DN) of the subject (i.e. owner of the
   *   certificate).
   * @param issuer
   *   The DN of the issuer (i.e. the certificate authority that issued this
   *   certificate).
   * @param message
   *   'Trusted' or 'Not trusted' message, along with the exception message
   *   if 'Not trusted'.
   * @param trustServerCertificate
   *   The value of this boolean parameter determines whether the server
   *   certificate data will be accepted or not.
   */
  public void promptServerTrust(byte[] certificateData,
      String subject, String issuer,
      String message, boolean[] trustServerCertificate)
  {
  }


  /**
   * Prompts client certificate data acceptance or logs the validation
   * of client certificate data.
   *
   * The rules and signature of this method is same as
   * <code>promptServerTrust</code>.
   */
  public void promptClientTrust(byte[] chain, String subject,
      String issuer, String message, boolean[] trustServerCertificate)
  {
  }


  /**
   * Default implementation of the logging function.
   * @param message  The message in the log.
   */
  public void log(String message)
  {
  }


  /**
   * Handles the end of the SSL handshake, whether it failed or not.
   *
   * @param e       The exception thrown during the various steps in SSL setup
   *                and handshake, or null.
   * @param socket  The underlying socket.
   * @param ss      The SSL socket.
   */
  public void onError(ConnectionException e, Object socket, Object ss)
  {
  }


  /**
   * Static helper for logging and error management within 'performHandshake()'.
   *
   * @param sslConfig The configuration performing the handshake.
   * @param e    The event of the completed handshake, or null.
   * @param ce   The exception of the failed handshake, or null.
   * @param done A boolean value indicating whether or not handshake has been
   *             completed, either successfully or due to an error.
   */
  public static void notifyHandshake(SslConfig sslConfig,
      HandshakeCompletedEvent e, ConnectionException ce, boolean[] done)
  {
    sslConfig.handleHandshakeDone(e, ce, done);
  }

}
