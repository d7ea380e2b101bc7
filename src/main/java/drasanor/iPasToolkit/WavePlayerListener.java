package drasanor.iPasToolkit;

/**
 * Listener for a WaveFilePlayer object.
 */
public class WavePlayerListener
{
    /**
     * Listener for issued ERROR event
     * @param e the ERROR event issued
     */
    public void error(WavePlayerEvent e){}

    /**
     * Listener for issued STATE_CHANGED event
     * @param e the STATE_CHANGED event issued
     */
    public void stateChanged(WavePlayerEvent e){}

    /**
     * Listener for issued POSITION_CHANGED event
     * @param e the POSITION_CHANGED event issued
     */
    public void positionChanged(WavePlayerEvent e){}

}
