/*
 * Callback for SSL status text and server-certificate checks; a callee writing into verdict is
 * seen by the caller.
 */
package TortaRel;

public interface SslEventListener {
	void fireSSLStatus(String msg);
	void fireSSLServerAuthentication(byte[] encodedCertificate,
			  String encodedCertStr,  String encodedParams, String encodedParamsStr,
			  boolean[] verdict);
}
