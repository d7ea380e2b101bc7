/*
 * Online assignments manager for a student, built on IPasStudentManagerPanel and wired from a
 * CmdAssignments command. The command's crew supplies the librarian, printer, serial number,
 * secretary and clerk. start sets the server account directory and has the superclass check the
 * student's ID and password. On success it shows either a reminder that the last download is stale
 * or any pending announcements. The overridden librarian callbacks keep the secretary's "Show
 * Announcements" flag and the clerk's download time up to date. On ID or password errors they
 * offer to edit the profile and retry; if that fails, the command is stopped and moved on to its
 * next item.
 */
package ipas.commands.components;

import ipas.Constants;
import ipas.Performance;
import ipas.articles.Announcements;
import ipas.commands.CmdAssignments;
import ipas.crew.Clerk;
import ipas.crew.Decorator;
import ipas.crew.Secretary;
import ipas.interactive.IPasStudentManagerPanel;
import ipas.performers.PerformerProfile;
import ipas.performers.Performers;

import java.awt.Frame;
import java.sql.Timestamp;

import javax.swing.JOptionPane;

import drasanor.iPasToolkit.interactive.IPasLibrarian;
import drasanor.iPasToolkit.interactive.IPasLibrarianEvent;
import drasanor.iPasToolkit.interactive.IPasLibrarianException;
import drasanor.iPasToolkit.interactive.IPasLibrarianTask;

//============================================================================
public class AssignmentsPanel extends IPasStudentManagerPanel
{
   private Frame parentFrame;
   private CmdAssignments assignments;
   private Performance performance;
   private Performers performers;
   /**
    * This is the soloist at construction time. start uses its own argument for the title and
    * credentials, while download time, announcements and profile edits go through this field.
    */
   private PerformerProfile performer;
   private Secretary secretary;
   private Clerk clerk;
   private IPasLibrarian librarian;

   //-------------------------------------------------------------------------
   public AssignmentsPanel()
      {
      // With this constructor every field stays null, so the methods below need the command-based
      // constructor.
      try
         {
         jbInit();
         }
      catch (Exception e)
         {
         e.printStackTrace();
         }
      }
   //-------------------------------------------------------------------------
   public AssignmentsPanel(CmdAssignments a)
      {
      //Use my mainframe, my librarian, my printer and my serial number
      super(a.getPerformance().getMainFrame(), a.getCrew().getLibrarian(),
            a.getCrew().getPrinter(), a.getCrew().getSecurity().getSN());
      assignments = a;
      parentFrame = a.getPerformance().getMainFrame();
      performance = a.getPerformance();
      performers = a.getPerformers();
      //Use the soloist's profile
      performer = performance.getPerformers().getSoloist();
      //Get the Secretary from the Performance crew
      secretary = a.getCrew().getSecretary();
      //Get the Clerk
      clerk = a.getCrew().getClerk();
      //Get the Librarian
      librarian = a.getCrew().getLibrarian();
      }

   //-------------------------------------------------------------------------
   void jbInit() throws Exception
      {
      }

   //-------------------------------------------------------------------------
   private int getDaysSinceDownload()
      {
      // Integer division drops partial days. Elapsed milliseconds of one and a half MILLIS_PER_DAY
      // give 1.
      Timestamp downloadTime = clerk.getAssignmentDownloadTime(performer.getStudentID());
      return new Long( (System.currentTimeMillis() - downloadTime.getTime()) /
                       Constants.MILLIS_PER_DAY).intValue();
      }

   //-------------------------------------------------------------------------
   private boolean isDownloadStale()
      {
      // Stale once at least one whole day unit has passed; a result of 0 counts as fresh.
      return getDaysSinceDownload() > 0;
      }

   //-------------------------------------------------------------------------
   private void showDownloadReminder()
      {
      String msg = null;
      int days = getDaysSinceDownload();
      // Only called when stale, so days is at least 1. A value of 1 gets the "yesterday" wording,
      // and 3 gives "It has been 3 days since you checked...".
      if ( days==1 )
         msg = "Last time to check online for\nnew assignments was yesterday.\n\n";
      else
         msg = "It has been " + days + " days since you checked\nonline for new assignments.\n\n";
      msg += "Click the flashing RED button\nto do that now";
      flashDownloadButton(msg);
      }

   //-------------------------------------------------------------------------
   private void showAnnouncementsIfNeeded()
      {
      // Defaults to 1 when nothing is remembered yet, so announcements are attempted on first use.
      if ( secretary.recallInt("Show Announcements", 1) == 1)
         new Announcements(parentFrame, secretary, librarian, performer).showIfExists();
      }

   //-------------------------------------------------------------------------
   /**
    * Starts the online session for the given performer.
    * This step checks the student ID/password on the server.
    */
   public boolean start(String accountDir, PerformerProfile p)
      {
      //Set Title
      setTitle("Assignments for " + p.getName());
      //Set the account directory on the server to connect to
      librarian.setOnlineAccountDir(accountDir);
      //Verify the student ID/password on the server
      if (super.start(p.getStudentID(), p.getPassword()) )
         {
         //If download is stale, remind student to download
         if (isDownloadStale())
            showDownloadReminder();
         //Otherwise display any announcements file if needed
         else
            showAnnouncementsIfNeeded();
         // The reminder and the announcements exclude each other here. A stale student gets
         // announcements after the send-and-receive finishes, through processTaskListFinished.
         return true;
         }
      // Credential check failed in the superclass, so neither a reminder nor announcements appear.
      return false;
      }

   //-------------------------------------------------------------------------
   public void processTaskFinished(IPasLibrarianEvent e)
      {
      //Intercept result of STUDENT_ANNOUNCEMENTS task so I can
      // record whether online file was newer
      if ( e.getTask().getTaskType()==IPasLibrarianTask.DOWNLOAD_STUDENT_ANNOUNCEMENTS &&
           e.getTask().getTaskResult()==IPasLibrarianTask.ONLINE_WAS_NEWER )
         secretary.remember("Show Announcements", 1);
      // Every finished task is still passed to the superclass, including the announcements task
      // intercepted above.
      super.processTaskFinished(e);
      }

   //-------------------------------------------------------------------------
   public void processTaskListFinished(IPasLibrarianEvent e)
      {
      //If task list that just finished was the
      // send-and-receive... 1. record current time
      // with the Clerk and 2. show student
      // any announcements received
      if ( e.getTaskListID()==SEND_RECEIVE_TASK_LIST_ID )
         {
         // Only the send-and-receive list resets the download time to now, which makes
         // getDaysSinceDownload return 0 afterwards.
         clerk.setAssignmentDownloadTime(performer.getStudentID());
         showAnnouncementsIfNeeded();
         }
      super.processTaskListFinished(e);
      }

   //-------------------------------------------------------------------------
   public void processTaskListAborted(IPasLibrarianEvent e)
      {
      // Two errors can be recovered: an unknown student ID and a wrong password. For each, the
      // user may edit the profile, and a successful edit reruns verification.
      if (e.getErrorID()==IPasLibrarianException.STUDENTID_NOT_FOUND_ERROR)
         {
         if (JOptionPane.showConfirmDialog(parentFrame,
                                           "The iPAS Student ID in your User Profile was not found in the online class roster.\n" +
                                           "Do you want to display your User Profile so you can change your Student ID?",
                                           "iPAS Online Manager",
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            if (performers.editPerformer(parentFrame, performance, performer))
               {
               // The edited ID and password are pushed to the superclass before verifyStudent
               // checks them again.
               setIDandPassword(performer.getStudentID(), performer.getPassword());
               verifyStudent();
               // Returning here keeps the current assignment running while the new check is in
               // progress.
               return;
               }
         }
      else
      if (e.getErrorID()==IPasLibrarianException.INVALID_STUDENT_PASSWORD_ERROR)
         {
         if (JOptionPane.showConfirmDialog(parentFrame,
                                           "The student password in your User Profile does not match the password in the online class roster.\n" +
                                           "Do you want to display your User Profile so you can change your password?",
                                           "iPAS Online Manager",
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            if (performers.editPerformer(parentFrame, performance, performer))
               {
               setIDandPassword(performer.getStudentID(), performer.getPassword());
               verifyStudent();
               return;
               }
         }
      else
         super.processTaskListAborted(e);
      //If error not fixed, kill assignment and move to next one
      assignments.stop();
      // Reached when the user declines, when the edit is not confirmed, or after the superclass
      // has handled any other error.
      assignments.next();
      }

   //-------------------------------------------------------------------------
   public void decorate(Decorator d)
      {
      // Title color follows the decorator's stage font color.
      setTitleColor(d.stageFontColor);
      }

   }
//============================================================================
