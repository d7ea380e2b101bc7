package drasanor.iPasToolkit.interactive;

import java.sql.Timestamp;

import drasanor.toolkit.IniFile;
import drasanor.toolkit.KeyCodeFactory;

public class IPASOnlineAccountPrefs
{
    //time-based id that identifies the download task
    long downloadTaskID = System.currentTimeMillis();


    private IniFile iniFile;

    public IPASOnlineAccountPrefs(String fileName) {
        iniFile = new IniFile(fileName);
    }

    public int getUnusedFileExpiration() {
        return iniFile.getIntLine("Limits", "UnusedFileExpiration", 0);
    }

    public String getOperatorMessage() {
        return iniFile.getLine("Account", "OperatorMessage", "");
    }

    //true if the account status is good
    public boolean isAccountStatusGood() {
        return iniFile.getLine("Account", "Status", "").toLowerCase().startsWith("good");
    }

    public boolean isAccountStatusExpired() {
        return iniFile.getLine("Account", "Status", "").toLowerCase().startsWith("expired");
    }

    public String getAccountSN() {
        return iniFile.getLine("Account", "SN", "");
    }

    //returns true if the account serial number matches the given one
    public boolean isSNValid(String sn) {
        return getAccountSN().equalsIgnoreCase(sn);
    }

    public boolean isAccountExpired() {
        //determine the date and time the user account was created
        Timestamp created = iniFile.getTimeStampLine("Account", "Created", new Timestamp(0));
        //the number of days the account is good for
        int days = iniFile.getIntLine("Limits", "AccountExpire", 0);
        if (days == 0) return false;

        //convert timestamp to a long and add on the days that the account is good for, then compare
        if (created.getTime() + (days * KeyCodeFactory.MSEC_PER_DAY) < System.currentTimeMillis()) {
            return true;
        }
        else {
            return false;
        }
    }

    //the list of CID's that are valid for this user's account
    public String getValidCIDs() {
        return iniFile.getLine("Install", "ValidCIDs", "").toUpperCase();
    }

    //is the CID one that is valid for this user's account
    public boolean isCIDValid(String cid) {
        String validCIDs = getValidCIDs();
        if (cid.equalsIgnoreCase("000")) return true;  //000 is always accepted

        return (validCIDs.indexOf(cid) != -1);
    }



}
