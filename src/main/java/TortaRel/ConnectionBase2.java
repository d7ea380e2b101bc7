/*
 * Top of the connection chain: the SSL settings, applied at the first TLS connection after they
 * change (the setters only store them), the HTTPS socket factory built on JsseSslSocket, and the
 * TLS raw-socket exchange. Store types: 0 and 1 a JKS file (the default name "MY" or an empty one
 * means no client certificate), 2 a PKCS#12 file, 3 PKCS#12 bytes; 4 has no form here.
 */
package TortaRel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class ConnectionBase2 extends HttpProxyClient {
	public boolean enabled;
	public boolean ownsFields;
	public Object token;
	/** Passed to the XML parsers; never set. */
	public Object xmlOptions;
	/** Stored; not read. */
	public boolean editionFlag;
	private final Object listener;
	private String securityProvider = "";
	private byte[] acceptServerCert = EMPTY_BYTES;
	private byte[] certEncoded = EMPTY_BYTES;
	private byte[] certStore = EMPTY_BYTES;
	private String certStorePassword = "";
	private String certSubject = "";
	private int certStoreType;
	private byte[] serverCert = EMPTY_BYTES;
	private String serverCertStatus = "";
	private JsseSslSocket ssl;

	public ConnectionBase2(Object owner, Object context) {
		super(owner);
		listener = owner;
	}

	/** The JCA provider of the SSL context; empty or "*" = the default. */
	public void setSecurityProvider(String value) throws ConnectionException {
		securityProvider = value;
		ssl = null;
	}

	/** Clears the request state and the reply. */
	public void initialize() throws ConnectionException {
		clearRequest();
	}

	public void setEditionFlag(boolean value) {
		editionFlag = value;
	}

	public byte[] getSSLAcceptServerCert() { return acceptServerCert; }
	public byte[] getSSLCertEncoded() { return certEncoded; }
	public byte[] getSSLCertStore() { return certStore; }
	public String getSSLCertStorePassword() { return certStorePassword; }
	public int getSSLCertStoreType() { return certStoreType; }
	public String getSSLCertSubject() { return certSubject; }
	public byte[] getSSLServerCert() { return serverCert; }
	public String getSSLServerCertStatus() { return serverCertStatus; }

	public void setSSLAcceptServerCert(byte[] value) throws ConnectionException {
		acceptServerCert = ByteUtils.copyOf(value);
		ssl = null;
	}

	public void setSSLAcceptServerCert(byte[] value, int offset, int length) throws ConnectionException {
		setSSLAcceptServerCert(ByteUtils.copyOfRange(value, offset, length));
	}

	public void setSSLCertEncoded(byte[] value) throws ConnectionException {
		certEncoded = ByteUtils.copyOf(value);
		ssl = null;
	}

	public void setSSLCertEncoded(byte[] value, int offset, int length) throws ConnectionException {
		setSSLCertEncoded(ByteUtils.copyOfRange(value, offset, length));
	}

	public void setSSLCertStore(byte[] value) throws ConnectionException {
		certStore = ByteUtils.copyOf(value);
		ssl = null;
	}

	public void setSSLCertStore(byte[] value, int offset, int length) throws ConnectionException {
		setSSLCertStore(ByteUtils.copyOfRange(value, offset, length));
	}

	public void setSSLCertStorePassword(String value) throws ConnectionException {
		certStorePassword = value;
		ssl = null;
	}

	public void setSSLCertStoreType(int value) throws ConnectionException {
		certStoreType = value;
		ssl = null;
	}

	public void setSSLCertSubject(String value) throws ConnectionException {
		certSubject = value;
		ssl = null;
	}

	/** The SSL layer with the current settings; trust prompts and status go to the owner. */
	private JsseSslSocket sslLayer() throws ConnectionException {
		if (ssl != null)
			return ssl;
		JsseSslSocket layer;
		try {
			layer = new JsseSslSocket(this, this) {
				public void promptServerTrust(byte[] cert, String subject, String issuer, String message, boolean[] trust) {
					serverCert = cert;
					serverCertStatus = message;
					if (listener instanceof SslEventListener)
						((SslEventListener) listener).fireSSLServerAuthentication(cert, subject, issuer, message, trust);
				}

				public void log(String message) {
					if (listener instanceof SslEventListener)
						((SslEventListener) listener).fireSSLStatus(message);
				}
			};
		} catch (Exception e) {
			throw new ConnectionException(e);
		}
		layer.provider2 = securityProvider;
		if (certStoreType == 4)
			throw new KeyStoreException(10271);
		String name = new String(certStore);
		if (certStoreType >= 2 || !(name.length() == 0 || name.equals("MY"))) {
			layer.setStoreFormat(certStoreType >= 2 ? certStoreType : 0);
			layer.setStorePassword(certStorePassword);
			layer.setStoreData(certStore);
			if (certSubject.length() > 0)
				layer.setSubject(certSubject);
		}
		if (certEncoded.length > 0)
			layer.setCertificateData(certEncoded);
		if (acceptServerCert.length > 0)
			layer.setCertificate(acceptServerCert);
		layer.prepare();
		layer.initialize();
		return ssl = layer;
	}

	/** HTTPS sockets layered by the SSL layer, so its trust rules and client store apply. */
	public SSLSocketFactory sslSocketFactory() throws ConnectionException {
		final JsseSslSocket layer = sslLayer();
		return new SSLSocketFactory() {
			public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
				try {
					return layer.connectSsl(socket, true, true, false);
				} catch (ConnectionException e) {
					throw new IOException(e.getMessage(), e);
				}
			}

			public Socket createSocket(String host, int port) throws IOException {
				return createSocket(new Socket(host, port), host, port, true);
			}

			public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
				return createSocket(new Socket(host, port, local, localPort), host, port, true);
			}

			public Socket createSocket(InetAddress host, int port) throws IOException {
				return createSocket(new Socket(host, port), host.getHostName(), port, true);
			}

			public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
				return createSocket(new Socket(host, port, local, localPort), host.getHostName(), port, true);
			}

			public String[] getDefaultCipherSuites() {
				return new String[0];
			}

			public String[] getSupportedCipherSuites() {
				return new String[0];
			}
		};
	}

	/** TCP to host through the firewall, then TLS. */
	public void connectTo(String host) throws ConnectionException {
		Socket plain = openSocket(host);
		rawSocket = sslLayer().connectSsl(plain, true, true, false);
	}

	/** Sends the raw body and reads the reply until the server closes. */
	public void finishConnect() throws ConnectionException {
		try {
			OutputStream out = rawSocket.getOutputStream();
			out.write(requestBody);
			out.flush();
			reply = readAll(rawSocket.getInputStream());
		} catch (IOException e) {
			throw failure(e);
		} finally {
			closeConnection(true);
		}
	}
}
