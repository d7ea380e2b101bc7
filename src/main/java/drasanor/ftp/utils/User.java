package drasanor.ftp.utils;

import drasanor.toolkit.FileUtils;
import drasanor.toolkit.IniFile;
import drasanor.toolkit.Zipper;

/** Users have the following properties.
 * <ul>
 * <li>User access is defined as read-only or read-write.</li>
 * <li>Privilege level is no access, guest, editor, or administrator.</li>
 * <li>Optional user information includes phone and eMail.</li>
 * <li>The administrator has read write access to all files.</li>
 * <li>Guests may have read access to only a subset of files.</li>
 * <li>Privilege strings are case insensitive.</li>
 * </ul>
 */
public class User {


  /**
   * The prefix preceding a user name in an iniFile
   */
  public static String USER_SECTION_PREFIX = ":";
  /**
   * The name of the initial administrator user.
   */
  public static String INITIAL_ADMINISTRATOR_NAME = "Administrator";
  /**
   * No access at all.
   */
  public static int LEVEL_NOACCESS = 0;
  /**
   * A Guest has read access only.
   */
  public static int LEVEL_GUEST = 1;
  /**
   * An Editor can write to the repository partly or completely
   */
  public static int LEVEL_EDITOR = 2;
  /**
   * The Administrator has full unrestricted write access
   */
  public static int LEVEL_ADMINISTRATOR = 3;
  /**
   * File access value of no access. Neither reading nor writing permitted.
   */
  public static int ACCESS_NONE = 0;
  /**
   * File access value of read only.
   */
  public static int ACCESS_READ_ONLY = 1;
  /**
   * File access of Read Write.
   */
  public static int ACCESS_READ_WRITE = 2;
  /**
   * Name of the anonymous guest user.
   */
  public static String ANONYMOUS_GUEST_NAME = "Anonymous Guest";

  public static String ALL = "all";
  public static String NONE = "none";


  private String userName = "";
  private String userPassword = "";
  private String userLocation = "";
  private int level = LEVEL_NOACCESS;
  private String readOnlyPrivileges = null;
  private String readWritePrivileges = null;
  private String eMail = "";
  private String phone = "";
  private boolean notify = false;

  /**
   * An uninitialized account
   */
  public User() {
  }

  /**
   * This loads the user information from the given section of an ini file.
   */
  public User(IniFile iniProps, String section) {
    this.userName = section.substring(1, section.length());
    userPassword = iniProps.getLine(section, "pwd", "");
    setLevel(iniProps.getIntLine(section, "lvl", LEVEL_NOACCESS));
    setReadOnlyPrivileges(iniProps.getLine(section, "r", ""));
    setReadWritePrivileges(iniProps.getLine(section, "w", ""));

    // optional contact properties
    this.eMail = iniProps.getLine(section, "eMail", "");
    this.phone = iniProps.getLine(section, "phone", "");
    this.notify = iniProps.getBoolLine(section, "notify", false);
  }

  /**
   * One user instance copies another users information into itself.
   */
  public User(User altUser) {
    copyFrom(altUser);
  }

  public void copyFrom(User user) {
    this.userName = new String(user.userName);
    this.userPassword = new String(user.userPassword);
    this.level = user.level;
    this.userLocation = new String(user.userLocation);

    if (user.readOnlyPrivileges == null) {
      this.readOnlyPrivileges = null;
    } else {
      this.readOnlyPrivileges = new String(user.readOnlyPrivileges);
    }
    if (user.readWritePrivileges == null) {
      this.readWritePrivileges = null;
    } else {
      this.readWritePrivileges = new String(user.readWritePrivileges);
    }
    this.eMail = new String(user.eMail);
    this.phone = new String(user.phone);
    this.notify = user.notify;
  }

  /**
   * This writes the user information to the given ini file.
   */
  public void write(IniFile iniProps) {
    String section = new StringBuffer().append(USER_SECTION_PREFIX).append(
        this.getUserName()).toString();
    String readOnlyPrivs = getReadOnlyPrivileges();
    String readWritePrivs = getReadWritePrivileges();

    if (readOnlyPrivs != null)
      iniProps.setLine(section, "r", readOnlyPrivs);
    if (readWritePrivs != null)
      iniProps.setLine(section, "w", readWritePrivs);
    iniProps.setLine(section, "pwd", this.getUserPassword());
    iniProps.setIntLine(section, "lvl", getLevel());
    if (eMail.length() > 0) {
      iniProps.setLine(section, "eMail", eMail);
      iniProps.setBoolLine(section, "notify", notify);
    }
    if (phone.length() > 0)
      iniProps.setLine(section, "phone", phone);
  }

  public static User createAnonymousUser() {
    User user = new User();
    user.userName = ANONYMOUS_GUEST_NAME;
    user.level = LEVEL_GUEST;
    user.readOnlyPrivileges = ALL;
    return user;
  }

  public static User createRegisteredUser(String userName, String userPassword) {
    User user = new User();
    user.userName = userName;
    user.userPassword = userPassword;
    user.level = LEVEL_GUEST;
    user.readOnlyPrivileges = ALL;
    return user;
  }

  /**
   * Creates the initial administrator user.
   */
  public static User createUninitializedAdministrator() {
    User user = new User();
    user.userName = INITIAL_ADMINISTRATOR_NAME;
    user.level = LEVEL_ADMINISTRATOR;

    return user;
  }

  private boolean hasReadOnlyAccess(String testFileNameWOExt) {
    if (readOnlyPrivileges == null)
      return false;
    if (readOnlyPrivileges.length() == 0)
      return false; //If empty string then no access.
    if (readOnlyPrivileges.compareTo(ALL) == 0)
      return true; // short test for each file.
    return readOnlyPrivileges.indexOf(normalizePrivileges(testFileNameWOExt)) !=
        -1;
  }

  /**
   * if user has any write permissions or ALL.
   */
  private boolean hasReadWriteAccess(String testFileNameWOzip) {
    if (readWritePrivileges == null)
      return false;
    if (readWritePrivileges.length() == 0)
      return false; //If empty string then no access.
    if (readWritePrivileges.compareTo(ALL) == 0)
      return true; // short test for each file.
    return readWritePrivileges.indexOf(normalizePrivileges(testFileNameWOzip)) !=
        -1;
  }

  /**
   * Returns the user string for all readable files.
   */
  private String getReadOnlyPrivileges() {
    if ( (level == LEVEL_ADMINISTRATOR) | (level == LEVEL_NOACCESS))
      return null;
    return readOnlyPrivileges;
  }

  /**
   * Adds the specified file to the read only files.
   */
  public void addReadOnlyFile(String fileName) {
    fileName = fileName.trim().toLowerCase();
    if (hasReadOnlyAccess(fileName))
      return;
    if (readOnlyPrivileges != null && isAllReadable())
      return;
    if (readOnlyPrivileges == null) {
      readOnlyPrivileges = normalizePrivileges(fileName);
    } else if (readOnlyPrivileges.equalsIgnoreCase("||")) {
      //Remove any empty privileges
      readOnlyPrivileges = normalizePrivileges(fileName);
    } else {
      readOnlyPrivileges = normalizePrivileges(new StringBuffer().append(
          readOnlyPrivileges).append(fileName).toString());
    }
  }

  /**
   * Removes the specified file from the read only files.
   */
  public void removeReadOnlyFile(String fileName) {
    fileName = fileName.trim().toLowerCase();
    if (!hasReadOnlyAccess(fileName))
      return;
    if (isAllReadable())
      return;
    fileName = normalizePrivileges(fileName);
    int pos = readOnlyPrivileges.indexOf(fileName);
    if (pos == -1)
      return;
    readOnlyPrivileges = new StringBuffer().append(readOnlyPrivileges.substring(
        0, pos)).append(readOnlyPrivileges.substring(pos + fileName.length() -
        1)).toString();
    readOnlyPrivileges = normalizePrivileges(readOnlyPrivileges);
  }

  public void setReadOnlyPrivileges(String s) {
    if ( (level == LEVEL_ADMINISTRATOR) | (level == LEVEL_NOACCESS)){
      readOnlyPrivileges = null;
    } else if (s.compareTo(ALL) == 0) {
      readOnlyPrivileges = ALL;
    } else {
      readOnlyPrivileges = new String(normalizePrivileges(s));
    }
  }

  /**
   * Returns the user string for all writable files.
   */
  private String getReadWritePrivileges() {
    if ( (level == LEVEL_ADMINISTRATOR) | (level == LEVEL_NOACCESS) |
        (level == LEVEL_GUEST))
      return null;
    return readWritePrivileges;
  }

  public void setReadWritePrivileges(String s) {
    if ( (level == LEVEL_ADMINISTRATOR) | (level == LEVEL_GUEST) | (level == LEVEL_NOACCESS)) {
      readWritePrivileges = null;
    } else if (s.compareTo(ALL) == 0) {
      readWritePrivileges = ALL;
    } else {
      readWritePrivileges = new String(normalizePrivileges(s));
    }
  }

  /**
   * The user (minimum guest) may access all files including new files once they are added.
   */
  public boolean isAllReadable() {
    if (level == LEVEL_ADMINISTRATOR) {
      return true;
    }
    if (level == LEVEL_EDITOR) {
      if (readOnlyPrivileges == null)
        return true;
    } else if (level == LEVEL_GUEST) {
      if (readOnlyPrivileges == null)
        return true;
    } else if (level == LEVEL_NOACCESS) {
      return false;
    }

    boolean rslt = readOnlyPrivileges.compareTo(ALL) == 0;
    return rslt;
  }

  /**
   * The user (if its the administrator or an editor) can edit all the files at the repository.
   */
  public boolean isAllEditable() {
    if (level == LEVEL_ADMINISTRATOR) {
      return true;
    }
    if (level == LEVEL_EDITOR && (readWritePrivileges == null)) {
      return true;
    } else if (level == LEVEL_GUEST) {
      return false;
    } else if (level == LEVEL_NOACCESS) {
      return false;
    }
    return readWritePrivileges.compareTo(ALL) == 0;
  }

  /**
   * @return  true if the user name equals ANONYMOUS_GUEST_NAME
   */
  public boolean isAnonymousGuest() {
    return userName.compareTo(ANONYMOUS_GUEST_NAME) == 0;
  }

  /**
   * @return  true if the level is LEVEL_ADMINISTRATOR and the user name equals INITIAL_ADMINISTRATOR_NAME ignoring case
   */
  public boolean isUninitializedAdministrator() {
    return level == LEVEL_ADMINISTRATOR && userName.compareToIgnoreCase(INITIAL_ADMINISTRATOR_NAME) == 0;
  }

  /**
   * Converts the privileges into a searchable lower case format with '|' marks at each
   * end for easy searching.
   */
  private String normalizePrivileges(String privilegeString) {
    privilegeString = privilegeString.toLowerCase();
    // check for zero length string in case user
    // does not have any assigned file privileges
    if (privilegeString.length() == 0) {
      privilegeString = "||";
    }
    if (!privilegeString.startsWith("|")) {
      privilegeString = new StringBuffer().append('|').append(privilegeString).
          toString();
    }
    if (!privilegeString.endsWith("|")) {
      privilegeString = new StringBuffer().append(privilegeString).append('|').
          toString();
    }
    if (privilegeString.equalsIgnoreCase("|")) {
      privilegeString = "||";
    }

    return privilegeString;
  }

  /**
   * Sets the name of the user.
   */
  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * Returns the name of the user.
   */
  public String getUserName() {
    return userName;
  }

  /**
   * Sets the user's password.
   */
  public void setUserPassword(String password) {
    userPassword = password;
  }

  /**
   * Returns the unhashed readable password of the user.
   */
  public String getUserPassword() {
    return userPassword;
  }

  /**
   * Sets the user's description of where they are logged in from.
   */
  public void setUserLocation(String userLocation) {
    this.userLocation = userLocation;
  }

  /**
   * Returns the user's login location
   */
  public String getUserLocation() {
    return userLocation;
  }

  /**
   * Sets the user's eMail address.
   */
  public void setEMail(String eMail) {
    this.eMail = eMail;
  }

  /**
   * Sets the user's Phone number
   */
  public void setPhone(String phone) {
    this.phone = phone;
  }

  /**
   * Returns the user's email address, blank if not set.
   */
  public String getEMail() {
    return eMail;
  }

  /**
   * Returns if the user should been notified via email of what files have been modified.
   */
  public boolean getNotifyEMail() {
    return notify;
  }

  /**
   * Sets the flag to notify:true or not notify:false
   */
   public void setNodifyEMail(boolean toNotify) {
     notify = toNotify;
   }

  /**
   * Returns the user's phone number
   */
  public String getPhone() {
    return phone;
  }

  /**
   * Set the user level
   */
  public void setLevel(int lvl) {
    level = lvl;
  }

  /**
   * Get the user level, guest, editor, administrator
   *
   */
  public int getLevel() {
    return level;
  }

  /**
   * Get the user level, guest, editor, administrator string
   */
  public String getLevelString() {
    if (level == LEVEL_GUEST)
      return "Guest";
    if (level == LEVEL_EDITOR)
      return "Editor";
    if (level == LEVEL_ADMINISTRATOR)
      return "Administrator";
    return "No Access";
  }

  /**
   * Returns the access the user has at the specified file.
   * The administrator always has ACCESS_READ_WRITE.
   * An editor has ACCESS_READ_WRITE for files in the read-write privileges,
   * otherwise ACCESS_READ_ONLY for files in the read only privileges.
   * A guest has ACCESS_READ_ONLY for files in the read only privileges.
   * The default file access value is ACCESS_NONE.
   */
  public int getFileAccess(String fileName) {
    fileName = fileName.toLowerCase();
    // determine privileges
    fileName = FileUtils.removeSuffix(fileName, Zipper.ZIP_SUFFIX);
    fileName = FileUtils.removeSuffix(fileName, Semaphore.SEMAPHORE_SUFFIX);
    if (level == LEVEL_ADMINISTRATOR) {
      return ACCESS_READ_WRITE;
    } else if (level == LEVEL_EDITOR) {
      if (hasReadWriteAccess(fileName)) {
        return ACCESS_READ_WRITE;
      } else if (hasReadOnlyAccess(fileName)) {
        return ACCESS_READ_ONLY;
      }
      return ACCESS_NONE;
    } else if (level == LEVEL_GUEST) { // Guest level
      if (hasReadOnlyAccess(fileName)) {
        return ACCESS_READ_ONLY;
      }
      return ACCESS_NONE;
    }
    return ACCESS_NONE;
  }

  /**
   * True if both users have the same name regardless of the case, location and password.
   */
  public boolean isSameNameAs(User user) {
    if (user==null) return false;
   return isSameNameAs(user.getUserName());
  }

  /**
   * True if (userName.compareToIgnoreCase(testUserName) == 0).
   */
  public boolean isSameNameAs(String testUserName) {
    return userName.compareToIgnoreCase(testUserName) == 0;
  }

  /**
   * True if the names and the passwords match, ignoring case.
   * The logged in user location is ignored.
   */
  public boolean isSameAs(User testUser) {
    if (testUser==null) return false;
    return isSameNameAs(testUser) && userPassword.equalsIgnoreCase(testUser.getUserPassword());
  }

  /**
   * @see #isUninitializedAdministrator()
   */
  public boolean isAdministrator() {
    return getLevel() == LEVEL_ADMINISTRATOR;
  }

}
