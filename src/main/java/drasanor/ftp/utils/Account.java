/*
 * Holds one FTP account: a directory name of the form ID.name, the key it was stored under, and an
 * optional display name (dba). The static helpers split the directory at its first dot, and
 * toString shows the dba when there is one, otherwise the part after the dot.
 */
package drasanor.ftp.utils;

import drasanor.toolkit.FileUtils;

public class Account {
  private String directory;
  private boolean homeAccount = false;
  private String keyName;
  private String dba = "";
  
  public Account() {}
  
  public Account(String directoryName, String keyName) {
    this.directory = directoryName;
    this.keyName = keyName;
    // Any key beginning with "home" in any case, such as "Home2", marks a home account; every
    // other key counts as guest.
    homeAccount = keyName.toLowerCase().startsWith("home");
  }
  
  public Account(String directoryName, String keyName, String dba) {
    this(directoryName, keyName);
    this.dba = dba;
  }
  
  public boolean isHomeAccount() {
    return homeAccount;
  }

  public String getUnsanitizedDirectory() {
    return directory;
  }  
  
  public String getSanitizedDirectory() {
    return FileUtils.sanatizeFTPDirName(directory);
  }
  
  /**
   * Returns the text after the first dot, e.g. "12.Smith" gives "Smith".
   */
  public static String getAccountName(String name) {
    int len = name.length();
    for (int i=0; i<len; i++) {
      if (name.charAt(i) == '.') return name.substring(i+1, len);
    }
    return name; // No ID prefix, the whole name is the account name
  }
  
  public String getAccountName() {
    return getAccountName(directory);
  }

  /**
   * Returns the text before the first dot, e.g. "12.Smith" gives "12", while "Smith" gives the
   * empty ID.
   */
  public static String getAccountID(String name) {
    int len = name.length();
    for (int i=0; i<len; i++) {
      if (name.charAt(i) == '.') return name.substring(0, i);
    }
    return ""; // No FTP dir ID
  }
  
  public String getAccountID() {
    return getAccountID(directory);
  }
  
  public String getKeyName() {
    return keyName;
  }

  public String getDBA() {
    return dba;
  }

  public boolean hasDBA() {
    return dba.length() > 0;
  }
  
  public String toString() {
    return hasDBA() ? dba : getAccountName();
  }
}
