package drasanor.iPasToolkit;

public class MidiPlayerListener {
  public void error(MidiPlayerEvent e) {}
  public void stateChanged(MidiPlayerEvent e) {}
  public void playerLoaded(MidiPlayerEvent e) {}
  public void restartNeeded(MidiPlayerEvent e) {}
}
