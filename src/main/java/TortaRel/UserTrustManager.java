/*
 * Wraps a platform X509TrustManager so the owning JsseSslSocket can review and override each trust
 * decision. checkTrust first takes the delegate's verdict. For servers it then lets a certificate
 * matching the owner's certificate2 override a rejection. Finally it passes the leaf certificate's
 * details to the owner's prompt methods, which may change the outcome.
 */
package TortaRel;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class UserTrustManager implements X509TrustManager
{

  private X509TrustManager delegate;
  private final JsseSslSocket owner;

  public UserTrustManager(JsseSslSocket owner, X509TrustManager delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  private void checkTrust(X509Certificate[] chain, String type, boolean server)
    throws CertificateException {

    // A one-element array so promptServerTrust or promptClientTrust can change the decision in
    // place.
    boolean[] proceed = new boolean[1];
    byte[] fingerprint = ConnectionBase.EMPTY_BYTES;
    String subjectDN = "";
    String issuerDN = "";
    String message = null;
    CertificateException exception = null;

    try {
      if (server)
        delegate.checkServerTrusted(chain, type);
      else
        delegate.checkClientTrusted(chain, type);

      proceed[0] = true;
      message = "Certificate is trusted by the system";
    }
    catch (CertificateException ce) {
      exception = ce;
      message = "Certificate is not trusted by the system because \"" +
        ce.getMessage() + "\"";
    }

    // Only the first certificate in the chain, the peer's own, is shown to the prompt; an empty or
    // null chain leaves empty strings.
    if (chain != null && chain.length > 0) {
      X509Certificate c = chain[0];
      fingerprint = ByteUtils.encode(c.getEncoded());
      subjectDN = c.getSubjectDN().toString();
      issuerDN = c.getIssuerDN().toString();

      // a server certificate set by the user is trusted even if the system rejects it
      if (server && !proceed[0] && c.equals(owner.certificate2)) {
        proceed[0] = true;
        message = "Certificate is trusted by the user";
        exception = null;
      }
    }

    if (server)
      owner.promptServerTrust(fingerprint, subjectDN, issuerDN, message, proceed);
    else
      owner.promptClientTrust(fingerprint, subjectDN, issuerDN, message, proceed);

    // A rejection rethrows the delegate's exception when there was one, otherwise a generic
    // exception for a refusal by the prompt.
    if (!proceed[0])
      throw (exception != null)
        ? exception
        : new CertificateException("Server not trusted by the user");

    // Records the accepted server certificate on the owner, encoded by ByteUtils.encode.
    if (server)
      owner.certificateBytes = fingerprint;
  }

  public void checkServerTrusted(X509Certificate[] chain, String type)
    throws CertificateException {
    checkTrust(chain, type, true);
  }

  public void checkClientTrusted(X509Certificate[] chain, String type)
    throws CertificateException {
    checkTrust(chain, type, false);
  }

  public X509Certificate[] getAcceptedIssuers() {
    return delegate.getAcceptedIssuers();
  }
}
