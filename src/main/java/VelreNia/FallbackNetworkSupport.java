/*
 * Implements NetworkSupport without touching socket options. The buffer size, traffic class and
 * datagram connect setters do nothing. The buffer getters return fixed values: 2048 for stream
 * sockets and 0 for datagram sockets. Multicast TTL goes through the byte-based setTTL and getTTL.
 * Temporary file names are built by hand from "ipw", the current thread's hash and a counter.
 * Names are probed until one does not exist, and the file itself is never created.
 */
package VelreNia;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Fallback network configuration support that leaves buffer sizes, datagram
 * connects and event queues untouched.
 */
public class FallbackNetworkSupport
        implements NetworkSupport {

    public boolean isBroadcast(DatagramSocket socket) {
        return false;
    }

    public void setSendBufferSize(Socket socket, int size)
            throws SocketException {
    }

    public int getSendBufferSize(Socket socket)
            throws SocketException {
        return 2048;
    }

    public void setReceiveBufferSize(Socket socket, int size)
            throws SocketException {
    }

    public int getReceiveBufferSize(Socket socket)
            throws SocketException {
        return 2048;
    }

    public DatagramSocket openDatagramSocket(InetAddress address, int port,
            boolean reuse)
            throws IOException {
        return new DatagramSocket(port, address);
    }

    public void connectDatagramSocket(DatagramSocket socket, InetAddress address,
            int port)
            throws SecurityException, IllegalArgumentException {
    }

    public void setDatagramTrafficClass(DatagramSocket socket, int size)
            throws SocketException {
    }

    public int getDatagramSendBufferSize(DatagramSocket socket)
            throws SocketException {
        return 0;
    }

    public void setDatagramSendBufferSize(DatagramSocket socket, int size)
            throws SocketException {
    }

    public int getDatagramReceiveBufferSize(DatagramSocket socket)
            throws SocketException {
        return 0;
    }

    public MulticastSocket openMulticastSocket(InetAddress address, int port,
            boolean reuse)
            throws IOException {
        return new MulticastSocket(port);
    }

    public void setMulticastTimeToLive(MulticastSocket socket, int ttl)
            throws IOException {
        // The int is narrowed to a byte, so a ttl of 300 becomes 44.
        socket.setTTL((byte) ttl);
    }

    public int getMulticastTimeToLive(MulticastSocket socket)
            throws IOException {
        // getTTL returns a byte, so values above 127 read back negative: a ttl set as 200 returns
        // -56.
        return socket.getTTL();
    }

    public void setPacketData(DatagramPacket packet, byte[] data, int offset, 
            int length) {
        // Copies the slice into a new array of exactly length bytes, so the packet's data starts
        // at index 0. For example, offset 4 and length 10 copy data[4] through data[13].
        byte[] buffer = new byte[length];
        System.arraycopy(data, offset, buffer, 0, length);
        packet.setData(buffer);
        packet.setLength(length);
    }

    public void postEvent(AWTEvent event) {
        Object source = event.getSource();
        // Events from any other source are dropped without notice.
        if (source instanceof Component) {
            Component component = (Component) source;
            component.dispatchEvent(event);
        }
        else if (source instanceof MenuComponent) {
            MenuComponent component = (MenuComponent) source;
            component.dispatchEvent(event);
        }
    }

    public AWTEvent toAwtEvent(Object object) {
        // AWTEvent is abstract, so an empty anonymous subclass is needed. It is not an
        // ActiveEvent, so postEvent routes it only by its source.
        AWTEvent event = new AWTEvent(object, 0) {
            public void touch() {
            }
        };
        return event;
    }

    public boolean isEventDispatchThread() {
        return false;
    }

    public void replaceEventQueue(EventQueue oldQueue, EventQueue newQueue) {
    }
    
    public File getTempDirectory()
            throws ArchiveException {
        // The name depends on the calling thread, and nothing is created. Two calls on the same
        // thread before a file appears return the same name.
        int hash = Thread.currentThread().hashCode();
        File temp = new File("ipw" + hash + "" + 0 + ".tmp");
        int suffix = 1;
        // Suffix 0 is tried first, then 1 upward. If ipw<hash>9999.tmp also exists, the check at
        // suffix 10000 throws after 10000 names.
        while (temp.exists()) {
            if (suffix == 10000) {
                throw new ArchiveException(285);
            }
            temp = new File("ipw" + hash + "" + suffix + ".tmp");
            ++suffix;
        }
        return temp;
    }

    public File resolveFile(String name)
            throws ArchiveException {
        int hash = Thread.currentThread().hashCode();
        name = resolveDirectory(name);
        // With no usable directory, name is "" and the file is resolved against the working
        // directory.
        File temp = new File(name + "ipw" + hash + "" + 0 + ".tmp");
        int suffix = 1;
        while (temp.exists()) {
            if (suffix == 10000) {
                throw new ArchiveException(285);
            }
            temp = new File(name + "ipw" + hash + "" + suffix + ".tmp");
            ++suffix;
        }
        return temp;
    }

    private String resolveDirectory(String name)
            throws ArchiveException {
        if (name == null || name.length() <= 0) {
            name = "";
        }
        else {
            // A trailing slash is added before the existence check, so "out" becomes "out/" and
            // later "out/ipw<hash>0.tmp".
            if (!name.endsWith("/")) {
                name = name + "/";
            }
            File directory = new File(name);
            // A missing directory falls back to "" rather than failing.
            if (!directory.exists()) {
                name = "";
            }
        }
        return name;
    }



}
