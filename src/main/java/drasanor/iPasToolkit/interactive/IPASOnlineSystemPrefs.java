package drasanor.iPasToolkit.interactive;

import drasanor.toolkit.IniFile;

public class IPASOnlineSystemPrefs
{
    private IniFile iniFile;

    public IPASOnlineSystemPrefs(String fileName) {
        iniFile = new IniFile(fileName);
    }

    public boolean isSerialNumberBlocked(String sn) {

        //determine whether all accounts are blocked for access
        if (iniFile.getBoolLine("Block All", "Block", false)) {
            return true;
        }

        //get a list of all serial numbers blocked and if the current
        //serial number is one of them, then return with true value
        String []snList = iniFile.getSectionList("Blocked SN");
        for(int i = 0; i < snList.length; i++) {
            if (snList[i].equalsIgnoreCase(sn)) {
                return true;
            }
        }

        return false;
    }

    public String getBlockedMessage(String sn) {
        //determine whether all accounts are blocked for access
        if (iniFile.getBoolLine("Block All", "Block", false)) {
            return iniFile.getLine("Block All", "Msg", "All Account Access Denied.");
        }

        //get a list of all serial numbers blocked and if the current
        //serial number is one of them, then return its block message
        String []snList = iniFile.getSectionList("Blocked SN");
        for(int i = 0; i < snList.length; i++) {
            if (snList[i].equalsIgnoreCase(sn)) {
                String snDescRef = iniFile.getLine("Blocked SN", snList[i], "");

                String blockMessage;

                //if the description references the messages, then get the message from there
                if (snDescRef.startsWith("*")) {
                    blockMessage = iniFile.getLine("Blocked SN Messages", snDescRef, "Unauthorized serial number.");
                }
                else {
                    blockMessage = snDescRef;
                }

                return blockMessage;
            }
        }

        return null;
    }


}
