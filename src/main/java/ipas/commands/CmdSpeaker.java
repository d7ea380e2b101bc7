package ipas.commands;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.MidiPlayer;

/**
 *  Manages the speaker.
 */
public class CmdSpeaker extends CmdBase
{
  /** Command ID for SPEAKER. */
  public static String ID = "SPEAKER";

  /** Midi Player. */
  private MidiPlayer midiPlayer;

  /** This flag indicates that the Select parameters in this Speaker
   *  command have not yet been applied.
   *  After the Speaker command is complete, this flag is set to false.
   */
  private boolean selectionPending = true;


  /** True if speaker visible. */
  private boolean visible = true;

  /** Flag that when true, applies the Select parameters every time. */
  private boolean reset = true;

  /** True to select accompany track. */
  private boolean selectAccompany;

  /** True to select benchmark track. */
  private boolean selectBenchmark;

  /** True to select clicks. */
  private boolean selectClicks;

  /** True if speaker *selection* active. */
  private boolean selectActive;

  private boolean disableAccompany;
  private boolean disableBenchmark;
  private boolean disableClicks;
  private boolean disableActive;
  private boolean flashAccompany;
  private boolean flashBenchmark;
  private boolean flashClicks;
  private boolean flashActive;
  private boolean hideAccompany;
  private boolean hideBenchmark;
  private boolean hideClicks;
  private boolean hideActive;

  /** Constructs a new CmdSpeaker object using the script string passed in
   * @param params all parameters on the script line that created this command.
   */
  public CmdSpeaker(CmdParameters params)
  {
    super(params, ID);

    visible = !params.getValue().toUpperCase().startsWith("HIDDEN");

    // Are we doing Reset?
    reset = params.hasParam("Reset");

    // get the midi player
    midiPlayer = getCrew().getMidiPlayer();

    // Select parameters
    String s = params.getParamStr("Select", "").toUpperCase();
    selectActive = s.length() > 0;
    selectBenchmark = s.indexOf("BENCHMARK") != -1;
    selectAccompany = s.indexOf("ACCOMPANIMENT") != -1;
    selectClicks = s.indexOf("CLICKS") != -1;

    // Disable parameters
    s = params.getParamStr("Disable", "").toUpperCase();
    disableActive = s.length() > 0;
    disableBenchmark = s.indexOf("BENCHMARK") != -1;
    disableAccompany = s.indexOf("ACCOMPANIMENT") != -1;
    disableClicks = s.indexOf("CLICKS") != -1;

    // Flash parameters
    s = params.getParamStr("Flash", "").toUpperCase();
    flashActive = s.length() > 0;
    flashBenchmark = s.indexOf("BENCHMARK") != -1;
    flashAccompany = s.indexOf("ACCOMPANIMENT") != -1;
    flashClicks = s.indexOf("CLICKS") != -1;

    // Hide parameters
    s = params.getParamStr("Hide", "").toUpperCase();
    hideActive = s.length() > 0;
    hideBenchmark = s.indexOf("BENCHMARK") != -1;
    hideAccompany = s.indexOf("ACCOMPANIMENT") != -1;
    hideClicks = s.indexOf("CLICKS") != -1;

    // Override what user has selected if we are also selftesting.
    if (getCrew().getClerk().areAnalyzersSelfTesting())
    {
      selectAccompany = false;
      selectClicks = false;
      selectBenchmark = true;
    }
  }


  /** Returns true if we are visible. */
  public boolean isVisible()
  { return visible; }

  /** Returns true if the given track is selected.
   *  @param nSpeakerTrack is the one of the values
   *  AmaSequence.TRACK_BENCHMARK, AmaSequence.TRACK_ACCOMPANY,
   *  or AmaSequence.TRACK_CLICK.
   */
  public boolean isTrackSelected(int nSpeakerTrack)
  {
    if (!selectActive)
    {
      // We don't have selection defaults so just return what we're
      // doing now.
      return midiPlayer.isTrackEnabled(nSpeakerTrack);
    }
    else if (reset | selectionPending)
    {
      // We have selection defaults and we the system
      // is allowed to send us the selection defaults.
      if (nSpeakerTrack == AmaSequence.TRACK_BENCHMARK)
        return selectBenchmark;
      else if (nSpeakerTrack == AmaSequence.TRACK_ACCOMPANY)
        return selectAccompany;
      else if (nSpeakerTrack == AmaSequence.TRACK_CLICK)
        return selectClicks;
    }

    // Otherwise just return what we're doing now.
    return midiPlayer.isTrackEnabled(nSpeakerTrack);
  }


  /** Return true if the given track is enabled.
   *  If Disable was not turned on, then enable is always true.
   */
  public boolean isTrackEnabled(int nSpeakerTrack)
  {
    if (!disableActive)
    {
      // We don't have disable defaults so just enable.
      return true;
    }
    else if (nSpeakerTrack == AmaSequence.TRACK_BENCHMARK)
      return !disableBenchmark;
    else if (nSpeakerTrack == AmaSequence.TRACK_ACCOMPANY)
      return !disableAccompany;
    else if (nSpeakerTrack == AmaSequence.TRACK_CLICK)
      return !disableClicks;
    else
    {
      // unrecognized track
      return false;
    }
  }


  /** Return true if the given track should flash.
   */
  public boolean isTrackFlashing(int nSpeakerTrack)
  {
    if (!flashActive)
    {
      // We don't have flash defaults so just return false.
      return false;
    }
    else if (nSpeakerTrack == AmaSequence.TRACK_BENCHMARK)
      return flashBenchmark;
    else if (nSpeakerTrack == AmaSequence.TRACK_ACCOMPANY)
      return flashAccompany;
    else if (nSpeakerTrack == AmaSequence.TRACK_CLICK)
      return flashClicks;
    else
    {
      // unrecognized track
      return false;
    }
  }


  /** Return true if the given track should be hidden.
   */
  public boolean isTrackHidden(int nSpeakerTrack)
  {
    if (!hideActive)
    {
      // We don't have hide defaults so just return false.
      return false;
    }
    else if (nSpeakerTrack == AmaSequence.TRACK_BENCHMARK)
      return hideBenchmark;
    else if (nSpeakerTrack == AmaSequence.TRACK_ACCOMPANY)
      return hideAccompany;
    else if (nSpeakerTrack == AmaSequence.TRACK_CLICK)
      return hideClicks;
    else
    {
      // unrecognized track
      return false;
    }
  }


  /**
   * Starts the command, stopping automatically and advancing to the next command
   * in the Script.
   */
  public synchronized void start()
  {
    // commands that run only once to completion
    // return if this command is already running.
    if (isRunning())
      return;

    getPerformance().dispatchSpeakerChangeRequest(this);

    midiPlayer.setTrackEnabled(AmaSequence.TRACK_BENCHMARK, isTrackSelected(AmaSequence.TRACK_BENCHMARK));
    midiPlayer.setTrackEnabled(AmaSequence.TRACK_ACCOMPANY, isTrackSelected(AmaSequence.TRACK_ACCOMPANY));
    midiPlayer.setTrackEnabled(AmaSequence.TRACK_CLICK, isTrackSelected(AmaSequence.TRACK_CLICK));
    selectionPending = false;

    super.start();
    stop();
    next();
  }
}
