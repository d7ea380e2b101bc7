/*
 * Stand-in for a sound device (see StubMixerProvider): a speaker line that consumes any PCM data at
 * the byte rate of its format, never running ahead by more than its buffer. It offers MASTER_GAIN
 * and MUTE controls, which change nothing.
 */
package sounddevice;

import javax.sound.sampled.*;

class StubSourceLine extends StubDataLine implements SourceDataLine {
  private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6f, 0.1f, 0, 0f, "dB") {};
  private final BooleanControl mute = new BooleanControl(BooleanControl.Type.MUTE, false) {};

  StubSourceLine(DataLine.Info info) {
    super(info);
  }

  public int write(byte[] b, int off, int len) {
    if (!open)
      return 0;
    synchronized (this) {
      bytes += len;
    }
    waitFor(bytes - bufferSize);
    return len;
  }

  /** Played bytes: what was written, as far as the clock has reached. */
  private synchronized long played() {
    if (!running)
      return bytes;
    long elapsed = (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate()) * format.getFrameSize();
    return Math.min(bytes, Math.max(0, elapsed));
  }

  public void drain() {
    waitFor(bytes);
  }

  public synchronized void flush() {
    bytes = played();
    startNanos = System.nanoTime() - nanosFor(bytes);
  }

  public int available() {
    return (int) Math.max(0, bufferSize - (bytes - played()));
  }

  public long getLongFramePosition() {
    return played() / Math.max(1, format.getFrameSize());
  }

  public Control[] getControls() {
    return new Control[] {gain, mute};
  }

  public boolean isControlSupported(Control.Type type) {
    return type == FloatControl.Type.MASTER_GAIN || type == BooleanControl.Type.MUTE;
  }

  public Control getControl(Control.Type type) {
    if (type == FloatControl.Type.MASTER_GAIN)
      return gain;
    if (type == BooleanControl.Type.MUTE)
      return mute;
    return super.getControl(type);
  }
}
