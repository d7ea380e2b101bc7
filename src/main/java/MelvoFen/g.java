/*
 * UDP client base: opens and closes the socket, sends datagrams to the server, and a receiver
 * thread hands each datagram it gets to parseResponse, holding the lock ah_2. Waiting callers use
 * s() to start the timeout clock and u() to wait once for data.
 */
package MelvoFen;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public abstract class g extends k {
    public int c;
    private String server = "";
    private int port = 53;
    private boolean acceptData;
    private boolean interrupted;
    private long started;
    private DatagramSocket socket;

    public g(Object target, Object lock) {
        super(target, lock);
    }

    public abstract void parseResponse(byte[] data, String host, int port);

    /** Opens (true) or closes (false) the socket; opening starts the receiver thread. */
    public void a(boolean open) throws d {
        synchronized (ah_2) {
            if (!open) {
                if (socket != null)
                    socket.close();
                socket = null;
                ah_2.notifyAll();
                return;
            }
            if (socket != null)
                return;
            try {
                socket = new DatagramSocket();
            } catch (IOException ex) {
                throw new d(700, "System error: " + ex);
            }
            final DatagramSocket s = socket;
            Thread receiver = new Thread(() -> receive(s), "UDP receiver");
            receiver.setDaemon(true);
            receiver.start();
        }
    }

    private void receive(DatagramSocket s) {
        byte[] buf = new byte[65536];
        while (!s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException ex) {
                return;
            }
            synchronized (ah_2) {
                if (acceptData && s == socket)
                    parseResponse(java.util.Arrays.copyOf(buf, p.getLength()), p.getAddress().getHostAddress(), p.getPort());
                ah_2.notifyAll();
            }
        }
    }

    public boolean k() {
        return socket != null;
    }

    public boolean g() {
        return !k();
    }

    public String f() {
        return server;
    }

    public void b(String host) throws d {
        server = host;
    }

    public int e() {
        return port;
    }

    public void k(int p) throws d {
        if (p < 0 || p > 65535)
            throw new d(202);
        port = p;
    }

    public int h() {
        return c;
    }

    public void l(int id) throws d {
        c = id;
    }

    /** Whether received datagrams are delivered to parseResponse. */
    public void b(boolean accept) throws d {
        acceptData = accept;
    }

    public void b(byte[] data) throws d {
        DatagramSocket s = socket;
        if (s == null)
            throw new d(700, "System error: socket not open.");
        try {
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(server), port));
        } catch (IOException ex) {
            throw new d(700, "System error: " + ex);
        }
    }

    public void s() {
        started = System.currentTimeMillis();
        interrupted = false;
    }

    /** Waits once for data, with the lock ah_2 held; throws 201 when the timeout has run out. */
    public void u() throws d {
        if (interrupted)
            throw new d(301);
        long left = q() * 1000L - (System.currentTimeMillis() - started);
        if (left <= 0) {
            a(false);
            throw new d(201, "Timeout.");
        }
        try {
            ah_2.wait(left);
        } catch (InterruptedException ex) {
            throw new d(301);
        }
    }

    /** Stops a pending request: a waiting caller gets 301. */
    public void o() throws d {
        interrupted = true;
        a(false);
    }
}
