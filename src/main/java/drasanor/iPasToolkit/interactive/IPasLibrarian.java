/*
 * Runs a queue of file tasks against a remote FTP account, or against a local mirror folder when
 * working offline, inside a modal progress dialog. Callers fill the queue with createNewTaskList
 * and addTask, then call executeTaskList. Pressing Start leads to nextTask, which finishes the
 * previous task in completeTask, connects when needed, takes the head of the queue and dispatches
 * it in startTask. FTP tasks advance when PITrail sees their completion line, while local tasks
 * call nextTask directly or through a one-second timer. Task code only writes the progress fields,
 * and progressTimer copies them to the widgets every 100 ms.
 */
package drasanor.iPasToolkit.interactive;

import com.borland.jbcl.layout.VerticalFlowLayout;

import teltetix.Ftp;
import teltetix.FtpConnectionStatusEvent;
import teltetix.FtpDirListEvent;
import teltetix.FtpEndTransferEvent;
import teltetix.FtpErrorEvent;
import teltetix.FtpEventListener;
import teltetix.FtpPITrailEvent;
import teltetix.FtpStartTransferEvent;
import teltetix.FtpTransferEvent;
import teltetix.TelteTixException;

import telrifen.TelriFenException;
import telrifen.Zip;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;

import jbc.beans.JbcProgressBar;

import drasanor.toolkit.Decoder;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.IniFile;
import drasanor.toolkit.Utils;

/**
 * Acts as the FTP client's event listener, so directory entries, transfer byte counts and protocol
 * trail lines arriving as callbacks update the state of the running task.
 */
public class IPasLibrarian extends JDialog implements FtpEventListener {
    /**
     * Trace levels compared in trace(): VERBOSE prints calls made at level 1 or 2, LIGHT prints
     * only calls made at level 2, so messages traced with TRACE_LIGHT appear under both settings.
     */
    public static int TRACE_NONE=0;
    public static int TRACE_VERBOSE=1;
    public static int TRACE_LIGHT=2;

    /**
     * When true, the downloaded account preferences must accept both serialNumber and computerID,
     * or completeTask aborts the list.
     */
    private boolean installationVerificationEnabled=true;
    /**
     * Shared by compressToArchive and unzipAndCopy, which set the archive file and paths again on
     * every call, so no setting carries over between uses.
     */
    private Zip zipArchiver=new Zip();
    private Decoder decoder;

    /**
     * Holds IPasLibrarianListener objects, called in the order they were added by the notify
     * methods.
     */
    private Vector listeners=new Vector();

    private Ftp ftpClient=new Ftp();
    private LessonList lessonList=new LessonList();
    /**
     * Built in initialize from localPath, so it stays null and any method that touches it fails
     * until initialize has run.
     */
    private OnlineFileList onlineFiles;
    private StudentRoster studentRoster=new StudentRoster();
    private Frame mainFrame;

    /**
     * FIFO of pending tasks: nextTask always removes index 0, addTask appends and addTaskFirst
     * pushes to the front.
     */
    private Vector taskQueue=new Vector();
    /**
     * Still refers to the last started task after it ends, because completeTask reads it at the
     * start of the following nextTask call.
     */
    private IPasLibrarianTask currentTask=null;   // global reference for FTP event handlers
    /**
     * Only stored by createNewTaskList and returned by getTaskListID; nothing here reads it
     * otherwise.
     */
    private long taskListID=0;
    /**
     * When true, finishTaskList hides the dialog after logging off, which returns control from the
     * modal setVisible(true) in executeTaskList.
     */
    private boolean exitOnFinish=true;
    /**
     * Entry looked up by performDownload for the task in progress; transfer() takes the total byte
     * count from it and completeTask uses it to decide whether to delete local announcements.
     */
    private OnlineFileInfo currentOnlineFile=null;
    /**
     * Set by requestDisconnect and cleared by startTaskListRun; while set, startTask passes over
     * every queued task without running it until the queue is empty and the list ends as aborted.
     */
    private boolean cancelled=false;

    /**
     * Host, user and password are kept exactly as read from the settings file and decoded only in
     * connect.
     */
    private String ftpHost=null;
    private String serverID=null;
    private String ftpUser=null;
    private String ftpPassword=null;
    /**
     * True after an account directory listing ends (endTransfer for OPEN_ACCOUNT) or after the
     * offline mirror is scanned; cleared whenever the file list is reloaded.
     */
    private boolean onlineChecked=false;
    private boolean workingOffline=false;

    /**
     * Appended to remoteRoot when a task gives no remote path, forming the default remote home.
     */
    private String onlineAccountDir=null;
    private String remoteRoot=null;
    /**
     * Prefix joined directly to file names such as "temp" and "students.lst", so it needs a
     * trailing separator, as the default "temp/" has.
     */
    private String localPath="";
    /**
     * Joined directly to remote file names for offline copies, so it also needs a trailing
     * separator.
     */
    private String offlineMirrorPath=null;

    /**
     * Both preference objects are built in completeTask from downloaded files;
     * deleteExpiredAttachments needs accountPrefs to be set first.
     */
    private IPASOnlineSystemPrefs systemPrefs=null;
    private IPASOnlineAccountPrefs accountPrefs=null;
    private String serialNumber=null;
    private String computerID=null;

    private int traceLevel=TRACE_NONE;
    /**
     * Makes executeTaskList centre the dialog on the main frame only on its first call, so a
     * user's later move of the dialog is kept.
     */
    private boolean firstRun=true;
    
    // progress display
    private int completedTaskCount=0;
    /**
     * Progress fields are written from task code and FTP callbacks and read only by
     * refreshProgressDisplay on the timer tick.
     */
    private int taskListMax=0;
    private int taskItemValue=0;
    private int taskItemMax=0;
    private String taskItemMessage="";
    /**
     * Set when a PAUSE task starts; since PAUSE dispatches to nothing, the queue stays idle until
     * resumeTasks clears this flag and schedules the next task.
     */
    public boolean pausing=false;

    //*** Firewall settings
    private boolean firewallEnabled=false;
    /**
     * Filled by loadSettings only when the Firewall section enables it, and applied to the client
     * only in connect.
     */
    private String firewallHost;
    private String firewallUser;
    private String firewallPassword;
    private int firewallPort;
    private int firewallType;

    private ActionListener pendingActionListener=null;

    /**
     * Repeating 100 ms refresh that runs from startTaskListRun until showCompletionState;
     * processWindowEvent and the button handler use isRunning() to tell an active run from an idle
     * dialog.
     */
    private Timer progressTimer=new Timer(100,new ActionListener(){
        public void actionPerformed(ActionEvent evt)
        {
            refreshProgressDisplay();
        }
    });

	/**
	 * Widgets created here and laid out by initComponents; the two labels and two bars stack
	 * vertically, with the Start button below them.
	 */
	JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton btnStart = new JButton();
    JLabel taskItemProgressMsg = new JLabel();
    JbcProgressBar taskItemProgressBar = new JbcProgressBar();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JLabel taskListProgressMsg = new JLabel();
    JbcProgressBar taskListProgressBar = new JbcProgressBar();
    Border border1;

    /**
     * Builds and centres the dialog; any exception from building it is printed rather than thrown,
     * so the object still exists with a partial UI.
     */
    public IPasLibrarian(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
          initComponents();
          pack();
          Utils.centerDialog(frame,this);
        } catch(Exception ex) {
          ex.printStackTrace();
        }
    }

    /**
     * Non-modal and without an owner; unlike the Frame constructor it neither registers for FTP
     * events nor enables window events.
     */
    public IPasLibrarian() {
        this(null,"",false);
    }
    
    /**
     * Modal dialog bound to the given frame; registering as FTP listener is what lets dirList,
     * transfer and PITrail drive the task queue.
     */
    public IPasLibrarian(Frame frame)
    {
        this(frame,"iPAS Online Librarian",true);
        mainFrame=frame;
        try {
            ftpClient.addFtpEventListener(this);
        } catch(TooManyListenersException ex) {}
        
        // Window events must be enabled for processWindowEvent to intercept the close button
        // during a run.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // Enter presses the one button, which acts as Start or Cancel depending on its label.
        getRootPane().setDefaultButton(btnStart);
    }
    
    /**
     * Complete setup in one call; any settings error surfaces as IPasLibrarianException before the
     * dialog is used.
     */
    public IPasLibrarian(Frame frame,IniFile ftpSettings,String ftpSection,
                         IniFile appSettings,Decoder decoder) throws IPasLibrarianException
    {
        this(frame);
        initialize(ftpSettings,ftpSection,appSettings,decoder);
    }

    /**
     * Order matters: decoder is stored before loadSettings because loadSettings decodes the remote
     * root, and the file list is built only after loadSettings has set localPath.
     */
    public void initialize(IniFile ftpSettings,String ftpSection,
                           IniFile appSettings,Decoder decoder) throws IPasLibrarianException
    {
        this.decoder=decoder;
        loadSettings(ftpSettings,ftpSection,appSettings);
        onlineFiles=new OnlineFileList(localPath);
        // remove old temp files and recreate as needed
        cleanup();
        File file=new File(localPath+"temp");
        if(!file.exists()) file.mkdirs();
}

    /**
     * Lays out the progress labels and bars in a vertical flow with ten-pixel side margins, and
     * puts the button in a panel along the bottom edge.
     */
    private void initComponents() throws Exception {
        border1 =BorderFactory
                     .createEmptyBorder(0,10,0,10);
        panel1.setLayout(borderLayout1);
        btnStart.setPreferredSize(new Dimension(80, 23));
        btnStart.setText("Start");
        btnStart.addActionListener(new IPasLibrarian_btnStart_actionAdapter(this));
        taskItemProgressMsg.setHorizontalAlignment(SwingConstants.CENTER);
        taskItemProgressMsg.setText("...");
        jPanel1.setLayout(verticalFlowLayout1);
        panel1.setPreferredSize(new Dimension(400, 150));
        taskListProgressMsg.setHorizontalAlignment(SwingConstants.CENTER);
        taskListProgressMsg.setText("...");
        verticalFlowLayout1.setAlignment(1);
        jPanel1.setBorder(border1);
        jPanel1.add(taskListProgressMsg, null);
        jPanel1.add(taskListProgressBar, null);
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(taskItemProgressMsg, null);
        jPanel1.add(taskItemProgressBar, null);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(btnStart, null);
    }

    /**
     * Deletes only the direct children of the temp folder, then the folder; File.delete on a
     * directory succeeds only when it is empty, so the last step fails if a subfolder remained.
     */
    public void cleanup()
    {
        File[] list=(new File(localPath+"temp")).listFiles();
        if(list!=null)
          for(int i=0;i<list.length;i++)
            list[i].delete();
        (new File(localPath+"temp")).delete(); // clean up temp dir too
    }

    /**
     * Closing while connected and a run is active starts a cancel rather than closing. Offline,
     * isConnected is always true, so the extra test lets an offline dialog close when the timer is
     * stopped; online and connected, the close turns into requestDisconnect and the dialog stays
     * open.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        if(e.getID()==WindowEvent.WINDOW_CLOSING&&isConnected()
           &&!(isWorkingOffline()&&!progressTimer.isRunning()))
            requestDisconnect();
        else
            super.processWindowEvent(e);
    }

    /**
     * Reloads the known file list because its entries describe the previous account's directory;
     * onlineChecked is then false until a new listing finishes.
     */
    public void setOnlineAccountDir(String onlineAccountDir)
    {
        reloadOnlineFileList();
        onlineChecked=false;
        this.onlineAccountDir=onlineAccountDir;
    }

    public void setServerID(String sid)
    {
        this.serverID=sid;
    }

    /**
     * Reads keys H, U, P and R from the FTP section; only R is decoded here. The missing-host
     * check comes after the other values are read, so they are already set when FTP_SETUP_ERROR is
     * thrown.
     */
    private void loadSettings(IniFile ftpSettings,String ftpSection,
                              IniFile appSettings) throws IPasLibrarianException
    {
        ftpHost=ftpSettings.getLine(ftpSection,"H",null);
        ftpUser=ftpSettings.getLine(ftpSection,"U","");
        ftpPassword=ftpSettings.getLine(ftpSection,"P","");
        remoteRoot=decoder.decode(ftpSettings.getLine(ftpSection,"R",null));

        // get shool iPAS Online ID
        serverID=appSettings.getLine("FTP","SID","");
        offlineMirrorPath=appSettings.getLine("FTP","OfflineMirror",null);
        // The local path must be read before setLessonListPaths below, which passes it to the
        // lesson list.
        localPath=appSettings.getLine("FTP","LocalPath","temp/");

        // get ipas serial number
        serialNumber=appSettings.getLine("Licensing","SN",null);
        computerID=appSettings.getLine("Licensing","ComputerID",null);

        if(ftpHost==null)
          throw new IPasLibrarianException("No remote host connection information was found.",
                                           IPasLibrarianException.FTP_SETUP_ERROR);

        setLessonListPaths(appSettings.getStringList("FTP","iPASBridge"));

        // get firewall settings
        firewallEnabled=appSettings.getBoolLine("Firewall","Enable",false);
        // Firewall values are read with getEncodedLine, unlike the plain lines above.
        if(firewallEnabled==true)
        {
          firewallHost=appSettings.getEncodedLine("Firewall","Host","");
          firewallUser=appSettings.getEncodedLine("Firewall","User","");
          firewallPassword=appSettings.getEncodedLine("Firewall","Password","");
          // A port that is not a whole number makes Integer's constructor throw
          // NumberFormatException, which is unchecked and passes out of loadSettings as is.
          firewallPort=new Integer(appSettings.getEncodedLine("Firewall","Port","0")).intValue();
          // Comparisons ignore case; a type string matching none of the three leaves firewallType
          // unchanged.
          String str=appSettings.getEncodedLine("Firewall","Type","Tunnel");
          // firewall type codes: 1 tunnel, 2 SOCKS4, 3 SOCKS5
          if(str.equalsIgnoreCase("tunnel"))
            firewallType=1;
          if(str.equalsIgnoreCase("socks4"))
            firewallType=2;
          if(str.equalsIgnoreCase("socks5"))
            firewallType=3;
        }
    }

    /**
     * Hands the lesson folders and localPath to the lesson list, so localPath should already hold
     * its final value.
     */
    public void setLessonListPaths(String[] pathsToLessons)
    {
        lessonList.initialize(pathsToLessons,localPath);
    }

    /**
     * A null message fills the item bar (1 of 1) and shows a single space in place of text.
     */
    private void setTaskItemMessage(String msg)
    {
        if(msg==null)
        {
          taskItemValue=1;
          taskItemMax=1;
          taskItemMessage=" ";
        }
        else
          taskItemMessage=msg;
    }

    /**
     * Narrows long byte counts to int with intValue, so counts above Integer.MAX_VALUE wrap
     * around.
     */
    private void setTaskItemProgress(long value,long max)
    {
        taskItemValue=((Long)new Long(value)).intValue();
        taskItemMax=((Long)new Long(max)).intValue();
    }

    /**
     * The maximum is replaced only when positive, so a call such as (1,0) changes the value but
     * keeps the previous maximum.
     */
    private void setTaskItemProgressCapped(int value,int max)
    {
        taskItemValue=((Long)new Long(value)).intValue();
        if(max>0)
            taskItemMax=((Long)new Long(max)).intValue();
    }

    /**
     * Resets both counters at the start of a run; the list total becomes the given task count.
     */
    private void startTaskList(int max)
    {
        completedTaskCount=0;

        taskListMax=max;
        taskItemValue=0;
        taskItemMax=0;
    }

    /**
     * Called once for each task taken from the queue, so completedTaskCount counts started tasks;
     * the item bar is emptied for the new task.
     */
    private void advanceTaskList()
    {
        completedTaskCount++;
        taskItemValue=0;
        taskItemMax=0;
    }

    /**
     * Runs on each timer tick; it copies the list and item counters and the item message, while
     * the list label text is set elsewhere.
     */
    private void refreshProgressDisplay()
    {
        taskListProgressBar.setMaximum(taskListMax);
        taskListProgressBar.setValue(completedTaskCount);

        taskItemProgressBar.setMaximum(taskItemMax);
        taskItemProgressBar.setValue(taskItemValue);

        taskItemProgressMsg.setText(taskItemMessage);
    }

    /**
     * Offline, the Start button is hidden because executeTaskList clicks it from a timer. The list
     * total is taken from the current queue size, replacing whatever addTask had counted.
     */
    private void prepareStartScreen()
    {
        btnStart.setEnabled(true);
        btnStart.setVisible(!isWorkingOffline());
        taskListProgressBar.setVisible(false);
        taskItemProgressBar.setVisible(false);

        if(isWorkingOffline())
        {
          taskListProgressMsg.setText("Preparing to transfer information.");
          taskItemMessage="";
        }
        else
        {
          taskListProgressMsg.setText("If necessary, connected to the internet now.");
          taskItemMessage="Click [Start] when ready.";
        }
        taskItemProgressMsg.setText(taskItemMessage);

        btnStart.setText("Start");

        startTaskList(taskQueue.size());
    }

    /**
     * Stopping the timer first keeps the next tick from writing the last counters over the full
     * bars set here. The new labels "Finish" and "Exit" both send the next click to the non-Start
     * branch of btnStart_actionPerformed.
     */
    private void showCompletionState(boolean success)
    {
        progressTimer.stop();
        if(success)
          btnStart.setText("Finish");
        else
          btnStart.setText("Exit");
        taskItemProgressMsg.setText("");
        taskItemProgressBar.setValue(taskItemProgressBar.getMaximum());
        taskListProgressBar.setValue(taskListProgressBar.getMaximum());
    }


    /**
     * Prints to standard output only when the level passed clears the threshold of the current
     * trace setting.
     */
    private void trace(int level,String msg)
    {
        if(traceLevel==TRACE_NONE) return;

        if(traceLevel==TRACE_VERBOSE && level>=1) System.out.println(msg);
        if(traceLevel==TRACE_LIGHT && level>=2) System.out.println(msg);
    }

    /**
     * Clears the file knowledge and marks the account unchecked, so a later listing or offline
     * scan has to fill it again.
     */
    private void reloadOnlineFileList()
    {
        onlineFiles.initialize();
        onlineChecked=false;
    }

    /**
     * Reads without removing; nextTask removes the same index right after.
     */
    private IPasLibrarianTask getTask(int i)
    {
        return (IPasLibrarianTask)taskQueue.elementAt(i);
    }

    /*----- START OF TASK IMPLEMENTATIONS ----------*/

    private void connect() throws IPasLibrarianException
    {
        if(isWorkingOffline()) return;

        try
        {
          setTaskItemMessage("Connecting to iPAS Online Accounts");
          ftpClient.setRemoteHost(decoder.decode(ftpHost).toLowerCase().replaceAll("<sid>",serverID));
          ftpClient.setUser(decoder.decode(ftpUser));
          ftpClient.setPassword(decoder.decode(ftpPassword));

          if(firewallEnabled==true)
          {
            ftpClient.setFirewallHost(firewallHost);
            ftpClient.setFirewallUser(firewallUser);
            ftpClient.setFirewallPassword(firewallPassword);
            ftpClient.setFirewallType(firewallType);
            if(firewallPort!=0)
              ftpClient.setFirewallPort(firewallPort);
          }
          ftpClient.setTimeout(180);
          ftpClient.config("AbsoluteTimeout=FALSE");
          ftpClient.setTransferMode(2);
          ftpClient.setPassive(true);
          // Shows half the item bar before logon, which holds the thread until the server answers
          // or the 180-second timeout set above passes.
          setTaskItemProgressCapped(1,2);
          ftpClient.logon();
        }
        catch(Exception ex)
        {
          throw new IPasLibrarianException("Unable to connect to the internet.",
                                           IPasLibrarianException.FTP_LOGON_ERROR);
        }
    }

    /**
     * Online, the client logs off first. On success listeners get taskListFinished, otherwise
     * taskListAborted with the current task and cause. If logoff throws, the dialog is hidden and
     * no listener is told of the outcome.
     */
    private void finishTaskList(boolean success,IPasLibrarianException ex)
    {
        trace(TRACE_VERBOSE,"... Logging off");
        try
        {
          setTaskItemMessage("Disconnecting from iPAS Online.");
          if(!isWorkingOffline())
            ftpClient.logoff();
          if(exitOnFinish)
            setVisible(false);
          if(success)
          {
            showCompletionState(true);
            notifyTaskListFinished();
          }
          else
          {
            showCompletionState(false);
            notifyTaskListAborted(currentTask,ex);
          }
        }
        catch(TelteTixException e)
        {
          setVisible(false);
        }
    }

    /**
     * Rescans the lesson list and local file flags so they reflect what this run downloaded, then
     * ends the list as a success after a one-second one-shot timer.
     */
    private void scheduleLogoff()
    {
        // update download list knowledge
        lessonList.reload();
        onlineFiles.rescanForLocal();
        trace(TRACE_VERBOSE,"... Starting log off timer");
        Timer timerToDisconnect=new Timer(1000,new ActionListener(){
          public void actionPerformed(ActionEvent evt)
          {
            finishTaskList(true,null);
          }
        });
        timerToDisconnect.setRepeats(false);
        timerToDisconnect.start();
    }

    /**
     * Writes a one-entry archive to temp named after the source file plus ".zip", with the entry
     * stored under remoteFile. For source "data/x.lst" and remote name "students.lst",
     * localPath+"temp/x.lst.zip" holds an entry "students.lst". Returns that path for upload.
     */
    private String compressToArchive(String fullSourceName,String remoteFile) throws IPasLibrarianException
    {
        String fileName=new File(fullSourceName).getName();
        String fullZippedLocalPath=localPath+"temp/"+fileName+".zip";

        try
        {
          zipArchiver.setArchiveFile(fullZippedLocalPath);
          zipArchiver.setFileCount(1);
          zipArchiver.setFileDecompressedName(0,fullSourceName);
          zipArchiver.setFileCompressedName(0,remoteFile);
          zipArchiver.compress();
        }
        catch(TelriFenException ex)
        {
          throw new IPasLibrarianException("Unable to compress file. "+ex.getMessage(),
                                           IPasLibrarianException.FILE_ZIP_ERROR);
        }
        return fullZippedLocalPath;
    }

    /**
     * Expects the downloaded archive in temp under sourceName passed through
     * FileUtils.appendSuffix with ".zip", the same call performDownload used to name it. After
     * extraction it copies temp/sourceName, so the archive must hold an entry with the local
     * file's name.
     */
    private void unzipAndCopy(String sourceName,String fullDestPath) throws IPasLibrarianException
    {
        String unzippedSourcePath=localPath+"temp/"+sourceName;
        String zippedSourcePath=FileUtils.appendSuffix(unzippedSourcePath,".zip");

        try
        {
          zipArchiver.setArchiveFile(zippedSourcePath);
          zipArchiver.setExtractToPath(localPath+"temp");
          // Entry paths are checked before extractAll, so no entry is written outside the temp
          // folder.
          checkArchiveEntries(zipArchiver,localPath+"temp");
          zipArchiver.extractAll();
        }
        catch(TelriFenException ex)
        {
          throw new IPasLibrarianException("Unable to unzip file. "+ex.getMessage(),
                                           IPasLibrarianException.FILE_UNZIP_ERROR);
        }
        if(!FileUtils.copyFile(unzippedSourcePath,fullDestPath))
          throw new IPasLibrarianException("Unable to copy file ["+sourceName+"] to ["+fullDestPath+"].",
                                           IPasLibrarianException.FILE_UNZIP_ERROR);
    }

    /**
     * Scans the archive, then resolves each entry against the canonical extraction folder. With
     * base "/data/temp", entry "../x" resolves to "/data/x", which fails the prefix test and
     * throws. The trailing separator keeps "/data/tempX/a" from passing as inside "/data/temp".
     */
    private void checkArchiveEntries(Zip zip,String extractPath) throws TelriFenException, IPasLibrarianException
    {
        zip.scan();
        try
        {
          String base=new File(extractPath).getCanonicalPath();
          String prefix=base.endsWith(File.separator)?base:base+File.separator;
          for(int i=0;i<zip.getFileCount();i++)
          {
            String entry=zip.getFileCompressedName(i);
            String target=new File(base,entry).getCanonicalPath();
            if(!target.equals(base)&&!target.startsWith(prefix))
              throw new IPasLibrarianException("Archive entry ["+entry+"] lies outside the extraction folder.",
                                               IPasLibrarianException.FILE_UNZIP_ERROR);
          }
        }
        catch(IOException ex)
        {
          throw new IPasLibrarianException("Unable to unzip file. "+ex.getMessage(),
                                           IPasLibrarianException.FILE_UNZIP_ERROR);
        }
    }

    /**
     * A null path means the account home (root plus account directory) and "<root>", in any case,
     * means the root; other paths pass through. Offline the path is resolved but never sent, and
     * the client receives it lower-cased.
     */
    private void setRemotePath(String remotePath) throws TelteTixException
    {
        if(remotePath==null)
          remotePath=remoteRoot+onlineAccountDir; // default remote home
        else
          if(remotePath.equalsIgnoreCase("<root>"))
            remotePath=remoteRoot;                // default remote root

        if(isWorkingOffline())
          return;

        trace(TRACE_VERBOSE,"... Set remote path to "+remotePath);
        ftpClient.setRemotePath(remotePath.toLowerCase());
    }

    /*-----  TELTETIX FTP EVENT INTERFACE ----------*/

    public void connectionStatus(FtpConnectionStatusEvent e) {}

    /**
     * Called for each entry of a long listing; ".zip" is stripped so entries match the plain
     * remote names tasks use, because uploads store the file as name.zip.
     */
    public void dirList(FtpDirListEvent e)
    {
        String fileName=FileUtils.removeSuffix(e.fileName,".zip");
        trace(TRACE_VERBOSE,"... Directory list: "+fileName);
        onlineFiles.updateOnlineFileInfo(fileName,e.fileTime,e.fileSize);
    }

    public void startTransfer(FtpStartTransferEvent e) {}

    /**
     * Upload progress is measured against the length of the task's local file, and download
     * progress against the size recorded in the directory listing; downloads without a listing
     * entry leave the bar as it was.
     */
    public void transfer(FtpTransferEvent e)
    {
        if(currentTask.isType(IPasLibrarianTask.UPLOAD))
          setTaskItemProgress(e.bytesTransferred,(new File(currentTask.localPath)).length());
        if(currentTask.isType(IPasLibrarianTask.DOWNLOAD)&&currentOnlineFile!=null)
          setTaskItemProgress(e.bytesTransferred,currentOnlineFile.getOnlineFileSize());
    }

    /**
     * Runs after listings and after each transfer. For uploads the local source is removed unless
     * leaveOnSource is set.
     */
    public void endTransfer(FtpEndTransferEvent e)
    {
        // mark appropriate download status now so we don't re-download until next time
        if(currentTask.isType(IPasLibrarianTask.OPEN_ACCOUNT))
        {
          onlineChecked=true;
          trace(TRACE_VERBOSE,"... end of Directory List");
        }
        if(currentTask.taskType==IPasLibrarianTask.UPLOAD)
        {
          if(!currentTask.leaveOnSource)
            new File(currentTask.localPath).delete();
          setTaskItemProgressCapped(1,1);
        }

        if(currentTask.transferDirection==IPasLibrarianTask.DOWNLOAD_DIRECTION)
        {
          setTaskItemProgressCapped(1,1);
          onlineFiles.markFileDownloaded(currentTask.remoteFile);
        }
    }

    /**
     * FTP errors are only traced; the operation that failed reports through its own exception.
     */
    public void error(FtpErrorEvent e)
    {
        trace(TRACE_LIGHT,"FTP ERROR: "+e.description);
    }

    /**
     * The path by which FTP tasks advance: each protocol line goes to the current task's
     * checkCompletion, and a match schedules nextTask one second later. The online branches of the
     * open, upload and download handlers do not call nextTask themselves.
     */
    public void PITrail(FtpPITrailEvent e)
    {
        trace(TRACE_VERBOSE,"### "+e.message);
        if(currentTask.checkCompletion(e.message))
          scheduleNextTask();
    }

    //************* BEGIN OF TASK IMPLEMENTATION HANDLERS ------------------------------

    private void openHeadquarters(IPasLibrarianTask task) throws IPasLibrarianException
    {
        if(isWorkingOffline())
          throw new IPasLibrarianException("Unable to access headquarters while working offline.",
                                           IPasLibrarianException.FTP_LOGON_ERROR);
        try
        {
          setTaskItemProgressCapped(1,3);
          setRemotePath(task.remotePath);
          setTaskItemProgressCapped(2,3);
          ftpClient.setRemoteFile(null);
          if(task.mustExist)
            ftpClient.listDirectoryLong(); // callback with dirList(), endTransfer() and PITrail()
        }
        catch(TelteTixException ex)
        {
          throw new IPasLibrarianException("Unable to find headquarters.",
                                           IPasLibrarianException.ACCOUNT_NOT_FOUND_ERROR);
        }
    }

    /**
     * Offline, the file list is rebuilt from the mirror folder using each file's name,
     * modification time as a decimal string and length; the task then ends at once through
     * nextTask. Online, the listing fills the list through dirList.
     */
    private void openAccount(IPasLibrarianTask task) throws IPasLibrarianException
    {
        if(isWorkingOffline())
        {
          reloadOnlineFileList();
          File[] files=(new File(offlineMirrorPath)).listFiles();
          for(int i=0;i<files.length;i++)
            onlineFiles.updateOnlineFileInfo(
              files[i].getName(),
              new Long(files[i].lastModified()).toString(),
              files[i].length());
          onlineChecked=true;
          nextTask();
          return;
        }
        try
        {
          setTaskItemProgressCapped(1,3);
          setRemotePath(task.remotePath);
          setTaskItemProgressCapped(2,3);
          ftpClient.setRemoteFile(null);
          if(task.mustExist)
            ftpClient.listDirectoryLong(); // callback with dirList(), endTransfer() and PITrail()
        }
        catch(TelteTixException ex)
        {
          throw new IPasLibrarianException("Unable to find the school account.",
                                           IPasLibrarianException.ACCOUNT_NOT_FOUND_ERROR);
        }
    }

    /**
     * Without canOverwrite, a file the list already shows online is skipped. Offline the plain
     * file is copied into the mirror under its remote name. Online the archive is sent as name.tmp
     * and renamed to name.zip only after upload() returns, so the .zip name is given to the whole
     * file.
     */
    private void performUpload(IPasLibrarianTask task) throws IPasLibrarianException
    {
        // check for conflict...
        OnlineFileInfo info;
        if(!task.canOverwrite)
          if((info=onlineFiles.find(task.remoteFile))!=null)
            if(info.isOnline())
            {
              nextTask();
              return;
            }

        if(isWorkingOffline())
        {
          if(!FileUtils.copyFile(task.localPath,
                                 offlineMirrorPath+task.remoteFile))
            throw new IPasLibrarianException("Unable to copy file ["+task.remoteFile+
                                             "] to "+offlineMirrorPath+'.',
                                             IPasLibrarianException.FILE_UPLOAD_ERROR);
          if(!task.leaveOnSource)
            new File(task.localPath).delete();
          nextTask();
          return;
        }

        try
        {
          String tempRemoteFileName=FileUtils.appendSuffix(task.remoteFile,".tmp");
          String zippedRemoteFileName=FileUtils.appendSuffix(task.remoteFile,".zip");
          String fullZippedLocalPath=compressToArchive(task.localPath,task.remoteFile);
          ftpClient.setLocalFile(fullZippedLocalPath);
          ftpClient.setRemoteFile(tempRemoteFileName.toLowerCase());
          ftpClient.upload(); // callback with transfer() and endTransfer()
          // rename to target name (after upload)
          ftpClient.renameFile(zippedRemoteFileName.toLowerCase());
        }
        catch(Exception ex)
        {
          throw new IPasLibrarianException("Unable to upload file ["+task.remoteFile+"].",
                                           IPasLibrarianException.FILE_UPLOAD_ERROR);
        }
    }

    /**
     * Skips when the local copy is current (ONLINE_NOT_NEWER), or when the file is absent or not
     * online and mustExist is false; the absent case leaves taskResult unset. Every other case
     * marks ONLINE_WAS_NEWER, which makes completeTask unzip the archive fetched into temp.
     */
    private void performDownload(IPasLibrarianTask task) throws IPasLibrarianException
    {
        // don't download things we already have, or don't exist on the server
        currentOnlineFile=onlineFiles.find(task.remoteFile);
        if(currentOnlineFile!=null)  // found in the online account
        {
          if(currentOnlineFile.isDownloadCurrent())
          {
            trace(TRACE_VERBOSE,"... Local already current: "+task.localPath);
            task.taskResult=IPasLibrarianTask.ONLINE_NOT_NEWER;
            scheduleNextTask();
            return;
          }
          if(!currentOnlineFile.isOnline()&&!task.mustExist)
          {
            trace(TRACE_VERBOSE,"... Was not found but continued. (mustExist=false) File: "+task.localPath);
            task.taskResult=IPasLibrarianTask.ONLINE_NOT_NEWER;
            scheduleNextTask();
            return;
          }
        }
        else  // not found in the online account
        {
          if(!task.mustExist)
          {
            trace(TRACE_VERBOSE,"... Was not found but continued. (mustExist=false) File: "+task.localPath);
            scheduleNextTask();
            return;
          }
        }
        task.taskResult=IPasLibrarianTask.ONLINE_WAS_NEWER;

        if(isWorkingOffline())
        {
          if(!FileUtils.copyFile(offlineMirrorPath+task.remoteFile,task.localPath))
            throw new IPasLibrarianException("Unable to copy file ["+task.remoteFile+
                                             "] from "+offlineMirrorPath+'.',
                                             IPasLibrarianException.FILE_DOWNLOAD_ERROR);
          nextTask();
          return;
        }

        try {
          String zippedRemoteFileName=FileUtils.appendSuffix(task.remoteFile,".zip");
          String zippedLocalFileName=FileUtils.appendSuffix((new File(task.localPath)).getName(),".zip");
          String fullZippedLocalPath=localPath+"temp/"+zippedLocalFileName;
          setTaskItemProgressCapped(1,3);
          ftpClient.setLocalFile(fullZippedLocalPath);
          ftpClient.setRemoteFile(zippedRemoteFileName.toLowerCase());
          ftpClient.setOverwrite(task.canOverwrite);
          setTaskItemProgressCapped(2,3);
          ftpClient.download(); // callback with transfer() and endTransfer()
        }
        catch(TelteTixException ex)  // a 550 reply means the file was not found
        {
          // The reply text is searched for "550" anywhere in the message, which sets
          // FILE_NOT_FOUND instead of the general download error code.
          if((ex.getMessage().indexOf("550"))==-1)
            throw new IPasLibrarianException("Unable to download file ["+task.remoteFile+"].",
                                             IPasLibrarianException.FILE_DOWNLOAD_ERROR);
          else
            throw new IPasLibrarianException("Unable to download file ["+task.remoteFile+"].",
                                             IPasLibrarianException.FILE_NOT_FOUND);
       }
    }

    /**
     * altPath holds "studentID" or "studentID.password"; the roster lookup turns it into a
     * database ID that names the files. For ID 345 both names become "345.asn", the local one
     * under localPath.
     */
    private void downloadStudentAssignment(IPasLibrarianTask task) throws IPasLibrarianException
    {
        long studentDBID=getStudentDBID(task.altPath);
        task.localPath=localPath+studentDBID+".asn";
        task.remoteFile=studentDBID+".asn";
        performDownload(task);
    }

    /**
     * Same naming as assignments with ".anc", but mustExist is forced off, so a student with no
     * announcements online is skipped instead of failing.
     */
    private void downloadStudentAnnouncements(IPasLibrarianTask task) throws IPasLibrarianException
    {
        long studentDBID=getStudentDBID(task.altPath);
        task.localPath=localPath+studentDBID+".anc";
        task.remoteFile=studentDBID+".anc";
        task.mustExist=false;
        performDownload(task);
    }

    /**
     * Each task is pushed to the front, so the one added last runs first. For logs [A,B] online
     * the queue head becomes download B, delete B, download A, delete A, so each log is downloaded
     * before its server copy is deleted. Offline only the downloads are queued.
     */
    private void downloadAllLogs()
    {
        OnlineFileInfo[] list=onlineFiles.findOnlyOnline(OnlineFileInfo.STUDENT_ASSESSMENT_LOG);
        if(list!=null)
        for(int i=0;i<list.length;i++)
        {

          if(!isWorkingOffline())
          {
            // first delete file on server
            addTaskFirst(IPasLibrarianTask.createDeleteFromServer(
                           list[i].getFileName(),true,
                           "Cleaning student log from online account. (ID:"+list[i].getStudentID()+')'));
          }

          // then download and cleanup locally
          addTaskFirst(IPasLibrarianTask.createDownloadTask(
                           list[i].getFileName(),
                           localPath,false,
                           "Downloading student log (ID:"+list[i].getStudentID()+')'));

          // increment progress maximums to reflect two more tasks
          taskListProgressBar.setMaximum(taskListProgressBar.getMaximum()+2);
        }

        scheduleNextTask(); // to pick up newly added tasks
    }

    /**
     * altPath is the new name. An existing target is deleted first, since File.renameTo may fail
     * when the target exists on some platforms. Any failure, including a missing source, becomes
     * LOCAL_FILE_RENAME_ERROR; success moves straight on through nextTask.
     */
    private void renameLocal(IPasLibrarianTask task) throws IPasLibrarianException
    {
        String oldPath=task.localPath;
        String newName=task.altPath;
        try {
            File oldFile=new File(oldPath);
            if(!oldFile.exists())
              throw new Exception();
            File newFile=new File(newName);
            if(newFile.exists())
              newFile.delete();
            if(!oldFile.renameTo(newFile))
              throw new Exception();
            nextTask();
        }
        catch(Exception ex)
        {
           throw new IPasLibrarianException("File ["+oldPath+"] was not renamed to ["+newName+"]",
                  IPasLibrarianException.LOCAL_FILE_RENAME_ERROR);
        }
    }

    /**
     * Copy failures use the same error code as renames; success calls nextTask directly.
     */
    private void copyLocal(IPasLibrarianTask task) throws IPasLibrarianException
    {
        String sourcePath=task.localPath;
        String destPath=task.altPath;
        try {
            if(!FileUtils.copyFile(sourcePath,destPath))
              throw new Exception();
            nextTask();
        }
        catch(Exception ex)
        {
           throw new IPasLibrarianException("File ["+sourcePath+"] was not copied to ["+destPath+"]",
                  IPasLibrarianException.LOCAL_FILE_RENAME_ERROR);
        }
    }

    /**
     * Offline the mirror holds plain files, so the plain name is deleted and its result ignored.
     * Online the name.zip form is deleted in lower case. A failed delete is passed over when
     * mustExist is false.
     */
    private void deleteFromServer(IPasLibrarianTask task) throws IPasLibrarianException
    {
        try
        {
          String zippedFileName=FileUtils.appendSuffix(task.remoteFile,".zip");
          if(isWorkingOffline())
            new File(offlineMirrorPath+task.remoteFile).delete();
          else
            ftpClient.deleteFile(zippedFileName.toLowerCase());
          scheduleNextTask();
        }
        catch(TelteTixException ex)
        {
            if(task.mustExist==false)
            {
              scheduleNextTask();
              return;
            }
            throw new IPasLibrarianException("Unable to delete file ["+task.remoteFile+
                                             "] from online account.",
                                             IPasLibrarianException.DELETE_REMOTE_FILE_ERROR);
        }
    }

    /**
     * Needs accountPrefs from an earlier DOWNLOAD_ACCOUNT_PREFS task. The deletions are appended
     * to the end of the queue, so they run after all tasks already queued.
     */
    private void deleteExpiredAttachments(IPasLibrarianTask task) throws IPasLibrarianException
    {
        if(accountPrefs==null)
          throw new IPasLibrarianException("Unable to delete expired attachments.  "+
                                           "Account preferences were not downloaded first.",
                                           IPasLibrarianException.DELETE_EXPIRED_ATTACHMENTS_ERROR);

        OnlineFileInfo[] expiredList=onlineFiles.findOnlineExpired(accountPrefs.getUnusedFileExpiration());
        for(int i=0;i<expiredList.length;i++)
        {
          String fileName=expiredList[i].getFileName();
          addTask(IPasLibrarianTask.createDeleteFromServer(
                    fileName,true,
                    "Deleting expired recordings and graphs from account. File:"+fileName));
          taskListProgressBar.setMaximum(taskListProgressBar.getMaximum()+1);
        }
        scheduleNextTask(); // to pick up newly added tasks
    }

    /**
     * A null localPath means online presence is checked under remoteFile; otherwise local presence
     * is checked under the local file's bare name, so "a/b/students.lst" looks up "students.lst".
     * Found sets taskResult to 1; missing with mustExist throws FILE_NOT_FOUND with altPath as its
     * message.
     */
    private void checkFileExists(IPasLibrarianTask task) throws IPasLibrarianException
    {
        boolean checkOnline=task.localPath==null;
        String fileName=task.remoteFile;
        if(!checkOnline) fileName=(new File(task.localPath)).getName();
        OnlineFileInfo fileInfo=onlineFiles.find(fileName);
        boolean exists;
        if(fileInfo==null)
           exists=false;
        else
        if(checkOnline)
           exists=fileInfo.isOnline();
        else
           exists=fileInfo.isLocal();
        if(exists) task.taskResult=1; // file exists

        if(!exists&&(task.mustExist))
           throw new IPasLibrarianException(task.altPath,
                                            IPasLibrarianException.FILE_NOT_FOUND);
        nextTask();
    }

    /**
     * A missing or empty package has length 0 and is skipped without error. The outer package is
     * unpacked into temp, then every ".lnz" file in temp, including any left by earlier downloads,
     * is unpacked into "Lessons/Custom Lessons" relative to the working directory.
     */
    private void extractCustomLessons(IPasLibrarianTask task) throws IPasLibrarianException
    {
        if((new File(task.localPath)).length()==0L)
          return;
        try
        {
          (new File("Lessons/Custom Lessons")).mkdirs();
          Zip zip=new Zip();
          zip.setArchiveFile(task.localPath);
          zip.setExtractToPath(localPath+"temp/");
          checkArchiveEntries(zip,localPath+"temp/");
          zip.extractAll();
          File[] files=(new File(localPath+"temp/")).listFiles();
          zip.setExtractToPath("Lessons/Custom Lessons");
          for(int i=0;i<files.length;i++)
          {
            // only unzip nested .lnz packages
            if(files[i].getName().endsWith(".lnz"))
            {
              zip.setArchiveFile(files[i].getPath());
              checkArchiveEntries(zip,"Lessons/Custom Lessons");
              zip.extractAll();
            }
          }
        }
        catch(TelriFenException ex)
        {
          throw new IPasLibrarianException("Unable to unzip custom lesson package.",
                                           IPasLibrarianException.FILE_UNZIP_ERROR);
        }
    }

    /*-----  IMPLEMENTATION ----------*/

    private void startTask(IPasLibrarianTask task) throws IPasLibrarianException
    {
        // stop after the last task that was being performed when the user cancelled
        if(cancelled)
        {
          nextTask();
          return;
        }

        trace(TRACE_LIGHT,">>> Starting Task: "+task.message);
        currentTask=task;

        if(currentTask.taskType==IPasLibrarianTask.PAUSE)
          pausing=true;

        setTaskItemMessage(currentTask.message);
        notifyTaskStarted(currentTask);
        if(currentTask.taskType==IPasLibrarianTask.OPEN_ACCOUNT)
           openAccount(currentTask);
        else
        if(currentTask.taskType==IPasLibrarianTask.OPEN_HEADQUARTERS)
           openHeadquarters(currentTask);
        else
        if(currentTask.taskType==IPasLibrarianTask.UPLOAD)
           performUpload(currentTask);
        else
        if(  (currentTask.taskType==IPasLibrarianTask.DOWNLOAD)|
             (currentTask.taskType==IPasLibrarianTask.DOWNLOAD_STUDENT_ROSTER)|
             (currentTask.taskType==IPasLibrarianTask.DOWNLOAD_SYSTEM_PREFS)|
             (currentTask.taskType==IPasLibrarianTask.DOWNLOAD_CUSTOM_LESSONS)|
             (currentTask.taskType==IPasLibrarianTask.DOWNLOAD_ACCOUNT_PREFS))
           performDownload(currentTask);
        else
        if(currentTask.taskType==IPasLibrarianTask.DOWNLOAD_STUDENT_ASSIGNMENT)
           downloadStudentAssignment(currentTask);
        else
        if(currentTask.taskType==IPasLibrarianTask.DOWNLOAD_STUDENT_ANNOUNCEMENTS)
           downloadStudentAnnouncements(currentTask);
        else
        if(currentTask.taskType==IPasLibrarianTask.DOWNLOAD_ALL_LOGS)
           downloadAllLogs();
        else
        if(currentTask.taskType==IPasLibrarianTask.RENAME_LOCAL)
           renameLocal(currentTask);
        else
        if(currentTask.taskType==IPasLibrarianTask.COPY_LOCAL)
           copyLocal(currentTask);
        else
        if(currentTask.taskType==IPasLibrarianTask.DELETE_FROM_SERVER)
           deleteFromServer(currentTask);
        else
        if(currentTask.taskType==IPasLibrarianTask.DELETE_EXPIRED_ATTACHMENTS_FROM_SERVER)
           deleteExpiredAttachments(currentTask);
        else
        if(currentTask.taskType==IPasLibrarianTask.CHECK_FILE_EXIST)
           checkFileExists(currentTask);
        else
        if(currentTask.taskType==IPasLibrarianTask.PAUSE)
        {}
    }

    /**
     * Switches the button to "Cancel", clears any earlier cancel and currentTask, so the first
     * completeTask returns at once, and starts the refresh timer.
     */
    private void startTaskListRun()
    {
        btnStart.setText("Cancel");
        taskListProgressMsg.setText("Progress");
        taskListProgressBar.setVisible(true);
        taskItemProgressBar.setVisible(true);

        notifyTaskListStarted();

        cancelled=false;
        currentTask=null;

        // start timer
        progressTimer.setRepeats(true);
        progressTimer.start();

        // start first task from the queue
        scheduleNextTask();
    }

    /**
     * Only marks the run as cancelled; tasks are then skipped one by one as they come up, and the
     * list ends as aborted once the queue empties.
     */
    private void requestDisconnect()
    {
        btnStart.setEnabled(false);
        cancelled=true;
        setTaskItemMessage("Preparing to disconnect....");
    }

    /**
     * Finishes the task that just ended. Unzipping comes first because the roster, preference and
     * lesson steps read task.localPath, which holds the real file only after unzipAndCopy. A
     * cancelled run returns without telling listeners the task finished.
     */
    private void completeTask(IPasLibrarianTask task) throws IPasLibrarianException
    {
        if(task==null) return;  // null before the first task
        if(cancelled)  return;  // don't do any more downloads on cancel

        // unzip any downloaded zip files
        if(task.transferDirection==IPasLibrarianTask.DOWNLOAD_DIRECTION)
          if(task.taskResult==IPasLibrarianTask.ONLINE_WAS_NEWER)
          if(isWorkingOffline()==false)
        {
          try
          {
            String unzippedLocalFileName=
                   (new File(task.localPath)).getName();
            unzipAndCopy(unzippedLocalFileName,task.localPath);
          }
          catch(Exception ex1)
          {
            // An optional download whose archive cannot be unpacked is reported as finished and
            // skips the per-type steps below.
            if(task.mustExist==false) // continue on if not required
            {
              notifyTaskFinished(task);
              return;
            }
            else
            throw new IPasLibrarianException("Unable to unzip file. ("+task.localPath+')',
                                             IPasLibrarianException.FILE_UNZIP_ERROR);
          }
        }

        // finish student roster task
        if(task.taskType==IPasLibrarianTask.DOWNLOAD_STUDENT_ROSTER)
        {
          try
          {
            trace(TRACE_VERBOSE,"... Reading Student Roster");
            // Any load failure becomes STUDENT_ROSTER_LOAD_ERROR, which aborts the list through
            // nextTask.
            studentRoster.load(task.localPath);
          }
          catch(Exception ex)
          {
            throw new IPasLibrarianException("Unable to read roster file.",
                                             IPasLibrarianException.STUDENT_ROSTER_LOAD_ERROR);
          }
        }

        // finish student assignment task
        if(task.taskType==IPasLibrarianTask.DOWNLOAD_STUDENT_ASSIGNMENT)
        {
          trace(TRACE_VERBOSE,"... Creating Top 10 Lists");
          // Uses the roster loaded in memory, so a roster download should come before assignment
          // downloads in the queue.
          lessonList.buildTop10(studentRoster,task.localPath);
        }

        // extract the downloaded custom lesson package
        if(task.taskType==IPasLibrarianTask.DOWNLOAD_CUSTOM_LESSONS)
        {
          trace(TRACE_VERBOSE,"... Extracting custom lessons from package");
          extractCustomLessons(task);
        }

        // load system preferences and check whether the serial number is blocked
        if(task.taskType==IPasLibrarianTask.DOWNLOAD_SYSTEM_PREFS)
        {
          // With no serial number configured the block check is skipped.
          systemPrefs=new IPASOnlineSystemPrefs(task.localPath);
          if(serialNumber!=null)
          if(systemPrefs.isSerialNumberBlocked(serialNumber))
            throw new IPasLibrarianException("Access to this account has been denied."+
                                             " (SN:"+serialNumber+")\n"+
                                             systemPrefs.getBlockedMessage(serialNumber),
                                             IPasLibrarianException.ACCOUNT_ACCESS_DENIED);
        }
        // load account preferences
        if(task.taskType==IPasLibrarianTask.DOWNLOAD_ACCOUNT_PREFS)
        {
          // Checks run in order: expiry, account status, then serial number and computer ID when
          // verification is on. The first failure aborts the whole list.
          accountPrefs=new IPASOnlineAccountPrefs(task.localPath);
          if(accountPrefs.isAccountStatusExpired()|accountPrefs.isAccountExpired())
            throw new IPasLibrarianException("This online account has expired.",
                                             IPasLibrarianException.ACCOUNT_EXPIRED);
          if(!accountPrefs.isAccountStatusGood())
            throw new IPasLibrarianException("Access to this account has been denied.\n"+
                                             accountPrefs.getOperatorMessage(),
                                             IPasLibrarianException.ACCOUNT_ACCESS_DENIED);
          if(installationVerificationEnabled)
          if(!accountPrefs.isSNValid(serialNumber))
             throw new IPasLibrarianException("This serial sumber ["+serialNumber+
                                              "] is not registered with this account.",
                                             IPasLibrarianException.ACCOUNT_ACCESS_DENIED);
          if(installationVerificationEnabled)
          if(!accountPrefs.isCIDValid(computerID))
             throw new IPasLibrarianException("This Computer ID ["+computerID+
                                              "] is not registered with this account.",
                                             IPasLibrarianException.ACCOUNT_ACCESS_DENIED_CID);
        }

        // remove local announcements that are no longer online
        if(task.taskType==IPasLibrarianTask.DOWNLOAD_STUDENT_ANNOUNCEMENTS)
          if(currentOnlineFile!=null)
          if((currentOnlineFile.isLocal())&&(!currentOnlineFile.isOnline()))
            (new File(task.localPath)).delete();

        notifyTaskFinished(task);
    }

    /**
     * Creates a new one-shot timer on each call, so nextTask runs a second later on the Swing
     * event thread instead of inside the caller's stack.
     */
    private void scheduleNextTask()
    {
        Timer timerToStartNextTask=new Timer(1000,new ActionListener(){
          public void actionPerformed(ActionEvent evt)
          {
            nextTask();
          }
        });
        timerToStartNextTask.setRepeats(false);
        timerToStartNextTask.start();
    }

    /**
     * On an empty queue the list ends as aborted when cancelled, otherwise it logs off after a
     * delay. Any IPasLibrarianException from completing, connecting or starting ends the list
     * through finishTaskList(false). Tasks that call nextTask directly cause nested calls down the
     * same stack.
     */
    void nextTask()
    {
        try
        {
          completeTask(currentTask);

          if(taskQueue.isEmpty())
          {
            if(cancelled) // abort
              finishTaskList(false,new IPasLibrarianException("Cancelled by user...",0L));
            else          // normal exit with log off
              scheduleLogoff();
          }
          else
          {
            // Offline this test always passes; online a dropped connection is opened again before
            // the next task.
            if(!isConnected())
              connect();

            advanceTaskList();
            IPasLibrarianTask task=getTask(0);
            taskQueue.remove(0);
            startTask(task);
          }
        }
        catch(IPasLibrarianException ex)
        {
            finishTaskList(false,ex);
        }
    }

    /*---------------  OTHER PUBLIC METHODS ---------*/

    public long getTaskListID()
    {
        return taskListID;
    }

    /**
     * Returns the task's id. Tasks added during a run raise the list total at once; before a run,
     * prepareStartScreen resets the total to the queue size.
     */
    public long addTask(IPasLibrarianTask task)
    {
        taskQueue.add(task);
        taskListMax++;
        return task.id;
    }

    /**
     * Used for tasks created while a run is in progress, so they run before anything already
     * queued.
     */
    private long addTaskFirst(IPasLibrarianTask task)
    {
        taskQueue.add(0,task);
        taskListMax++;
        return task.id;
    }

    /**
     * Empties the queue; progress counters and the cancel flag are left for prepareStartScreen and
     * startTaskListRun to reset.
     */
    public void createNewTaskList(long taskListID)
    {
        taskQueue.removeAllElements();
        this.taskListID=taskListID;
    }

    /**
     * The click timer is started before setVisible because, for a modal dialog, setVisible(true)
     * blocks until the dialog is hidden; offline the timer presses Start a second later while the
     * dialog is showing.
     */
    public void executeTaskList()
    {
        if(firstRun) Utils.centerDialog(mainFrame,this);
        firstRun=false;

        prepareStartScreen();

        if(isWorkingOffline())
        {
          Timer timerToClickStart=new Timer(1000,new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
              btnStart.doClick();
            }
          });
          timerToClickStart.setRepeats(false);
          timerToClickStart.start();
        }
        setVisible(true);
    }

    /**
     * Has effect only after a PAUSE task has started; repeated calls while not paused do nothing.
     */
    public void resumeTasks()
    {
        if(pausing)
        {
          pausing=false;
          scheduleNextTask();
        }
    }

    /********* PUBLIC CONVENIENCE ***************/


    public StudentRoster getStudentRoster()
    {
        return studentRoster;
    }

   public void clearRoster()
    {
        studentRoster.removeAll();
    }

    public void saveRoster(String fileName) throws Exception
    {
        studentRoster.save(fileName);
    }

    public void addStudent(String firstName,String lastName,
                           String studentID,String password,
                           long dbID)
    {
        studentRoster.addStudent(firstName,lastName,studentID,password,dbID);
    }

    public boolean localRosterFound()
    {
        return (new File(localPath+"students.lst")).exists();
    }

    /**
     * Clears the roster in memory and on disk, then resets the file list so its download states
     * are worked out again.
     */
    public void deleteLocalRoster()
    {
        clearRoster();
        (new File(localPath+"students.lst")).delete();
        onlineFiles.initialize();  // revalidate download states
    }

    /**
     * An empty roster is loaded on demand from students.lst; a load failure returns null. The
     * loaded roster replaces the previous object, so a roster obtained earlier from
     * getStudentRoster is no longer the one in use.
     */
    public StudentRosterItem findStudent(String studentID)
    {
        if(studentRoster.getStudentCount()==0) // on-demand load
        try
        {
          studentRoster=new StudentRoster(localPath+"students.lst");
        }
        catch(Exception ex)
        {
          return null;
        }

        return studentRoster.findStudent(studentID);
    }

    public StudentRosterItem[] getIPasIDDuplicates()
    {
        return studentRoster.findDuplicates();
    }

    /**
     * Splits at the first '.', so "S12.ab.c" gives ID "S12" and password "ab.c", while "S12"
     * passes a null password to verifyPassword. An unknown ID or wrong password throws, which
     * aborts the calling download task.
     */
    public long getStudentDBID(String idpwd) throws IPasLibrarianException
    {
        String password=null;

        int pos=idpwd.indexOf('.');
        String studentID;
        if(pos==-1)
        {
          studentID=idpwd;
        }
        else
        {
          studentID=idpwd.substring(0,pos);
          password=idpwd.substring(pos+1);
        }

        StudentRosterItem student=findStudent(studentID);
        if(student==null)
          throw new IPasLibrarianException("A student with the ID ["+studentID+"] was not found in the class roster.",
                                           IPasLibrarianException.STUDENTID_NOT_FOUND_ERROR);

        if(!student.verifyPassword(password))
          throw new IPasLibrarianException("The password for "+student.getFullName()+
                                           " is not correct.\n"+
                                           "Contact your instructor for the correct password.",
                                           IPasLibrarianException.INVALID_STUDENT_PASSWORD_ERROR);

        return student.dbID;
    }

    public Frame getMainFrame()
    {
        return mainFrame;
    }

    public LessonList getLessonList()
    {
        return lessonList;
    }

    /**
     * Offline work needs a configured mirror folder that exists on disk.
     */
    public boolean canWorkOffline()
    {
        if(offlineMirrorPath==null) return false;
        if(!(new File(offlineMirrorPath)).exists()) return false;
        return true;
    }

    /**
     * Returns false when no mirror is available. A real switch reloads the file list, since its
     * entries describe the source that was in use before.
     */
    public boolean setWorkingOffline(boolean offline)
    {
        if(!canWorkOffline()) return false;
        if(workingOffline==offline) return true;
        workingOffline=offline;
        reloadOnlineFileList();
        return true;
    }

    public boolean isWorkingOffline()
    {
        return workingOffline;
    }

    /**
     * Offline counts as always connected, so nextTask never calls connect in that mode.
     */
    public boolean isConnected()
    {
        if(isWorkingOffline()) return true;
        return ftpClient.isConnected();
    }

    public String getLocalPath()
    {
        return localPath;
    }

    public void setTraceLevel(int level)
    {
        traceLevel=level;
    }

    public void setUserInstallationVerification(boolean enabled)
    {
        installationVerificationEnabled=enabled;
    }

    public void setExitOnFinish(boolean enabled)
    {
        exitOnFinish=enabled;
    }

    public boolean isOnlineChecked()
    {
        return onlineChecked;
    }

    public boolean isLocalAssessmentAvailable(String studentID,int fileType,long attachmentID)
    {
        return onlineFiles.isLocalFileAvailable(studentID,fileType,attachmentID);
    }

    public boolean isOnlineAssessmentAvailable(String studentID,int fileType,long attachmentID)
    {
        return onlineFiles.isOnlineFileAvailable(studentID,fileType,attachmentID);
    }

    public OnlineFileInfo[] getOnlineOnlyFileList(int fileType)
    {
        return onlineFiles.findOnlyOnline(fileType);
    }

    /**
     * Adds without checking for duplicates, so a listener added twice is called twice per event.
     */
    public synchronized void addListener(IPasLibrarianListener listener)
    {
        listeners.addElement(listener);
    }

    public synchronized void removeListener(IPasLibrarianListener listener)
    {
        if (listener!=null) listeners.removeElement(listener);
    }

    /**
     * Each notify method builds one event and hands it to every listener in order; a listener that
     * throws stops the later ones.
     */
    private void notifyTaskListStarted()
    {
        IPasLibrarianEvent e=new IPasLibrarianEvent(this);
        for(int i=0;i<listeners.size();i++)
            ((IPasLibrarianListener)listeners.elementAt(i)).taskListStarted(e);
    }

    private void notifyTaskListFinished()
    {
        IPasLibrarianEvent e=new IPasLibrarianEvent(this);
        for(int i=0;i<listeners.size();i++)
            ((IPasLibrarianListener)listeners.elementAt(i)).taskListFinished(e);
    }

    private void notifyTaskStarted(IPasLibrarianTask task)
    {
        IPasLibrarianEvent e=new IPasLibrarianEvent(this,task);
        for(int i=0;i<listeners.size();i++)
            ((IPasLibrarianListener)listeners.elementAt(i)).taskStarted(e);
    }

    private void notifyTaskFinished(IPasLibrarianTask task)
    {
        IPasLibrarianEvent e=new IPasLibrarianEvent(this,task);
        for(int i=0;i<listeners.size();i++)
            ((IPasLibrarianListener)listeners.elementAt(i)).taskFinished(e);
    }

    private void notifyTaskListAborted(IPasLibrarianTask task,IPasLibrarianException ex)
    {
        IPasLibrarianEvent e=new IPasLibrarianEvent(this,task,ex);
        for(int i=0;i<listeners.size();i++)
            ((IPasLibrarianListener)listeners.elementAt(i)).taskListAborted(e);
    }


    /**
     * Acts on the button's current label: "Start" begins the run, while "Cancel", "Finish" and
     * "Exit" either hide the dialog when disconnected, or offline and idle, or request a cancel
     * during an active run.
     */
    void btnStart_actionPerformed(ActionEvent e)
    {

        if(btnStart.getText().equalsIgnoreCase("Start"))
        {
          startTaskListRun();
        }
        else  // Cancel or disconnect
        {
          if(!isConnected()||(isWorkingOffline()&&!progressTimer.isRunning()))
            setVisible(false);
          else
            requestDisconnect();
        }
    }
}
