package drasanor.ftp.utils;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;

import drasanor.ftp.manager.FTPJobManager;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.IniFile;

/**
 * This class represents a Semaphore file that accompanies an upload zip file.
 * <br>
 * <br>
 * <b>File Name Format V2</b>
 * <br>
 * A semaphore file name has the form <tt>name.LV.sem</tt>, where <tt>L</tt>
 * is the lock character ('x' locked, 'o' unlocked, 'h' is also accepted)
 * and <tt>V</tt> is a single base-36 version character.
 * Names not in this format are converted by appending <tt>.o0.sem</tt>.
 * <br>
 * <br>
 * The text inside the semaphore follows the standard "windows ini" file
 * conventions. The section [Hist] holds the last four uploads.
 * <br>
 * The section [Access] contains information on who is locking the
 * corresponding zip file and the access flags.
 * <br>
 * The section [Properties] holds the description, upload version and dates,
 * the owner's file names and the offline flag.
 */
public class Semaphore extends IniFile {

  /**
   * All Semaphore files are appended with this string.
   */
  public static String SEMAPHORE_SUFFIX = ".sem";

  public FTPJobManager manager;
  public Semaphore(String fileName) {
    super(fileName);
  }

  /**
   * Creates a copy of altInstance and renames the new instance with the fullSemaphoreFileName
   */
  public Semaphore(Semaphore altInstance,
                   String fullSemaphoreFileName) throws Exception {
    super(altInstance);
    this.manager = altInstance.manager;
    this.account = altInstance.account;
    rename(fullSemaphoreFileName);
  }

  private Account account=null;

  public Semaphore(FTPJobManager manager,
                   String fullSanitizedFileName,
                   String ownersOriginalName) throws IOException {
    this.manager = manager;
    account = manager.getOpenedAccount();
    load(fullSanitizedFileName);
    if (getLine("Properties", "ownersOriginalName", null)==null) {
      ownersOriginalName = FileUtils.removeSuffix(
         ownersOriginalName, SEMAPHORE_SUFFIX);
      String ownersSanitizedName = FileUtils.sanatizeFTPDirName(
         ownersOriginalName);
      setLine("Properties", "ownersOriginalName", ownersOriginalName);
      setLine("Properties", "ownersSanatizedName", ownersSanitizedName);
      this.trySave();
    }
  }

  /**
   * Creates a Semaphore instance whose IniFile parent is associated with
   * a file in the manager's temp directory.  The semaphore returned will initially
   * identify the manager's home account as the home account for the file.
   */
  public static Semaphore createOfflineSemaphore(FTPJobManager manager, String unsanitizedFileName) {
    unsanitizedFileName = FileUtils.appendSuffix(unsanitizedFileName, SEMAPHORE_SUFFIX);
    String sanitizedFileName = FileUtils.sanatizeFTPDirName(unsanitizedFileName);
    String fullSanitizedFileName = new StringBuffer().append(manager.getLocalDownloadTempPath()).append(sanitizedFileName).toString();
    Semaphore sem = new Semaphore(fullSanitizedFileName);
    sem.manager = manager;
    sem.setOffline(true);
    sem.setDescription("LOCAL COPY - No online description currently available.");
    sem.account = manager.getHomeAccount(); //The home account of the asociated remote repository...
    //This may be different than the actual directory where the semaphore and zip files are...
    if (sem.getLine("Properties", "ownersOriginalName", null)==null) {
      sem.setLine("Properties", "ownersOriginalName", FileUtils.removeSuffix(unsanitizedFileName, SEMAPHORE_SUFFIX));
      sem.setLine("Properties", "ownersSanatizedName", FileUtils.removeSuffix(sanitizedFileName, SEMAPHORE_SUFFIX));
    }
    return sem;
  }

  /**
   * Rename this Semaphore file and make file system changes.
   */
  public void rename(String fullSanitizedFileName) throws IOException {
    super.saveAs(fullSanitizedFileName);
  }

  /**
   * Records the user and user location that locked the corresponding zip file,
   * together with the file name version this information is valid for.
   */
  public void setLockingUserInfo(User user, int validFileVersion) {
    setLine("Access", "User", user.getUserName());
    setLine("Access", "Loc", user.getUserLocation());
    setIntLine("Access", "ValidVer", validFileVersion);
  }


  /**
   *  If the corresponding zip file is open for editing then this
   * returns the description of the user who opened it.
   */
  public String getLockingUser() {
    return getLine("Access", "User", "");
  }

  /**
   *  If the corresponding zip file is open for editing then this
   * returns the description of the user location who opened it.
   */
  public String getLockingLocation() {
    return getLine("Access", "Loc", "");
  }

  /**
   * Returns true if the user and location match existing fields.
   *
   */
  public boolean isLockedByUser(String userName,
                                String userLoc) {
    return (getLockingUser().compareToIgnoreCase(userName) == 0) &&
        (getLockingLocation().compareToIgnoreCase(userLoc) == 0);

  }

  /**
   * Returns true if the user name and location match existing fields.
   *
   */
  public boolean isLockedByUser(User user) {
    return isLockedByUser(user.getUserName(), user.getUserLocation());
  }

  /**
   * Marks this semaphore as an offline local copy.
   */
  public void setOffline(boolean offline) {
    setBoolLine("Properties", "Offline", offline);
  }

  public boolean isOffline() {
    return getBoolLine("Properties", "Offline", false);
  }

  /**
   * True unless otherwise set explicitly
   * @return the Writable access flag.
   */
  public boolean isWritable() {
    return getBoolLine("Access","Writable", true);
  }

  /**
   * True unless otherwise set explicitly
   * @return the Readable access flag.
   */
  public boolean isReadable() {
    return getBoolLine("Access","Readable", true);
  }

  public void setReadWriteProperty(boolean readable, boolean writable) {
    setBoolLine("Access", "Readable", readable);
    setBoolLine("Access", "Writable", writable);
  }

  /**
   * Increments the upload version and records the upload date and timestamp.
   */
  public void incrementUploadVersion() {
    long upload = getUploadVersion();
    setLongLine("Properties", "Ver", upload + 1);
    Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
    String uploadDate = timeStamp.toString().substring(0, 16);
    setLine("Properties", "UploadDate", uploadDate);
    setTimeStampLine("Properties", "UploadStamp", timeStamp);

  }

  /**
   * Adds the user, upload date and version as the newest history entry,
   * keeping the last four entries.
   */
  public void updateHistory(User user) {

    String previous1 = getLine("Hist", "1", "");
    String previous2 = getLine("Hist", "2", "");
    String previous3 = getLine("Hist", "3", "");
    String previous4 = previous3;
    previous3 = previous2;
    previous2 = previous1;
    String uploadDate = getLine("Properties", "UploadDate", "");
    String uploadNum = getLine("Properties", "Ver", "0");
    previous1 = new StringBuffer().append(user.getUserName()).append(
       " on ").append(uploadDate).append(
       " v.").append(uploadNum).toString();
    setLine("Hist", "4", previous4);
    setLine("Hist", "3", previous3);
    setLine("Hist", "2", previous2);
    setLine("Hist", "1", previous1);
  }

  /**
   * Returns the last four upload history entries, newest first.
   */
  public Object[] getUpdateHistory() {
    String[] list = new String[4];
    list[0] = getLine("Hist", "1", "");
    list[1] = getLine("Hist", "2", "");
    list[2] = getLine("Hist", "3", "");
    list[3] = getLine("Hist", "4", "");
    return list;
  }

  /**
   * This does not reflect the version identified in the zip or semaphore file name.
   * but more a number of times it has been uploaded on the server.
   */
  public long getUploadVersion() {
    return getLongLine("Properties", "Ver", 0);
  }

  /**
   * Returns the last date the file was uploaded in a raw timestamp format.
   * Use getUploadFormattedDate if you intend to show the date to a user.
   */
  public String getUploadDate() {
    return getLine("Properties", "UploadDate", "");
  }
  /**
   * Returns the last date the file was uploaded, formatted with the style parameter
   described in java.text.DateFormat (FULL, LONG, MEDIUM, SHORT, DEFAULT).
   Returns an empty string if no upload timestamp is recorded.
   */
  public String getUploadFormattedDate(int style) {
    DateFormat dateFormatter = DateFormat.getDateInstance(style);
    Timestamp time = getTimeStampLine("Properties", "UploadStamp", new Timestamp(0));
    if (time.getTime() == 0)
      return "";
    return dateFormatter.format(new Date(time.getTime()));
  }

  public String getVersionFileKeyName() {
    return new StringBuffer().append(account.getAccountID()).append(":").append(this.getOwnersOriginalFileName()).toString();
  }

  public void updateLocalDownloadVersion() throws IOException {
    manager.getLocalVersions().updateLocalDownloadVersion(this);
  }

  public boolean hasDownloadVersion() {
    return manager.getLocalVersions().hasDownloadVersion(this);
  }

  public long getLocalDownloadVersion() {
    return manager.getLocalVersions().getLocalDownloadVersion(this);
  }

  public void clearLocalDownloadVersion() {
    manager.getLocalVersions().clearLocalDownloadVersion(this);
  }

  public boolean isLocalDownloadCurrent() {
    return manager.getLocalVersions().isLocalDownloadCurrent(this);
  }

  public boolean isLocalDownloadOutOfDate() {
    return manager.getLocalVersions().isLocalDownloadOutOfDate(this);
  }

  /**
   * Gets the file ready for uploading.
   * This sets the home account to remoteAccount.
   * It increments the upload version and date timestamps, updates the history and the download version,
   * clears the offline flag and moves the semaphore into the account's local path.
   */
  public void prepareForUpload(Account remoteAccount, User user) throws IOException {
    account = remoteAccount;
    incrementUploadVersion();
    updateHistory(user);
    updateLocalDownloadVersion();
    removeLine("Properties", "Offline");
    rename(new StringBuffer().append(manager.
        getLocalPathIntoAccount(remoteAccount)).append(getSemaphoreFileName()).toString());

  }

  /**
   * Reads the base-36 version character from the semaphore file name; returns -1 if it cannot be parsed.
   */
  public static int extractFileNameVersion(String semaphoreName)  {
    semaphoreName = validateFileNameFormat(semaphoreName);
    try {
      int len = semaphoreName.length();
      String verStr = semaphoreName.substring(len - 5, len - 4);
      return Integer.parseInt(verStr, 36);
    } catch (Exception ex) {
      return -1;
    }
  }


  /**
   * This does not read the version in the semaphore file
   */
  public int extractFileNameVersion() {
    return extractFileNameVersion(getSemaphoreFileName());
  }

  public static String setFileNameVersion(String semaphoreName, int newVersion) {
    semaphoreName = validateFileNameFormat(semaphoreName);
    String verStr = Integer.toString(newVersion, 36);
    if (verStr.length() > 1)  // only a single character return null string in case of error.
      return null;
    int len = semaphoreName.length();
    char[] chars = semaphoreName.toCharArray();
    chars[len - 5] = verStr.charAt(0);
    return new String(chars);
  }
  /**
   * Returns true if the version stored with the locking user info matches the file name version.
   */
  public boolean isLockingUserInfoValid() {
    int ver = extractFileNameVersion();
    int infoVer = getIntLine("Access","ValidVer",-1);
    return ver == infoVer;
  }


  /**
   * Returns an incremented local version of the filename.
   */
  public static String incrementFileNameVersion(String semaphoreFileName, int increment) {
    semaphoreFileName = validateFileNameFormat(semaphoreFileName);
    return setFileNameVersion(semaphoreFileName,
                              extractFileNameVersion(semaphoreFileName) + increment);
  }

  public String incrementFileNameVersion(int increment) {
    return incrementFileNameVersion(getSemaphoreFileName(), increment);
  }


  /**
   * This sets the lock character of the file name to 'x':locked or 'o':unlocked
   */
  public static String setFileLocked(String semaphoreName, boolean newState) {
    semaphoreName = validateFileNameFormat(semaphoreName);
    // save some processing and do not do anything if already in the  correct state
    if (newState && isFileLocked(semaphoreName)) {
      return semaphoreName;
    }
    if ( (!newState) && (!isFileLocked(semaphoreName))) {
      return semaphoreName;
    }
    StringBuffer strBuf = new StringBuffer(semaphoreName);
    int len = semaphoreName.length();
    if (newState) {
      strBuf.setCharAt(len - 6, 'x');
    } else {
      strBuf.setCharAt(len - 6, 'o');
    }
    return strBuf.toString();
  }

  /**
   * Returns the file state.
   */
  public static boolean isFileLocked(String semaphoreName) {
    semaphoreName = validateFileNameFormat(semaphoreName);
    int len = semaphoreName.length();
    try {
      return semaphoreName.charAt(len - 6) == 'x';
    } catch (Exception ex) {
      return false; // this throws in case of length is too short.
    }
  }

  public boolean isFileLocked() {
    return isFileLocked(getSemaphoreFileName());
  }


  /**
   * This is the migration method to conver to the new v2 format
   */
  public static String validateFileNameFormat(String semaphoreName) {
    if (isValidV2FileNameFormat(semaphoreName)) {
      return semaphoreName;
    } else {
      return convert2V2Format(semaphoreName);
    }
  }

  /**
   * Creates a a version 2 document version.
   */
  public static String convert2V2Format(String semaphoreFileName) {
    StringBuffer strBuf = new StringBuffer(FileUtils.removeSuffix(
        semaphoreFileName, SEMAPHORE_SUFFIX));
    strBuf.append(".o0");
    strBuf.append(SEMAPHORE_SUFFIX);
    return strBuf.toString();
  }

  /**
   * Returns true if the file meats the specifications of a V2 format file.
   */
  public static boolean isValidV2FileNameFormat(String semaphoreName) {
    int len = semaphoreName.length();
    if (len < 8)
      return false;
    if (!semaphoreName.endsWith(SEMAPHORE_SUFFIX))
      return false;
    if (semaphoreName.charAt(len - 7) != '.')
      return false;
    char ch = semaphoreName.charAt(len - 6);
    if (ch == 'x')
      return true;
    if (ch == 'o')
      return true;
    if (ch == 'h')
      return true;
    return false;
  }

  /**
   * Returns the local filename of this semaphore only with name not the path of the semaphore file.
   */
  public String getSemaphoreFileName() {
    return new File(this.getURL().getPath()).getName();
  }

  /**
   * Returns the sanitized file name of the owner's file.
   */
  public String getOwnersSanitizedFileName() {
    return getLine("Properties", "ownersSanatizedName", null);
  }

  /**
   * Returns the original file name of the owner's file.
   */
  public String getOwnersOriginalFileName() {
    return getLine("Properties", "ownersOriginalName", null);
  }

  /**
   * Returns the description of this file.
   */
  public String getDescription() {
    return getLine("Properties", "Desc", "");
  }

  /**
   * Sets the description of this file
   */
  public void setDescription(String description) {
    setLine("Properties", "Desc", description);
  }
}
