/*
 * Keeps an ordered Vector of Account objects that callers fill, sort, index and search by account
 * ID. Sorting puts home accounts ahead of guest accounts and orders the rest by key name;
 * FTPSettingsShell builds one from the Accounts section of its settings file and writes one back.
 */
package drasanor.ftp.utils;

import java.util.Vector;

public class AccountList {
  Vector list = new Vector();

  public AccountList() {}
  
  public AccountList(FTPSettingsShell iniFile) {
    // Takes over the Vector built by the settings shell rather than copying its elements, then
    // sorts it again.
    list = iniFile.getAccountList().list;
    sort();
  }
  
  public AccountList(String[] accounts) {
    for (int i=0; i<accounts.length; i++) {
      // Every account from a plain name array is stored under the key "guest", so none of them is
      // a home account.
      addAccount(accounts[i], "guest");
    }
  }
   
  public void addAccount(String directoryName, String key) {
    Account account = new Account(directoryName, key);
    list.addElement(account);
  }
  
  public void addAccount(String directoryName, String key, String dba) {
    Account account = new Account(directoryName, key, dba);
    list.addElement(account);
  }
  
  public int totalAccounts() {
    return list.size();
  }
  
  public Account accountAt(int index) {
    return (Account)list.elementAt(index);
  }
  
  public void removeAccount(int index) {
    list.removeElementAt(index);
  }
  
  private void swapAccounts(int i, int j) {
    Account ai = accountAt(i);
    Account aj = accountAt(j);
    list.setElementAt(ai, j);
    list.setElementAt(aj, i);
  }
  
  /**
   * Exchange sort: for each position i, every later entry j is compared with the one now at i and
   * swapped in when it should come first, so position i ends up holding the first of the remaining
   * entries.
   */
  public void sort() {
    for (int i=0; i<list.size(); i++) {
      for (int j=(i+1); j<list.size(); j++) {
        Account a1 = accountAt(i);
        Account a2 = accountAt(j);
        
        // Home accounts go before guest accounts; otherwise order by key name
        if (a1.getKeyName().toLowerCase().startsWith("guest") &&
            a2.getKeyName().toLowerCase().startsWith("home")) {
          swapAccounts(i, j);
        }
        else
        if (!(a1.getKeyName().toLowerCase().startsWith("home") && 
              a2.getKeyName().toLowerCase().startsWith("guest"))) {
          if (a1.getKeyName().compareToIgnoreCase(a2.getKeyName()) > 0) {
            swapAccounts(i, j);
          }
        }
      }
    }
  }
  
  /**
   * Returns the first account whose ID matches ignoring case, or null when none does; directories
   * without a dot have the empty ID.
   */
  public Account accountOf(String accountID) {
    for (int i=0; i<list.size(); i++) {
      if (accountAt(i).getAccountID().equalsIgnoreCase(accountID)) {
        return accountAt(i);
      }
    }
    
    return null;
  }
  
  public Object[] asArray() {
    return list.toArray();
  }
}
