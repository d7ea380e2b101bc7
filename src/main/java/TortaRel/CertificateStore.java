/*
 * Holds a Java KeyStore loaded from storeData and tracks one selected entry (alias, certificate
 * and private key) for use elsewhere. storeFormat picks both the store type and what storeData
 * holds: formats 0 and 2 treat it as a file path, and formats 1 and 3 treat it as the store bytes.
 * Setting the data or the password reloads the store at once, so format and provider must be set
 * before them. Setting the subject or certificate then picks an entry through findAlias and
 * matchAlias. Failures surface as KeyStoreException with a numeric code.
 */
package TortaRel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class CertificateStore extends TortaRel.ConnectionBase {
	
	public CertificateStore(Object component) {
		super(component);
	}
	
	/**
	 * Serializes the in-memory store with the current password. It then writes the result to the
	 * path held in storeData or, for byte formats, replaces storeData, which reloads the store
	 * from the new bytes. Any failure becomes code 10000.
	 */
	public void saveStore() throws ConnectionException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			keyStore.store(baos, storePassword);
			switch(storeFormat) {
				case 0:
				case 2:
					FileOutputStream fos = new FileOutputStream(TortaRel.ByteUtils.bytesToString(storeData));
					try {
						fos.write(baos.toByteArray());
					} finally {
						fos.close();
					}
					break;
	
				case 1:
				case 3:
					setStoreData(baos.toByteArray());
					break;
			}
		} catch (Exception e) {
			throw new KeyStoreException(10000, "Cannot modify cert store.");
		}
	}
	
	public void loadStore() throws ConnectionException {  
		// Clearing first means a failed load leaves no store and no selected alias or certificate
		// behind.
		this.keyStore = null;
		certificate = null;
		alias = null;
		// Empty data is not an error: the store stays null, and SslSocketWrapper.prepare then
		// builds no key managers.
		if(this.storeData.length == 0)
			return;
		try {
			KeyStore ks;
			// An empty provider, including one set as "*", uses the platform's default provider
			// for keyStoreType.
			if(provider.length() == 0)
				ks = KeyStore.getInstance(keyStoreType);
			else
				ks = KeyStore.getInstance(keyStoreType, provider);
			switch(storeFormat) {
				case 0:
				case 2:
					String path = TortaRel.ByteUtils.bytesToString(storeData);
					char[] passText = storePassword;
					FileInputStream fis = new FileInputStream(path);
					try {
						// If loading with the password throws, the file is reopened and loading is
						// retried with a null password. A second failure falls to the outer catch
						// and becomes code 10271.
						ks.load(fis, passText);
					} catch (Exception e) {
						try {
							fis.close();
						}
						catch (Exception exception2) { }
						// Retry without a password.
						try {
							fis = new FileInputStream(path);
							ks.load(fis, null);
						}
						catch (Exception exception) {
							throw exception;
						}
					}
					finally {
						try {
							fis.close();
						}
						catch (Exception exception2) { }
					}
					this.keyStore = ks;
					return;
	
				case 1:
				case 3:
					// In-memory formats pass storeData through ByteUtils.decodePem with the
					// "CERTIFICATE" label before loading, with the same null-password retry as the
					// file path.
					byte[] b = wrapPem(storeData);
					ByteArrayInputStream bais = new ByteArrayInputStream(b);
					try {
						ks.load(bais, storePassword);
					} catch (Exception e) {
						try {
							bais.close();
						}
						catch (Exception exception3) { }
						// Retry without a password.
						try {
							bais = new ByteArrayInputStream(b);
							ks.load(bais, null);
						}
						catch (Exception exception4) {
							throw exception4;
						}
					}
					finally {
						try {
							bais.close();
						}
						catch (Exception exception5) { }
					}
					this.keyStore = ks;
					return;
					
				// An unknown storeFormat skips loading and reaches the 10271 throw, as does any
				// exception above; only the two successful paths return.
				default:
					break;
			} 
		} catch (Exception e) { }
		throw new KeyStoreException(10271);
	}
	
	/**
	 * Picks the entry that matches selector or cert and loads its certificate and, when checkKey
	 * is set, its private key. If findAlias throws, certificate and private key are already
	 * cleared but alias keeps its old value.
	 */
	public void selectAlias(String selector, byte[] cert, boolean checkKey) throws ConnectionException {  
		this.certificate = null;
		this.privateKey = null;
		this.alias = findAlias(selector, cert, checkKey);
		try {
			if(this.alias != null) {
				this.certificate = (X509Certificate)this.keyStore.getCertificate(this.alias);
				if(checkKey)
					try {
						// The key is first read with a null password and, only if that throws,
						// with the store password. If both fail, the outer catch drops the alias.
						this.privateKey = (PrivateKey)this.keyStore.getKey(this.alias, null);
					} catch (Exception e) {
						this.privateKey = (PrivateKey)this.keyStore.getKey(this.alias, this.storePassword);
					}
			}
		} 
		catch (Exception e) {
			this.alias = null;
		} 
		// On failure alias is left as "" rather than null, and then code 10272 is thrown.
		if(this.alias == null) {
			this.alias = "";
			throw new KeyStoreException(10272);
		} 
	}
	
	public void setProvider(String value) throws ConnectionException {
		this.provider = TortaRel.ByteUtils.clean(value);
		// "*" is stored as empty, which loadStore reads as the default provider.
		if(this.provider.equals("*"))
			this.provider = "";
	}

	/**
	 * Only records the format and type; the store is not reloaded until storeData or the password
	 * is set. Values other than 0 to 3 keep the previous keyStoreType.
	 */
	public void setStoreFormat(int value) throws ConnectionException {
		this.storeFormat = value;
		switch(value) {
			case 0:
			case 1:
				this.keyStoreType = "jks";
				break;
				
			case 2:
			case 3:
				this.keyStoreType = "pkcs12";
				break;
		} 
	}

	public void setStoreData(byte[] value) throws ConnectionException {
		// Setting the data always reloads the store, which also clears the selected alias and
		// certificate.
		this.storeData = TortaRel.ByteUtils.copyOf(value);
		loadStore();
	}
	
	public void setStoreRange(byte[] value, int startIndex, int length) throws ConnectionException {
		this.storeData = TortaRel.ByteUtils.copyOfRange(value, startIndex, length);
		loadStore();
	}

	public void setStorePassword(String value) throws ConnectionException {
		// A null password is kept as null, so loadStore passes null to KeyStore.load on its first
		// attempt as well.
		this.storePassword = value != null ? value.toCharArray() : null;
		loadStore();
	}
	
	public String getStorePassword() {
		return (this.storePassword != null) ? new String(this.storePassword) : "";
	}

	public void setSubject(String value) throws ConnectionException {
		this.subject = value;
		// Selecting by subject requires a key entry and passes empty certificate bytes, so the
		// byte-equality test in matchAlias never fires.
		selectAlias(TortaRel.ByteUtils.clean(value), TortaRel.ConnectionBase.EMPTY_BYTES, true);
	}
	
	public String getSubjectName() {
		return (this.certificate != null) ? this.certificate.getSubjectDN().toString() : "";
	}
	
	public void setCertificateData(byte[] value) throws ConnectionException {
		loadCertificate(value, 0, (value != null) ? value.length : 0);
	}
	
	/**
	 * First looks for the given certificate in the store as a key entry, using the current subject
	 * as the selector. If that fails with code 10272, the bytes are parsed as a standalone X.509
	 * certificate with no private key. Other KeyStoreException codes are caught and ignored.
	 */
	public void loadCertificate(byte[] value, int startIndex, int length) throws ConnectionException {
		try {
			selectAlias(this.subject, TortaRel.ByteUtils.copyOfRange(value, startIndex, length), true);
		} catch (KeyStoreException e) {
			if(e.errorCode == 10272)
				try {
					this.certificate = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(value, startIndex, length));
				} catch (Exception exception) {
					throw new KeyStoreException(10280);
				}
		} 
	}
	
	public byte[] getCertificatePem() {
		return TortaRel.ByteUtils.encodePem(getCertificateData(), "CERTIFICATE");
	}
	
	/**
	 * Returns the DER encoding of the selected certificate, or empty bytes when none is selected
	 * or encoding fails.
	 */
	public byte[] getCertificateData() {
		if(this.certificate == null)
			return TortaRel.ConnectionBase.EMPTY_BYTES;
		try {
			return this.certificate.getEncoded();
		} catch (Exception e) {
			return TortaRel.ConnectionBase.EMPTY_BYTES;
		} 
	}
	
	/**
	 * Runs matchAlias twice, first requiring an exact subject DN and then accepting a substring.
	 * For example, selector "CN=Test" misses a subject "CN=Test, O=Shop" on the exact pass but
	 * matches on the second. A miss on both passes, or any exception, becomes code 10272, so this
	 * never returns null.
	 */
	private String findAlias(String selector, byte[] cert, boolean requirePrivateKey) throws ConnectionException {  
		try {  
			String match = matchAlias(this.keyStore, selector, cert, requirePrivateKey, true);
			if(match != null)
				return match;
			match = matchAlias(this.keyStore, selector, cert, requirePrivateKey, false);
			if(match != null)
				return match; 
		} catch (Exception e) {}
		throw new KeyStoreException(10272);
	}

	/**
	 * Walks the aliases in store order and returns the first that passes. Entries without a key
	 * are skipped when requirePrivateKey is set, and selector "*" then takes the first remaining
	 * alias. Otherwise an alias matches if its certificate encoding equals a non-empty cert, or
	 * its subject DN equals or contains a non-empty selector. With an empty selector, it matches
	 * if ByteUtil.matchBytes accepts the encoding against cert.
	 */
	public static String matchAlias(KeyStore store, String selector, byte[] cert, boolean requirePrivateKey, boolean exactMatch) throws Exception {
		if(store == null)
			return null;
		Enumeration aliases = store.aliases();
		while(aliases.hasMoreElements()) {
			String alias = (String)aliases.nextElement();
			if((requirePrivateKey) && (!store.isKeyEntry(alias)))
				continue;
			if((selector != null) && (selector.equals("*")))
				return alias;
			X509Certificate certificate = (X509Certificate)store.getCertificate(alias);
			if((cert.length > 0) && (TortaRel.ByteUtils.equalBytes(certificate.getEncoded(), cert)))
				return alias;
			if((selector != null) && (selector.length() > 0)) {
				if(exactMatch) {
					if(certificate.getSubjectDN().toString().equals(selector))
						return alias; 
				} else if(certificate.getSubjectDN().toString().indexOf(selector) != -1) {
					return alias;
				} 
			} else if(TortaRel.ByteUtil.matchBytes(certificate.getEncoded(), cert)) {
				return alias;
			} 
		} 
		return null;
	}

	/**
	 * Set by setStoreFormat: "jks" for formats 0 and 1, "pkcs12" for formats 2 and 3.
	 */
	public String keyStoreType = "jks";
	public String provider = "";
	public KeyStore keyStore;
	public int storeFormat;
	/**
	 * Holds a file path for formats 0 and 2, or the store bytes for formats 1 and 3.
	 */
	public byte[] storeData = TortaRel.ConnectionBase.EMPTY_BYTES;
	public char[] storePassword = TortaRel.ConnectionBase.EMPTY_CHARS;
	public String subject;
	/**
	 * Stays empty until an entry is selected; the key manager in SslSocketWrapper returns this
	 * alias to the handshake.
	 */
	public String alias = "";
	public X509Certificate certificate;
	/**
	 * Filled only by selectAlias when checkKey is true; loadStore does not clear it.
	 */
	public PrivateKey privateKey;
	
	public static byte[] wrapPem(byte[] data) {
		return TortaRel.ByteUtils.decodePem(data, "CERTIFICATE");
	}
}
