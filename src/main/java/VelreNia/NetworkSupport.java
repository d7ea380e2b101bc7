/*
 * Interface that puts socket, datagram, multicast, packet and AWT event-queue operations, plus
 * temp-directory and path lookup, behind one contract, so callers reach them through an
 * implementation rather than directly. It declares only signatures, so buffer sizes, time-to-live
 * and traffic class behave however the implementing class handles the java.net objects passed in.
 */
package VelreNia;

public interface NetworkSupport
{
	// Sockets
	void setSendBufferSize(java.net.Socket s, int len) throws java.net.SocketException;
	int getSendBufferSize(java.net.Socket s) throws java.net.SocketException;
	void setReceiveBufferSize(java.net.Socket s, int len) throws java.net.SocketException;
	int getReceiveBufferSize(java.net.Socket s) throws java.net.SocketException;

	// DatagramSocket
	java.net.DatagramSocket openDatagramSocket(java.net.InetAddress bindAddress, int port, boolean setReuseAddress) throws java.io.IOException;
	void connectDatagramSocket(java.net.DatagramSocket s, java.net.InetAddress address, int port) throws SecurityException, IllegalArgumentException;

	void setDatagramTrafficClass(java.net.DatagramSocket s, int newTrafficClass) throws java.net.SocketException;

	int getDatagramSendBufferSize(java.net.DatagramSocket s) throws java.net.SocketException;
	void setDatagramSendBufferSize(java.net.DatagramSocket s, int len) throws java.net.SocketException;
	int getDatagramReceiveBufferSize(java.net.DatagramSocket s) throws java.net.SocketException;

	boolean isBroadcast(java.net.DatagramSocket s);

	// MulticastSocket
	java.net.MulticastSocket openMulticastSocket(java.net.InetAddress bindAddress, int port, boolean setReuseAddress) throws java.io.IOException;
	void setMulticastTimeToLive(java.net.MulticastSocket s, int timeToLive) throws java.io.IOException;
	int getMulticastTimeToLive(java.net.MulticastSocket s) throws java.io.IOException;

	// DatagramPacket
	void setPacketData(java.net.DatagramPacket p, byte[] b, int offset, int length);

	// AWT
	void postEvent(java.awt.AWTEvent e);
	/**
	 * Takes an untyped Object, so each implementation decides which event kinds it can convert.
	 */
	java.awt.AWTEvent toAwtEvent(Object event);
	boolean isEventDispatchThread();
	void replaceEventQueue(java.awt.EventQueue oldQueue,java.awt.EventQueue newQueue);

	/**
	 * File lookups report failure as ArchiveException rather than as a plain IOException.
	 */
	java.io.File getTempDirectory()
		throws ArchiveException;

	java.io.File resolveFile(String path) throws ArchiveException;
}
