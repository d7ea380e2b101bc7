/*
 * Stand-in for a sound device (see StubMixerProvider): a mixer with PCM speaker and microphone
 * lines; each getLine call returns a new line, so several may be open at once.
 */
package sounddevice;

import java.util.ArrayList;
import java.util.List;
import javax.sound.sampled.*;

public class StubMixer implements Mixer {
  static final Mixer.Info INFO = new Mixer.Info("Stub Sound Device", "stubs", "Software stand-in", "1.0") {};
  private static final AudioFormat[] FORMATS = formats();
  private static final Line.Info SOURCE = new DataLine.Info(SourceDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
  private static final Line.Info TARGET = new DataLine.Info(TargetDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
  private final List<LineListener> listeners = new ArrayList<>();
  private boolean open;

  private static AudioFormat[] formats() {
    List<AudioFormat> list = new ArrayList<>();
    int n = AudioSystem.NOT_SPECIFIED;
    for (AudioFormat.Encoding enc : new AudioFormat.Encoding[] {AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_UNSIGNED})
      for (int bits : new int[] {8, 16})
        for (boolean big : new boolean[] {false, true})
          list.add(new AudioFormat(enc, n, bits, n, n, n, big));
    return list.toArray(new AudioFormat[0]);
  }

  public Mixer.Info getMixerInfo() { return INFO; }
  public Line.Info[] getSourceLineInfo() { return new Line.Info[] {SOURCE}; }
  public Line.Info[] getTargetLineInfo() { return new Line.Info[] {TARGET}; }
  public Line.Info[] getSourceLineInfo(Line.Info info) { return info.matches(SOURCE) ? getSourceLineInfo() : new Line.Info[0]; }
  public Line.Info[] getTargetLineInfo(Line.Info info) { return info.matches(TARGET) ? getTargetLineInfo() : new Line.Info[0]; }
  public boolean isLineSupported(Line.Info info) { return info.matches(SOURCE) || info.matches(TARGET); }

  public Line getLine(Line.Info info) throws LineUnavailableException {
    if (info.matches(SOURCE))
      return new StubSourceLine((DataLine.Info) SOURCE);
    if (info.matches(TARGET))
      return new StubTargetLine((DataLine.Info) TARGET);
    throw new IllegalArgumentException("Line not supported: " + info);
  }

  public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
  public Line[] getSourceLines() { return new Line[0]; }
  public Line[] getTargetLines() { return new Line[0]; }
  public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("Synchronization not supported"); }
  public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("Synchronization not supported"); }
  public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
  public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
  public void open() { open = true; }
  public void close() { open = false; }
  public boolean isOpen() { return open; }
  public Control[] getControls() { return new Control[0]; }
  public boolean isControlSupported(Control.Type control) { return false; }
  public Control getControl(Control.Type control) { throw new IllegalArgumentException("Unsupported control type: " + control); }
  public void addLineListener(LineListener listener) { listeners.add(listener); }
  public void removeLineListener(LineListener listener) { listeners.remove(listener); }
}
