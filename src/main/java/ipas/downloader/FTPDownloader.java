package ipas.downloader;

import ipas.downloader.events.FTPSDirectoryReceivedEvent;
import ipas.downloader.events.FTPSErrorEvent;
import ipas.downloader.events.FTPSFileTransferEvent;
import ipas.downloader.events.FTPSListener;
import ipas.downloader.events.FTPSStateChangedEvent;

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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Timer;

import drasanor.toolkit.Decoder;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.IniFile;
import drasanor.toolkit.Zipper;

/**
 * FTPDownloader includes an FTP client.  Used for downloading
 * files from an FTP server.  Other functions include getting a
 * directory listing, and backgrounding a download.
 *
 */

public class FTPDownloader implements Runnable {
    public static int OFF_LINE      = 0;
    public static int LOGGING_ON    = 1;
    public static int ON_LINE       = 2;
    public static int LOGGING_OFF   = 3;

    private Ftp                 client = new Ftp();
    private FtpListener         listener = new FtpListener();
    private Vector              listeners = new Vector();
    private int                 state =  OFF_LINE;
    private String              localDirectory = "";

    // operation states
    private static int          IDLE        = 0;
    private static int          UPLOADING   = 1;
    private static int          DOWNLOADING = 2;
    private static int          LISTING     = 3;
    private int                 operation   = IDLE;

    private FTPSFileList        directoryListing = new FTPSFileList();
    private FTPSFileList        filteredListing = new FTPSFileList();
    private FTPSFileInfo        currentFileInfo = null;
    private String              suffixMask = null;
    private Zipper              zipper;
    private String              pendingFileName; // used for background downloads
    private Exception           backgroundError; // holds an error condition that occurred in the background
    private Thread              worker = null;
    private IniFile             settings;
    private Decoder   decoder;

    // ========================================================================= FtpListener

    class FtpListener implements FtpEventListener {
        private final FTPDownloader owner;

        FtpListener() {
            super();
            owner = FTPDownloader.this;
        }

        public void connectionStatus(FtpConnectionStatusEvent e) {
        }

        public void transfer(FtpTransferEvent e) {
            if (owner.operation == UPLOADING)
                owner.dispatchUploading(owner.client.getRemoteFile(),e.bytesTransferred,owner.currentFileInfo);
            if (owner.operation == DOWNLOADING)
                owner.dispatchDownloading(owner.client.getRemoteFile(),e.bytesTransferred,owner.currentFileInfo);
        }

        public void startTransfer(FtpStartTransferEvent e) {
            if (owner.operation == LISTING) {
                owner.directoryListing.removeAllElements();
                owner.filteredListing.removeAllElements();
            }
        }

        public void endTransfer(FtpEndTransferEvent e) {
            if (owner.operation == LISTING) {
                owner.directoryTimer.setRepeats(false);
                owner.directoryTimer.start();
            }
            owner.operation = IDLE;
        }

        public void PITrail(FtpPITrailEvent e) {
        }

        public void error(FtpErrorEvent e) {
            try {
                owner.operation = IDLE;
                owner.client.interrupt();
            }
            catch (Exception ex) {
            }
            owner.dispatchError(e);
        }

        /**
         * A long directory listing item is available. Normally, dirEntry contains more
         * detailed information about a file or directory than usual. Please refer to
         * dirList event from teltetix.FTPClient for a description of the passed parameters.
         *
         * @param e    teltetix.FtpDirListEvent.
         */
        public void dirList(FtpDirListEvent e) {
            owner.directoryListing.add(e);
            if (owner.suffixMask == null)
                owner.filteredListing.add(e);
            else {
                if (!e.fileName.toLowerCase().endsWith(owner.suffixMask))
                    return;
                owner.filteredListing.add(e);
            }
        }
    };

    // ========================================================================= FTPDownloader

    /**
     * Constructor used for downloading.
     * @param ftpSettings is the <code>IniFile</code> holding
     * the FTP settings.
     * @param localPath is the local FTP directory, where files are copied to and from.
     * @param decoder is the <code>Decoder</code> used to decode the FTP settings.
     */
    public FTPDownloader(IniFile ftpSettings,String localPath,Decoder decoder)
        throws Exception
    {
        super();
        settings = ftpSettings;
        this.decoder = decoder;
        localDirectory = localPath + "temp/";
        try {
            File localDir = new File(localDirectory);
            localDir.mkdirs();

            client.addFtpEventListener(listener);
            zipper = new Zipper();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========================================================================= private member functions

    /**
     * Sets the current state of the FTPDownloader, notifying listeners if appropriate.
     * @param state identifies the new state.
     */
    private void setState(int state) {
        if (state == this.state)
            return;
        this.state = state;
        dispatchStateChanged(state);
    }

    /**
     * Given a remote file name, returns a local file name with the
     * ".tmp" suffix appended.
     * Appends the ".tmp" suffix and then sanatizes the file name.
     *
     * @param fileName is the local file name under consideration,
     * @return the modified file name.
     */
    private String toTempFileName(String fileName) {
        return FileUtils.sanatizeFTPDirName(FileUtils.appendSuffix(fileName,".tmp"));
    }

    /**
     * Given a remote file name, returns a local file name with the zip suffix appended.
     * Appends the zip suffix and then sanatizes the file name.
     *
     * @param fileName is the local file name under consideration,
     * @return the modified file name.
     */
    private String toZipFileName(String fileName) {
        return FileUtils.sanatizeFTPDirName(FileUtils.appendSuffix(fileName,Zipper.ZIP_SUFFIX));
    }

    /**
     * Downloads a file from the FTP site to the <code>localDirectory</code> directory.
     * After the local file is downloaded, it is unzipped to the local directory.
     *
     * @param fileName is the remote file name.  If the <code>fileName</code> doesn't end
     * with the zip extension (".zip"), it will be automatically appended.
     * @return a <code>FTPSFileInfo</code> object representing the downloaded file.
     */
    private FTPSFileInfo downloadFile(String fileName) throws Exception {
        fileName = FileUtils.removeSuffix(fileName,Zipper.ZIP_SUFFIX);
        String zippedFileName = toZipFileName(fileName);
        String zippedFilePath = localDirectory + zippedFileName;
        String tempFileName = toTempFileName(fileName);
        String tempFilePath = localDirectory + tempFileName;
        currentFileInfo = directoryListing.findFileInfo(zippedFileName);
        if (currentFileInfo == null)
            currentFileInfo = new FTPSFileInfo(fileName);
        setLocalFile(tempFileName);
        setRemoteFile(zippedFileName);
        operation = DOWNLOADING;
        client.setOverwrite(true);
        client.download();
        File tempFile = new File(tempFilePath);
        File finalFile = new File(zippedFilePath);
        finalFile.delete();
        tempFile.renameTo(finalFile);
        currentFileInfo.unzippedList = zipper.unzip(zippedFilePath,localDirectory);
        File localZipFile = new File(zippedFilePath);
        localZipFile.delete();
        dispatchDownloaded(currentFileInfo);
        return currentFileInfo;
    }

    // ========================================================================= public member functions

    public String fullLocalFileName(String fileName) {
        return localDirectory+fileName;
    }

    /**
     * Returns the current state of the FTPDownloader.
     * @return the current state of the FTPDownloader.
     */
    public int getState() {
        return this.state;
    }

    /**
     * Translates the <code>state</code> into a human readable string.
     * @param state is an integer which represents a state of
     * the FTPDownloader.
     * @return the state as a string.
     */
    public String getStateString(int state) {
        if (state == 0)
            return "Off Line";
        if (state == 1)
            return "Logging On";
        if (state == 2)
            return "On Line";
        if (state == 3)
            return "Logging Off";
        return "Unknown";
    }

    /**
     * Interrupts the current FTP operation.
     */
    public void interrupt() throws Exception {
        client.interrupt();
    }

    /**
     * Authenticates the user with the FTP server.
     * @exception Exception
     *      if there is a problem connecting.
     */
    private void authenticate()
        throws Exception
    {
        client.setRemoteHost(settings.getLine("HEAD","H",null,decoder));
        client.setUser(settings.getLine("HEAD","U",null,decoder));
        client.setPassword(settings.getLine("HEAD","P",null,decoder));
        client.logon();
        client.setPassive(true);
        client.setTransferMode(2);

        setState(ON_LINE);
    }

    /**
     * Sends a test logon sequence.
     */
    public void connect() throws Exception {
        if (state == OFF_LINE) {
            setState(LOGGING_ON);
            try {
                authenticate();
            }
            catch (TelteTixException e) {
                logOff();
                setState(OFF_LINE);
                throw e;
            }
            catch (Exception e) {
                setState(OFF_LINE);
                throw e;
            }
        }
    }

    /**
     * Logs on or test logs on to the FTP server.
     */
    public void logon() throws Exception {
        if (state == OFF_LINE) {
            setState(LOGGING_ON);
            try {
                authenticate();
                client.setRemotePath(settings.getLine("HEAD","R",null,decoder));
            }
            catch (TelteTixException e) {
                setState(OFF_LINE);
                if (e.getCode() == 141)
                    throw new Exception("Unable to access headquarters.");
                else
                    throw e;
            }
            catch (Exception e) {
                setState(OFF_LINE);
                throw e;
            }
        }
        else
            throw new Exception("Problem logging on.");
    }

    /**
     * Disconnects from the FTP server gracefully.
     */
    public void logOff() {
        if ((state == LOGGING_OFF) | (state == OFF_LINE))
            return;
        try {
            setState(LOGGING_OFF);
            client.abort();
            client.logoff();
            setState(OFF_LINE);
        }
        catch (Exception ex) {
            setState(OFF_LINE);
        }
    }

    /**
     * Initiates a directory lookup.  The directory listing must be set up to trap dirList events.
     * @exception Exception
     *      if a problem arises in the setup.
     */
    public void startDirectoryLookup(String suffixMask)
        throws Exception
    {
        operation = LISTING;
        client.setRemoteFile("");
        this.suffixMask = suffixMask;
        client.listDirectoryLong();
    }

    /**
     * Sets the local file name,
     * in the local FTP directory.
     * @param fileName is the path of the file to match up locally.
     */
    public void setLocalFile(String fileName)
        throws TelteTixException
    {
        client.setLocalFile(fullLocalFileName(fileName));
    }

    /**
     * Sets the path of the remote file, in lower case, relative to the
     * current FTP site base directory.
     * @param fileName is the path of the remote file.
     */
    public void setRemoteFile(String fileName)
        throws TelteTixException
    {
        client.setRemoteFile(fileName.toLowerCase());
    }

    /**
     * Downloads the file in a background thread.
     */
    public void run() {
        try {
            downloadFile(pendingFileName);
        }
        catch (Exception e) {
            backgroundError = e;
            dispatchError(e.toString());
        }
        worker = null;
    }

    /**
     * Spawns a worker thread to perform a file download.
     * @param fileName identifies the name of the file to download from the FTP host.
     */
    public void backgroundDownload(String fileName) {
        pendingFileName = fileName;
        worker = new Thread(this);
        worker.setName("Director");
        worker.start();
    }

    /**
     * Downloads a file from the FTP host.
     * @param fileName identifies the name of the file to download from the FTP host.
     * @return the <code>FTPSFileInfo</code> which holds the file path for the downloaded file.
     */
    public FTPSFileInfo download(String fileName)
        throws Exception
    {
        return downloadFile(fileName);
    }

    // ========================================================================= dispatcher member functions

    /**
     * Adds a listener to the list of interested entities.
     * @param listener is the entity to receive events posted by the FTPDownloader.
     */
    public synchronized void addListener(FTPSListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Removes a listener from the list of interested entities.
     * @param listener is the object to remove from the list of listeners.
     */
    public synchronized void removeListener(FTPSListener listener) {
        listeners.removeElement(listener);
    }

    protected synchronized void dispatchStateChanged(int state) {
        final FTPSStateChangedEvent e = new FTPSStateChangedEvent(state,getStateString(state));

        Timer timer = new Timer(2,new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                for (int i = 0;i < listeners.size();i++)
                    ((FTPSListener)listeners.elementAt(i)).stateChanged(e);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    protected void dispatchDirectoryReceived(FTPSFileList directoryList,String suffixMask) {
        final FTPSDirectoryReceivedEvent e = new FTPSDirectoryReceivedEvent(directoryList,suffixMask);

        Timer timer = new Timer(2,new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                for (int i = 0;i < listeners.size();i++)
                    ((FTPSListener)listeners.elementAt(i)).directoryReceived(e);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    protected synchronized void dispatchUploading(String fileName,long bytesTransferred,FTPSFileInfo fileInfo) {
        final FTPSFileTransferEvent e =
            new FTPSFileTransferEvent(FTPSFileTransferEvent.UPLOAD,bytesTransferred,fileInfo);

        Timer timer = new Timer(2,new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                for (int i = 0;i < listeners.size();i++)
                    ((FTPSListener)listeners.elementAt(i)).uploading(e);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    protected synchronized void dispatchDownloading(String fileName,long bytesTransferred,FTPSFileInfo fileInfo) {
        final FTPSFileTransferEvent e =
            new FTPSFileTransferEvent(FTPSFileTransferEvent.DOWNLOAD,bytesTransferred,fileInfo);

        Timer timer = new Timer(2,new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                for (int i = 0;i < listeners.size();i++)
                    ((FTPSListener)listeners.elementAt(i)).downloading(e);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    protected void dispatchUploaded(FTPSFileInfo fileInfo) {
        final FTPSFileTransferEvent e =
            new FTPSFileTransferEvent(FTPSFileTransferEvent.UPLOAD,0L,fileInfo);

        Timer timer = new Timer(2,new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                for (int i = 0;i < listeners.size();i++)
                    ((FTPSListener)listeners.elementAt(i)).uploaded(e);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    protected void dispatchDownloaded(FTPSFileInfo fileInfo) {
        final FTPSFileTransferEvent e =
            new FTPSFileTransferEvent(FTPSFileTransferEvent.DOWNLOAD,0L,fileInfo);

        Timer timer = new Timer(2,new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                for (int i = 0;i < listeners.size();i++)
                    ((FTPSListener)listeners.elementAt(i)).downloaded(e);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    protected void dispatchError(FtpErrorEvent error) {
        final FTPSErrorEvent e =
            new FTPSErrorEvent(error.errorCode,error.description);

        Timer timer = new Timer(2,new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                for (int i = 0;i < listeners.size();i++)
                    ((FTPSListener)listeners.elementAt(i)).error(e);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    protected void dispatchError(String msg) {
        final FTPSErrorEvent e = new FTPSErrorEvent(0,msg);

        Timer timer = new Timer(2,new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                for (int i = 0;i < listeners.size();i++)
                    ((FTPSListener)listeners.elementAt(i)).error(e);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * @param msg is the message to send to the listeners.
     */
    protected void dispatchDebugMsg(String msg) {
        final String dispatchedMsg = msg;
        Timer timer = new Timer(2,new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                for (int i = 0;i < listeners.size();i++)
                    ((FTPSListener)listeners.elementAt(i)).debug(dispatchedMsg);
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    /**
     * Directory timer.
     */
    private Timer directoryTimer = new Timer(3000,new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                directoryTimer.stop();
                dispatchDirectoryReceived(new FTPSFileList(filteredListing),suffixMask);
            }
        });
}
