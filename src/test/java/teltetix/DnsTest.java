package teltetix;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Dns against a small UDP responder on loopback; one Dns for both tests (each costs 3 s). */
class DnsTest {
  static final Map<String, byte[]> HOSTS = Map.of(
      "ftp.one.test", new byte[] {10, 1, 2, 3}, "files.two.test", new byte[] {(byte) 192, (byte) 168, 7, 9});
  static DatagramSocket responder;
  static Dns dns;

  @BeforeAll
  static void start() throws Exception {
    responder = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    Thread t = new Thread(DnsTest::answer);
    t.setDaemon(true);
    t.start();
    dns = new Dns();
  }

  @AfterAll
  static void stop() {
    responder.close();
  }

  /** Copies id and question, adds one A record for the asked name. */
  static void answer() {
    byte[] buf = new byte[512];
    while (!responder.isClosed()) {
      try {
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        responder.receive(p);
        StringBuilder name = new StringBuilder();
        int i = 12;
        for (; buf[i] != 0; i += buf[i] + 1)
          name.append(name.length() > 0 ? "." : "").append(new String(buf, i + 1, buf[i], "US-ASCII"));
        int qEnd = i + 5;
        ByteBuffer r = ByteBuffer.allocate(qEnd + 16);
        r.put(buf, 0, 2).putShort((short) 0x8180).putShort((short) 1).putShort((short) 1).putInt(0);
        r.put(buf, 12, qEnd - 12);
        r.putShort((short) 0xC00C).putShort((short) 1).putShort((short) 1).putInt(300).putShort((short) 4);
        r.put(HOSTS.get(name.toString()));
        responder.send(new DatagramPacket(r.array(), r.position(), p.getSocketAddress()));
      } catch (Exception e) {
        return;
      }
    }
  }

  @Test
  void resolvesTwoNamesAsFtpJobManagerDoes() throws Exception {
    BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    dns.addDnsEventListener(new DnsEventListener() {
      public void error(DnsErrorEvent e) { answers.add("error " + e.description); }
      public void response(DnsResponseEvent e) {
        try {
          dns.setFieldIndex(1);
          answers.add(e.statusCode + " " + new String(dns.getRecordFieldValue(1)));
        } catch (TelteTixException ex) {
          answers.add("exception " + ex.getMessage());
        }
      }
    });
    dns.setDNSServer("127.0.0.1");
    dns.setDNSPort(responder.getLocalPort());
    for (String host : new String[] {"ftp.one.test", "files.two.test"}) {
      dns.setTimeout(0);
      dns.setQueryType(1);
      dns.query(host);
      String expected = host.startsWith("ftp") ? "0 10.1.2.3" : "0 192.168.7.9";
      assertEquals(expected, answers.poll(5, TimeUnit.SECONDS));
    }
  }

  @Test
  void timesOutWhenNothingAnswers() throws Exception {
    try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      dns.setDNSServer("127.0.0.1");
      dns.setDNSPort(silent.getLocalPort());
      dns.setTimeout(1);
      TelteTixException ex = assertThrows(TelteTixException.class, () -> dns.query("ftp.one.test"));
      assertEquals(201, ex.getCode());
      assertEquals("Timeout.", ex.getMessage());
    }
  }
}
