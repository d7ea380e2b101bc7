/*
 * Reader thread of a SocketConnection, the twin of SocketWriter. Once attached it connects when
 * it was given no socket (to the connection's remote host and port, bound to its local ones when
 * set), starts the writer and reports the connection; then it reads (the socket times out every
 * 100 ms so pause and close are seen), cuts the input at the delimiter held in the connection's
 * output buffer, or at the chunk size, and hands each piece to onReceive under the lock; the flag
 * tells whether the piece ended at the delimiter. End of stream or an error closes the socket and
 * resets the connection; a requested close only stops reading, the writer closes the socket.
 */
package TortaRel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class WClosure2 extends Thread {
	// 1 attached, 2 reading, 3 closing, 4 idle, 5 done
	private volatile int readerState = 4;
	private Socket socket;
	private InputStream input;
	private byte[] delimiter = ConnectionBase.EMPTY_BYTES;
	private int chunkSize;
	private boolean reading = true;
	private final SocketConnection owner;

	public WClosure2(SocketConnection connection) {
		owner = connection;
		setDaemon(true);
	}

	public void setReading(boolean value) throws ConnectionException {
		synchronized (owner.lock) {
			reading = value;
			owner.lock.notifyAll();
		}
	}

	public void run() {
		setName(SocketConnection.getSession(owner).getClass() + " reader");
		while (true) {
			synchronized (owner.lock) {
				while (readerState == 4)
					try {
						owner.lock.wait();
					} catch (InterruptedException e) {
					}
				if (readerState == 5)
					return;
				if (readerState == 3) {
					readerState = 4;
					continue;
				}
				readerState = 2;
			}
			if (open())
				readLoop();
			synchronized (owner.lock) {
				if (readerState != 5)
					readerState = 4;
			}
		}
	}

	private boolean open() {
		Socket s = socket;
		try {
			if (s == null) {
				s = new Socket();
				String localHost = SocketConnection.getLocalHost(owner);
				int localPort = SocketConnection.getLocalPort(owner);
				if (localHost.length() > 0 || localPort > 0)
					s.bind(localHost.length() > 0 ? new InetSocketAddress(localHost, localPort) : new InetSocketAddress(localPort));
				s.connect(new InetSocketAddress(SocketConnection.getRemoteHost(owner), SocketConnection.getRemotePort(owner)));
			}
			owner.configureSocket(s, false);
			synchronized (owner.lock) {
				socket = s;
				input = s.getInputStream();
				delimiter = SocketConnection.getOutputBuffer(owner);
				chunkSize = owner.chunkSize;
				SocketConnection.openSocket(owner, s);
				SocketConnection.markConnected(owner);
			}
			return true;
		} catch (IOException e) {
			synchronized (owner.lock) {
				SocketConnection.fail(owner, new ConnectionException(e));
			}
			return false;
		}
	}

	private void readLoop() {
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		ConnectionException error = null;
		while (true) {
			synchronized (owner.lock) {
				while (!reading && readerState == 2)
					try {
						owner.lock.wait();
					} catch (InterruptedException e) {
					}
				if (readerState != 2)
					return;
			}
			int count;
			try {
				count = input.read(buffer);
			} catch (SocketTimeoutException e) {
				continue;
			} catch (IOException e) {
				error = new ConnectionException(e);
				break;
			}
			if (count < 0)
				break;
			pending.write(buffer, 0, count);
			deliver(pending, false);
		}
		deliver(pending, true);
		try {
			socket.close();
		} catch (IOException e) {
		}
		synchronized (owner.lock) {
			SocketConnection.reset(owner, error);
		}
	}

	/** Hands on each complete piece; at the end also the rest. */
	private void deliver(ByteArrayOutputStream pending, boolean atEnd) {
		byte[] data = pending.toByteArray();
		int start = 0;
		while (start < data.length) {
			int end = delimiter.length > 0 ? indexOf(data, start) : -1;
			if (end >= 0) {
				receive(Arrays.copyOfRange(data, start, end), true);
				start = end + delimiter.length;
			} else if (atEnd || delimiter.length == 0 || data.length - start >= chunkSize) {
				int length = chunkSize > 0 ? Math.min(chunkSize, data.length - start) : data.length - start;
				receive(Arrays.copyOfRange(data, start, start + length), false);
				start += length;
			} else
				break;
		}
		pending.reset();
		pending.write(data, start, data.length - start);
	}

	private int indexOf(byte[] data, int from) {
		for (int i = from; i + delimiter.length <= data.length; i++)
			if (Arrays.equals(data, i, i + delimiter.length, delimiter, 0, delimiter.length))
				return i;
		return -1;
	}

	private void receive(byte[] piece, boolean complete) {
		synchronized (owner.lock) {
			owner.onReceive(piece, complete);
		}
	}

	private void openStream() {
		socket = SocketConnection.getSocket(owner);
		try {
			input = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void openStream(WClosure2 reader) {
		reader.openStream();
	}

	public static boolean isIdle(WClosure2 reader) {
		return reader.readerState == 4;
	}

	public static void markDone(WClosure2 reader) {
		synchronized (reader.owner.lock) {
			reader.readerState = 5;
			reader.owner.lock.notifyAll();
		}
	}

	public static void attach(WClosure2 reader, Socket socket) {
		synchronized (reader.owner.lock) {
			reader.socket = socket;
			reader.readerState = 1;
			reader.owner.lock.notifyAll();
		}
	}

	public static void requestClose(WClosure2 reader) {
		synchronized (reader.owner.lock) {
			if (reader.readerState != 5)
				reader.readerState = 3;
			reader.owner.lock.notifyAll();
		}
	}

	public static void setOutputBuffer(WClosure2 reader, byte[] delimiter) {
		reader.delimiter = delimiter;
	}

	public static void setChunkSize(WClosure2 reader, int size) {
		reader.chunkSize = size;
	}
}
