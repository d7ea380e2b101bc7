/*
 * Implements NetworkSupport directly on the standard java.net socket calls and the AWT event
 * classes. The buffer size setters apply only sizes above 2048 and leave smaller requests at the
 * socket's current value. The reuse flag is never used when opening sockets. postEvent dispatches
 * on the calling thread instead of queuing the event. Temporary files are really created through
 * File.createTempFile, and IO failures are turned into ArchiveException with code 285.
 */
package VelreNia;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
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
 * Default network configuration support.
 */
public class DefaultNetworkSupport
        implements NetworkSupport {

    public boolean isBroadcast(DatagramSocket socket) {
        return false;
    }

    public void setSendBufferSize(Socket socket, int size)
            throws SocketException {
        // Requests of 2048 or less are dropped silently: 1024 leaves the buffer unchanged, while
        // 4096 is passed to the socket.
        if (size > 2048) {
            socket.setSendBufferSize(size);
        }
    }

    public int getSendBufferSize(Socket socket)
            throws SocketException {
        return socket.getSendBufferSize();
    }

    public void setReceiveBufferSize(Socket socket, int size)
            throws SocketException {
        if (size > 2048) {
            socket.setReceiveBufferSize(size);
        }
    }

    public int getReceiveBufferSize(Socket socket)
            throws SocketException {
        return socket.getReceiveBufferSize();
    }

    public DatagramSocket openDatagramSocket(InetAddress address, int port,
            boolean reuse)
            throws IOException {
        // Binds straight to the given address and port, so reuse has no effect here.
        return new DatagramSocket(port, address);
    }

    public void connectDatagramSocket(DatagramSocket socket, InetAddress address,
            int port)
            throws SecurityException, IllegalArgumentException {
        socket.connect(address, port);
    }

    public void setDatagramTrafficClass(DatagramSocket socket, int size)
            throws SocketException {
        socket.setTrafficClass(size);
    }

    public int getDatagramSendBufferSize(DatagramSocket socket)
            throws SocketException {
        return socket.getSendBufferSize();
    }

    public void setDatagramSendBufferSize(DatagramSocket socket, int size)
            throws SocketException {
        if (size > 2048) {
            socket.setSendBufferSize(size);
        }
    }

    public int getDatagramReceiveBufferSize(DatagramSocket socket)
            throws SocketException {
        return socket.getReceiveBufferSize();
    }

    public MulticastSocket openMulticastSocket(InetAddress address, int port,
            boolean reuse)
            throws IOException {
        // Binds on the port across all local addresses, and both address and reuse are ignored.
        return new MulticastSocket(port);
    }

    public void setMulticastTimeToLive(MulticastSocket socket, int ttl)
            throws IOException {
        socket.setTimeToLive(ttl);
    }

    public int getMulticastTimeToLive(MulticastSocket socket)
            throws IOException {
        return socket.getTimeToLive();
    }

    public void setPacketData(DatagramPacket packet, byte[] data, int offset, 
            int length) {
        packet.setData(data, offset, length);
    }

    public void postEvent(AWTEvent event) {
        Object source = event.getSource();
        // ActiveEvent is checked first, so a DispatchableEvent from toAwtEvent runs its own
        // dispatch even when its source is a Component.
        if (event instanceof ActiveEvent) {
            DebugLog.log("Active event");
            ActiveEvent active = (ActiveEvent) event;
            active.dispatch();
        }
        else if (source instanceof Component) {
            Component component = (Component) source;
            component.dispatchEvent(event);
        }
        else if (source instanceof MenuComponent) {
            MenuComponent component = (MenuComponent) source;
            component.dispatchEvent(event);
        }
        else {
            // Events whose source is neither a Component nor a MenuComponent are only reported on
            // standard error.
            System.err.println("unable to dispatch event: " + event);
        }
    }

    public AWTEvent toAwtEvent(Object object) {
        DispatchableEvent event = new DispatchableEvent(object);
        return event;
    }

    public boolean isEventDispatchThread() {
        return EventQueue.isDispatchThread();
    }

    public void replaceEventQueue(EventQueue oldQueue, EventQueue newQueue) {
        // EventQueue.push makes newQueue take over the events that oldQueue would have received.
        oldQueue.push(newQueue);
    }
    
    public File getTempDirectory()
            throws ArchiveException {
        // Returns a newly created temporary file, not a directory, in the system default temporary
        // location.
        return resolveFile(null);
    }

    public File resolveFile(String name)
            throws ArchiveException {
        File temp = null;
        try {
            File directory = null;
            // A null, empty or nonexistent directory name leaves directory null, so createTempFile
            // falls back to the default temporary directory.
            if (name != null && name.length() > 0) {
                directory = new File(name);
                if (!directory.exists()) {
                    directory = null;
                }
            }
            // A null suffix makes createTempFile use ".tmp", giving names like ipw<random>.tmp.
            // The file exists on disk when it is returned.
            temp = File.createTempFile("ipw", null, directory);
        }
        catch (IOException exception) {
            throw new ArchiveException(285);
        }
        return temp;
    }

}
