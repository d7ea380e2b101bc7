/*
 * Holds one status message for listeners, starting as null.
 */
package cymelor;

import java.util.EventObject;

/**
	<p>This event shows the status of the SSL/TLS negotiation.</p>
**/
public class EcheckSSLStatusEvent extends EventObject
{
	/**
		<p>This is a string describing the SSL/TLS status.</p>
	**/
	public String message = null;

	/**
	 * Only the source is set here; message is filled in later.
	 */
	public EcheckSSLStatusEvent(Object source) { super(source); }
}
