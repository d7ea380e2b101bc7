/*
 * Carries one notification from a Crew as a single class in which an integer type code, set by a
 * static factory, decides which of the shared fields mean anything. Each factory builds the event
 * around its Crew and fills only the fields for its type. Each getter checks the type code before
 * reading those fields and returns -1, 0 or null when the event is of another type. The generic
 * payload and action fields are reused across types, and going through the typed getters is what
 * keeps the casts on payload valid.
 */
package ipas.crew;

import ipas.articles.Evaluation;
import ipas.articles.Mail;

import javax.sound.midi.MidiEvent;

import drasanor.iPasToolkit.MidiPlayer;
import drasanor.iPasToolkit.MidiRecorder;
import drasanor.pitchRecog.utils.DetectorPacket;

public class CrewEvent  {
  /**
   * Only the values up to 15 are stored in eventType by the factories below; the constants from 25
   * upward are never assigned there, and MAIL_SENDING, for one, is stored in action.
   */
  public static int ERROR_EVENT = 1;
  public static int NOTE_PITCH_EVENT = 2;
  public static int MIDI_PLAYER_EVENT = 3;
  public static int MIDI_RECORDER_EVENT = 5;
  public static int MIDI_PLAYER_POSITION = 6;
  public static int MIDI_PLAYER_TEMPO = 7;
  public static int EVALUATION_CHANGED = 8;
  public static int ANALYZERS_STATE_CHANGED = 9;
  public static int FREQUENCY_FOUND_EVENT = 10;
  public static int DECORATOR_CHANGED = 12;
  public static int MAIL_STATUS_CHANGED = 13;
  public static int MIDI_RECORDING_UPDATED = 14;
  public static int REGISTRATION_ACTION = 15;

  public static int MIDI_PLAYER_LOADED = 31;
  public static int MIDI_PLAYER_STARTED = 32;
  public static int MIDI_PLAYER_STOPPED = 33;
  public static int MIDI_PLAYER_FINISHED = 34;
  public static int MIDI_PLAYER_RESTART_REQUEST = 35;

  public static int MIDI_RECORDER_LOADED = 25;
  public static int MIDI_RECORDER_RECORDING = 26;
  public static int MIDI_RECORDER_FLUSHED = 27;
  public static int MIDI_RECORDER_FINISHED = 28;

  public static int MAIL_ILLEGAL_SETUP = 40;
  public static int MAIL_SENDING = 41;
  public static int MAIL_NOT_SENT = 42;
  public static int MAIL_SENT = 43;
  public static int MAIL_CONNECTING = 44;

  public static int REGISTRATION_EMAILING = 55;
  public static int REGISTER_LATER = 56;
  public static int REGISTER_NEVER = 57;
  public static int REGISTERED = 58;
  public static int REGISTRATION_FAILED = 59;

  /**
   * 0 matches no type constant, so an event made only through the public constructor gives its
   * not-applicable value from every type-checked getter.
   */
  private int eventType = 0;
  private Crew crew;
  /**
   * Shared slot whose class depends on eventType: a String for errors and concert note names, or a
   * Mail, DetectorPacket, MidiPlayer, MidiRecorder or Evaluation.
   */
  private Object payload;
  private String noteName;
  /**
   * Also holds the send percentage for mail progress events.
   */
  private int note;
  private int cent;
  private int velocity;
  /**
   * Reused for player and recorder actions, registration actions, mail states and analyzer states.
   */
  private int action;
  private long tickPosition;
  private float tempoFactor;
  private MidiEvent midiEvent;



  /**
   * Leaves eventType at 0; the static factories call this and then set the type.
   */
  public CrewEvent(Crew worker) {
    this.crew = worker;
  }

  static public CrewEvent createWorkerErrorEvent(Crew worker, String error) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = ERROR_EVENT;
    event.payload = error;
    return event;
  }

  static public CrewEvent createDecoratorChangedEvent(Crew worker) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = DECORATOR_CHANGED;
    return event;
  }

  static public CrewEvent createMailStatusChanged(Crew worker, Mail mail, int state) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = MAIL_STATUS_CHANGED;
    event.payload = mail;
    event.action = state;
    return event;
  }

  /**
   * Shares MAIL_STATUS_CHANGED with createMailStatusChanged but fixes the state to MAIL_SENDING
   * and keeps the percentage in note, which getPercentComplete reads back.
   */
  static public CrewEvent createMailProgress(Crew worker, Mail mail, int percent) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = MAIL_STATUS_CHANGED;
    event.payload = mail;
    event.action = MAIL_SENDING;
    event.note = percent;
    return event;
  }


  /**
   * The concert note name travels in payload while the plain name has its own field;
   * getConcertNoteName casts payload back to String.
   */
  static public CrewEvent createWorkerNotePitchEvent(Crew worker, int note, int cent,
    int velocity, String noteName, String concertName) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = NOTE_PITCH_EVENT;
    event.payload = concertName;
    event.note = note;
    event.cent = cent;
    event.velocity = velocity;
    event.noteName = noteName;
    return event;
  }

  static public CrewEvent createWorkerFrequencyFoundEvent(Crew worker, DetectorPacket packet) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = FREQUENCY_FOUND_EVENT;
    event.payload = packet;
    return event;
  }

  static public CrewEvent createMidiPlayerActionEvent(Crew worker, MidiPlayer player, int action) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = MIDI_PLAYER_EVENT;
    event.action = action;
    event.payload = player;
    return event;
  }

  static public CrewEvent createMidiPlayerPositionEvent(Crew worker, MidiPlayer player, long tickPosition) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = MIDI_PLAYER_POSITION;
    event.tickPosition = tickPosition;
    event.payload = player;
    return event;
  }

  static public CrewEvent createMidiPlayerTempoChanged(Crew worker, MidiPlayer player, float tempoFactor) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = MIDI_PLAYER_TEMPO;
    event.tempoFactor = tempoFactor;
    event.payload = player;
    return event;
  }

  static public CrewEvent createMidiRecordingUpdated(Crew worker, MidiRecorder recorder, MidiEvent midiEvent) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = MIDI_RECORDING_UPDATED;
    event.payload = recorder;
    event.midiEvent = midiEvent;
    return event;
  }

  static public CrewEvent createMidiRecorderActionEvent(Crew worker, MidiRecorder recorder, int action) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = MIDI_RECORDER_EVENT;
    event.action = action;
    event.payload = recorder;
    return event;
  }

  static public CrewEvent createRegistrationEvent(Crew worker, int action) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = REGISTRATION_ACTION;
    event.action = action;
    return event;
  }

  static public CrewEvent createEvaluationChangedEvent(Crew worker, Evaluation evaluation) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = EVALUATION_CHANGED;
    event.payload = evaluation;
    return event;
  }

  static public CrewEvent createAnalyzersStateChangedEvent(Crew worker, int state) {
    CrewEvent event = new CrewEvent(worker);
    event.eventType = ANALYZERS_STATE_CHANGED;
    event.action = state;
    return event;
  }

  public int getRegistrationAction() {
    if (this.eventType == REGISTRATION_ACTION)
      return this.action;
    return -1;
  }

  public String getError() {
    if (this.eventType == ERROR_EVENT) {
      String err = (String) this.payload;
      return err;
    }
    return null;
  }

  /**
   * Answers only for player, recorder and registration events; mail and analyzer states also sit
   * in action but are reached through getMailStatus or getAnalyzerState.
   */
  public int getAction() {
    if (!((this.eventType == MIDI_PLAYER_EVENT) | (this.eventType == REGISTRATION_ACTION)
      | (this.eventType == MIDI_RECORDER_EVENT)))
      return -1;
    return this.action;
  }


  public int getAnalyzerState() {
    if (this.eventType != ANALYZERS_STATE_CHANGED)
      return -1;
    return this.action;
  }

  public int getNote() {
    if (this.eventType != NOTE_PITCH_EVENT)
      return -1;
    return this.note;
  }

  public DetectorPacket getDetectorPacket() {
    if (this.eventType != FREQUENCY_FOUND_EVENT)
      return null;
    return (DetectorPacket) this.payload;
  }

  /**
   * Returns 0 rather than -1 for other event types, so a zero cent offset and a non-pitch event
   * look alike here.
   */
  public int getCent() {
    if (this.eventType != NOTE_PITCH_EVENT)
      return 0;
    return this.cent;
  }

  public String getNoteName() {
    if (this.eventType != NOTE_PITCH_EVENT)
      return null;
    return this.noteName;
  }

  public String getConcertNoteName() {
    if (this.eventType != NOTE_PITCH_EVENT)
      return null;
    return (String) this.payload;
  }


  public int getVelocity() {
    if (this.eventType != NOTE_PITCH_EVENT)
      return 0;
    return this.velocity;
  }


  /**
   * Every one of the three accepted types stores a MidiPlayer in payload, so the cast never meets
   * another class.
   */
  public MidiPlayer getPlayer() {
    if (!((this.eventType == MIDI_PLAYER_EVENT) | (this.eventType == MIDI_PLAYER_POSITION)
      | (this.eventType == MIDI_PLAYER_TEMPO)))
      return null;
    return (MidiPlayer) this.payload;
  }

  /**
   * -1 marks a non-position event; real positions come only from createMidiPlayerPositionEvent.
   */
  public long getPlayerTickPosition() {
    if (this.eventType != MIDI_PLAYER_POSITION)
      return -1;
    return this.tickPosition;
  }

  public MidiRecorder getRecorder() {
    if ((this.eventType != MIDI_RECORDER_EVENT) && (this.eventType != MIDI_RECORDING_UPDATED))
      return null;
    return (MidiRecorder) this.payload;
  }

  public MidiEvent getMidiEvent() {
    if (this.eventType != MIDI_RECORDING_UPDATED)
      return null;
    return this.midiEvent;
  }

  public Evaluation getEvaluation() {
    if (this.eventType != EVALUATION_CHANGED)
      return null;
    return (Evaluation) this.payload;
  }

  public Mail getMail() {
    if (this.eventType != MAIL_STATUS_CHANGED)
      return null;
    return (Mail) this.payload;
  }

  public int getMailStatus() {
    if (this.eventType != MAIL_STATUS_CHANGED)
      return -1;
    return this.action;
  }

  /**
   * Not type-checked: every event reaches the current Decorator through its Crew.
   */
  public Decorator getDecorator() {
    return this.crew.getDecorator();
  }

  /**
   * Example: createMailProgress(w, m, 40) gives 40 and createMailStatusChanged(w, m, MAIL_SENT)
   * gives -1, while a status event built with MAIL_SENDING gives 0 because note was never set.
   */
  public int getPercentComplete() {
    if (this.eventType != MAIL_STATUS_CHANGED)
      return -1;
    if (this.action != MAIL_SENDING)
      return -1;
    return this.note;
  }

}
