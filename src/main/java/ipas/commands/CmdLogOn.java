/*
 * Handles the LOGON command by choosing one of three panels (guest contest, lab mode, or ordinary
 * user list), showing it and waiting for its accept button. onAccept() sets the soloist from
 * whichever panel exists, then stops and advances. In lab login-ID mode, the ID and password are
 * first checked against the librarian's local roster. If that check fails, the roster is
 * downloaded from the school account as a librarian task list and checked again when the list
 * finishes. An aborted list jumps to the Fail label. SkipIfDone bypasses the command when a
 * soloist is already set, and LogOff clears the soloist before showing a panel.
 */
package ipas.commands;

import ipas.commands.components.LogOnCompetitionPanel;
import ipas.commands.components.LogOnLabPanel;
import ipas.commands.components.LogOnPanel;
import ipas.performers.PerformerProfile;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import drasanor.iPasToolkit.interactive.IPasLibrarian;
import drasanor.iPasToolkit.interactive.IPasLibrarianEvent;
import drasanor.iPasToolkit.interactive.IPasLibrarianListener;
import drasanor.iPasToolkit.interactive.IPasLibrarianTask;
import drasanor.iPasToolkit.interactive.StudentRosterItem;

// ===========================================================================
// Purpose: Command class for the LOGON command of the iPAS scripting language.
// ---------------------------------------------------------------------------
//
//**************************************************************************************
public class CmdLogOn extends CmdBase {

  public static String ID = "LOGON";

  /**
   * This holds the creation time in milliseconds, taken when the command object is built. It is
   * passed to createNewTaskList to tag this command's task list.
   */
  public long LOGIN_TASK_SET_ID = System.currentTimeMillis();  // unique ID to identify our login task set

  private LogOnLabPanel         labPanel    = null;
  private LogOnPanel            logOnPanel  = null;
  private LogOnCompetitionPanel competitionPanel = null;
  private String                title;
  private String                failLabel;
  private boolean               logOff = false;
  private boolean               labMode;
  private boolean               guestContest = false;
  private boolean               skipIfDone = false;
  private IPasLibrarian         librarian;
  private IPasLibrarianListener librarianListener;
  private Frame                 frame;

  //**************************************************************************************
  private ActionListener acceptListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      onAccept();
    }
  };

  //**************************************************************************************
  public CmdLogOn(CmdParameters params) {
    super(params, ID);
    // The title's text variables are translated once, at construction.
    title    = translateTextVars(params.getValue());
    failLabel = params.getParamStr("Fail", "");
    logOff   = params.hasParam("LogOff");
    skipIfDone = params.hasParam("SkipIfDone");
    guestContest = params.hasParam("GuestContest");
    frame = getPerformance().getMainFrame();
    librarian = getCrew().getLibrarian();
  }

  //**************************************************************************************
  private void registerLibrarianListener() {
    // Any listener from an earlier verification is removed first, so retries do not stack
    // listeners.
    if (librarianListener != null)
      librarian.removeListener(librarianListener);
    //
    // Create an IPasLibrarianListener to verify the student's log in once the
    // roster download task list tracked by librarian finishes or aborts.
    //
    librarianListener = new IPasLibrarianListener() {
      // Only the list-level events drive the login. The per-task callbacks do nothing.
      public void taskStarted(IPasLibrarianEvent event) {
      }

      public void taskFinished(IPasLibrarianEvent event) {
      }

      public void taskListFinished(IPasLibrarianEvent event) {
        onTaskListFinished(event);
      }

      public void taskListAborted(IPasLibrarianEvent event) {
        onTaskListAborted(event);
      }
    };
    librarian.addListener(librarianListener);
  }

  //**************************************************************************************
  private void onTaskListFinished(IPasLibrarianEvent e) {
    // The listener is removed first, so it handles just this one task list.
    librarian.removeListener(librarianListener);

    // The same lab-panel ID and password are checked against the freshly downloaded roster. On
    // failure, a message is shown and the panel stays up for another try.
    StudentRosterItem student = librarian.findStudent(labPanel.getID());

    if (student == null) {
      JOptionPane.showMessageDialog(frame, "The Student ID [" + labPanel.getID() + "] was not found in the online class roster.", "iPAS Online Librarian", JOptionPane.ERROR_MESSAGE);
      return;
    }

    if (!student.verifyPassword(labPanel.getPassword())) {
      JOptionPane.showMessageDialog(frame, "Incorrect Password.", "iPAS Online Librarian", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Set the performer.
    getPerformers().setSoloist(new PerformerProfile(getPerformers().getPerformerList(), student, labPanel.getInstrumentName()));

    // stop() comes before next() so the panel and listeners are gone before the next command
    // starts.
    stop();
    next();
  }

  //**************************************************************************************
  private void onTaskListAborted(IPasLibrarianEvent e) {
    // On abort, the panel is taken down, the librarian's error message is shown, and control jumps
    // to the Fail label.
    librarian.removeListener(librarianListener);
    stop();
    String msg = "Invalid log in.\nReason:  " + e.getErrorMessage();
    JOptionPane.showMessageDialog(frame, msg, "iPAS Online Librarian", JOptionPane.ERROR_MESSAGE);
    getDirector().gotoCommand(failLabel);
  }

  //**************************************************************************************
  private void startAccountVerification() {
    // The tasks run in this order: open the school account, require students.lst to exist, then
    // download the roster into the librarian's local path. The listener is registered before
    // execution so completion is caught.
    JOptionPane.showMessageDialog(frame, "iPAS will need to connect to the online school account to verify your ID and password.", "iPAS Online Manager", JOptionPane.INFORMATION_MESSAGE);
    librarian.setOnlineAccountDir(getCrew().getClerk().getSchoolAccount());
    librarian.createNewTaskList(LOGIN_TASK_SET_ID);
    librarian.addTask(IPasLibrarianTask.createOpenAccountTask("Opening the online school account."));
    librarian.addTask(IPasLibrarianTask.createCheckFileExists(true, true, "students.lst", "There is currently nothing in the school account."));
    librarian.addTask(IPasLibrarianTask.createDownloadRosterTask(librarian.getLocalPath()));
    registerLibrarianListener();
    librarian.executeTaskList();
  }

  //**************************************************************************************
  private StudentRosterItem findVerifiedStudent() {
    // The local roster is tried first. An unknown ID or a wrong password starts online
    // verification and returns null, so onAccept() does not advance and the result arrives later
    // in onTaskListFinished.
    StudentRosterItem student = librarian.findStudent(labPanel.getID());

    if (student == null) {
      startAccountVerification();
      return null;
    }

    if (!student.verifyPassword(labPanel.getPassword())) {
      startAccountVerification();
      return null;
    }

    return student;
  }

  //**************************************************************************************
  private void onAccept() {
    // The panels are checked in precedence order: competition, then lab, then ordinary.
    getCrew().playEffect("MOUSE_CLICK");
    if (competitionPanel != null) {
      PerformerProfile performer = competitionPanel.getGuestContestPerformer();
      getPerformers().setSoloist(performer);
      stop();
      next();
      return;
    }

    if (labPanel != null) {
      // Without login-ID mode, the lab panel supplies the user directly, with an empty full name.
      if (!labPanel.isLoginIDMode()) {
        getPerformers().setSoloist(labPanel.getUser(""));
        stop();
        next();
        return;
      }

      StudentRosterItem student = findVerifiedStudent();
      if (student != null) {
        getPerformers().setSoloist(labPanel.getUser(student.getFullName()));
        stop();
        next();
        return;
      }
    }

    if (logOnPanel != null) {
      PerformerProfile user = logOnPanel.getSelectedUser();
      getPerformers().setSoloist(user);
      stop();
      next();
      return;
    }
  }

  //**************************************************************************************
  public synchronized void start() {
    if (isRunning())
      return;

    // With SkipIfDone and a soloist already logged on, stop() returns at once because the command
    // is not running yet, and control passes on.
    if (skipIfDone) {
      if (getPerformers().getSoloist() != null) {
        stop();
        next();
        return;
      }
    }

    getStage().lightsUp();
    if (logOff)
      getPerformers().clearSoloist();
    getStage().setBorderLayout();

    // Lab mode is read from the clerk on every start, so the choice of panel can change between
    // runs.
    labMode = getCrew().getClerk().isLabModeEnabled();
    if (guestContest) {
      competitionPanel = new LogOnCompetitionPanel(getPerformance());
      competitionPanel.setTitle(title);
      competitionPanel.addAcceptButtonListener(acceptListener);
      getStage().addComponent(competitionPanel);
      competitionPanel.start();
    }
    else
    if (labMode) {
      labPanel = new LogOnLabPanel(getPerformance());
      labPanel.setTitle(title);
      labPanel.addAcceptButtonListener(acceptListener);
      getStage().addComponent(labPanel);
    } else {
      logOnPanel = new LogOnPanel(getPerformance());
      logOnPanel.setTitle(title);
      logOnPanel.addAcceptButtonListener(acceptListener);
      // The panel and stage are revalidated after the panel is added, so the border layout sizes
      // it before start() is called on it.
      logOnPanel.revalidate();
      getStage().addComponent(logOnPanel);
      getStage().revalidate();
      logOnPanel.start();
    }
    super.start();
  }

  //**************************************************************************************
  public synchronized void stop() {
    if (!isRunning())
      return;

    if (logOnPanel != null) {
      logOnPanel.removeAcceptButtonListener(acceptListener);
      getStage().removeComponent(logOnPanel);
    }

    if (labPanel != null) {
      labPanel.removeAcceptButtonListener(acceptListener);
      getStage().removeComponent(labPanel);
    }

    if (competitionPanel != null) {
      competitionPanel.removeAcceptButtonListener(acceptListener);
      getStage().removeComponent(competitionPanel);
    }

    getStage().setXYLayout();

    // The ordinary and lab panels are dropped so the next start builds fresh ones.
    logOnPanel = null;
    labPanel   = null;
    super.stop();
  }
}
