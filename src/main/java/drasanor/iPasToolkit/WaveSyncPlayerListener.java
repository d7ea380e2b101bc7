/*
 * Adapter with empty callbacks, so a subclass overrides just the events it needs.
 */
package drasanor.iPasToolkit;

public class WaveSyncPlayerListener {
	
	public void error(WaveSyncPlayerEvent e) { }
	
	public void stateChanged(WaveSyncPlayerEvent e) { }

	public void que(WaveSyncPlayerEvent e) { }

}
