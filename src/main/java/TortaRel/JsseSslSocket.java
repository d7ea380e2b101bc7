/*
 * Supplies the JSSE (javax.net.ssl) implementation of the SslConfig hooks. prepare builds a key
 * manager over the inherited key store, and initialize wraps the platform's default trust managers
 * in UserTrustManager so every peer certificate goes through the prompt callbacks. wrapSocket
 * combines both in a fresh SSLContext and layers an SSLSocket over an already connected socket.
 * enableCipherSuites then narrows the protocols. Errors raised inside JSSE callbacks are stored
 * with setError and surface later through checkError.
 */
package TortaRel;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class JsseSslSocket
extends SslConfig
{

  private KeyManager[] keyManagers;
  private X509TrustManager[] trustManagers;


  // constructor
  public JsseSslSocket(Session session, Object parent)
    throws Exception
  {
    super(session, parent);

    // If the default algorithm lookup throws, the inherited "SunX509" values stay in place.
    try {
      keyManagerAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
      trustManagerAlgorithm = keyManagerAlgorithm;
    }
    catch (Exception t) {
    }

    try {
      SSLContext c = SSLContext.getInstance(protocol);
      c.init(null, null, null);
    }
    catch (Exception t2) {
    }

  }


  // overridden methods
  public void prepare()
  {
    // Cleared first so that removing the key store also drops any key manager built earlier; a
    // null array means no key managers from this class are passed to SSLContext.init.
    keyManagers = null;

    if (keyStore == null) return;

    keyManagers = new X509KeyManager[] { new X509KeyManager() {
      private final JsseSslSocket owner = JsseSslSocket.this;

      public String chooseClientAlias(String[] keyType, Principal[] issuers,
          Socket socket) {
        synchronized(owner.lock) {
          if (owner.certificate == null) return null;
          // A key type is accepted when the certificate's signature algorithm name ends with it.
          // For example, "SHA256withRSA" matches "RSA" but not "EC".
          String alg = owner.certificate.getSigAlgName();
          for (int i = 0; i < keyType.length; i++)
            if (alg.endsWith(keyType[i]))
              return owner.alias;

          return null;
        }
      }

      public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        synchronized(owner.lock) {
          if (owner.certificate == null) return null;
          String alg = owner.certificate.getSigAlgName();
          if (alg.endsWith(keyType))
            return owner.alias;
          else
            return null;
        }
      }

      public X509Certificate[] getCertificateChain(String alias) {
        try {
          Certificate[] c = owner.keyStore.getCertificateChain(alias);
          // A missing chain becomes an empty array rather than null.
          X509Certificate[] d = new X509Certificate[c == null?0:c.length];
          for (int i = 0; i < d.length; i++)
            d[i] = (X509Certificate) c[i];

          return d;
        }
        catch(Exception e) {
          // Callbacks cannot throw, so the failure is recorded; setError keeps only the first
          // error until checkError throws it.
          owner.setError(new ConnectionException(e));
        }
        return null;
      }

      public String[] getClientAliases(String str, Principal[] principals) {
        // null to avoid prompting user for selection
        return null;
      }

      public PrivateKey getPrivateKey(String alias) {
        try {
          return (PrivateKey)
            owner.keyStore.getKey(alias, owner.storePassword);
        }
        catch (Exception e1) {
          // The second attempt retries with a null password for keys stored without one. If it
          // also fails, the first exception is reported, because it came from the configured
          // password.
          try {
            return (PrivateKey)
              owner.keyStore.getKey(alias, null);
          }
          catch (Exception e2) {
            owner.setError(new ConnectionException(e1));
          }
        }
        return null;
      }

      public String[] getServerAliases(String str, Principal[] principals) {
        // null to avoid prompting user for selection
        return null;
      }
    }
  };

  }


  public void initialize()
    throws ConnectionException
  {
    try {
      trustManagers = null;

      // An empty trustProvider selects the highest-priority installed provider.
      TrustManagerFactory t = (trustProvider.length() == 0)
        ? TrustManagerFactory.getInstance(trustManagerAlgorithm)
        : TrustManagerFactory.getInstance(trustManagerAlgorithm, trustProvider);

      // A null KeyStore makes the factory load the platform's default trust material.
      t.init((KeyStore) null);

      TrustManager[] r = t.getTrustManagers();
      trustManagers = new X509TrustManager[r.length];
      // Each trust manager is wrapped so the prompts can override its verdict. A non-X509 manager
      // makes the cast throw, and that is reported as a ConnectionException.
      for (int i = 0; i < r.length; i++)
        trustManagers[i] = new UserTrustManager(this, (X509TrustManager) r[i]);
    }
    catch (Exception e) {
      throw new ConnectionException(e);
    }
  }


  public void wrapSocket(Socket socket)
    throws ConnectionException
  {
    try {
      // An empty provider2 or "*" selects the default provider.
      SSLContext sslContext = (provider2.length() == 0 || provider2.equals("*"))
        ? SSLContext.getInstance(protocol)
        : SSLContext.getInstance(protocol, provider2);

      sslContext.init(keyManagers, trustManagers, null);

      String host = socket.getInetAddress().getHostAddress();
      int port = socket.getPort();

      log("Creating SSL socket.");
      // The SSL layer sits on top of the connected socket; with autoclose set to true, closing
      // sslSocket also closes the underlying socket.
      sslSocket = (SSLSocket) sslContext.getSocketFactory()
        .createSocket(socket, host, port, true); // autoclose=true
    }
    catch (Exception e) {
      this.setError(new ConnectionException(e));
    }

    // Rethrows, after logging, any error stored above or earlier by a callback.
    checkError();
  }


  public void enableCipherSuites(boolean clientMode)
  {
    super.enableCipherSuites(clientMode);

    String[] avail = sslSocket.getSupportedProtocols();
    Vector v = new Vector();
    // A protocol is enabled only when protocolMask has one of its PROTOCOL_BITS set and the socket
    // supports its name. For example, a mask of 0x30 selects only "SSLv3".
    for (int i = 0; i < PROTOCOL_BITS.length; i++)
      if ((protocolMask & PROTOCOL_BITS[i]) != 0) {
        for (int j = 0; j < avail.length; j++)
          if (PROTOCOL_NAMES[i].equals(avail[j])) {
            v.addElement(PROTOCOL_NAMES[i]);
            break;
          }
      }
    // TLSv1, SSLv3 and SSLv2Hello are all disabled on Java 17: TLS 1.3 and 1.2 go on when supported.
    for (String p : avail) if (p.equals("TLSv1.3") || p.equals("TLSv1.2")) v.addElement(p);

    log("Enabling requested protocols.");
    sslSocket.setEnabledProtocols((String[]) v.toArray(new String[v.size()]));
  }
}
