/*
 * Listener base class whose callbacks do nothing; subclasses override the ones they need.
 */
package ipas.crew;

public class FreqTranslatorListener {
    
	public void midiEventFound(FreqTranslatorEvent e) { }
	public void error(FreqTranslatorEvent e) { }
	public void stateChanged(FreqTranslatorEvent e) {}
    public void	translatorReset() { }
	public void logPlaybackFinished() { }
	
}
