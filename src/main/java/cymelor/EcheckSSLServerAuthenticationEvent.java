/*
 * Carries the server certificate's encoding, subject, issuer and verification status to listeners
 * as public fields. accept starts false and is mutable, so a handler can change it on the event
 * object it receives.
 */
package cymelor;

import java.util.EventObject;

/**
	<p>Fires when the server presents its certificate to the client.</p>
**/
public class EcheckSSLServerAuthenticationEvent extends EventObject
{
	/**
		<p>The encoded certificate supplied by the server.</p>
	**/
	public byte[] certEncoded = null;
	/**
		<p>The subject of the certificate supplied by the server.</p>
	**/
	public String certSubject = null;
	/**
		<p>The issuer of the certificate supplied by the server.</p>
	**/
	public String certIssuer = null;
	/**
		<p>The verification status of the certificate returned by the server.</p>
	**/
	public String status = null;
	/**
		<p>Whether the server certificate is to be accepted.</p>
	**/
	public boolean accept = false;

	/**
	 * All fields start as null or false and are filled in after construction. EventObject rejects
	 * a null source with IllegalArgumentException.
	 */
	public EcheckSSLServerAuthenticationEvent(Object source) { super(source); }
}
