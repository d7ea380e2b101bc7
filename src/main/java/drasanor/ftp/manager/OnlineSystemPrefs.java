package drasanor.ftp.manager;

import java.util.Vector;

import drasanor.toolkit.IniFile;

/**
 *	Filename:		OnlineSystemPrefs.java<br>
 * Description: The <code>OnlineSystemPrefs</code> class uses the functionality of
 *						<code>IniFile</code> to create a custom wrapper class that will take care of
 *						online system settings.
 */
public class	OnlineSystemPrefs
	extends	IniFile
{
	//
	// Construction
	//
	/**
	 * <code>OnlineSystemPrefs</code> constructor.
	 * @param fileName Name of the system settings file.
	 */
	public	OnlineSystemPrefs(String fileName)
	{
		super(fileName);
	}	/* ctor */

	//
	// State Query Functions
	//
	/**
	 * Tests to see if system wide blocking applies to this account.
	 * @param sn User's serial number.
	 * @return true when the serial number is being blocked by the system.
	 */
	public boolean			isSerialNumberBlocked(String sn)
	{
		if (sn == null)
			return false;
		if (getBoolLine("Block All", "Block", false))
			return true;
		String[] snList = getSectionList("Blocked SN");
		for (int i = 0; i < snList.length; i++)
			if (snList[i].equalsIgnoreCase(sn))
				return true;
		return false;
	}

	/**
	 * Returns the message that the operator will receive when the serial number is blocked.
	 * Returns null if the serial number is not blocked.
	 */
	public String			getBlockedMessage(String sn)
	{
		String blockMessage;
		if (getBoolLine("Block All", "Block", false))
			return getLine("Block All", "Msg", "All Account Access Denied.");
		String[] snList = getSectionList("Blocked SN");
		for (int i = 0; i < snList.length; i++)
			if (snList[i].equalsIgnoreCase(sn))
			{
				String snDescRef = getLine("Blocked SN", snList[i], "");
				if (snDescRef.startsWith("*"))
					blockMessage = getLine("Blocked SN Messages", snDescRef, "Unauthorized serial number.");
				else
					blockMessage = snDescRef;
				return blockMessage;
			}
		return null;
	}	/* getBlockedMessage */

	/**
	 * @return The default online validation grace.
	 */
	public int			getDefaultOnlineValidationGrace()
	{
		return getIntLine("Options", "ValidationGrace", 5);
	}	/* getDefaultOnlineValidationGrace */

	/**
	 * Returns a list of all update sections used for software update processing.
	 * @return Array of update section names.
	 */
	public String[]		getListOfUpdates()
	{
		String[] list = getListOfSections();
		Vector vList = new Vector();
		for (int i = 0; i < list.length; i++)
			if (list[i].toLowerCase().startsWith("update:"))
				vList.add(list[i]);
		String[] rslt = new String[vList.size()];
		vList.copyInto(rslt);
		return rslt;
	}	/* getListOfUpdates */
}
