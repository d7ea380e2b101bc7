/*
 * Wraps an IniFile holding the FTP client's settings and exposes typed getters and setters for
 * sign-on, account, firewall, version and licensing entries. Accounts live in an "Accounts"
 * section keyed home1, home2, guest1 and so on. Per-account sign-on details live in "FTP SignOn"
 * keyed by account ID, while home accounts use the "FTP" section instead. Building the shell drops
 * sign-on entries for accounts that no longer exist, and changes reach disk only through trySave.
 */
package drasanor.ftp.utils;

import java.sql.Timestamp;

import drasanor.toolkit.FileUtils;
import drasanor.toolkit.IniFile;

public class FTPSettingsShell {
  private IniFile appIniFile;
  
  public FTPSettingsShell(IniFile iniFile) {
    // Must be set before removeStaleSignOns runs, since it reads the accounts from this file.
    this.appIniFile = iniFile;
    removeStaleSignOns();
  }
  
  public boolean isInstallBlocked() {
    // Blocked only when BlockDate is exactly "0"; the default "" for a missing entry is not
    // blocked.
    return appIniFile.getLine("Licensing", "BlockDate", "").compareTo("0") == 0;
  }
  
  public IniFile getAppIniFile() {
    return appIniFile;
  }
  
  public String getSN() {
    return appIniFile.getLine("Licensing", "SN", "");
  }
  
  public String getActivationCodeVer() {
    return appIniFile.getLine("Version", "ActCode", "2");
  }
  
  public String getComputerID() {
    return appIniFile.getLine("Licensing", "ComputerID", "").toUpperCase();
  }
  
  public boolean hasUserName() {
    return appIniFile.getLine("FTP", "User", null) != null;
  }
  
  public String getUserName() {
    return appIniFile.getLine("FTP", "User", "");
  }
  
  public void setUserName(String userName) {
    appIniFile.setLine("FTP", "User", userName);
  }

  public String getUserLocation() {
    return appIniFile.getLine("FTP", "Location", "");
  }
  
  public void setUserLocation(String userLocation) {
    appIniFile.setLine("FTP", "Location", userLocation);
  }
  
  public String getUserPassword() {
    return appIniFile.getLine("FTP", "Password", "");
  }
  
  public void setUserPassword(String password) {
    appIniFile.setLine("FTP", "Password", password);
  }
  
  public void setFTPAddress(String ip) {
    appIniFile.setLine("FTP", "ip", ip);
  }
  
  public String getFTPAddress() {
    return appIniFile.getLine("FTP", "ip", null);
  }

  public boolean isAutoFillPasswordSet() {
    return appIniFile.getBoolLine("FTP", "AutoFillPassword", false);
  }
  
  public void setAutoFillPassword(boolean value) {
    appIniFile.setBoolLine("FTP", "AutoFillPassword", value);
  }
  
  public int getFTPPasswordEdition() {
    return appIniFile.getIntLine("FTP", "PswdEdition", 0);
  }
  
  public void setFTPPasswordEdition(int edition) {
    appIniFile.setIntLine("FTP", "PswdEdition", edition);
  }
  
  public AccountList getAccountList() {
    AccountList accountList = new AccountList();
    String[] accountNames   = appIniFile.getSectionList("Accounts");
    
    boolean blocked = isInstallBlocked();
    for (int i=0; i<accountNames.length; i++) {
      String directoryName  = appIniFile.getLine("Accounts", accountNames[i], "");
      // When blocked, every account gets the key "guest" plus its index, starting at guest0, so no
      // home account remains.
      if (blocked) {
          accountList.addAccount(directoryName, 
                            new StringBuffer().append("guest").append(i).toString());
      }
      else {
          accountList.addAccount(directoryName, accountNames[i]);
      }
    }
    
    // Sorted so that home accounts come first.
    accountList.sort();
    return accountList;
  }
  
  public String getSignOnName(Account account) {
    if (appIniFile.getLine("FTP SignOn", 
                          account.getAccountID(), null) == null | account.isHomeAccount()) {
      return getUserName();
    }
    else {
      // The entry is a list of name, password and "show" or "hide", as written by addSignOnInfo; a
      // shorter list falls back to the "FTP" section for each missing field.
      String[] userInfo = appIniFile.getStringList("FTP SignOn", 
                                                   account.getAccountID());        
      return userInfo.length < 1 ? getUserName() : userInfo[0];
    }            
  }
  
  public String getSignOnPwd(Account account) {
    if (appIniFile.getLine("FTP SignOn", 
                          account.getAccountID(), null) == null | account.isHomeAccount()) {
      return getUserPassword();
    }
    else {
      String[] userInfo = appIniFile.getStringList("FTP SignOn", 
                                               account.getAccountID());        
      return userInfo.length < 2 ? getUserPassword() : userInfo[1];
    }    
  }
  
  public boolean isSignOnPwdVisible(Account account) {
    if (appIniFile.getLine("FTP SignOn", 
                          account.getAccountID(), null) == null | account.isHomeAccount()) {
      return isAutoFillPasswordSet();
    }
    else {
      String[] userInfo = appIniFile.getStringList("FTP SignOn", 
                                               account.getAccountID());
      // Any third field other than "show", ignoring case, hides the password.
      return userInfo.length < 3 ? isAutoFillPasswordSet() : userInfo[2].equalsIgnoreCase("show");
    }    
  }
  
  /**
   * Home accounts write to the shared "FTP" entries read by getUserName, getUserPassword and
   * isAutoFillPasswordSet; other accounts get one list under their account ID.
   */
  public void addSignOnInfo(Account account, 
                            String signOnName,
                            String signOnPwd,
                            boolean signOnPwdVisible) {
    if (account.isHomeAccount()) {
      setUserName(signOnName);
      setUserPassword(signOnPwd);
      setAutoFillPassword(signOnPwdVisible);      
    }
    else {
      String[] info = new String[3];
      info[0] = signOnName;
      info[1] = signOnPwd;
      info[2] = "hide";
      if (signOnPwdVisible) info[2] = "show";
      appIniFile.setStringList("FTP SignOn", account.getAccountID(), info);
    }    
  }  
  
  /**
   * Deletes each "FTP SignOn" entry whose key matches no current account ID, e.g. after an account
   * has been removed from "Accounts".
   */
  private void removeStaleSignOns() {
    AccountList accountList = getAccountList();
    String[] regUserList = appIniFile.getSectionList("FTP SignOn");
    for (int i=0; i<regUserList.length; i++) {
      String accountID = regUserList[i];
      if (accountList.accountOf(accountID) == null) {
        appIniFile.removeLine("FTP SignOn", accountID);
      }
    }
  }
  
  public Account getHomeAccount() {
    // Only the entry keyed "home1" is read; other home entries are not considered here.
    String accountName = appIniFile.getLine("Accounts", "home1", null);
    return accountName == null ? null : new Account(accountName, "home1");   
  }
  
  /**
   * Replaces the whole section and renumbers home and guest keys from 1 in list order, so the
   * accounts' own key names are not kept; directories are stored unsanitized.
   */
  public void setAccountList(AccountList accountList) {
    int homeCounter  = 0;
    int guestCounter = 0;
    
    appIniFile.removeSection("Accounts");
    for (int i=0; i<accountList.totalAccounts(); i++) {
      Account account = accountList.accountAt(i);
      if (account.isHomeAccount()) {
        homeCounter++;
        appIniFile.setLine("Accounts", 
                           new StringBuffer().append("home").append(homeCounter).toString(),
                           account.getUnsanitizedDirectory());        
      }
      else {
        guestCounter++;
        appIniFile.setLine("Accounts", 
                           new StringBuffer().append("guest").append(guestCounter).toString(),
                           account.getUnsanitizedDirectory());           
      }
    }
  }
  
  public String getSanitizedHomeAccount() {
    return FileUtils.sanatizeFTPDirName(appIniFile.getLine("Accounts", "Home1", ""));
  }
  
  public boolean useFirewall() {
    return appIniFile.getBoolLine("Firewall", "Enable", false);
  }
  
  public String getFirewallHost() {
    return appIniFile.getEncodedLine("Firewall", "Host", "");
  }
  
  public String getFirewallUser() {
    return appIniFile.getEncodedLine("Firewall", "User", "");
  }

  public String getFirewallPassword() {
    return appIniFile.getEncodedLine("Firewall", "Password", "");
  }
  
  public int getFirewallPort() {
    // Throws NumberFormatException if the value is not an integer; the default "0" gives 0.
    return new Integer(appIniFile.getEncodedLine("Firewall", "Port", "0")).intValue();
  }
  
  public String getFirewallType() {
    return appIniFile.getEncodedLine("Firewall", "Type", "Tunnel");
  }

  public String getAppPaddedVer() {
    return appIniFile.getLine("Version", "AppPaddedVer", "");
  }
  
  public int getBetaBuildNumber() {
    return appIniFile.getIntLine("Version", "BetaBuild", 0);
  }
  
  public String getProdCode() {
    return appIniFile.getLine("Licensing", "SNPrefix", "");
  }
  
  public Timestamp getExpirationDate() {
    return appIniFile.getTimeStampLine("Licensing", "DDate", new Timestamp(0));
  }
  
  /**
   * Counts as expired only when a DDate entry exists and equals "0".
   */
  public boolean isExpiredCopy() {
    if (!canExpire()) return false;
    return "0".equals(appIniFile.getLine("Licensing", "DDate", "0"));
  }
  
  /**
   * Any non-empty DDate makes the copy able to expire.
   */
  public boolean canExpire() {
    return appIniFile.getLine("Licensing", "DDate", "").length() > 0;
  }
  
  public String getRestrictionFlags() {
    return appIniFile.getLine("Licensing", "Restrictions", "11111111");
  }
  
  public String getSecurityFlags() {
    return appIniFile.getLine("Licensing", "Security", "11111111");
  }
  
  public String[] getPlugInList() {
    return appIniFile.getSectionList("PlugIns");
  }
  
  public int getEncryptorType() {
    return appIniFile.getIntLine("Licensing", "Install", 0);
  }
  
  public String[] getMessageDelayList() {
    return appIniFile.getSectionList("Pygraphics Messages");
  }
  
  public void trySave() {
    // Save failures are discarded, so callers cannot tell whether the file was written.
    try { appIniFile.save(); } catch (Exception ex) {}
  }  
}
