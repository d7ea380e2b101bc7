/*
 * Stand-in for a sound device (see StubMixerProvider): what its speaker and microphone lines share,
 * the open/start/stop/close state, the events, and the clock that paces the data at the byte rate.
 */
package sounddevice;

import java.util.ArrayList;
import java.util.List;
import javax.sound.sampled.*;

abstract class StubDataLine implements DataLine {
  private final DataLine.Info info;
  private final List<LineListener> listeners = new ArrayList<>();
  protected AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
  protected int bufferSize;
  protected volatile boolean open, running;
  /** Bytes passed through the line since open or flush, and the time that count started. */
  protected long bytes;
  protected long startNanos;

  StubDataLine(DataLine.Info info) {
    this.info = info;
  }

  public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
    if (open)
      return;
    this.format = format;
    this.bufferSize = bufferSize > 0 ? bufferSize : frameBytes((int) (format.getFrameRate() / 2));
    opened();
    open = true;
    bytes = 0;
    startNanos = System.nanoTime();
    fire(LineEvent.Type.OPEN);
  }

  public void open(AudioFormat format) throws LineUnavailableException { open(format, AudioSystem.NOT_SPECIFIED); }
  public void open() throws LineUnavailableException { open(format); }

  /** Called while opening, before the line counts as open. */
  void opened() throws LineUnavailableException {}

  public synchronized void close() {
    if (!open)
      return;
    open = running = false;
    notifyAll();
    fire(LineEvent.Type.CLOSE);
  }

  public synchronized void start() {
    if (open && !running) {
      running = true;
      startNanos = System.nanoTime() - nanosFor(bytes);
      fire(LineEvent.Type.START);
    }
  }

  public synchronized void stop() {
    if (running) {
      running = false;
      notifyAll();
      fire(LineEvent.Type.STOP);
    }
  }

  /** Waits until the clock reaches the given byte count; false when the line stopped meanwhile. */
  synchronized boolean waitFor(long byteCount) {
    while (open && running) {
      long ms = (startNanos + nanosFor(byteCount) - System.nanoTime()) / 1000000L;
      if (ms <= 0)
        return true;
      try {
        wait(ms);
      } catch (InterruptedException ex) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
    return false;
  }

  long nanosFor(long byteCount) {
    return (long) (byteCount / (double) (format.getFrameSize() * format.getFrameRate()) * 1e9);
  }

  int frameBytes(int frames) {
    return frames * Math.max(1, format.getFrameSize());
  }

  public void flush() {}
  public boolean isOpen() { return open; }
  public boolean isRunning() { return running; }
  public boolean isActive() { return running; }
  public AudioFormat getFormat() { return format; }
  public int getBufferSize() { return bufferSize; }
  public int getFramePosition() { return (int) getLongFramePosition(); }
  public long getLongFramePosition() { return bytes / Math.max(1, format.getFrameSize()); }
  public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1e6 / format.getFrameRate()); }
  public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
  public Line.Info getLineInfo() { return info; }
  public Control[] getControls() { return new Control[0]; }
  public boolean isControlSupported(Control.Type control) { return false; }
  public Control getControl(Control.Type control) { throw new IllegalArgumentException("Unsupported control type: " + control); }
  public void addLineListener(LineListener listener) { listeners.add(listener); }
  public void removeLineListener(LineListener listener) { listeners.remove(listener); }

  void fire(LineEvent.Type type) {
    LineEvent event = new LineEvent(this, type, getLongFramePosition());
    for (LineListener l : new ArrayList<>(listeners))
      l.update(event);
  }
}
