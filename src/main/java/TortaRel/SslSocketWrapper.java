/*
 * Builds an SSL layer over an already connected socket, using the key store state held by this
 * same object. prepare builds a key manager that offers the selected alias, and initialize wraps
 * the platform's default trust managers in TrustWrapper. wrapSocket feeds both into a new
 * SSLContext, so prepare and initialize should run first, or null manager arrays go into the
 * context. Errors from the callbacks and from wrapping are recorded with setError rather than
 * thrown from there.
 */
package TortaRel;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class SslSocketWrapper extends SslConfig {
	
	public SslSocketWrapper(TortaRel.Session session, Object component) throws Exception {
		super(session, component);
		try {
			// Both algorithms take the trust manager factory's default; a failure leaves whatever
			// SslConfig set.
			keyManagerAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TortaRel.SslSocketWrapper.this.trustManagerAlgorithm = TortaRel.SslSocketWrapper.this.keyManagerAlgorithm;
		} catch (Exception e) { }
		try {
			// The context built here is discarded, and any failure is ignored.
			SSLContext.getInstance(protocol).init(null, null, null);
		} catch (Exception e) { }
	}
	
	public void prepare() {  
		keyManagers = null;
		// With no key store loaded there are no key managers, so no client certificate can be
		// offered.
		if(((CertificateStore)this).keyStore == null)
			return; 
		keyManagers = (KeyManager[])new X509KeyManager[] {  
			new X509KeyManager() {
				private final TortaRel.SslSocketWrapper owner = TortaRel.SslSocketWrapper.this;
				
				// Offers the selected alias only when the selected certificate's signature
				// algorithm name ends with keyType. For example, "SHA256withRSA" ends with "RSA",
				// so an RSA request gets the alias and a "DSA" request gets null. The read happens
				// under the owner's lock. The key types are tried in turn.
				public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
					synchronized(((TortaRel.ConnectionBase)this.owner).lock) {
						for(int i = 0; i < keyTypes.length; i++)
							if(((TortaRel.CertificateStore)this.owner).certificate != null && ((TortaRel.CertificateStore)this.owner).certificate.getSigAlgName().endsWith(keyTypes[i]))
								return ((TortaRel.CertificateStore)this.owner).alias; 
					} 
					return null;
				} 
				
				public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
					synchronized(((TortaRel.ConnectionBase)this.owner).lock) {
						if(((TortaRel.CertificateStore)this.owner).certificate != null && ((TortaRel.CertificateStore)this.owner).certificate.getSigAlgName().endsWith(keyType))
							return ((TortaRel.CertificateStore)this.owner).alias; 
					} 
					return null;
				} 
				
				public X509Certificate[] getCertificateChain(String alias) {
					try {
						// A null chain yields an empty array rather than null, and each entry is
						// cast to X509Certificate.
						Certificate[] certs = ((TortaRel.CertificateStore)this.owner).keyStore.getCertificateChain(alias);
						X509Certificate[] result = new X509Certificate[(certs == null) ? 0 : certs.length];
						for(int i = 0; i < result.length; ++i)
							result[i] = (X509Certificate)certs[i];
						return result;
					} catch (Exception e) {
						this.owner.setError(new ConnectionException(e));
						return null;
					}
				}
				
				public String[] getClientAliases(String keyType, Principal[] issuers) {
					return null;
				} 
			
				public PrivateKey getPrivateKey(String alias) {
					try {
						// Tries the store password first and then null, the reverse of the order
						// in selectAlias. If both fail, the first exception is recorded and null
						// is returned.
						return (PrivateKey)((TortaRel.CertificateStore)this.owner).keyStore.getKey(alias, ((TortaRel.CertificateStore)this.owner).storePassword);
					} catch (Exception e) {
						try {
							return (PrivateKey)((TortaRel.CertificateStore)this.owner).keyStore.getKey(alias, null);
						} catch (Exception e2) {
							this.owner.setError(new ConnectionException(e));
							return null;
						}
					}
				}
				
				public String[] getServerAliases(String keyType, Principal[] issuers) {
					return null;
				} 
			}
		};
	}
	
	public void initialize() throws ConnectionException {
		try {
			trustManagers = null;
			TrustManagerFactory trustMgrFactory;
			if(trustProvider.length() == 0)
				trustMgrFactory = TrustManagerFactory.getInstance(trustManagerAlgorithm);
			else
				trustMgrFactory = TrustManagerFactory.getInstance(trustManagerAlgorithm, trustProvider);
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			trustMgrFactory.init((KeyStore)null);
			TrustManager[] trustMgrs = trustMgrFactory.getTrustManagers();
			trustManagers = new X509TrustManager[trustMgrs.length];
			for(int i = 0; i < trustMgrs.length; ++i)
				trustManagers[i] = new TrustWrapper(this, (X509TrustManager)trustMgrs[i]);
		} catch (Exception e) {
			throw new ConnectionException(e);
		} 
	}
	
	public void wrapSocket(Socket socket) throws ConnectionException {  
		try {   
			SSLContext sslContext;
			// An empty or "*" provider2 uses the default provider for protocol.
			if(TortaRel.SslSocketWrapper.this.provider2.length() == 0 || TortaRel.SslSocketWrapper.this.provider2.equals("*"))
				sslContext = SSLContext.getInstance(TortaRel.SslSocketWrapper.this.protocol);
			else
				sslContext = SSLContext.getInstance(protocol, provider2);
			sslContext.init(keyManagers, (TrustManager[])trustManagers, null);
			// The host passed on is the peer's numeric address, not a host name. autoClose true
			// means closing the SSL socket also closes the original socket.
			String host = socket.getInetAddress().getHostAddress();
			int port = socket.getPort();
			log("Creating SSL socket.");
			sslSocket = (SSLSocket)sslContext.getSocketFactory().createSocket(socket, host, port, true);
		} catch(Exception e) {
			setError(new ConnectionException(e));
		} 
		// checkError runs on both the success and the failure path, after any error above was
		// recorded.
		checkError();
	}

	private KeyManager[] keyManagers;
	private X509TrustManager[] trustManagers;
}
