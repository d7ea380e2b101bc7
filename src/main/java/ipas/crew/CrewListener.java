/*
 * Provides an empty body for every Crew notification, so a subclass overrides only the callbacks
 * it needs; each callback receives a CrewEvent whose type-checked getters carry the details.
 */
package ipas.crew;

public class CrewListener  {

  public void crewError(CrewEvent event) {}
  public void notePitchFound(CrewEvent event) {}

  public void midiPlayerActionOccurred(CrewEvent event) {}
  public void midiPlayerPositionChanged(CrewEvent event) {}
  public void midiPlayerTempoChanged(CrewEvent event) {}
  public void midiPlayerTempoChanging(CrewEvent event) {}
  public void midiRecorderActionOccurred(CrewEvent event) {}
  public void midiRecordingUpdated(CrewEvent event) {}

  public void evaluationChanged(CrewEvent event) {}

  public void analyzersStateChanged(CrewEvent event) {}
  public void frequencyFound(CrewEvent event) {}

  public void decoratorChanged(CrewEvent event) {}
  public void mailStatusChanged(CrewEvent event) {}

  public void registrationAction(CrewEvent event) {}
}
