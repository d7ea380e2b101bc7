package cymelor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

import TortaRel.ErrorListener;

/** A billing service's stand-in on loopback: keeps each request body and answers with the decline computed from it. */
final class GatewayStandIn implements AutoCloseable {
    /** Passed as both engine arguments, where the facades pass themselves. */
    static final ErrorListener LISTENER = new ErrorListener() {
        public void fireError(int code, String text) {}
        public void fireSSLStatus(String message) {}
        public void fireSSLServerAuthentication(byte[] cert, String subject, String issuer, String status, boolean[] verdict) {}
    };

    final List<String> bodies = new CopyOnWriteArrayList<>();
    final List<String> replies = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    GatewayStandIn(UnaryOperator<String> decline) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), reply = decline.apply(body);
            bodies.add(body);
            replies.add(reply);
            byte[] out = reply.getBytes(StandardCharsets.ISO_8859_1);
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    String lastBody() {
        return bodies.get(bodies.size() - 1);
    }

    String lastReply() {
        return replies.get(replies.size() - 1);
    }

    public void close() {
        server.stop(0);
    }

    /** A request value: the text of element name in an XML body, else the (decoded) form field name; null when absent. */
    static String field(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body);
        if (m.find())
            return m.group(1);
        for (String pair : body.split("&"))
            if (pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return null;
    }
}
