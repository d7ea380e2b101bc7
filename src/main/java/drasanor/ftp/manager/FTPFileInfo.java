package drasanor.ftp.manager;

import teltetix.FtpDirListEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import drasanor.ftp.utils.Account;
import drasanor.ftp.utils.Semaphore;
import drasanor.toolkit.FileUtils;

/**
 * Container class for storing the file status
 * in the local cache and on the online document
 * repository (FTP Server).
 *
 */
public class FTPFileInfo {

    // type of file is unknown ("normal" file)
    public static int UNKNOWN = 0;
    // type of file is mapped data
    public static int MAPPED_DATA = 1;
    // type of file is semaphore
    public static int SEMAPHORE = 2;
    // type of file is directory
    public static int DIRECTORY = 3;

    // reference pointer to currently active account
    private Account account;
    // reference pointer to FTPJobManager
    private FTPJobManager jobManager;

    /**
     * flag is set to true if a copy of the file exists on the online document
     * repository (FTP Server).
     */
    public boolean onlineCopyExists = false;

    /**
     * flag is set to true if a copy of the file exists on the local cache
     * or persistent storage.
     */
    public boolean localCopyExists = false;

    /* file type (UNKNOWN, MAPPED_DATA, SEMAPHORE or DIRECTORY) */
    private int type = UNKNOWN;

    /* string return from FTP server file list operation */
    private String dirEntry = null;

    /* length (size) in bytes of file returned by FTP file list operation */
    private long fileSize = 0;

    /* online repository create/modify date */
    private String onlineFileTime = null;

    // same as above in msec
    private long fileTimeInMsec = 0;

    /* flag set to true if this is a subdiretory */
    private boolean isDirectory = false;

    /* time when local copy was cached */
    private String lastDownloadTime = null;

    /* sanitized file name (without ZIP suffix) */
    private String sanitizedFileName;

    /* local cache directory */
    private String localPath = null;

    /* handle on semaphore file */
    private Semaphore semaphore = null;



    /**
     * Construction for FTPFileInfo object.
     */
    public FTPFileInfo(FTPJobManager jobManager) {
        this.jobManager = jobManager;
    }


    /**
     * Construction for FTPFileInfo object.
     */
    public FTPFileInfo(FTPJobManager jobManager, FtpDirListEvent event) {
        this(jobManager);

        sanitizedFileName = FileUtils.removeSuffix(event.fileName, "zip");

        this.account = jobManager.getOpenedAccount();

        type = determineType(jobManager, sanitizedFileName);

        localPath = jobManager.getLocalPathIntoAccount(account);

        setLastDownloadTime(jobManager.getLocalVersions());

        mergeFtpDirListInfo(event);

        // if already exists => bind it
        String fullLocalFile = localPath + sanitizedFileName;
        if (type == SEMAPHORE && isPlainFileName(sanitizedFileName)
            && FileUtils.isFile(fullLocalFile)) {
            semaphore = new Semaphore(fullLocalFile);
        }
    }


    /**
     * Restores the directory information written by saveDirInfo.
     */
    public FTPFileInfo(FTPJobManager jobManager, DataInputStream dis) throws Exception {
        this(jobManager);
        sanitizedFileName = dis.readUTF();
        dirEntry = dis.readUTF();
        onlineFileTime = dis.readUTF();
        fileSize = dis.readLong();
        isDirectory = dis.readBoolean();
        onlineCopyExists = true;

        // and parse the millisecond time form the onlineFileTime attribute.
        fileTimeInMsec = parseFtpDate(onlineFileTime);
    }


    /**
     * Writes the directory information to the stream.
     */
    public void saveDirInfo(DataOutputStream dos) throws Exception {
        dos.writeUTF(sanitizedFileName);
        dos.writeUTF(dirEntry);
        dos.writeUTF(onlineFileTime);
        dos.writeLong(fileSize);
        dos.writeBoolean(isDirectory);
    }


    /**
     * Compares file name and directory entry with those of the argument.
     *
     * @param fileInfo
     */
    public boolean dirInfoEquals(FTPFileInfo fileInfo) {
        if (! fileInfo.sanitizedFileName.equalsIgnoreCase(sanitizedFileName))
            return false;

        if (! fileInfo.dirEntry.equalsIgnoreCase(dirEntry))
            return false;

        return true;
    }


    /**
     *
     * @param event
     */
    public void mergeFtpDirListInfo(FtpDirListEvent event) {
        dirEntry = event.dirEntry;
        onlineFileTime = event.fileTime;
        fileSize = event.fileSize;
        isDirectory = event.isDir;
        onlineCopyExists = true;
        // and parse the millisecond time form the onlineFileTime attribute.
        fileTimeInMsec = parseFtpDate(onlineFileTime);
    }


    /**
     *
     * @param sanitizedFullFileName
     * @param semsNameInArchive
     */
    public void loadSemaphore(String sanitizedFullFileName, String semsNameInArchive)
    throws FTPManagerException {
        try {
            // load semaphore file
            semaphore = new Semaphore(jobManager, sanitizedFullFileName, semsNameInArchive);
            sanitizedFileName = new File(sanitizedFullFileName).getName();
            this.account = jobManager.getOpenedAccount();
        } catch (IOException ex) {
            throw new FTPManagerException("Unable to open file information.",
                                          FTPManagerException.FILE_DOWNLOAD_ERROR);
        }
    }


    /**
     * Returns the Calendar month for a three letter month name.
     *
     * @param monthStr
     */
    private int monthIndex(String monthStr) {
        // FTP date syntax: Feb  5 16:44
        //                  Jan 19  2002
        if (monthStr.equalsIgnoreCase("jan")) {
            return Calendar.JANUARY;
        } else if (monthStr.equalsIgnoreCase("feb")) {
            return Calendar.FEBRUARY;
        } else if (monthStr.equalsIgnoreCase("mar")) {
            return Calendar.MARCH;
        } else if (monthStr.equalsIgnoreCase("apr")) {
            return Calendar.APRIL;
        } else if (monthStr.equalsIgnoreCase("may")) {
            return Calendar.MAY;
        } else if (monthStr.equalsIgnoreCase("jun")) {
            return Calendar.JUNE;
        } else if (monthStr.equalsIgnoreCase("jul")) {
            return Calendar.JULY;
        } else if (monthStr.equalsIgnoreCase("aug")) {
            return Calendar.AUGUST;
        } else if (monthStr.equalsIgnoreCase("sep")) {
            return Calendar.SEPTEMBER;
        } else if (monthStr.equalsIgnoreCase("oct")) {
            return Calendar.OCTOBER;
        } else if (monthStr.equalsIgnoreCase("nov")) {
            return Calendar.NOVEMBER;
        } else {
            return Calendar.DECEMBER;
        }
    }


    /**
     * This method parses the time from the FTP server and returns it as number
     * of milliseconds since 1/1/1970.
     *
     * @param dateStr string as returned from the FTP server
     *
     * @return long
     */
    private long parseFtpDate(String dateStr) {
        /*
         * FTP date syntax: Feb  5 16:44
         *                  Jan 19  2002
         */
        Calendar date = null;

        try {
            // get month
            int month = monthIndex(dateStr.substring(0, 3));

            // get day
            String dayStr = dateStr.substring(4, 6);
            int day = Integer.parseInt(dayStr.trim());

            int year;
            int hour;
            int min;
            int posColon = dateStr.indexOf(":");

            if (posColon == -1) {
                // no time is given, parse year
                String sub = dateStr.substring(dateStr.length()-4);
                year = Integer.parseInt(sub);
                hour = 0;
                min = 0;
            } else {
                // no year is given, use the current one, or the previous one
                // if the month lies ahead of the current month
                Calendar now = Calendar.getInstance();
                year = now.get(Calendar.YEAR);
                if (month > now.get(Calendar.MONTH))
                    year--;

                // hour
                String hourStr = dateStr.substring(posColon-2, posColon);
                hour = Integer.parseInt(hourStr.trim());

                // minutes
                String minStr = dateStr.substring(posColon+1, dateStr.length());
                min = Integer.parseInt(minStr.trim());
            }

            date = Calendar.getInstance();
            date.clear();
            date.set(year, month, day, hour, min);
        } catch (Exception ex) {
            ex.printStackTrace();

            // return system time as a last ditch effort.
            return System.currentTimeMillis();
        }

        return date.getTimeInMillis();
    }


    /**
     * Determines the file type from the file name.
     *
     * @param jobManager
     * @param fileName
     */
    private static int determineType(FTPJobManager jobManager, String fileName) {
        // is this non buffered data?
        String mapDir = jobManager.getFTPParameters().getDownloadMapDir(fileName);
        if (mapDir != null)
            return MAPPED_DATA;

        if (fileName.endsWith(Semaphore.SEMAPHORE_SUFFIX))
            // yes, this is a semaphore file
            return SEMAPHORE;

        // this is a "normal" file
        return UNKNOWN;
    }


    /**
     * This method compares the sanitized file name with the argument,
     * ignoring case.
     *
     * This call is performed in order to determine if the FTPFileInfo
     * object covers the file passed as argument here.
     *
     * @param  sanitizedFileName
     * @return true, if file is same as this one; false, if not
     */
    public boolean equalsSanitized(String sanitizedFileName) {
        return sanitizedFileName == null ? false :
               this.sanitizedFileName.equalsIgnoreCase(sanitizedFileName);
    }


    /**
     *
     * @param testFileName
     * @param accountID
     */
    public boolean equals(String testFileName, String accountID) {
        if (! equalsSanitized(testFileName))
            return false;

        if (! account.getAccountID().equalsIgnoreCase(accountID))
            return false;

        return true;
    }


    /**
     *
     * @param fileType
     */
    public boolean isType(int fileType) {
        return this.type == fileType;
    }


    public boolean hasSemaphore() {
        return semaphore != null;
    }


    /**
     * This method sets the time when this file was last
     * changed in the FTP servers document repository.
     *
     * @param onlineFileTime
     */
    public void setOnlineTime(String onlineFileTime) {
        this.onlineFileTime = onlineFileTime;
        this.onlineCopyExists = true;
    }


    /**
     * This method sets the time we last downloaded a copy of the file from
     * the online repository. This is used in order to figure out if a
     * local file needs to be updated.
     *
     * @param time
     */
    public void setLastDownloadTime(String time) {
        lastDownloadTime = time;
    }


    /**
     * This method sets the time we last downloaded a copy of the file from
     * the online repository. This is used in order to figure out if a
     * local file needs to be updated.
     *
     * @param localVersions
     */
    public void setLastDownloadTime(LocalVersions localVersions) {
        setLastDownloadTime(localVersions.getLastDownloadTime(this));
    }


    /**
     * This method is invoked after the file has been downloaded in order
     * to set the time to the online repository maintenance time.
     *
     */
    public void setFileDownloaded() {
        if (onlineFileTime == null)
            setLastDownloadTime((String)null);
        else
            setLastDownloadTime(new String(onlineFileTime));

        // this code has been executed means file has been downloaded; therefore
        // we may set this to true
        localCopyExists = true;
    }


    /**
     * This method returns the result of comparing the time of this file on
     * the document repository with the last time it was downloaded.
     *
     * @return true, if no local cache update needs to be made; false, if not
     */
    public boolean isDownloadCurrent() {
        // if the time is not set, it's no good.
        if (lastDownloadTime == null)
            return false;

        // if the time hasn't been set, its no good.
        if (onlineFileTime == null)
            return false;

        // if the file is not in the local cache, its no good.
        if (! localCopyExists)
            return false;

        // current if the download time matches the online time
        return lastDownloadTime.equalsIgnoreCase(onlineFileTime);
    }


    /**
     * This method removes the file from the local cache.
     */
    public void deleteLocal() {
        if (isPlainFileName(sanitizedFileName)) {
            FileUtils.eraseFile(localPath + sanitizedFileName);
        }
        localCopyExists = false;
        lastDownloadTime = null;
    }


    /**
     * Returns the file size.
     */
    public long getFileSize() {
        return fileSize;
    }


    /**
     * This method returns the time the file was last downloaded, or null if
     * none is known.
     *
     */
    public String getLastDownloadTime() {
        return lastDownloadTime;
    }


    /*
     * getters for sanitizedFileName, account, semaphore, and onlineFileTime.
     */
    public String getSanitizedFileName() { return sanitizedFileName; }
    public Account getAccount() { return account; }
    public Semaphore getSemaphore() { return semaphore; }
    public String getOnlineFileTime() { return onlineFileTime; }


    public long getFileTimeInMSec() {
        return fileTimeInMsec;
    }


    /**
     * Returns true if the name denotes a single entry within the local
     * cache directory (no directory parts, not "." or "..").
     */
    private static boolean isPlainFileName(String fileName) {
        if (fileName == null || fileName.length() == 0)
            return false;
        String name = new File(fileName).getName();
        return name.equals(fileName) && !name.equals(".") && !name.equals("..");
    }


    public String toString() {
        return "type:"+type +" dir:"+dirEntry;
    }

}
