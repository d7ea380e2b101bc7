/*
 * A component that runs an exchange: worker threads report failures through setLastError, and the
 * waiting caller picks them up in processEvents/doEvents while it waits on the shared lock.
 */
package TortaRel;

import java.net.Socket;
import java.net.SocketException;

public class Session extends ConnectionBase {
	/** Socket buffer-size setters, shared by all sessions. */
	public static class SocketOptions {
		public void setSendBuffer(Socket socket, int size) throws SocketException {
			socket.setSendBufferSize(size);
		}

		public void setReceiveBuffer(Socket socket, int size) throws SocketException {
			socket.setReceiveBufferSize(size);
		}
	}

	public static final SocketOptions socketOptions = new SocketOptions();

	/** 0: writes go straight through; otherwise they are queued and pumped. */
	public int mode;
	public ConnectionException lastError;

	public Session(Object owner) {
		super(owner);
	}

	public void setLastError(ConnectionException e) {
		lastError = e;
	}

	public void processEvents() throws ConnectionException {
		doEvents();
	}

	/** Waits briefly on the lock (letting worker threads take it), then throws a pending error. */
	public void doEvents() throws ConnectionException {
		synchronized (lock) {
			try {
				lock.wait(100);
			} catch (InterruptedException e) {
			}
			ConnectionException e = lastError;
			lastError = null;
			if (e != null)
				throw e;
		}
	}

	/** Hook called with the number of bytes handed to the socket. */
	public void notifyBytesSent(int count) {
	}
}
