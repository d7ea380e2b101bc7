/*
 * Stand-in for a sound device (see StubMixerProvider): the microphone. It plays the WAV file named
 * by the system property stub.microphone.wav, converted to the line's format, at the byte rate,
 * counted from the first read after open or flush; after the end of the file, and without the
 * property, it delivers silence. flush rewinds the file; stop and close release a blocked read.
 */
package sounddevice;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import javax.sound.sampled.*;

class StubTargetLine extends StubDataLine implements TargetDataLine {
  private AudioInputStream input;
  private boolean fresh = true;

  StubTargetLine(DataLine.Info info) {
    super(info);
  }

  void opened() throws LineUnavailableException {
    rewind();
  }

  private synchronized void rewind() throws LineUnavailableException {
    closeInput();
    bytes = 0;
    fresh = true;
    String wav = System.getProperty("stub.microphone.wav");
    if (wav == null || wav.isEmpty())
      return;
    try {
      input = AudioSystem.getAudioInputStream(format, AudioSystem.getAudioInputStream(new File(wav)));
    } catch (UnsupportedAudioFileException | IOException | IllegalArgumentException ex) {
      LineUnavailableException lue = new LineUnavailableException("Cannot play " + wav + ": " + ex);
      lue.initCause(ex);
      throw lue;
    }
  }

  private void closeInput() {
    try {
      if (input != null)
        input.close();
    } catch (IOException ignored) {
    }
    input = null;
  }

  public int read(byte[] b, int off, int len) {
    len -= len % Math.max(1, format.getFrameSize());
    long due;
    synchronized (this) {
      if (fresh) {
        startNanos = System.nanoTime();
        fresh = false;
      }
      due = bytes + len;
    }
    if (!waitFor(due))
      return 0;
    int got = 0;
    synchronized (this) {
      try {
        while (input != null && got < len) {
          int n = input.read(b, off + got, len - got);
          if (n < 0)
            break;
          got += n;
        }
      } catch (IOException ex) {
        closeInput();
      }
      Arrays.fill(b, off + got, off + len, format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED && format.getSampleSizeInBits() == 8 ? (byte) 0x80 : 0);
      bytes += len;
    }
    return len;
  }

  public void flush() {
    try {
      rewind();
    } catch (LineUnavailableException ex) {
      closeInput();
    }
  }

  public synchronized void close() {
    super.close();
    closeInput();
  }

  public void drain() {}

  public int available() {
    return bufferSize;
  }
}
