package cymelor;

import java.util.EventListener;

/**
	<p>A listener interface for the Echeck events.</p>
**/
public interface EcheckEventListener extends EventListener
{
	/**
		<p>Fired when an error occurs.</p>
	**/
	void error(EcheckErrorEvent e);

	/**
		<p>Fired when the server presents its certificate to the client.</p>
	**/
	void SSLServerAuthentication(EcheckSSLServerAuthenticationEvent e);

	/**
		<p>This event shows the status of the SSL/TLS negotiation.</p>
	**/
	void SSLStatus(EcheckSSLStatusEvent e);
}
