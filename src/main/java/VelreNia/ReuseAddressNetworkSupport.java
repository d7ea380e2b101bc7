/*
 * Extends DefaultNetworkSupport and overrides the broadcast check and socket opening so the reuse
 * flag is applied. Each socket is created unbound, gets the reuse setting, and is then bound to
 * the address and port. If any step throws, the plain constructor is used instead, which ignores
 * reuse. All other behaviour is inherited unchanged.
 */
package VelreNia;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

/**
 * Support for setting reuse address on sockets.
 */
public class ReuseAddressNetworkSupport
        extends DefaultNetworkSupport
        implements NetworkSupport {

    public boolean isBroadcast(DatagramSocket socket) {
        try {
            // Any Throwable from getBroadcast, including errors, is reported as false.
            return socket.getBroadcast();
        }
        catch (Throwable e) {
            return false;
        }
    }

    public DatagramSocket openDatagramSocket(InetAddress address, int port,
            boolean reuse)
            throws IOException {
        DatagramSocket socket = null;
        try {
            // Creating the socket unbound lets SO_REUSEADDR be set before bind, because the effect
            // of changing it after binding is not defined.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(reuse);
            socket.bind(new InetSocketAddress(address, port));
            return socket;
        }
        catch (Throwable e) {
            // The partly configured socket is closed so it does not hold the port during the
            // fallback bind.
            if (socket != null) {
                socket.close();
            }
        }
        return new DatagramSocket(port, address);
    }

    public MulticastSocket openMulticastSocket(InetAddress address, int port,
            boolean reuse)
            throws IOException {
        try {
            MulticastSocket socket = new MulticastSocket(null);
            socket.setReuseAddress(reuse);
            socket.bind(new InetSocketAddress(address, port));
            return socket;
        }
        catch (Throwable e) {
        }
        // The fallback binds on the port across all local addresses and drops both the address and
        // the reuse request.
        return new MulticastSocket(port);
    }

}
