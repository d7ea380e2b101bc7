/*
 * Base listener whose handlers are all empty, one for each kind of event; subclasses override only
 * the handlers they need, and Performance calls the matching handler on each registered listener.
 */
package ipas;

public class PerformanceListener {
  public PerformanceListener(){}

  public void performanceFinished(PerformanceEvent e){}
  public void stageChanged(PerformanceEvent e){}
  public void titleChanged(PerformanceEvent e){}
  public void timerStateChanged(PerformanceEvent e){}
  public void addControlRequest(PerformanceEvent e){}
  public void removeControlRequest(PerformanceEvent e){}
  public void scoreCardChanged(PerformanceEvent e){}
  /**
   * Receives the SCORECARD_CHANGED event that holds a Boolean payload.
   */
  public void setScoreCardVisible(PerformanceEvent e){}
  public void fingeringRequested(PerformanceEvent e){}
  public void errorOccurred(PerformanceEvent e){}
  public void soloistChanged(PerformanceEvent e){}
  public void soloInstrumentChanged(PerformanceEvent e){}
  public void logoChanged(PerformanceEvent e){}
  public void speakerChangeRequest(PerformanceEvent e){}
  public void theaterLeftVisibleRequest(PerformanceEvent e){}
}
