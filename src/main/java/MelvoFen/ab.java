/*
 * Transport base of the mail engine: the firewall settings (type 1 = HTTP CONNECT tunnel, 2/3 =
 * SOCKS4/5), applied to a commons-net client before it connects.
 */
package MelvoFen;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.net.SocketFactory;
import org.apache.commons.net.SocketClient;

public class ab extends k {
    public int u;
    public int v;
    public String w = "";
    public String x = "";
    public String y = "";

    public ab(Object target, Object lock) {
        super(target, lock);
    }

    public void aq(String host) throws d { w = host; }

    public void as(String password) throws d { y = password; }

    public void l(int port) throws d { v = port; }

    public void m(int type) throws d {
        if (type < 0 || type > 3)
            throw new d(202);
        u = type;
    }

    public void ar(String user) throws d { x = user; }

    /** Routes the client's connection through the firewall, if one is set. */
    public void applyFirewall(SocketClient client) {
        if (u == 0 || w.length() == 0)
            return;
        final InetSocketAddress fw = new InetSocketAddress(w, v != 0 ? v : (u == 1 ? 80 : 1080));
        if (u != 1) {
            client.setProxy(new Proxy(Proxy.Type.SOCKS, fw));
            return;
        }
        client.setSocketFactory(new SocketFactory() {
            public Socket createSocket() {
                return new Socket() {
                    public void connect(SocketAddress to, int timeout) throws IOException {
                        super.connect(fw, timeout);
                        InetSocketAddress t = (InetSocketAddress) to;
                        String target = t.getHostString() + ":" + t.getPort();
                        String req = "CONNECT " + target + " HTTP/1.0\r\nHost: " + target + "\r\n";
                        if (x.length() > 0)
                            req += "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString((x + ":" + y).getBytes(StandardCharsets.ISO_8859_1)) + "\r\n";
                        getOutputStream().write((req + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        InputStream in = getInputStream();
                        StringBuilder head = new StringBuilder();
                        int c;
                        while (!head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0)
                            head.append((char) c);
                        String status = head.toString().split("\r\n")[0];
                        if (!status.matches("HTTP/\\S+ 200.*"))
                            throw new IOException("Firewall refused the connection: " + status);
                    }
                };
            }

            public Socket createSocket(String host, int port) throws IOException {
                return createSocket(new InetSocketAddress(host, port));
            }

            public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
                return createSocket(new InetSocketAddress(host, port));
            }

            public Socket createSocket(InetAddress host, int port) throws IOException {
                return createSocket(new InetSocketAddress(host, port));
            }

            public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
                return createSocket(new InetSocketAddress(host, port));
            }

            private Socket createSocket(SocketAddress to) throws IOException {
                Socket s = createSocket();
                s.connect(to, 0);
                return s;
            }
        });
    }
}
