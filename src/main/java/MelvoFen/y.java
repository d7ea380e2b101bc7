/*
 * SMTP engine: holds the message (headers, text, attachment files) and sends it with commons-net's
 * SMTP client: connect (directly or through the firewall), EHLO, AUTH when a user is set, MAIL FROM,
 * RCPT TO for SendTo, Cc and BCc, DATA with a multipart/mixed body (each attachment in base64), QUIT.
 * Every command and reply line goes to firePITrail; a failure fires the error event and throws d
 * carrying the server's reply.
 */
package MelvoFen;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SMTPReply;

public class y extends aa {
    public String h = "";    // SendTo
    public String i_6 = "";  // Cc
    public String j = "";    // BCc
    public String g = "";    // From
    public String k_6 = "";  // ReplyTo
    public String q = "";    // User
    public String r = "";    // Password
    public String x = "";    // DeliveryNotificationTo
    public String y = "";    // ReadReceiptTo
    public int aa_4;         // Importance
    public int z;            // Priority
    public int ab;           // Sensitivity

    private String localHost = "", mailServer = "", messageDate = "", otherHeaders = "", subject = "", messageId = "", messageText = "";
    private int mailPort = 25;
    private final ArrayList<String> files = new ArrayList<>();
    private final x ev;
    private AuthenticatingSMTPClient smtp;
    private boolean busy, interrupted;
    private long sent, reported;

    public y(Object target, Object lock) {
        super(target, lock);
        ev = (x) target;
    }

    public int i() { return files.size(); }

    public void b(int count) throws d {
        if (count < 0)
            throw new d(202);
        while (files.size() > count)
            files.remove(files.size() - 1);
        while (files.size() < count)
            files.add("");
    }

    public String c(int index) throws d { return files.get(index(index)); }

    public void a(int index, String file) throws d { files.set(index(index), file); }

    public void a(String file) throws d { files.add(file); }

    private int index(int i) throws d {
        if (i < 0 || i >= files.size())
            throw new d(202, "Invalid attachment index.");
        return i;
    }

    public void s(String v) { j = v; }
    public void r(String v) { i_6 = v; }
    public void y(String v) throws d { x = v; }
    public void aa(String v) throws d { y = v; }
    public void p(String v) { g = v; }
    public void n(String v) { r = v; }
    public void m(String v) { q = v; }
    public void t(String v) { k_6 = v; }
    public void q(String v) { h = v; }

    public String bo() {
        if (localHost.length() == 0)
            try {
                localHost = InetAddress.getLocalHost().getHostName();
            } catch (IOException ex) {
                return "localhost";
            }
        return localHost;
    }
    public void au(String v) throws d { localHost = v; }
    public int ae() { return mailPort; }
    public void d(int v) throws d { mailPort = v; }
    public String ad() { return mailServer; }
    public void o(String v) throws d { mailServer = v; }
    public String af() { return messageDate; }
    public void u(String v) { messageDate = v; }
    public String g() { return otherHeaders; }
    public void c(String v) { otherHeaders = v; }
    public String ag() { return subject; }
    public void v(String v) { subject = v; }
    public String ai() { return messageId; }
    public void z(String v) throws d { messageId = v; }
    public String j() { return messageText; }
    public void e(String v) throws d { messageText = v; }

    public boolean c() { return !busy; }

    public boolean bq() { return smtp != null && smtp.isConnected(); }

    public void d(boolean connect) throws d {
        if (connect) m();
        else n();
    }

    /** Clears the message headers. */
    public void y() throws d {
        h = i_6 = j = g = k_6 = x = y = messageDate = otherHeaders = subject = messageId = "";
        aa_4 = z = ab = 0;
    }

    /** Connects, says EHLO (HELO if refused) and authenticates when a user is set. */
    public void m() throws d {
        if (bq())
            return;
        busy = true;
        interrupted = false;
        try {
            smtp = new AuthenticatingSMTPClient();
            smtp.addProtocolCommandListener(trail);
            applyFirewall(smtp);
            smtp.setConnectTimeout(q() * 1000);
            smtp.setDefaultTimeout(q() * 1000);
            smtp.connect(mailServer, mailPort);
            ev.fireConnectionStatus("Connected", 0, "OK");
            ok(SMTPReply.isPositiveCompletion(smtp.getReplyCode()));
            if (!SMTPReply.isPositiveCompletion(smtp.ehlo(bo())))
                ok(SMTPReply.isPositiveCompletion(smtp.helo(bo())));
            if (q.length() > 0)
                ok(smtp.auth(super.h == 1 ? AuthenticatingSMTPClient.AUTH_METHOD.CRAM_MD5 : AuthenticatingSMTPClient.AUTH_METHOD.LOGIN, q, r));
        } catch (Exception ex) {
            throw failed(ex);
        } finally {
            busy = false;
        }
    }

    /** QUIT and close. */
    public void n() throws d {
        if (smtp == null)
            return;
        try {
            if (smtp.isConnected())
                smtp.quit();
        } catch (Exception ex) {
            throw failed(ex);
        } finally {
            close();
        }
    }

    /** Sends one raw command. */
    public void x(String command) throws d {
        if (!bq())
            throw new d(202, "Not connected.");
        try {
            ok(smtp.sendCommand(command) < 400);
        } catch (Exception ex) {
            throw failed(ex);
        }
    }

    public void b() throws d {
        interrupted = true;
        close();
    }

    public void g(String folder) throws d { throw new d(702, "This functionality is not available."); }

    public String j(String folder) throws d { throw new d(702, "This functionality is not available."); }

    /** Sends the message, connecting first (and disconnecting after) when not connected. */
    public void a() throws d {
        boolean own = !bq();
        if (own)
            m();
        busy = true;
        try {
            ok(smtp.setSender(address(g)));
            for (String list : new String[] {h, i_6, j})
                for (String to : list.split(","))
                    if (to.trim().length() > 0)
                        ok(smtp.addRecipient(address(to)));
            Writer w = smtp.sendMessageData();
            ok(w != null);
            ev.fireStartTransfer();
            sent = reported = 0;
            writeMessage(w);
            w.close();
            if (sent != reported)
                ev.fireTransfer(sent);
            ok(smtp.completePendingCommand());
            ev.fireEndTransfer();
            if (own)
                n();
        } catch (Exception ex) {
            throw failed(ex);
        } finally {
            busy = false;
        }
    }

    private void writeMessage(Writer w) throws IOException {
        String boundary = "----=_Part_" + System.nanoTime();
        if (messageId.equals("*"))
            messageId = "<" + System.currentTimeMillis() + "." + System.nanoTime() + "@" + bo() + ">";
        StringBuilder s = new StringBuilder();
        header(s, "From", g);
        header(s, "To", h);
        header(s, "Cc", i_6);
        header(s, "Subject", subject);
        header(s, "Date", messageDate.length() > 0 ? messageDate : DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now()));
        header(s, "Message-ID", messageId);
        header(s, "Reply-To", k_6);
        header(s, "Importance", new String[] {"", "high", "normal", "low"}[aa_4 & 3]);
        header(s, "Priority", new String[] {"", "normal", "urgent", "non-urgent"}[z & 3]);
        header(s, "Sensitivity", new String[] {"", "Personal", "Private", "Company-Confidential"}[ab & 3]);
        header(s, "Disposition-Notification-To", y);
        header(s, "Return-Receipt-To", x);
        if (otherHeaders.length() > 0)
            s.append(otherHeaders).append(otherHeaders.endsWith("\n") ? "" : "\r\n");
        s.append("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
        boolean ascii = StandardCharsets.US_ASCII.newEncoder().canEncode(messageText);
        s.append("--").append(boundary).append("\r\nContent-Type: text/plain; charset=").append(ascii ? "us-ascii" : "utf-8")
            .append("\r\nContent-Transfer-Encoding: ").append(ascii ? "7bit" : "base64").append("\r\n\r\n")
            .append(ascii ? messageText : Base64.getMimeEncoder().encodeToString(messageText.getBytes(StandardCharsets.UTF_8))).append("\r\n");
        out(w, s.toString());
        for (String file : files) {
            String name = new File(file).getName();
            out(w, "--" + boundary + "\r\nContent-Type: application/octet-stream; name=\"" + name
                + "\"\r\nContent-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"" + name + "\"\r\n\r\n");
            try (InputStream in = new FileInputStream(file)) {
                byte[] chunk = new byte[57 * 64];
                int n;
                while ((n = in.readNBytes(chunk, 0, chunk.length)) > 0)
                    out(w, Base64.getMimeEncoder().encodeToString(java.util.Arrays.copyOf(chunk, n)) + "\r\n");
            }
        }
        out(w, "--" + boundary + "--\r\n");
    }

    private static void header(StringBuilder s, String name, String value) {
        if (value.length() > 0)
            s.append(name).append(": ").append(value).append("\r\n");
    }

    /** Writes to the DATA stream, reporting the bytes sent so far every 4 KB. */
    private void out(Writer w, String text) throws IOException {
        w.write(text);
        sent += text.length();
        if (sent - reported >= 4096)
            ev.fireTransfer(reported = sent);
    }

    private static String address(String s) {
        int lt = s.indexOf('<');
        return (lt < 0 ? s : s.substring(lt + 1, s.indexOf('>', lt))).trim();
    }

    private void ok(boolean positive) throws d {
        if (!positive)
            throw new d(smtp.getReplyCode(), smtp.getReplyString().trim());
    }

    /** Turns a failure into d, fires the error event and closes the connection. */
    private d failed(Exception ex) {
        d err = ex instanceof d ? (d) ex
            : interrupted ? new d(301)
            : ex instanceof SocketTimeoutException ? new d(201)
            : new d(700, "System error: " + ex);
        close();
        ev.fireError(err.errorCode, err.getMessage());
        return err;
    }

    private void close() {
        AuthenticatingSMTPClient c = smtp;
        if (c != null && c.isConnected()) {
            try {
                c.disconnect();
            } catch (IOException ex) {
            }
            ev.fireConnectionStatus("Disconnected", 0, "OK");
        }
    }

    private final ProtocolCommandListener trail = new ProtocolCommandListener() {
        public void protocolCommandSent(ProtocolCommandEvent e) { lines(0, e.getMessage()); }

        public void protocolReplyReceived(ProtocolCommandEvent e) { lines(1, e.getMessage()); }
    };

    private void lines(int direction, String message) {
        for (String line : message.split("\r?\n")) {
            if (direction == 1)
                d = line;
            ev.firePITrail(direction, line);
        }
    }
}
