/*
 * Adds the firewall settings (0 none, 1 HTTP CONNECT tunnel, 2 SOCKS4, 3 SOCKS5), the timeout,
 * interrupt, and the plain-socket connection used by the raw-socket gateways. The JDK opens the
 * connections; SOCKS credentials are not passed (the JDK reads them only from its default
 * Authenticator).
 */
package TortaRel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class FirewallClient extends Session {
	public String firewallHost = "";
	public String firewallPassword = "";
	public String firewallUser = "";
	public int firewallPort;
	public int firewallType;
	/** Raw-socket settings, recorded for the gateways that use them. */
	public int socketType;
	public int socketMode;
	public String connectHost = "";
	public int connectPort;
	private int timeout = 60;
	protected volatile boolean interrupted;
	protected volatile Socket rawSocket;

	public FirewallClient(Object owner) {
		super(owner);
	}

	public void setFirewallHost(String value) throws ConnectionException {
		firewallHost = value;
	}

	public void setFirewallPassword(String value) throws ConnectionException {
		firewallPassword = value;
	}

	public void setFirewallPort(int value) throws ConnectionException {
		firewallPort = value;
	}

	public void setFirewallType(int value) throws ConnectionException {
		firewallType = value;
	}

	public void setFirewallUser(String value) throws ConnectionException {
		firewallUser = value;
	}

	/** In seconds; used for both connecting and reading. */
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	/** Aborts the exchange under way; it then fails with code 301. */
	public void interrupt() throws ConnectionException {
		interrupted = true;
		closeConnection(false);
	}

	/** The firewall as a JDK proxy, or NO_PROXY when none is set. */
	public Proxy firewallProxy() {
		if (firewallType == 0 || firewallHost.length() == 0)
			return Proxy.NO_PROXY;
		return new Proxy(firewallType == 1 ? Proxy.Type.HTTP : Proxy.Type.SOCKS, new InetSocketAddress(firewallHost, firewallPort));
	}

	/**
	 * The exception for a failed exchange: interrupted (301), one of ours carried through the JDK,
	 * timed out (201) or a system error.
	 */
	public ConnectionException failure(IOException e) {
		if (interrupted)
			return new ConnectionException(ConnectionException.INTERRUPTED);
		if (e.getCause() instanceof ConnectionException)
			return (ConnectionException) e.getCause();
		if (e instanceof SocketTimeoutException)
			return new ConnectionException(ConnectionException.TIMEOUT);
		return new ConnectionException(e);
	}

	public void setSocketMode(int value) throws ConnectionException {
		socketMode = value;
	}

	/** Records the remote end that openSocket connects to. */
	public void connect(String host, int port) throws ConnectionException {
		connectHost = host;
		connectPort = port;
	}

	/** Opens a TCP connection to host:connectPort through the firewall. */
	public Socket openSocket(String host) throws ConnectionException {
		interrupted = false;
		try {
			Socket socket = new Socket(firewallProxy());
			rawSocket = socket;
			socket.connect(new InetSocketAddress(host, connectPort), timeout * 1000);
			socket.setSoTimeout(timeout * 1000);
			return socket;
		} catch (IOException e) {
			closeConnection(false);
			throw failure(e);
		}
	}

	/** Closes the raw socket, if any, either way. */
	public void closeConnection(boolean graceful) throws ConnectionException {
		Socket socket = rawSocket;
		rawSocket = null;
		if (socket != null)
			try {
				socket.close();
			} catch (IOException e) {
			}
	}
}
