/*
 * Certificate-store failures: 10000 cannot modify the store, 10271 cannot load it, 10272
 * certificate not found, 10280 bad certificate data.
 */
package TortaRel;

public class KeyStoreException extends ConnectionException {
	public KeyStoreException(int code) {
		this(code, null);
	}

	public KeyStoreException(int code, String message) {
		super(code, message);
	}

	public String getMessage() {
		if (message == null)
			switch (errorCode) {
				case 10000: message = "Cannot modify cert store."; break;
				case 10271: message = "Cannot load cert store."; break;
				case 10272: message = "Certificate not found."; break;
				case 10280: message = "Bad certificate data."; break;
				default: super.getMessage();
			}
		return message;
	}
}
