/*
 * Wraps a platform trust manager so every chain check is reported to the owning SslSocketWrapper,
 * which receives the subject, the issuer and a verdict text. For server chains, a leaf equal to
 * the owner's certificate2 is trusted even when the platform rejects it. A server certificate that
 * ends up trusted is stored in the owner's certificateBytes.
 */
package TortaRel;

import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class TrustWrapper implements X509TrustManager {
	public TrustWrapper(TortaRel.SslSocketWrapper sslSocket, X509TrustManager tm) {
		owner = sslSocket;
		m_tm = tm;
	}
	
	private boolean checkTrust(X509Certificate[] chain, String authType, boolean isServer) {  
		// A one-element array lets the prompt calls overwrite the verdict that this method
		// returns.
		boolean[] trusted = { false };
		// The platform's verdict: a CertificateException means not trusted.
		try {
			if(isServer)
				this.m_tm.checkServerTrusted(chain, authType);
			else
				this.m_tm.checkClientTrusted(chain, authType);
			trusted[0] = true;
		} catch(CertificateException e) { }
		String action = trusted[0] ? "Certificate is trusted by the system" : "Certificate is not trusted by the system";
		byte[] cert = TortaRel.ConnectionBase.EMPTY_BYTES;
		String subjectDN = "", issuerDN = "";
		// A null or empty chain still reaches the prompt, with empty certificate bytes, subject
		// and issuer.
		if(chain != null && chain.length > 0) {
			X509Certificate x509Cert = chain[0];
			try {
				// If encoding fails, the certificate bytes stay empty.
				cert = TortaRel.ByteUtils.encode(x509Cert.getEncoded());
			} catch(CertificateEncodingException e) { }
			subjectDN = x509Cert.getSubjectDN().toString();
			issuerDN = x509Cert.getIssuerDN().toString();
			// A server certificate that the user has accepted is trusted as well.
			if(isServer && !trusted[0] && x509Cert.equals(owner.certificate2)) {
				action = "Certificate is trusted by the user";
				trusted[0] = true;
			} 
		}
		if(isServer) {
			owner.promptServerTrust(
					cert,
					subjectDN,
					issuerDN,
					action,
					trusted);
			if(trusted[0])
				owner.certificateBytes = cert;
		} else {
			owner.promptClientTrust(
					cert,
					subjectDN,
					issuerDN,
					action,
					trusted);
		}
		return trusted[0];
	}
	
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if(!checkTrust(chain, authType, true))
			throw new CertificateException("Server not trusted by the user");
	}
	
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException { 
		if(!checkTrust(chain, authType, false))
			throw new CertificateException("Client not trusted by the user");
	}
	
	public X509Certificate[] getAcceptedIssuers() { 
		return m_tm.getAcceptedIssuers();
	}
	
	private final TortaRel.SslSocketWrapper owner;
	private X509TrustManager m_tm;
}
