package telrifen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipTest {
  static Zip zip; // each new Zip() waits 3 s for the evaluation notice
  @TempDir static File dir;
  static byte[] text, noise;

  @BeforeAll
  static void setUp() {
    zip = new Zip();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; sb.length() < 48000; i++) sb.append("bar ").append(i % 97).append(" of the lesson\n");
    text = sb.toString().getBytes();
    noise = new byte[5000];
    new Random(4).nextBytes(noise);
  }

  static File write(String name, byte[] data) throws Exception {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), data);
    return f;
  }

  static byte[] read(File f) throws Exception {
    return Files.readAllBytes(f.toPath());
  }

  @Test
  void compressesAsTheFtpCodeDoesAndReadsItBack() throws Exception {
    String archive = new File(dir, "up.tmp").getPath();
    zip.setArchiveFile(archive);
    zip.setFileCount(2);
    zip.setFileDecompressedName(0, write("src/a.txt", text).getPath());
    zip.setFileCompressedName(0, "a.txt");
    zip.setFileDecompressedName(1, write("src/b.bin", noise).getPath());
    zip.setFileCompressedName(1, "b.bin");
    zip.compress();
    assertTrue(new File(archive).length() < text.length / 2);
    try (ZipFile zf = new ZipFile(archive)) {
      assertEquals(2, zf.size());
      assertArrayEquals(text, zf.getInputStream(zf.getEntry("a.txt")).readAllBytes());
      assertArrayEquals(noise, zf.getInputStream(zf.getEntry("b.bin")).readAllBytes());
    }
    // the download side unpacks what the upload side packed
    zip.scan();
    assertEquals("b.bin", zip.getFileCompressedName(1));
    zip.setExtractToPath(new File(dir, "own").getPath());
    zip.extractAll();
    assertArrayEquals(text, read(new File(dir, "own/a.txt")));
    assertArrayEquals(noise, read(new File(dir, "own/b.bin")));
  }

  @Test
  void extractsAnArchiveMadeByJavaUtilZip() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(bytes)) {
      out.putNextEntry(new ZipEntry("lesson/a.txt"));
      out.write(text);
      ZipEntry stored = new ZipEntry("b.bin");
      stored.setMethod(ZipEntry.STORED);
      stored.setSize(noise.length);
      CRC32 crc = new CRC32();
      crc.update(noise);
      stored.setCrc(crc.getValue());
      out.putNextEntry(stored);
      out.write(noise);
    }
    zip.setArchiveFile(write("jdk.zip", bytes.toByteArray()).getPath());
    zip.scan();
    assertEquals(2, zip.getFileCount());
    assertEquals("lesson/a.txt", zip.getFileCompressedName(0));
    zip.setExtractToPath(new File(dir, "jdk").getPath());
    zip.extractAll();
    assertArrayEquals(text, read(new File(dir, "jdk/lesson/a.txt")));
    assertArrayEquals(noise, read(new File(dir, "jdk/b.bin")));
  }

  @Test
  void extractionOnTheEventThreadLetsQueuedEventsRun() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(bytes)) {
      out.putNextEntry(new ZipEntry("edt.txt"));
      out.write(text);
    }
    zip.setArchiveFile(write("edt.zip", bytes.toByteArray()).getPath());
    zip.setExtractToPath(new File(dir, "edt").getPath());
    AtomicBoolean ranDuring = new AtomicBoolean();
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      AtomicBoolean done = new AtomicBoolean();
      SwingUtilities.invokeLater(() -> ranDuring.set(!done.get()));
      try {
        zip.extractAll();
      } catch (Exception ex) {
        failure[0] = ex;
      }
      done.set(true);
    });
    SwingUtilities.invokeAndWait(() -> { });
    assertNull(failure[0]);
    assertTrue(ranDuring.get(), "an invokeLater queued before the extraction ran during it");
    assertArrayEquals(text, read(new File(dir, "edt/edt.txt")));
  }

  @Test
  void aCorruptArchiveGivesTelriFenException() throws Exception {
    zip.setArchiveFile(write("bad.zip", noise).getPath());
    TelriFenException ex = assertThrows(TelriFenException.class, zip::scan);
    assertEquals(101, ex.getCode());
    assertTrue(ex.getMessage().contains("central directory"), ex.getMessage());
  }
}
