/*
 * Decides the IF script command: start() tests one named condition and jumps to the True or False
 * label, or falls through to the next command when that label is empty. The constructor uppercases
 * the condition and resolves the commands that TEMPO and SCRIPTVALID need through the director,
 * reporting an error if the label is unknown. start() marks the command started and stopped at
 * once, then checks conditionType against each case in turn and calls gotoTrueTarget or
 * gotoFalseTarget. A condition that matches no case takes neither branch.
 */
package ipas.commands;

import ipas.crew.Clerk;

import java.sql.Timestamp;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.MidiPlayer;

// ===========================================================================
// Purpose: Command class for the IF-THEN command of the iPAS scripting language.
// ---------------------------------------------------------------------------
//
//**************************************************************************************
public class CmdIfThen extends CmdBase {

  public static String ID = "IF";

  private String        conditionType;
  private String        trueLabel;
  private String        falseLabel;
  private CmdParameters parameters;
  private CmdMidiFile   midiFile;
  private CmdScript     script;
  private Clerk         clerk;

  //**************************************************************************
  public CmdIfThen(CmdParameters params) {
    super(params, ID);

    parameters    = params;
    clerk         = getCrew().getClerk();
    // The condition is uppercased here so the startsWith checks below match regardless of how the
    // script spelled it.
    conditionType = params.getValue().toUpperCase();
    trueLabel     = params.getParamStr("True", "");
    falseLabel    = params.getParamStr("False", "");

    if (conditionType.startsWith("TEMPO")) {
      // The Track label must name a CmdMidiFile command. Any other command type throws
      // ClassCastException on this cast.
      midiFile = (CmdMidiFile) getDirector().getCommand(params.getParamStr("Track", ""));
      if (midiFile == null) {
        // After the error the constructor returns early, leaving script unresolved. TEMPO and
        // SCRIPTVALID cannot both apply, so nothing else is skipped.
        getPerformance().dispatchError("Unknown track label:" + params.getScriptLine());
        return;
      }
    }

    if (conditionType.startsWith("SCRIPTVALID")) {
      script = (CmdScript) getDirector().getCommand(params.getParamStr("Script", ""));
      if (script == null) {
        getPerformance().dispatchError("Unknown script:" + params.getScriptLine());
        return;
      }
    }
  }

  //**************************************************************************************
  private void gotoTrueTarget() {
    // An empty label means "continue with the next command" rather than a jump.
    if (trueLabel.length() == 0)
      next();
    else
      getDirector().gotoCommand(trueLabel);
  }

  //**************************************************************************************
  private void gotoFalseTarget() {
    if (falseLabel.length() == 0)
      next();
    else
      getDirector().gotoCommand(falseLabel);
  }

  //**************************************************************************************
  public synchronized void start() {
    if (isRunning())
      return;

    // Starting and stopping at once leaves the command not running while the branch below hands
    // control to another command.
    super.start();
    stop();

    // Check for a variable name
    if (conditionType.equalsIgnoreCase("VARIABLE")) {
      // Check for existence if exists parameter is not null
      String exists = parameters.getParamStr("Exists", null);
      // When Exists is given, only the presence of a stored object with that name is tested, and
      // Name and Value are ignored.
      if (exists != null) {
        // Does the specified object exist?
        if (getCrew().getSecretary().recallObj(exists) == null)
          gotoFalseTarget();
        else
          gotoTrueTarget();
      }
      else {
        String varName  = parameters.getParamStr("Name", "");
        String testVal  = parameters.getParamStr("Value", "");
        String val      = getCrew().getSecretary().recall(varName);
        // An unset variable counts as false. The comparison ignores case, so a stored "yes"
        // matches Value "YES".
        if (val == null)
          gotoFalseTarget();
        else if (testVal.compareToIgnoreCase(val) == 0)
          gotoTrueTarget();
        else
          gotoFalseTarget();
      }
    }

    //  Check for a registered user
    if (conditionType.equalsIgnoreCase("REGISTERED")) {
      if (getCrew().getClerk().isRegistered())
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    // Check for a specific tempo factor.
    if (conditionType.equalsIgnoreCase("TEMPO")) {
      AmaSequence sequence = midiFile.getSequence();
      int         testTempo = parameters.getParamInt("Pct", 100);
      // The tempo factor is scaled to a percentage and must equal Pct exactly as a float. For
      // example, a factor of 0.75 gives 75.0, which matches Pct=75.
      if ((sequence.getTempoFactor() * (float) 100.0) == testTempo)
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    // Check for a logged on performer.
    if (conditionType.equalsIgnoreCase("LOGGEDON")) {
      if (getPerformers().getSoloist() != null)
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    // Check for an initial launch of iPAS.
    if (conditionType.equalsIgnoreCase("INITIAL LAUNCH")) {
      // The test is true only when the clerk's launch redirection is INITIAL. NORMAL LAUNCH below
      // tests for NONE instead.
      if (clerk.isLaunchRedirection("INITIAL"))
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    // Check for a normal launch of iPAS.
    if (conditionType.equalsIgnoreCase("NORMAL LAUNCH")) {
      if (clerk.isLaunchRedirection("NONE"))
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    // First Run Condition
    if (conditionType.equalsIgnoreCase("FIRST RUN")) {
      // The test is true when the clerk records no earlier run.
      if (!clerk.hasRunAtLeastOnce())
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    // MicTest Launch Condition
    if (conditionType.equalsIgnoreCase("MICTEST LAUNCH")) {
      if (!clerk.isLaunchRedirection("MICTEST"))
        gotoFalseTarget();
      else {
        // The deadline is 30 seconds after the stored launch time. A check 20 s after it lands
        // before the deadline (true), and one 45 s after it does not (false).
        Timestamp lastExitTime = clerk.getLaunchTime();
        Timestamp now          = new Timestamp(System.currentTimeMillis());
        Timestamp deadline     = new Timestamp(lastExitTime.getTime() + (30 * 1000));
        // The launch time and redirection are reset and saved before branching, so a MICTEST
        // redirection is consumed by a single check.
        clerk.clearLaunchTime();
        clerk.setLaunchRedirection("NONE");
        clerk.saveChanges();
        if (now.before(deadline))
          gotoTrueTarget();
        else
          gotoFalseTarget();
      }
    }

    // Check for MIDI Player tracks to be enabled.
    if (conditionType.equalsIgnoreCase("MIDIPLAYER")) {
      MidiPlayer player  = getCrew().getMidiPlayer();
      String     track   = parameters.getParamStr("Enabled", "").toUpperCase();
      boolean    enabled = false;

      // Each keyword found overwrites enabled. If Enabled names several tracks, the last one
      // checked decides: CLICKS, then BENCHMARK, then ACCOMPANIMENT. For example,
      // "Accompaniment,Clicks" reports only the click track.
      if (track.indexOf("ACCOMPANIMENT") != -1)
        enabled = player.isTrackEnabled(AmaSequence.TRACK_ACCOMPANY);

      if (track.indexOf("BENCHMARK") != -1)
        enabled = player.isTrackEnabled(AmaSequence.TRACK_BENCHMARK);

      if (track.indexOf("CLICKS") != -1)
        enabled = player.isTrackEnabled(AmaSequence.TRACK_CLICK);

      if (enabled)
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    // Check for a valid script path.
    if (conditionType.equalsIgnoreCase("SCRIPTVALID")) {
      // The test is false when the script command cannot build a file path.
      if (script.createScriptFilePath() == null)
        gotoFalseTarget();
      else
        gotoTrueTarget();
    }

    // Check for the title of a specific performance
    if (conditionType.equalsIgnoreCase("SCRIPT") && parameters.hasParam("TITLE")) {
      // This case looks up the script at run time and overwrites the field. An unknown script
      // label is treated as false, and titles compare ignoring case.
      script = (CmdScript) getDirector().getCommand(parameters.getParamStr("Script", ""));
      if (script != null && script.getScriptTitle().equalsIgnoreCase(parameters.getParamStr("TITLE", "")))
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    // Check to see if a GamePad is available
    if (conditionType.equalsIgnoreCase("GAMEPAD")) {
      if (getEquipment().hasMarchPad())
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    // Check for a school account.
    if (conditionType.equalsIgnoreCase("SIMSETUP")) {
      if (getCrew().getClerk().hasSchoolAccount())
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    //  Enhanced 3D Tools Installed?
    if (conditionType.equalsIgnoreCase("3DToolsEnhanced")) {
      // This uses the same activation check as the 3DToolsActivated case below.
      if (getCrew().getSecurity().are3DToolsActivated())
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }

    //  3D Tools Installed at all?
    if (conditionType.equalsIgnoreCase("3DToolsActivated")) {
      if (getCrew().getSecurity().are3DToolsActivated())
        gotoTrueTarget();
      else
        gotoFalseTarget();
    }
  }
}
