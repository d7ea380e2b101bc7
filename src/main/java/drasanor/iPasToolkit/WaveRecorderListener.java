package drasanor.iPasToolkit;

/**
 * Wave File Recorder event listener.
 */
public class WaveRecorderListener
{
    /**
     * Handle the ERROR event.
     * @param e an error to handle
     */
    public void error(WaveRecorderEvent e){}

    /**
     * Handle the STATE_CHANGED event.
     * @param e a STATE_CHANGED event to handle
     */
    public void stateChanged(WaveRecorderEvent e){}
}
