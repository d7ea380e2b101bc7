package drasanor.ftp.manager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Timestamp;
import java.util.Vector;

import drasanor.ftp.utils.UserList;
import drasanor.toolkit.IniFile;
import drasanor.toolkit.KeyCodeFactory;

/**
 *	Filename:		OnlineAccountPrefs.java<br>
 * Description: 	The <code>OnlineAccountPrefs</code> class uses the functionality of
 *						<code>IniFile</code> to create a custom wrapper class that handles
 *						online account settings.
 */
public class	OnlineAccountPrefs
	extends	IniFile
{
	//
	// Class Data Members
	//
	/**
	 * Default installation seed (use this for installations and pre-seed trial installers).
	 */
	public static String STANDARD_INSTALLATION_SEED = "Installation Seed";

	//
	// Instance Data Members
	//
	private UserList	userList = new UserList();
	private String	accountPath = null;

	//
	// Construction
	//
	/**
	 * <code>OnlineAccountPrefs</code> default constructor.
	 */
	public	OnlineAccountPrefs()
	{
	}	/* ctor */

	/**
	 * <code>OnlineAccountPrefs</code> constructor.
	 * @param onlineAccountPath Path to the online account.
	 * @param fileName Name of the account settings file.
	 */
	public	OnlineAccountPrefs(String onlineAccountPath, String fileName)
	{
		super(fileName);

		// Record the path setting
		accountPath = onlineAccountPath;

		// Load the machine slots data
		userList.read(this);
	}	/* ctor */

	/**
	 * Copy constructor.
	 */
	public	OnlineAccountPrefs(OnlineAccountPrefs aPrefs)
		throws MalformedURLException
	{
		super(aPrefs);
		userList = new UserList(aPrefs.userList);
		accountPath = aPrefs.accountPath;
	}	/* ctor */

	/**
	 * Assignment operator.
	 */
	public void	copyFrom(OnlineAccountPrefs prefs)
		throws MalformedURLException
	{
		super.copyFrom(prefs);
		userList.copyFrom(prefs.userList);
		accountPath = prefs.accountPath;
	}

	/**
	 * Write the installation log file entry for a house-keeping records.
	 * @param version Application version that will be written.
	 */
	private void		writeInstallLog(String version)
	{
		// Get the installation time, used as the log record key
		String time = Long.toString(getLongLine("Install", "Time", 0));

		// Assemble the remaining data into the log record
		StringBuffer logLine = new StringBuffer();
		logLine.append(getLastComputerID());
		logLine.append("-");
		logLine.append(version);
		logLine.append(" ");
		logLine.append(getLastComputerDesc());
		logLine.append(" (");
		logLine.append(getLastActivationCode());
		logLine.append(")");

		// Write the installation record
		setLine("Install Log", time, logLine.toString());
	}

	/**
	 * Adds a computer ID to the list of installation.
	 * @param cid Computer ID.
	 */
	private void		addValidCID(String cid)
	{
		// Get the current list of valid CIDs
		String validCIDs = getValidCIDs();

		// Do not add a CID if it already exists in the list
		if (validCIDs.indexOf(cid) != -1)
			return;

		// Add the new CID to the current list
		if (validCIDs.length() == 0)
			setLine("Install", "ValidCIDs", cid);
		else
			setLine("Install", "ValidCIDs", validCIDs + ',' + cid);
	}

	/**
	 * Removes a computer ID from the list of installation.
	 * @param cid Computer ID.
	 */
	public void		removeCID(String cid)
	{
		// Create a comma delimited CID that will be searched for
		cid = cid + ',';

		// Get the current list of valid CIDs
		String validCIDs = getValidCIDs() + ',';

		// Return if we didn't find the desired computer ID
		if (validCIDs.indexOf(cid) == -1)
			return;

		// Remove the CID from the list
		validCIDs = validCIDs.replaceFirst(cid, "");

		// Chop off ending ',' if it exists (result of replaceFirst())
		if (validCIDs.endsWith(","))
			validCIDs = validCIDs.substring(0, validCIDs.length() - 1);

		// Update the in-memory array
		setLine("Install", "ValidCIDs", validCIDs);
	}

	//
	// Public Interface
	//
	/**
	 * Tests if the account prefs object is able to provide prefs for a location.
	 * @param onlineAccountPath Path to the online account (must match in all cases)
	 */
	public boolean			isOwnedBy(String onlineAccountPath)
	{
		return accountPath.equalsIgnoreCase(onlineAccountPath);
	}

	//
	// Account Accessor Functions
	//
	/**
	 * Get the licensee field.
	 */
	public String		getLicensee()
	{
		return getLine("Account", "Licensee", "");
	}

	/**
	 * Check if there is an operator message set.
	 */
	public boolean		hasOperatorMessage()
	{
		return getLine("Account", "OperatorMessage", "").length() > 0;
	}	/* hasOperatorMessage */

	/**
	 * Get the operator message.  | symbols are replaced with \n
	 */
	public String		getOperatorMessage()
	{
		return getLine("Account", "OperatorMessage", "").replace('|', '\n');
	}	/* getOperatorMessage */

	/**
	 * @return This account's serial number.
	 */
	public String		getAccountSN()
	{
		return getLine("Account", "SN", "");
	}

	/**
	 * @return This account's serial number prefix.
	 */
	public String		getSNPrefix()
	{
		return getLine("Account", "SNPrefix", "3DJIA");
	}

	/**
	 * @param prefix New serial number prefix (null is ignored).
	 */
	public void			setSNPrefix(String prefix)
	{
		if (prefix != null)
			setLine("Account", "SNPrefix", prefix);
	}

	/**
	 * Checks if the account expires.
	 */
	public boolean			doesAccountExpire()
	{
		return getIntLine("Limits", "AccountExpire", 0) > 0;
	}	/* doesAccountExpire */

	/**
	 * Returns the number of days remaining before the account expires.
	 * If the account does not expire, a max int is returned.
	 * If the account has expired, 0 is returned.
	 */
	public int			getDaysTillAccountExpires()
	{
		// Check for a non-expiring account
		if (!doesAccountExpire())
			return Integer.MAX_VALUE;

		// Check if the account is expired
		if (isAccountExpired())
			return 0;

		// Calculate how many days before it expires
		long timeCreated = getTimeStampLine("Account", "Created", new Timestamp(0)).getTime();
		long timeToday = System.currentTimeMillis();
		long lifespan = getIntLine("Limits", "AccountExpire", 0);
		long daysLived = ((timeToday - timeCreated) / KeyCodeFactory.MSEC_PER_DAY);
		int daysRemain = (int)lifespan - (int)daysLived;

		// Return the greater days natural value
		return Math.max(daysRemain, 1);
	}	/* getDaysTillAccountExpires */

	/**
	 * Checks whether the current date exceeds the the created date + lifespan.
	 * Accounts with a lifespan set to zero do not expire.
	 */
	public boolean			isAccountExpired()
	{
		// Get the account creation date and the number of days for its life span
		Timestamp created = getTimeStampLine("Account", "Created", new Timestamp(0));
		int days = getIntLine("Limits", "AccountExpire", 0);

		// Check if the account doesn't expire
		if (days == 0)
			return false;

		// Check if the account's life span has passed
		if (created.getTime() + days * KeyCodeFactory.MSEC_PER_DAY < System.currentTimeMillis())
			return true;

		// The account has not expired yet
		return false;
	}

	//
	// State Query Functions
	//
	/**
	 * @return true if the user's account status is "Good".
	 */
	public boolean		isAccountStatusGood()
	{
		return getLine("Account", "Status", "").toLowerCase().startsWith("good");
	}

	/**
	 * @return true if the user's account status is "Expired".
	 */
	public boolean		isAccountStatusExpired()
	{
		return getLine("Account", "Status", "").toLowerCase().startsWith("expired");
	}

	/**
	 * Test whether the serial number passed is valid for this account.  An empty serial
	 * number is always accepted; otherwise it must match the account's serial number.
	 */
	public boolean		isSNValid(String sn)
	{
		// Empty serial numbers are always OK
		if (sn.length() == 0)
			return true;
	
		// The serial numbers must match identically
		return getAccountSN().equalsIgnoreCase(sn);
	}

	/**
	 * @return The maximum editors allowed for this account.
	 */
	public int			getMaximumEditors()
	{
		return getIntLine("Limits", "MaximumEditors", 0);
	}	/* getMaximumEditors */

	/**
	 * @return The maximum files allowed for this account.
	 */
	public int			getMaximumFiles()
	{
		return getIntLine("Limits", "MaximumFiles", 0);
	}	/* getMaximumFiles */

	/**
	 * @param max The new maximum files setting.
	 */
	public void			setMaximumFiles(int max)
	{
		setIntLine("Limits", "MaximumFiles", max);
	}	/* setMaximumFiles */

	/**
	 * @return The unused file expiration setting.
	 */
	public int			getUnusedFileExpiration()
	{
		return getIntLine("Limits", "UnusedFileExpiration", 0);
	}	/* getUnusedFileExpiration */

	/**
	 * @return The number of allowed installations.
	 */
	public int			getMaximumInstallations()
	{
		return getIntLine("Limits", "MaxCIDs", 2);
	}	/* getMaximumInstallations */

	/**
	 * @param max The new number of allowed installations.
	 */
	public void			setMaximumInstallations(int max)
	{
		setIntLine("Limits", "MaxCIDs", max);
	}	/* setMaximumInstallations */

	/**
	 * @return false when online activation is denied.
	 */
	public boolean	canActivateOnline()
	{
		return getBoolLine("Limits", "OnlineActivations", true);
	}	/* canActivateOnline */

	/**
	 * Get the total number of installations in the array.
	 */
	public int			getTotalInstallations()
	{
		/*
		 * Count the number of commas in the ValidCIDs line and add one more for a
		 * non-empty line because there is no trailing comma.
		 */
		int total = 0;
		String cids = getLine("Install", "ValidCIDS", "");
		int len = cids.length();
		if (len > 0)
			total++;
		for (int i = 0; i < len; i++)
			if (cids.charAt(i) == ',')
				total++;
		return (total);
	}	/* getTotalInstallations */

	/**
	 * Get the previous activation code.
	 */
	public String		getLastActivationCode()
	{
		return getLine("Install", "ActCode", "");
	}

	/**
	 * Get the activation code logged for a computer ID.
	 */
	public String		getRecentActivationCode(String computerID)
	{
		// Enumerate the section (retrieve all the lines)
		String[] logItems = getSectionList("Install Log");

		// Iterate through the array looking for the first log entry of the computer ID
		boolean found = false;
		String logItem = "()";
		StringBuffer rslt = new StringBuffer();
		for (int i = 0; i < logItems.length && !found; i++)
			found = (logItem = getLine("Install Log", logItems[i], "()")).startsWith(computerID);

		// Enumerate backward until we find the first open parenthesis (discard the trailing parenthesis)
		if (found)
		{
			boolean more = true;
			int index = logItem.length() - 2;
			while (more)
			{
				char ch = logItem.charAt(index--);
				more = ch != '(' && index >= 0;
				if (more)
					rslt.insert(0, ch);
			}
		}

		// Return the activation code
		return rslt.toString();
	}	/* getRecentActivationCode */

	/**
	 * Get the previous activation code expiration.
	 */
	public int			getLastActivationCodeExpiration()
	{
		return getIntLine("Install", "ActCodeExpire", 0);
	}

	/**
	 * Get the previous program expiration.
	 */
	public int			getLastProgramExpiration()
	{
		return getIntLine("Install", "ProgramExpire", 0);
	}

	/**
	 * Get the previous computer ID code.
	 */
	public String		getLastComputerID()
	{
		return getLine("Install", "CompID", "");
	}

	/**
	 * Returns the previous online validation grace period.
	 */
	public int			getLastOnlineValidationGrace()
	{
		return getIntLine("Install", "ValidationGrace", 30);
	}

	/**
	 * Get the list of valid computer IDs.
	 */
	public String		getValidCIDs()
	{
		return getLine("Install", "ValidCIDs", "").toUpperCase();
	}

	/**
	 * @return true if the installation is permitted on the machine
	 */
	public boolean		isCIDValid(String cid)
	{
		// Empty computer IDs are OK
		if (cid.length() == 0)
			return true;
		
		// The computer ID must be in the valid list (or be the special "000" CID)
		String validCIDs = getValidCIDs();
		if (cid.equalsIgnoreCase("000"))
			return true;
		return validCIDs.indexOf(cid) != -1;
	}	/* isCIDValid */

	/**
	 * Get the previous computer's description.
	 */
	public String		getLastComputerDesc()
	{
		return getLine("Install", "CompType", "");
	}

	/**
	 * Get the list of plugins codes.
	 */
	public String[]		getPlugins()
	{
		return getStringList("Install", "Plugins");
	}	/* getPlugins */

	/**
	 * Set the list of plugins codes.
	 */
	public void			setPlugins(String pluginCodeList)
	{
		setLine("Install", "Plugins", pluginCodeList);
	}	/* setPlugins */

	/**
	 * Merge the plugin codes list.
	 */
	public void			mergePlugins(String[] mergeCodeList)
	{
		// Make a vector placeholder for the list of plugins
		Vector newList = new Vector();

		// Initialize the new list from the old list
		String[] oldList = getStringList("Install", "PlugIns");
		for (int i = 0; i < oldList.length; i++)
			newList.add(oldList[i]);

		// Merge in the additional items
		for (int mergeIndex = 0; mergeIndex < mergeCodeList.length; mergeIndex++)
		{
			// Test that the existing list doesn't already contain the item
			boolean found = false;
			for (int i = 0; i < newList.size(); i++)
			{
				String val = (String)newList.elementAt(i);
				if  (val.equalsIgnoreCase(mergeCodeList[mergeIndex]))
					found = true;
			}

			// If the plugin isn't in the list, add it
			if (!found)
				newList.add(mergeCodeList[mergeIndex]);
		}

		// Write out the value we calculated
		setStringList("Install", "Plugins", newList);
	}	/* mergePlugins */

	/**
	 * Add an additional installation to the file.  Write the activation code.
	 * @param version Application version that will be written.
	 */
	public void			addAdditionalInstall(String version,
																			String computerID,
																			String computerDesc,
																			int programExpires,
																			int activationCodeExpires,
																			int onlineValidationGrace)
	{
		// Add this additional Computer ID to the list
		addValidCID(computerID);

		// Write out install information
		setLongLine("Install", "Time", System.currentTimeMillis());
		setLine("Install", "CompType", computerDesc);
		setLine("Install", "CompID", computerID);
		setIntLine("Install", "ProgramExpire", programExpires);
		setIntLine("Install", "ActCodeExpire", activationCodeExpires);
		setIntLine("Install", "ValidationGrace", onlineValidationGrace);
		setLine("Install", "AppVer", version);

		// The activation code is big line (the true computer ID is passed)
		String actCode =	getAccountSN()
			+ KeyCodeFactory.makeKeyCodeExpirationParam(getLastActivationCodeExpiration())
			+ KeyCodeFactory.makeInstallExpirationParam(getLastProgramExpiration())
			+ KeyCodeFactory.makeValidationGraceParam(getLastOnlineValidationGrace())
			+ KeyCodeFactory.makeSameComputerParam(getLastComputerID());

		// Create the final encrypted key code
		actCode = KeyCodeFactory.appendBigKey(actCode, getLicensee(), STANDARD_INSTALLATION_SEED );

		// Write out the activation code
		setLine("Install", "ActCode", actCode);

		// Record the installation in the install log
		writeInstallLog(version);
	}	/* addAdditionalInstall */

	/**
	 * Add a group activation code to the group activation code list.
	 * @param actCode			Activation code; groups are stored based on their activation code key
	 * @param group				Group name (mapped to key code when activating)
	 * @param pwd					Group uninstall password
	 * @param size				Group max concurrent installations
	 * @param count				Group number of successful installations
	 * @param status			Group status (OK or BLOCK)
	 */
	public void			addGroupPPTActCode(	String actCode,
															String group,
															String pwd,
															String size,
															String count,
															String status)
	{
		//
		// Add the group activation code; re-adding a group activation code
		// replaces its stored installation count.
		//
		String[] info = new String[5];
		info[0] = group;
		info[1] = pwd;
		info[2] = size;
		info[3] = count;
		info[4] = status;
		setStringList("PPT:GRP", actCode, info);
	}	/* addGroupPPTActCode */

	/**
	 * Add a group activation code to the group activation code list.
	 * @param actCode			Activation code; groups are stored based on their activation code key
	 * @param group				Group name (mapped to key code when activating)
	 * @param pwd					Group uninstall password
	 * @param size				Group max concurrent installations
	 */
	public void			addGroupPPTActCode(	String actCode,
															String group,
															String pwd,
															String size)
	{
		addGroupPPTActCode(actCode, group, pwd, size, "0", "OK");
	}	/* addGroupPPTActCode */

	/**
	 * Add a group activation code to the group activation code list.
	 * @param actCode			Activation code; groups are stored based on their activation code key
	 * @param group				Group name (mapped to key code when activating)
	 * @param pwd					Group uninstall password
	 * @param size				Group max concurrent installations
	 */
	public void			addGroupPPTActCode(	String actCode,
															String group,
															String pwd,
															int size)
	{
		addGroupPPTActCode(actCode, group, pwd, Integer.toString(size));
	}	/* addGroupPPTActCode */

	/**
	 * Changes the group PPT serial number status. True means OK, False means BLOCK.
	 * @param actCode PPT activation code
	 * @param good True=OK, False=BLOCK
	 */
	public void			setGroupPPTActCodeStatus(String actCode, boolean good)
	{
		String[] info = getStringList("PPT:GRP", actCode);
		if (good)
			info[4] = "OK";
		else
			info[4] = "BLOCK";
		setStringList("PPT:GRP", actCode, info);
	}

	/**
	 * Enumerates the group activation keys.
	 * @return The list of group PPT activation keys
	 */
	public String[]		getPPTGroupCodes()
	{
		return getSectionList("PPT:GRP");
	}	/* getPPTGroupCodes */

	/**
	 * Obtains the assigned group name for a given PPT Group activation code.
	 * @param actCode PPT activation code
	 */
	public String			getPPTGroupName(String actCode)
	{
		String[] info = getStringList("PPT:GRP", actCode);
		return info.length == 0 ? null : info[0];
	}

	/**
	 * Obtains the group password for a given PPT Group activation code.
	 * @param actCode PPT activation code
	 */
	public String			getPPTGroupPwd(String actCode)
	{
		String[] info = getStringList("PPT:GRP", actCode);
		return info.length == 0 ? null : info[1];
	}

	/**
	 * Increment the number of group installations by one.
	 */
	public void			incrementGroupInstallCounter(String actCode)
	{
		// Get the group information for this code
		String[] info = getStringList("PPT:GRP", actCode);
		if (info.length < 4)
			return;

		// Increment the install counter, then update the string list
		info[3] = Integer.toString(Integer.parseInt(info[3]) + 1);
		setStringList("PPT:GRP", actCode, info);
	}	/* incrementGroupInstallCounter */

	/**
	 * Obtains the PPT code assigned to the group, returning null if no such group exists.
	 * @param groupName Name of the group permitting a simple reverse-lookup.
	 */
	public String			getPPTCodeFor(String groupName)
	{
		String[] codes = getSectionList("PPT:GRP");
		for (int i = 0; i < codes.length; i++)
		{
			String group = getPPTGroupName(codes[i]);
			if (group != null && group.equalsIgnoreCase(groupName))
				return codes[i];
		}
		return null;
	}

	/**
	 * Returns status of group serial number quota.
	 * @param actCode Group serial number code.
	 * @return false when the group serial number is blocked.
	 */
	public boolean		isGroupInstallStatusOK(String actCode)
	{
		String[] info = getStringList("PPT:GRP", actCode);
		if (info.length < 5)
			return false;
		return info[4].equalsIgnoreCase("OK");
	}

	/**
	 * Retrieve and generate the group installation text line.
	 */
	public String		getGroupInstallCountMsg(String actCode)
	{
		String[] info = getStringList("PPT:GRP", actCode);
		return info.length < 4 ? "" : info[3] + " of " + info[2];
	}	/* getGroupInstallCountMsg */

	/**
	 * Calculate the number of group installs remaining before the counter reaches
	 * the maximum number of installs for the group.
	 * @param actCode Group activation code
	 * @return A negative number indicates that the group install limit has been exceeded
	 */
	public int			getRemainingGroupInstalls(String actCode)
	{
		String[] info = getStringList("PPT:GRP", actCode);
		return info.length < 4 ? 0 : Integer.parseInt(info[2]) - Integer.parseInt(info[3]);
	}	/* getRemainingGroupInstalls */

	/**
	 * Check if the activation code has exceeded its group install limit.
	 * @param actCode Group activation code
	 * @return true if the group install limit has been exceeded
	 */
	public boolean		isGroupInstallLimitExceeded(String actCode)
	{
		return getRemainingGroupInstalls(actCode) <= 0;
	}	/* isGroupInstallLimitExceeded */
	
	//
	// User list (public) access 
	//
	/**
	 * @return account's user list.
	 */
	public UserList	getUserList()
	{
		return userList;
	}	// getUserList
	
	//
	// File I/O
	//
	/**
	 * Writes user list data and timestamp data into the settings and saves them.
	 */
	public void				prepareForUpload()
		throws FTPManagerException					
	{
		// Stamp the account with a last upload date
		setTimeStampLine("Account", "LastUpload", new Timestamp(System.currentTimeMillis()));
		
		// Use the user list class to build the non-user lines...
		userList.write(this);

		// Write the strings to the buffer
		try
		{
			save();
		}
		catch (IOException ex)
		{
			throw new FTPManagerException("Unable to save account settings.", FTPManagerException.FILE_UPLOAD_ERROR);
		}
	}	// prepareForUpload

	/**
	 * Writes user list data, timestamp data as well as the revision information into the
	 * settings and saves them.
	 */
	public void				prepareForUpload(String appPaddedVer)
		throws FTPManagerException
	{
		// Obtain the existing version
		String ver = getLine("Install", "AppVer", null);
		
		// Install a new version number, but do not change it to a lower value
		if (ver == null)
			setLine("Install", "AppVer", appPaddedVer); 
		else if (appPaddedVer.compareToIgnoreCase(ver) > 0)
			setLine("Install", "AppVer", appPaddedVer);
		
		// The file is prepared the normal way
		prepareForUpload();
	}	// prepareForUpload
}
