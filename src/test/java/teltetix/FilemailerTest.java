package teltetix;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Address;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Filemailer against GreenMail on loopback, set up the way ipas.crew.Mailer sets it up. */
class FilemailerTest {
  GreenMail greenMail;
  List<String> events = new ArrayList<>();
  @TempDir Path dir;

  @BeforeEach
  void start() {
    greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
    greenMail.setUser("teacher@school.test", "mailuser", "secret");
    greenMail.start();
  }

  @AfterEach
  void stop() {
    greenMail.stop();
  }

  Filemailer mailer(String password, String... attachments) throws Exception {
    Filemailer m = new Filemailer();
    m.setMailServer("127.0.0.1");
    m.setUser("mailuser");
    m.setPassword(password);
    m.setMessageId("*");
    m.setSendTo("anna@school.test, ben@school.test");
    m.setFrom("teacher@school.test");
    m.setSubject("Your recording");
    m.setMessageText("Here is the take.");
    m.setReplyTo("teacher@school.test");
    for (String a : attachments) m.addAttachment(a);
    m.addFilemailerEventListener(new FilemailerEventListener() {
      public void connectionStatus(FilemailerConnectionStatusEvent e) { }
      public void endTransfer(FilemailerEndTransferEvent e) { events.add("end"); }
      public void error(FilemailerErrorEvent e) { events.add("error " + e.errorCode + " " + e.description); }
      public void PITrail(FilemailerPITrailEvent e) { events.add("trail " + e.direction + " " + e.message); }
      public void startTransfer(FilemailerStartTransferEvent e) { events.add("start"); }
      public void transfer(FilemailerTransferEvent e) { events.add("transfer " + e.bytesTransferred); }
    });
    m.setMailPort(greenMail.getSmtp().getPort());
    return m;
  }

  @Test
  void sendsTwoAttachmentsToTwoRecipients() throws Exception {
    byte[] wav = new byte[10000], png = new byte[300];
    new Random(7).nextBytes(wav);
    new Random(8).nextBytes(png);
    Path a = Files.write(dir.resolve("take1.wav"), wav), b = Files.write(dir.resolve("graph.png"), png);

    mailer("secret", a.toString(), b.toString()).send();

    MimeMessage[] got = greenMail.getReceivedMessages();
    assertEquals(2, got.length);
    MimeMessage msg = got[0];
    assertEquals("[anna@school.test, ben@school.test]",
        Arrays.toString(Arrays.stream(msg.getAllRecipients()).map(Address::toString).toArray()));
    assertEquals("Your recording", msg.getSubject());
    MimeMultipart parts = (MimeMultipart) msg.getContent();
    assertEquals(3, parts.getCount());
    assertEquals("Here is the take.", parts.getBodyPart(0).getContent().toString().trim());
    assertEquals("take1.wav", parts.getBodyPart(1).getFileName());
    assertArrayEquals(wav, parts.getBodyPart(1).getInputStream().readAllBytes());
    assertEquals("graph.png", parts.getBodyPart(2).getFileName());
    assertArrayEquals(png, parts.getBodyPart(2).getInputStream().readAllBytes());

    int start = events.indexOf("start"), end = events.indexOf("end");
    assertTrue(start >= 0 && end > start, events.toString());
    String last = events.subList(start, end).stream().filter(e -> e.startsWith("transfer")).reduce((x, y) -> y).orElse("transfer 0");
    assertTrue(Long.parseLong(last.substring(9)) > 4 * 10300 / 3, last);
    assertTrue(events.contains("trail 0 RCPT TO:<ben@school.test>"), events.toString());
  }

  @Test
  void wrongPasswordGivesTheServerReply() throws Exception {
    Filemailer m = mailer("wrong");
    TelteTixException ex = assertThrows(TelteTixException.class, m::send);
    assertTrue(ex.getMessage().startsWith("535"), ex.getMessage());
    assertEquals(535, ex.getCode());
    assertTrue(events.contains("error 535 " + ex.getMessage()), events.toString());
    assertEquals(0, greenMail.getReceivedMessages().length);
  }
}
