/*
 * Shows one student's assignment sheet in a Swing panel and drives its online exchange with the
 * school account through an IPasLibrarian. start() stores the credentials, registers a librarian
 * listener and calls verifyStudent, which either loads the local assignment table or clicks the
 * transmit button. The transmit button builds a send/receive task list of downloads that ends in a
 * pause task. When that pause task starts, the panel reloads assignments, queues the student log
 * and attachment uploads, and resumes the list. Table clicks pick the lesson that the Start button
 * hands to the launch listener.
 */
package ipas.interactive;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.pridarel.j2printerworks.J2FlowPrinter;

import ipas.Constants;
import ipas.commands.CmdParameters;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;
import jbc.beans.JbcMetallicPushButton;

import drasanor.iPasToolkit.interactive.EvaluationDatFile;
import drasanor.iPasToolkit.interactive.GradingScheme;
import drasanor.iPasToolkit.interactive.IPasLibrarian;
import drasanor.iPasToolkit.interactive.IPasLibrarianEvent;
import drasanor.iPasToolkit.interactive.IPasLibrarianListener;
import drasanor.iPasToolkit.interactive.IPasLibrarianTask;
import drasanor.iPasToolkit.interactive.IPasStudentTable;
import drasanor.iPasToolkit.interactive.IPasStudentTableRow;
import drasanor.iPasToolkit.interactive.LessonListItem;
import drasanor.iPasToolkit.interactive.StudentReport;
import drasanor.iPasToolkit.interactive.StudentRosterItem;
import drasanor.iPasToolkit.interactive.Top10ListViewer;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.PyPrinter;

/**
 * Holds the current student's credentials, the loaded IPasStudentTable, the selected row and the
 * task IDs of the last send/receive list, so librarian events can be matched to the tasks that
 * caused them.
 */
public class IPasStudentManagerPanel extends JPanel
{
  /**
   * 3,600,000 ms; MILLIS_PER_DAY below is 86,400,000 ms, which deleteOldAttachments divides by to
   * get an attachment's age in whole days.
   */
  public static long MILLIS_PER_HOUR = 60L * 60L * 1000L;
  public static long MILLIS_PER_DAY  = 24L * MILLIS_PER_HOUR;
  private static Color defaultBackground = new Color(0xac, 0xac, 0xac);
  /**
   * Used both to create the send/receive task list and to filter started-task events, so
   * processTaskStarted only reacts to tasks of that list.
   */
  public static long SEND_RECEIVE_TASK_LIST_ID = 1L;

  private Frame                parentFrame;
  private String               studentID;
  private String               studentPassword;
  private IPasLibrarian        librarian;
  private IPasStudentTable     studentTable = null;
  private IPasLibrarianListener librarianListener = null;
  private String               selectedLessonPath = null;
  private IPasStudentTableRow  selectedRow = null;
  private ActionListener      launchListener  = null;
  private PyPrinter           printer;
  /**
   * Set by btnGoOnline_actionPerformed and compared with an aborted event's task ID to choose the
   * failure message.
   */
  private long                rosterTaskID;
  private long                assignmentTaskID;
  private String              sectionName;
  /**
   * Starts true and is replaced by the grading scheme's value on each successful loadAssignments;
   * it decides both whether overdue evaluations are accepted and which overdue prompt the Start
   * button shows.
   */
  private boolean             canTurnInPastDue = true;
  /**
   * Captured once after initComponents and compared by reference in toggleTransmitButtonColor, so
   * the flash alternates between exactly this object and red.
   */
  private Color               originalButtonColor;
  /**
   * -1 until a send/receive list is built, so no started event matches it before the first
   * transmit.
   */
  private long                pauseTaskID = -1;

  private BorderLayout rootLayout = new BorderLayout();
  private JPanel tablePanel = new JPanel();
  private BorderLayout tablePanelLayout = new BorderLayout();
  private JPanel bottomPanel = new JPanel();
  private Border emptyBorder;
  private JScrollPane tableScrollPane = new JScrollPane();
  private JTable assignmentTable = new JTable();
  private BorderLayout bottomPanelLayout = new BorderLayout();
  private JPanel headerPanel = new JPanel();
  private BorderLayout headerPanelLayout = new BorderLayout();
  private JPanel messagePanel = new JPanel();
  private JLabel orangeNoteLabel = new JLabel();
  private JLabel redNoteLabel = new JLabel();
  private JbcBevelText titleText = new JbcBevelText();
  private Border tableBorder;
  private JPanel controlPanel = new JPanel();
  private BorderLayout controlPanelLayout = new BorderLayout();
  private JbcMetallicPushButton top10Button = new JbcMetallicPushButton();
  private JPanel buttonPanel = new JPanel();
  private JbcMetallicPushButton transmitButton = new JbcMetallicPushButton();
  private VerticalFlowLayout buttonPanelLayout = new VerticalFlowLayout();
  private Border messageBorder;
  private Border controlBorder;
  private JTextArea statusTextArea = new JTextArea();
  private Border statusBorder;
  private JbcEllipticPushButton startButton = new JbcEllipticPushButton();
  private JbcMetallicPushButton printButton = new JbcMetallicPushButton();
  private JLabel blueNoteLabel = new JLabel();
  private JPanel noteBottomPanel = new JPanel();
  private JPanel noteTopPanel = new JPanel();
  private VerticalFlowLayout messageLayout = new VerticalFlowLayout();
  private BorderLayout noteBottomPanelLayout = new BorderLayout();
  private BorderLayout noteTopPanelLayout = new BorderLayout();
  private JLabel gradeResultLabel = new JLabel();
  /**
   * Fires every 333 ms on the Swing event thread; each tick swaps the transmit button between its
   * original colour and red, giving one full red/normal cycle about every two thirds of a second.
   */
  private Timer flashTimer = new Timer(333, new ActionListener(){
    public void actionPerformed(ActionEvent evt){
      toggleTransmitButtonColor();
    }});

  /**
   * Builds only the layout; the frame, librarian, printer and section name stay null, so only the
   * four-argument form supports start().
   */
  public IPasStudentManagerPanel()
  {
    try
    {
      initComponents();
      setBackground(defaultBackground);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public IPasStudentManagerPanel(Frame frame, IPasLibrarian iPasLibrarian, PyPrinter printer, 
      String sn)
  {
    try
    {
      // Layout errors are printed and swallowed, so the fields below are still assigned even if
      // building the components fails.
      initComponents();
      setBackground(defaultBackground);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    parentFrame = frame;
    librarian = iPasLibrarian;
    sectionName = sn;
    // Read after initComponents so the saved colour is the one the button actually shows before
    // any flashing.
    originalButtonColor = transmitButton.getBackground();
    this.printer = printer;
  }

  /**
   * Builds the fixed layout: the title on top, the scrolling assignment table with its colour-key
   * notes in the centre, and a control strip at the bottom with the three push buttons, the status
   * text and the round Start button. Start and Top 10 begin disabled and are only enabled by
   * table_mouseClicked once a row with a lesson is selected.
   */
  private void initComponents() throws Exception
  {
    emptyBorder     = BorderFactory.createEmptyBorder(4, 10, 4, 10);
    tableBorder     = BorderFactory.createEmptyBorder(5, 0, 5, 5);
    messageBorder   = BorderFactory.createEmptyBorder(20, 20, 20, 20);
    controlBorder   = BorderFactory.createCompoundBorder
      (
        BorderFactory.createBevelBorder
        (
          BevelBorder.RAISED,
          Color.white,
          Color.white,
          new Color(109, 109, 110),
          new Color(156, 156, 158)
         ),
         BorderFactory.createEmptyBorder(10, 10, 10, 10)
       );
    statusBorder    = BorderFactory.createCompoundBorder
      (
        BorderFactory.createEtchedBorder(new Color(3, 3, 3), Color.black),
        BorderFactory.createEmptyBorder(10, 10, 10, 10)
       );
    transmitButton.setText("Transmit Assignments");
    transmitButton.addActionListener(new
IPasStudentManagerPanel_btnGoOnline_actionAdapter(this));
    transmitButton.setFocusPainted(false);
    transmitButton.setPreferredSize(new Dimension(150, 30));
    transmitButton.setActionCommand("");
    buttonPanel.setLayout(buttonPanelLayout);
    buttonPanel.setOpaque(false);
    setLayout(rootLayout);
    tablePanel.setLayout(tablePanelLayout);
    tablePanel.setBorder(emptyBorder);
    tablePanel.setOpaque(false);
    tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    tableScrollPane.setBorder(BorderFactory.createRaisedBevelBorder());
    bottomPanel.setLayout(bottomPanelLayout);
    headerPanel.setLayout(headerPanelLayout);
    headerPanel.setOpaque(false);
    bottomPanel.setBorder(messageBorder);
    bottomPanel.setOpaque(false);
    bottomPanel.setPreferredSize(new Dimension(179, 170));
    assignmentTable.addMouseListener(new IPasStudentManagerPanel_table_mouseAdapter(this));
    orangeNoteLabel.setFont(new java.awt.Font("Dialog", 1, 11));
    orangeNoteLabel.setForeground(Color.yellow);
    orangeNoteLabel.setHorizontalAlignment(JLabel.LEFT);
    orangeNoteLabel.setText("Assignments in orange have not been sent in.");
    messagePanel.setOpaque(false);
    messagePanel.setLayout(messageLayout);
    redNoteLabel.setFont(new java.awt.Font("Dialog", 1, 11));
    redNoteLabel.setForeground(Color.red);
    redNoteLabel.setText("Dates in red are overdue.");
    setBackground(new Color(172, 172, 172));
    titleText.setFont(new java.awt.Font("Dialog", 0, 24));
    titleText.setText("Assignments");
    controlPanel.setLayout(controlPanelLayout);
    top10Button.setEnabled(false);
    top10Button.setText("Top 10 List");
    top10Button.addActionListener(new IPasStudentManagerPanel_btnTop10_actionAdapter(this));
    controlPanel.setBorder(controlBorder);
    controlPanel.setPreferredSize(new Dimension(155, 130));
    statusTextArea.setBackground(Color.darkGray);
    statusTextArea.setForeground(Color.green);
    statusTextArea.setBorder(statusBorder);
    statusTextArea.setPreferredSize(new Dimension(21, 21));
    startButton.setBorder(BorderFactory.createEtchedBorder());
    startButton.setBorderPainted(true);
    startButton.setEnabled(false);
    startButton.setFont(new java.awt.Font("Dialog", 1, 12));
    startButton.setMaximumSize(new Dimension(111, 19));
    startButton.setPreferredSize(new Dimension(110, 110));
    startButton.setText("Start >");
    startButton.addActionListener(new IPasStudentManagerPanel_btnLaunch_actionAdapter(this));
    buttonPanelLayout.setAlignment(1);
    assignmentTable.setFont(new java.awt.Font("Dialog", 0, 12));
    assignmentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    printButton.setActionCommand("Print My Grades");
    printButton.setText("Print My Grades");
    printButton.addActionListener(new IPasStudentManagerPanel_btnReport_actionAdapter(this));
    blueNoteLabel.setFont(new java.awt.Font("Dialog", 1, 11));
    blueNoteLabel.setForeground(Color.blue);
    blueNoteLabel.setText("Grades in blue can be redone until the due date.");
    messageLayout.setHgap(0);
    messageLayout.setVgap(0);
    noteBottomPanel.setLayout(noteBottomPanelLayout);
    noteTopPanel.setLayout(noteTopPanelLayout);
    noteTopPanel.setOpaque(false);
    noteBottomPanel.setOpaque(false);
    gradeResultLabel.setFont(new java.awt.Font("Dialog", 1, 11));
    gradeResultLabel.setText("...");
    headerPanel.add(titleText,       BorderLayout.NORTH);
    tablePanel.add(tableScrollPane,  BorderLayout.CENTER);
    tablePanel.add(messagePanel,    BorderLayout.SOUTH);
    tableScrollPane.getViewport().add(assignmentTable, null);
    add(headerPanel,                 BorderLayout.NORTH);
    add(tablePanel,                BorderLayout.CENTER);
    add(bottomPanel,                 BorderLayout.SOUTH);
    messagePanel.add(noteTopPanel,             null);
    noteTopPanel.add(orangeNoteLabel,               BorderLayout.WEST);
    noteTopPanel.add(gradeResultLabel,             BorderLayout.EAST);
    messagePanel.add(noteBottomPanel,             null);
    noteBottomPanel.add(blueNoteLabel,               BorderLayout.EAST);
    noteBottomPanel.add(redNoteLabel,               BorderLayout.WEST);
    bottomPanel.add(controlPanel,                  BorderLayout.NORTH);
    controlPanel.add(buttonPanel,                       BorderLayout.WEST);
    buttonPanel.add(transmitButton,         null);
    buttonPanel.add(top10Button,       null);
    buttonPanel.add(printButton,       null);
    controlPanel.add(statusTextArea,                 BorderLayout.CENTER);
    controlPanel.add(startButton,             BorderLayout.EAST);
  }

  // Re-dispatches a librarian event onto the Swing event thread.
  private class ThreadSafeTaskStarted
  {
    IPasLibrarianEvent event;
    private javax.swing.Timer dispatchTimer;
    private final IPasStudentManagerPanel owner;

    /**
     * A non-repeating 2 ms javax.swing.Timer delivers the event to processTaskStarted on the Swing
     * event thread, so the librarian can report from its own thread while the panel still touches
     * its components on the right one.
     */
    public ThreadSafeTaskStarted(IPasLibrarianEvent event)
    {
      owner = IPasStudentManagerPanel.this;
      dispatchTimer = new javax.swing.Timer(2, new ActionListener(){
        public void actionPerformed(ActionEvent e){
          owner.processTaskStarted(event);
        }});
      this.event = event;
      dispatchTimer.setRepeats(false);
      dispatchTimer.start();
    }
  }

  // Re-dispatches a librarian event onto the Swing event thread.
  private class ThreadSafeTaskFinished
  {
    IPasLibrarianEvent event;
    private javax.swing.Timer dispatchTimer;
    private final IPasStudentManagerPanel owner;

    /**
     * Same 2 ms one-shot timer hand-off as ThreadSafeTaskStarted, delivering to
     * processTaskFinished on the event thread.
     */
    public ThreadSafeTaskFinished(IPasLibrarianEvent event)
    {
      owner = IPasStudentManagerPanel.this;
      dispatchTimer = new javax.swing.Timer(2, new ActionListener(){
        public void actionPerformed(ActionEvent e){
          owner.processTaskFinished(event);
        }});
      this.event = event;
      dispatchTimer.setRepeats(false);
      dispatchTimer.start();
    }
  }

  /**
   * Started and finished events are re-posted to the event thread through the timer wrappers;
   * list-finished and list-aborted events are handled directly on whatever thread the librarian
   * calls from.
   */
  private void registerLibrarianListener()
  {
    librarianListener = new IPasLibrarianListener () 
    {
      public void taskStarted(IPasLibrarianEvent event)
      {
        new ThreadSafeTaskStarted(event);
      }
      public void taskFinished(IPasLibrarianEvent event)
      {
        new ThreadSafeTaskFinished(event);
      }
      public void taskListFinished(IPasLibrarianEvent event)
      {
        processTaskListFinished(event);
      }
      public void taskListAborted(IPasLibrarianEvent event)
      {
        processTaskListAborted(event);
      }
    };
    librarian.addListener(librarianListener);
  }

  public IPasLibrarian getLibrarian()
  {
    return librarian;
  }

  /**
   * Credentials must be stored before verifyStudent runs, because it looks the student up by
   * studentID and checks studentPassword. Returns false when verification fails; in several of
   * those cases verifyStudent has already clicked transmit and started an online update.
   */
  public boolean start(String studentIPasID, String studentPassword)
  {
    setIDandPassword(studentIPasID, studentPassword);
    registerLibrarianListener();
    if (!verifyStudent())
    {
      transmitButton.setEnabled(true);
      startButton.setEnabled(false);
      top10Button.setEnabled(false);
      return false;
    }
    return true;
  }

  /**
   * Detaches the listener so later librarian events no longer reach this panel.
   */
  public synchronized void stop()
  {
    removeLibrarianListener();
  }

  public void setIDandPassword(String studentID, String password)
  {
    this.studentID = studentID;
    studentPassword = password;
  }

  public void setTitle(String title)
  {
    titleText.setText(title);
  }

  /**
   * Runs after the whole send/receive list completes: the flashing stops, transmit is disabled,
   * and assignments are reloaded quietly so any load error does not pop a second dialog over the
   * success message.
   */
  public void processTaskListFinished(IPasLibrarianEvent e)
  {
    stopFlashing();
    JOptionPane.showMessageDialog(parentFrame,
      "Your assignment list has been successfully updated.");
    transmitButton.setEnabled(false);
    loadAssignments(true);
  }

  /**
   * Picks the reason from the task that aborted: the roster download, the assignment download, or
   * otherwise the librarian's own error message.
   */
  public void processTaskListAborted(IPasLibrarianEvent e)
  {
    stopFlashing();
    String msgA = "Your assignments were not updated.\n"
      + "Reason:  ";
    String msgB;
    if (e.getTaskID() == rosterTaskID)
    {
      msgB = "There are currently no class rosters in"
        + " the online school account.";
    }
    else if (e.getTaskID() == assignmentTaskID)
    {
      msgB = "There are currently no assignments in the online school"
        + " account for your class.";
    }
    else
      msgB = e.getErrorMessage();
    JOptionPane.showMessageDialog(parentFrame,
      msgA + msgB, "iPAS Online Librarian", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Only the pause task of the send/receive list triggers work. By then the roster and assignment
   * downloads queued before it have run, so the table is rebuilt from fresh files, the log and
   * attachment uploads are queued, and only then are the paused tasks resumed.
   */
  public void processTaskStarted(IPasLibrarianEvent event)
  {
    if (event.getTaskListID() == SEND_RECEIVE_TASK_LIST_ID)
    {
      if (event.getTaskID() == pauseTaskID)
      {
        loadAssignments(true);
        uploadStudentLog();
        librarian.resumeTasks();
      }
    }
  }

  public void processTaskFinished(IPasLibrarianEvent e){}

  private void removeLibrarianListener()
  {
    if (librarianListener == null)
      return;
    librarian.removeListener(librarianListener);
    librarianListener = null;
  }

  /**
   * Three local checks, each falling back to an online update by clicking transmit and returning
   * false: the student is on the local roster, the student's .asn file (named by database ID under
   * the local path) exists, and the password matches. A password mismatch also deletes the local
   * roster so the next download replaces it. Only when all pass does it load the table.
   */
  public boolean verifyStudent()
  {
    StudentRosterItem student = librarian.findStudent(studentID);
    if (student == null)
    {
      JOptionPane.showMessageDialog(parentFrame,
        "iPAS will need to connect to the online school account"
        + " to verify your ID and password.",
        "iPAS Online Manager",
        JOptionPane.INFORMATION_MESSAGE);
      transmitButton.setEnabled(true);
      transmitButton.doClick();
      return false;
    }
    File f = new File(librarian.getLocalPath() + student.getDataBaseID() + ".asn");
    if (!f.exists())
    {
      JOptionPane.showMessageDialog(parentFrame,
        "iPAS will need to connect to the online school account"
        + " to look for assignments.",
        "iPAS Online Manager",
        JOptionPane.INFORMATION_MESSAGE);
      transmitButton.setEnabled(true);
      transmitButton.doClick();
      return false;
    }
    if (!student.verifyPassword(studentPassword))
    {
      JOptionPane.showMessageDialog(parentFrame,
        "Could not match your password on this computer.\n"
        + "iPAS will need to connect to the online school account"
        + " to verify.",
        "iPAS Online Manager",
        JOptionPane.ERROR_MESSAGE);
      librarian.deleteLocalRoster();
      transmitButton.setEnabled(true);
      transmitButton.doClick();
      return false;
    }
    return loadAssignments(false);
  }

  /**
   * Re-checks the student and password, reloads the lesson list, builds the student log table for
   * the section, merges lesson descriptions, binds it to the JTable, then applies saved
   * evaluations and sorts. When quietly is true, failures return false without a dialog; the
   * event-driven reloads use that.
   */
  private boolean loadAssignments(boolean quietly)
  {
    try
    {
      StudentRosterItem student = librarian.findStudent(studentID);
      if (student == null)
        throw new Exception("Did not find  a student with the iPAS Student ID "
                + studentID + " on the class roster.");
      if (!student.verifyPassword(studentPassword))
        throw new Exception("Incorrect password for " +
            student.getFullName() + " (ID#" + student.getIPasID() + ")");
      librarian.getLessonList().reload();
      studentTable = IPasStudentTable.buildCurrentStudentLog(
          librarian.getLocalPath(), student, sectionName);
      studentTable.mergeLessonDescriptions(librarian.getLessonList());
      studentTable.setEditMode(IPasStudentTable.STUDENT_EDIT);
      studentTable.setTable(assignmentTable, librarian, null);
      top10Button.setVisible(studentTable.isTop10Enabled());
      // Must be set before applyEvaluations, because applyEvaluation reads this flag for overdue
      // work.
      canTurnInPastDue = studentTable.getGradingScheme().canTurnInPastDue;
      // True when at least one saved evaluation changed a row, meaning grades exist locally that
      // the server has not yet received; the flashing transmit button prompts the student to send
      // them.
      boolean newEvaluations = applyEvaluations();
      if (newEvaluations)
      {
        statusTextArea.setText(
            "There are grades in your assignment" + '\n' +
            "sheet that have not been turned in." + '\n' +
            '\n' + "Click the flashing RED button" + '\n' +
            "to turn in your grades.");
        flashDownloadButton();
      }
      gradeResultLabel.setText("Your " + studentTable.getGradingScheme().getResultStr());
      studentTable.sort();
      return true;
    }
    catch (Exception ex)
    {
      if (!quietly)
        JOptionPane.showMessageDialog(parentFrame,
          "There was a problem displaying assignments.\n" + ex.getMessage(),
          "iPAS Online Manager",
          JOptionPane.ERROR_MESSAGE);
    }
    return false;
  }

  /**
   * Decides whether one saved evaluation replaces its assignment row. It is ignored when the
   * lesson is not assigned, the row is locked, the evaluation predates the assignment date, or it
   * is invalid. Overdue compares the evaluation's creation date with the extended due date, not
   * the current time. An incomplete row accepts it unless overdue with past-due turn-in off. A
   * completed row accepts it only when not overdue and either redoable or extended, and only with
   * a higher grade: grade 85 replaces 70, 70 does not replace 85.
   */
  private boolean applyEvaluation(EvaluationDatFile evaluation)
  {
    IPasStudentTableRow assignment = studentTable.find(evaluation.getLessonID());
    if (assignment == null)
      return false;
    if (assignment.isLocked())
      return false;
    if (assignment.getAssignedDate() > evaluation.getCreationDate())
      return false;
    if (!evaluation.isValid())
      return false;
    boolean overdue = evaluation.getCreationDate() > assignment.getExtendedDueDate();
    boolean complete = assignment.isCompleted();
    boolean redoable = assignment.isRedoable();
    boolean extended = assignment.isExtended();
    // Non-short-circuit OR; an incomplete row always counts as improved, so the grade comparison
    // only matters for completed rows.
    boolean improvedGrade = (evaluation.getGrade() > assignment.getGrade()) | (!complete);
    
    boolean useEvaluation = false;
    
    if (!complete && !redoable && !overdue) useEvaluation = true;
    if (!complete && !redoable && overdue && canTurnInPastDue) useEvaluation = true;
    if (!complete &&  redoable && !overdue) useEvaluation = true;
    if (!complete &&  redoable &&  overdue && canTurnInPastDue) useEvaluation = true;
    if (complete && !redoable && !overdue && extended && improvedGrade) useEvaluation = true;
    if (complete &&  redoable && !overdue && improvedGrade) useEvaluation = true;
    
    if (useEvaluation)
      assignment.setValues(evaluation);
    
    return useEvaluation;
  }

  /**
   * Tries the attachment under the assessments path by its plain name first, and under a
   * '$'-prefixed name only if that copy fails. A null name, for a row without that attachment, is
   * skipped.
   */
  private void copyAttachment(String fileName)
  {
    if (fileName == null)
      return;
    // Creates the attachments folder on first use so the copy has a destination.
    new File(librarian.getLocalPath() + "attachments/").mkdirs();
    String source1 = Constants.ASSESSMENTS_PATH + fileName;
    String source2 = Constants.ASSESSMENTS_PATH + '$' + fileName;
    String dest    = librarian.getLocalPath() + "attachments/" + fileName;
    if (!FileUtils.copyFile(source1, dest))
      FileUtils.copyFile(source2, dest);
  }

  /**
   * Copies the sound and image attachments of every row filled from an evaluation, then prunes
   * attachments older than ten days from the folder.
   */
  private void copyAttachments()
  {
    for (int i = 0; i < studentTable.getRowCount(); ++i)
    {
      IPasStudentTableRow assignment = studentTable.getRowAt(i);
      if (assignment.isSetByEvaluation())
      {
        copyAttachment(assignment.makeWavAttachmentName(
            studentTable.getIPasID()));
        copyAttachment(assignment.makePngAttachmentName(
            studentTable.getIPasID()));
      }
    }
    deleteOldAttachments();
  }

  /**
   * Parses the part of the name before the first '.' as a hexadecimal number, e.g. "1a.wav" gives
   * 26. Returns 0 when there is no dot or the prefix is not valid hex.
   */
  public static long extractAttachmentID(String fileName)
  {
    int pos = fileName.indexOf('.');
    long aID = 0l;
    if (pos != -1)
    {
      String sub = fileName.substring(0, pos);
      try
      {
        aID = Long.parseLong(sub, 16);
      }
      catch (NumberFormatException ex) {}
    }
    return aID;
  }

  /**
   * Treats each file's hex prefix as a creation time in milliseconds and deletes files more than
   * ten whole days old. Days are truncated: an age of 10.9 days gives 10 and the file stays, 11
   * days gives 11 and it is deleted. An unparsable name yields ID 0, so its age is the whole
   * current time and it is deleted.
   */
  private void deleteOldAttachments()
  {
    File list[] = new File(librarian.getLocalPath() + "attachments/").listFiles();
    if (list == null)
      return;
    if (list.length == 0)
      return;
    for (int i = 0; i < list.length; ++i)
    {
      String fileName = list[i].getName();
      long id = extractAttachmentID(fileName);
      long msec = System.currentTimeMillis() - id;
      int days = new Long(msec / MILLIS_PER_DAY).intValue();
      if (days > 10)
        list[i].delete();
    }
  }

  /**
   * Applies each saved evaluation in the order of the SortedAssessmentList built from the table,
   * firing a single table-changed event only if any row changed. Exceptions are printed and the
   * flag gathered so far is returned.
   */
  private boolean applyEvaluations()
  {
    boolean change = false;
    try
    {
      SortedAssessmentList list = new SortedAssessmentList(studentTable);
      int len = list.size();
      for (int i = 0; i < len; ++i)
      {
        if (applyEvaluation(list.getItem(i).getEvaluationDatFile()))
          change = true;
      }
      if (change)
        studentTable.fireTableDataChanged();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return change;
  }

  /**
   * Writes the current table as a lowercased "<id>.<section>.log" to a .tmp file first. If it
   * differs from the saved log, the temp file is uploaded and a rename task replaces the saved
   * copy after the upload; if identical, the saved log is uploaded and the temp file deleted. Then
   * the attachments are refreshed and every file in the attachments folder is queued for upload,
   * with an "i of n" progress message.
   */
  private void uploadStudentLog()
  {
    // No table is loaded yet, for example when verification failed, so there is nothing to write.
    if (studentTable == null)
      return;
    String fileName  = new String(
        studentTable.getIPasID() + "." + sectionName + ".log").toLowerCase();
    String oldFilePath = librarian.getLocalPath() + fileName;
    String newTempFilePath = oldFilePath + ".tmp";
    try
    {
      studentTable.writeStudentLog(newTempFilePath);
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(parentFrame, "Problem creating student log.");
      ex.printStackTrace();
      return;
    }
    if (!FileUtils.compareFiles(newTempFilePath, oldFilePath))
    {
      librarian.addTask(IPasLibrarianTask.createUploadTask(
        newTempFilePath, fileName, true, true, "Uploading student log."));
      librarian.addTask(IPasLibrarianTask.createLocalRenameTask(
          newTempFilePath, oldFilePath, "Saving a copy."));
    }
    else
    {
      librarian.addTask(IPasLibrarianTask.createUploadTask(
          oldFilePath,  fileName, true, false, "Uploading student log."));
      new File(newTempFilePath).delete();
    }
    String attachmentPath = librarian.getLocalPath() + "attachments/";
    copyAttachments();
    String attachmentList[] = FileUtils.getFileList(attachmentPath);
    for (int i = 0; i < attachmentList.length; ++i)
    {
      librarian.addTask(IPasLibrarianTask.createUploadTask(
          attachmentPath + attachmentList[i], 
          attachmentList[i], false, true,
          "Uploading recordings and graphs. " + (i + 1) + " of " + attachmentList.length));
    }
  }

  /**
   * Builds and runs the send/receive task list in order: open the account, check that students.lst
   * exists, download roster, assignments, announcements and custom lessons, then pause. In offline
   * mode the root-directory and preference downloads are skipped. The roster, assignment and pause
   * task IDs are kept for the event handlers.
   */
  void btnGoOnline_actionPerformed(ActionEvent e)
  {
    librarian.setUserInstallationVerification(false);
    librarian.createNewTaskList(SEND_RECEIVE_TASK_LIST_ID);
    if (!librarian.isWorkingOffline())
    {
      librarian.addTask(IPasLibrarianTask.createOpenRootDirectory("Accessing iPAS Online."));
      librarian.addTask(IPasLibrarianTask.createDownloadSystemPrefsTask(librarian.getLocalPath()));
    }
    librarian.addTask(IPasLibrarianTask.createOpenAccountTask("Opening the online school account."));
    if (!librarian.isWorkingOffline())
    {
      librarian.addTask(IPasLibrarianTask.createDownloadAccountPrefsTask(librarian.getLocalPath()));
    }
    librarian.addTask(IPasLibrarianTask.createCheckFileExists(
        true, true,
        "students.lst",
        "There is currently nothing in the online school account."));
    rosterTaskID = librarian.addTask(
      IPasLibrarianTask.createDownloadRosterTask(librarian.getLocalPath()));
    assignmentTaskID = librarian.addTask(
      IPasLibrarianTask.createDownloadAssignmentTask(
        librarian.getLocalPath(), studentID, studentPassword));
    librarian.addTask(IPasLibrarianTask.createDownloadAnnouncementsTask(
      librarian.getLocalPath(), studentID, studentPassword));
    librarian.addTask(IPasLibrarianTask.createDownloadCustomLessonsTask(
      librarian.getLocalPath()));
    // The pause holds the list so processTaskStarted can reload the table and queue uploads before
    // the librarian continues.
    pauseTaskID = librarian.addTask(IPasLibrarianTask.createPauseTask("Updating teacher databases."));
    librarian.executeTaskList();
  }

  /**
   * Goes through the button so the same adapter path runs btnGoOnline_actionPerformed; the button
   * is enabled first because doClick on a disabled button does nothing.
   */
  public void startDownloadAssignments()
  {
    transmitButton.setEnabled(true);
    transmitButton.doClick();
  }

  /**
   * Returns the text of the first block of consecutive CONT command lines, one value per line.
   * Lines before the block are skipped and the first non-CONT line after it ends reading. For
   * lines "X", "CONT a", "CONT b", "Y" the result is "a\nb\n". A null or missing path gives a
   * not-found message; a file with no CONT lines, or a read error, gives null.
   */
  private String readLessonDescription(String fileName)
  {
    if (fileName == null)
      return "This lesson was not found" + '\n' + "in your installation of iPAS.";
    if (!new File(fileName).exists())
      return "This lesson was not found" + '\n' + "in your installation of iPAS.";
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(
          new InputStreamReader(new FileInputStream(fileName)));
      StringBuffer strBuf = new StringBuffer();
      String line;
      while ((line = reader.readLine()) != null)
      {
        CmdParameters params = new CmdParameters(null, line);
        if (params.isCommand("CONT"))
        {
          strBuf.append(params.getValue());
          strBuf.append('\n');
        }
        else if (strBuf.length() > 0)
        {
          reader.close();
          return strBuf.toString();
        }
      }
      reader.close();
      if (strBuf.length() > 0)
        return strBuf.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (reader != null)
        try { reader.close(); } catch (Exception ex) {}
    }
    return null;
  }

  /**
   * Handles clicks and programmatic refreshes (null event). A double click presses Start for the
   * row the first click already selected. Then it records the selected row and lesson path, shows
   * the lesson description, enables Start, and enables Top 10 only for a known lesson with a
   * non-empty top 10 list. With no selection both buttons are disabled and the selection cleared.
   */
  void table_mouseClicked(MouseEvent e)
  {
    if (e != null)
      if (e.getClickCount() == 2)
        if (startButton.isEnabled())
          startButton.doClick();

    int row = assignmentTable.getSelectedRow();
    if (row == -1)
    {
      startButton.setEnabled(false);
      top10Button.setEnabled(false);
      selectedLessonPath = null;
      selectedRow = null;
      return;
    }
    IPasStudentTableRow rowData = studentTable.getRowAt(row);
    long lessonID   = rowData.getLessonID();
    LessonListItem lessonDesc = librarian.getLessonList().findLesson(lessonID);
    String path = null;
    if (lessonDesc != null)
      path = lessonDesc.filePath;
    selectedLessonPath = path;
    selectedRow = rowData;
    statusTextArea.setText(readLessonDescription(path));
    startButton.setEnabled(true);
    if (lessonDesc == null)
      top10Button.setEnabled(false);
    else if (lessonDesc.isTop10Empty())
      top10Button.setEnabled(false);
    else
      top10Button.setEnabled(true);
  }

  public String getSelectedLessonPath()
  {
    return selectedLessonPath;
  }

  public IPasStudentTableRow getSelectedRow()
  {
    return selectedRow;
  }

  public void setTitleColor(Color color)
  {
    titleText.setForeground(color);
  }

  public void setLaunchListener(ActionListener listener)
  {
    launchListener = listener;
  }

  public void flashDownloadButton(String msg)
  {
    statusTextArea.setText(msg);
    flashDownloadButton();
  }

  /**
   * Enables transmit before flashing so the student can press the button the flash points at.
   */
  public void flashDownloadButton()
  {
    transmitButton.setEnabled(true);
    flashTimer.start();
  }

  /**
   * Restores the saved colour, since the timer may stop while the button is red.
   */
  private void stopFlashing()
  {
    flashTimer.stop();
    transmitButton.setBackground(originalButtonColor);
  }

  private void toggleTransmitButtonColor()
  {
    if (transmitButton.getBackground() == originalButtonColor)
      transmitButton.setBackground(Color.red);
    else
      transmitButton.setBackground(originalButtonColor);
  }

  void btnTop10_actionPerformed(ActionEvent e)
  {
    if (selectedRow == null) return;
    long lessonID   = selectedRow.getLessonID();
    LessonListItem lesson = librarian.getLessonList().findLesson(lessonID);
    new Top10ListViewer(parentFrame, lesson).setVisible(true);
  }

  /**
   * When past-due turn-in is allowed it only warns and returns YES, so the lesson always starts;
   * otherwise the student chooses whether to practise.
   */
  private int confirmOverduePractice(String lessonName)
  {
    if (canTurnInPastDue)
    {
      JOptionPane.showMessageDialog(parentFrame,
        lessonName + '\n'
        + '\n'
        + "This assignment is past due.\n"
        + "The lesson can be done, but it will be marked overdue.\n",
        "iPAS Online Manager", JOptionPane.ERROR_MESSAGE);
      return JOptionPane.YES_OPTION;
    }
    return JOptionPane.showConfirmDialog(parentFrame,
      lessonName + '\n'
      + '\n'
      + "This assignment past due.\n"
      + "The lesson can be practiced, but can not be turned in again for a better grade.\n"
      + "Do you want to start the lesson?",
      "iPAS Online Manager", JOptionPane.YES_NO_OPTION,
      JOptionPane.QUESTION_MESSAGE);
  }

  private int confirmAlreadySubmitted(String lessonName)
  {
    return JOptionPane.showConfirmDialog(parentFrame,
        lessonName + '\n'
        + '\n'
        + "This assignment grade has already been turned in and can not be redone.\n"
        + "The lesson can be practiced, but can not be turned in again for a better a grade.\n"
        + "Do you want to start the lesson?",
        "iPAS Online Manager", JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE);
  }

  private int confirmTooLateToRedo(String lessonName)
  {
    return JOptionPane.showConfirmDialog(parentFrame,
        lessonName + '\n'
        + '\n'
        + "This assignment grade has already been turned in and it is too late to redo.\n"
        + "The lesson can be practiced, but can not be turned in again for a better grade.\n"
        + "Do you want to start the lesson?",
        "iPAS Online Manager", JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE);
  }

  /**
   * Refuses a lesson that is not installed or whose assignment date is in the future. A locked row
   * only asks about practice. Otherwise it asks based on the row's current state: overdue
   * incomplete work goes through confirmOverduePractice, completed non-redoable work or
   * non-extended work on time is marked already submitted, and completed redoable overdue work is
   * too late. Any other combination, such as incomplete and on time, starts without a prompt. A
   * YES passes the same event to the launch listener.
   */
  void btnLaunch_actionPerformed(ActionEvent e)
  {
    if (selectedRow == null) return;
    long lessonID = selectedRow.getLessonID();
    LessonListItem lesson = librarian.getLessonList().findLesson(lessonID);
    if (lesson == null)
    {
      JOptionPane.showMessageDialog(parentFrame, 
        "This assignment cannot be started because the lesson was not found on your computer.",
        "iPAS Online Manager", JOptionPane.ERROR_MESSAGE);
      return;
    }
    String lessonName = lesson.lessonDesc;
    int rslt = JOptionPane.YES_OPTION;
    
    if (selectedRow.isLocked())
    {
      rslt = JOptionPane.showConfirmDialog(parentFrame,
        lessonName + '\n'
        + '\n'
        + "This assignment grade has been locked by the teacher." + '\n'
        + "The lesson can be practiced, but can not be turned in for a grade." + '\n'
        + "Do you want to start the lesson?",
        "iPAS Online Manager", JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE);
    }
    else
    {
      if (selectedRow.hasFutureAssignmentDate())
      {
        JOptionPane.showMessageDialog(parentFrame, 
          "It is not time to do this assignment." + '\n' + 
            "It will be assigned on " + 
            selectedRow.getAssignedDateStr() + ".",
        "iPAS Online Manager", JOptionPane.ERROR_MESSAGE);
        return;
      }
      boolean complete = selectedRow.isCompleted();
      boolean overdue  = selectedRow.isOverdue();
      boolean redoable = selectedRow.isRedoable();
      boolean extended = selectedRow.isExtended();

      if (!complete && !redoable && overdue)
        rslt = confirmOverduePractice(lessonName);
      if (!complete &&  redoable && overdue)
        rslt = confirmOverduePractice(lessonName);
      if (complete && !redoable && !overdue && !extended)
        rslt = confirmAlreadySubmitted(lessonName);
      if (complete && !redoable &&  overdue)
        rslt = confirmAlreadySubmitted(lessonName);
      if (complete &&  redoable &&  overdue)
        rslt = confirmTooLateToRedo(lessonName);
    }
    if (rslt == JOptionPane.YES_OPTION)
      launchListener.actionPerformed(e);
  }
  
  /**
   * Requires the student to be on the local roster. It clears the printer, sets a header with
   * today's medium-format date, builds the report from the loaded table and the student's full
   * name, and shows a print preview at scale 1.0. Any failure is printed and reported in a dialog.
   */
  void btnReport_actionPerformed(ActionEvent e)
  {
    StudentRosterItem student = librarian.findStudent(studentID);
    if (student == null)
    {
      JOptionPane.showMessageDialog(parentFrame,
          "Your Student ID is not found in the Student Roster.",
          "IPas Librarian", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    try
    {
      printer.clear("iPAS Student Report");
      printer.setHeaderFont(new Font("Serif",Font.PLAIN,14));
      printer.setLeftHeader(" iPAS Student Report");
      DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
      printer.setRightHeader(formatter.format(new Date(System.currentTimeMillis())));
      J2FlowPrinter flowPrinter =
          StudentReport.generateReport(studentTable, student.getFullName(), null);
      printer.setPrintPreviewScale(1.0);
      printer.addPageable(flowPrinter);
      printer.showPrintPreviewDialog(parentFrame);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(parentFrame,
          "There was a problem printing your report.\n" + ex.getMessage(),
          "iPAS Online Manager", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * Reads from the loaded table, so it needs a successful loadAssignments first.
   */
  public GradingScheme getGradingScheme()
  {
    return studentTable.getGradingScheme();
  }
  
  /**
   * Selects the table row for a lesson ID, then calls table_mouseClicked with null so the
   * description and button states refresh without the double-click launch path.
   */
  public void setSelectedRow(long lessonID)
  {
    if (studentTable == null) return;
    int index = studentTable.indexOf(lessonID);
    if (index != -1)
    {
      assignmentTable.changeSelection(index, 0, false, false);
      table_mouseClicked(null);
    }
  }
  
}

/**
 * Forwards the transmit button's action to the panel's package-private handler; the adapters below
 * forward the table's mouse clicks and the Start, Top 10 and Print buttons' actions the same way.
 */
class IPasStudentManagerPanel_btnGoOnline_actionAdapter implements java.awt.event.ActionListener {
  IPasStudentManagerPanel adaptee;

  IPasStudentManagerPanel_btnGoOnline_actionAdapter(IPasStudentManagerPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnGoOnline_actionPerformed(e);
  }
}

class IPasStudentManagerPanel_table_mouseAdapter
    extends java.awt.event.MouseAdapter {
  IPasStudentManagerPanel adaptee;

  IPasStudentManagerPanel_table_mouseAdapter(IPasStudentManagerPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.table_mouseClicked(e);
  }
}

class IPasStudentManagerPanel_btnLaunch_actionAdapter implements java.awt.event.ActionListener {
  IPasStudentManagerPanel adaptee;

  IPasStudentManagerPanel_btnLaunch_actionAdapter(IPasStudentManagerPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnLaunch_actionPerformed(e);
  }
}

class IPasStudentManagerPanel_btnTop10_actionAdapter implements java.awt.event.ActionListener {
  IPasStudentManagerPanel adaptee;

  IPasStudentManagerPanel_btnTop10_actionAdapter(IPasStudentManagerPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnTop10_actionPerformed(e);
  }
}

class IPasStudentManagerPanel_btnReport_actionAdapter implements java.awt.event.ActionListener {
  IPasStudentManagerPanel adaptee;

  IPasStudentManagerPanel_btnReport_actionAdapter(IPasStudentManagerPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.btnReport_actionPerformed(e);
  }
}
