/*
 * Base listener whose callbacks do nothing, so subclasses override only those they need.
 */
package drasanor.iPasToolkit;

public class MidiRecorderListener
{
	public void error(MidiRecorderEvent e) {}
	public void stateChanged(MidiRecorderEvent e) {}
	public void trackLoaded(MidiRecorderEvent e) {}
	public void eventAdded(MidiRecorderEvent e) {}
}
