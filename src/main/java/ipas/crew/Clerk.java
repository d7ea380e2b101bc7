/*
 * Reads and writes the program's settings through one shared Settings object, with keys grouped by
 * section: preferences, launch stats, registration, recent paths, plug-in keys, prompts, message
 * delays, e-mail limits, the FTP school account, firewall and analyzer values. The constructor
 * runs a startup sequence in a fixed order: it handles the lab or teacher install tag first, which
 * can end the process, then resets the mail expiration from lesson folder dates, matches plug-in
 * entries to the imported packages, and writes a version stub from the result. Most setters do not
 * call trySave themselves; a few do, and saveChanges calls it for the rest. Two static methods
 * scan the lesson folders for dataset versions and paths.
 */
package ipas.crew;

import ipas.Constants;
import ipas.Performance;
import ipas.interactive.InteractiveSetupDialog;
import ipas.settings.Settings;

import java.awt.Frame;
import java.io.File;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import drasanor.toolkit.FileUtils;
import drasanor.toolkit.IniFile;
import drasanor.toolkit.NewPassword;
import drasanor.toolkit.Zipper;

/**
 * Settings requests and settings file I/O go through this class.
 */
public class Clerk
{
	/**
	 * Parent window for the password, setup and message dialogs opened during lab setup.
	 */
	private Frame frame;
	/**
	 * Source of the security object, which gives the product code, the operating mode and the 3D
	 * tools flag.
	 */
	private Crew crew;
	/**
	 * The settings object that every getter and setter here reads and writes; getSettings hands
	 * out this same instance.
	 */
	private Settings settings;

	/**
	 * Runs the startup steps in order, so the caller must pass a non-null crew whose getSecurity()
	 * works, because several of the steps use it.
	 */
	public Clerk( Frame parentFrame, Crew tempCrew, Settings preSetSettings )
	{
		settings = preSetSettings;
		crew = tempCrew;
		frame = parentFrame;

		// This runs before anything else, because the teacher-tag branch calls System.exit and the
		// later steps would then be wasted.
		checkLabSetup();
		initMailExpiration();
		syncPlugInsWithPackages();
		writeVersionFile();

		// The lesson archive is unpacked only when 3D tools are activated; otherwise the archive
		// stays where it is.
		if ( crew.getSecurity().are3DToolsActivated() )
		    unArchiveLessonSeries( Constants.PPT_ARCHIVED_LSNS_FILENAME );
	}

	/**
	 * Builds a separate ini file named from the product code plus ".ver.txt" and copies into it
	 * the Version lines, the Plugins lines and the Licensing SN. It reads the settings after
	 * syncPlugInsWithPackages has run, so it sees the updated plug-in state.
	 */
	private void writeVersionFile()
	{	String[] vers,plugins;

		IniFile stub = new IniFile( crew.getSecurity().getProdCode()+".ver.txt", true );

        // Each key of the Version section is copied with its current value; a missing value is
        // written as an empty string.
        vers = settings.getSectionList("Version");
        for (int i=0; i<vers.length; i++)
        	stub.setLine("Version",vers[i],settings.getLine("Version",vers[i],""));

        plugins = settings.getSectionList("Plugins");
        if (plugins.length > 0) for (int i=0; i<plugins.length; i++)
        {
        	// This test takes no loop variable, so every Plugins line is copied while the 3D
        	// plug-in key is valid, and none is copied while it is not.
        	if (hasPlugIn( Constants.PLUGIN_3DJAVA_IN_SETTINGS))
        	stub.setLine("Plugins",plugins[i],settings.getLine("Plugins",plugins[i],""));
        }
        stub.setLine("Licensing","SN",settings.getLine("Licensing","SN",""));
        stub.trySave();
        return;
	}

    /**
     * Makes each plug-in entry follow the packages the running build contains. If ipas.ppt is
     * imported, the 3D plug-in key is written; if it is not, the key is removed. The same rule
     * holds for ipas.smict and the SMICT plug-in. The write is skipped when the state already
     * matches, and trySave is called once at the end.
     */
    private void syncPlugInsWithPackages()
    {
        if ( Performance.isPackageImported( "ipas.ppt" ))
        {
            if (!hasPlugIn( Constants.PLUGIN_3DJAVA_IN_SETTINGS ))
                setPlugIn( Constants.PLUGIN_3DJAVA_IN_SETTINGS );
        }
        else if (hasPlugIn( Constants.PLUGIN_3DJAVA_IN_SETTINGS ))
        	removePlugIn( Constants.PLUGIN_3DJAVA_IN_SETTINGS );

        if ( Performance.isPackageImported( "ipas.smict" ))
        {
 			if (!hasPlugIn( Constants.PLUGIN_SMICT ))
 					setPlugIn( Constants.PLUGIN_SMICT );
        }
        else if (hasPlugIn( Constants.PLUGIN_SMICT ))
        	removePlugIn( Constants.PLUGIN_SMICT );

        settings.trySave();
    }

	//{ public LAB SETUP
	//---(LAB SETUP)--------------------------------------------------------------------------//

    /**
    * Turns public use lab mode on or off.
    **/
    public void setLabMode(boolean labMode)
    {
        // Lab mode is stored as the boolean preference LabLogIn, which isLabModeEnabled reads back
        // with a default of false.
        setPreference("LabLogIn", labMode);
    }

    /**
    * Is the program in public use lab mode.
    **/
    public boolean isLabModeEnabled()
    {
        return getPreference("LabLogIn", false);
    }

    /**
    * If the lab tag exists and a school account is set, the tag is removed silently; without a
    * school account, lab mode is enabled and the setup dialog is launched. If the teacher tag
    * exists, the installation is set up for the teacher software, the tag is erased and the
    * program exits.
    **/
    public void checkLabSetup()
    {
        // Both tags are plain files whose mere presence picks the setup path; their contents are
        // never read.
        File labTag = new File( Constants.LAB_TAG_PATH );
        File teacherTag = new File( Constants.TEACHER_TAG_PATH );

        if ( labTag.exists() )
        {
            // An installation that already has a school account needs no lab setup. The tag is
            // deleted, and the once-only password marker is cleared so that a later lab tag asks
            // for the password again.
            if( hasSchoolAccount())
            {
                labTag.delete();
                settings.removeLine( "Preferences", "TempPasswordAskedForLab" );
            }
            else
            {
                setLabMode( true );
                setPreference( "UseStudentManagerPassword", false );

                // TempPasswordAskedForLab, set just below, makes the NewPassword dialog appear
                // only on the first launch that finds the lab tag. The setup dialog opens on every
                // such launch until a school account exists.
                if (!getPreference( "TempPasswordAskedForLab", false ))
                    new NewPassword( frame, settings ).setVisible( true );

                setPreference( "TempPasswordAskedForLab", true );
                InteractiveSetupDialog dialog = new InteractiveSetupDialog( frame, crew );
                dialog.setVisible( true );
            }
        }
        else if ( teacherTag.exists() )
        {
            setLabMode( true );
            setPreference( "UseStudentManagerPassword", true );
            // The settings are saved before the dialog and the exit, so the lab mode and
            // student-manager password flags survive the System.exit below.
            settings.trySave();

            JOptionPane.showMessageDialog(
                frame,
                "Installation setup is complete.\n\n" +
                "Password protection and assignment linking for this installation of iPAS will be\n" +
                "setup by the iPAS Teacher Software after the first assignment schedule is created.",
                "iPAS Security", JOptionPane.INFORMATION_MESSAGE );
            teacherTag.delete();
            // Imported here as well because the teacher branch exits and never reaches the import
            // call after the if-else.
            importStudentManagerSettings();
            System.exit( 0 );
        }
        // Reached after the lab-tag branch or when no tag exists. The import itself does nothing
        // unless UseStudentManagerPassword is true.
        importStudentManagerSettings();
    }

    /**
     * Copies the password, question and answer from the student-manager ini file named by FTP
     * OfflineSettings into the User section. It returns early when the preference is off, the path
     * is unset, or the file does not exist.
     */
    private void importStudentManagerSettings()
    {
        if (!getPreference( "UseStudentManagerPassword", false)) return;
        String studentManagerSettingsPath = settings.getLine( "FTP", "OfflineSettings", null );
        if (studentManagerSettingsPath == null) return;
        if (!new File( studentManagerSettingsPath ).exists()) return;

        IniFile iniFile = new IniFile( studentManagerSettingsPath, true );
        String password = iniFile.getLine( "User", "p", null );
        String question = iniFile.getLine( "User", "q", null );
        String answer = iniFile.getLine( "User", "a", null );

        // Each field is copied only if present, so a value missing from the student-manager file
        // leaves the current local value untouched.
        if (password != null) settings.setLine( "User", "p", password );
        if (question != null) settings.setLine( "User", "q", question );
        if (answer != null) settings.setLine( "User", "a", answer );
        settings.trySave();
    }

    //}---------------------------------------------------------------------------------------//

	//{ public DATAANALYZER INTERFACE
	//---(DATAANALYZER INTERFACE)-------------------------------------------------------------//

	/**
	 * Returns a hashtable of component datasets versions, indexed by their respective product codes.
	 */
	public static Hashtable getDataSetVersions()
	{
	    // Maps each product code to its version string. Keys are product codes read from
	    // series.ini, not folder names.
	    Hashtable result = new Hashtable();
		String[] dirList = FileUtils.getFileList( Constants.LESSON_PATH );

		for ( int i = 0; i < dirList.length; i++ )
		{
            // The name is joined directly to LESSON_PATH, so that constant is expected to end with
            // a separator.
            String path = Constants.LESSON_PATH + dirList[i];

            if ( FileUtils.isDir( path ))
            {
                IniFile seriesInfo = new IniFile( path + "/series.ini" );
                String version = seriesInfo.getLine( "Settings", "Version",        null );
                String prodCode = seriesInfo.getLine( "Settings", "Product Code", null );

                // A folder is skipped unless its series.ini gives both values. If two folders
                // share a product code, the one listed later replaces the earlier one.
                if ( version != null && prodCode != null )
                    result.put( prodCode, version );
            }
		}
        return result;
	}

	/**
	 * Returns a hashtable of the paths to the various dataset folders. This information
	 * is indexed by product code.
	 */
	public static Hashtable getDataSetPaths()
	{
	    // Uses the same folder scan and the same rules as getDataSetVersions, but stores the
	    // folder path with a trailing slash, e.g. LESSON_PATH + "Biology/".
	    Hashtable result = new Hashtable();
	    String[] dirList = FileUtils.getFileList( Constants.LESSON_PATH );

	    for ( int i = 0; i < dirList.length; i++ )
	    {
	        String path = Constants.LESSON_PATH + dirList[i];

	        if ( FileUtils.isDir( path ))
	        {
	            IniFile seriesInfo = new IniFile( path + "/series.ini" );
	            String version = seriesInfo.getLine( "Settings", "Version",       null );
	            String prodCode = seriesInfo.getLine( "Settings", "Product Code", null );

	            // Version is required here too even though it is not stored, so both tables have
	            // the same keys.
	            if( version != null && prodCode != null )
	                result.put( prodCode, path + "/" );
	        }
	    }
	    return result;
	}
	//}---------------------------------------------------------------------------------------//

	//{ public UPDATE INTERFACE
	//---(UPDATE INTERFACE)-------------------------------------------------------------------//

	public boolean isUpdateDue()
	{
		// When CheckUpdates is off, no update is ever due. When it is on and NextUpdate has never
		// been written, the default epoch time is in the past, so an update is due at once.
		if (!getPreference("CheckUpdates",true)) return false;
		Timestamp NextUpdate = settings.getTimeStampLine("Preferences","NextUpdate",new Timestamp(0) );
        Timestamp today = new Timestamp( System.currentTimeMillis() );
        return (today.after( NextUpdate ));
	}

	public void setNextUpdateTime( float days )
	{
		// A negative interval turns checking off and leaves NextUpdate as it was. A zero or
		// positive interval sets NextUpdate but does not switch CheckUpdates back on.
		if (days < 0) setPreference("CheckUpdates",false);
		else
		{	long daysMillis = new Float( days * Constants.MILLIS_PER_DAY ).longValue();
			settings.setTimeStampLine("Preferences","NextUpdate", new Timestamp (daysMillis+System.currentTimeMillis()));
		}
		settings.trySave();
		return;
	}

	public void advanceNextUpdateTime()
	{
		// The interval comes from the CheckUpdateInterval preference, with
		// DAYS_BETWEEN_UPDATE_CHECK as the default, so a stored negative interval disables
		// checking.
		setNextUpdateTime( getPreference("CheckUpdateInterval",Constants.DAYS_BETWEEN_UPDATE_CHECK) );
		return;
	}
	//}---------------------------------------------------------------------------------------//

	//{ public PREFERENCES
	//---(PREFERENCES)------------------------------------------------------------------------//

	public void setPreference( String setting, boolean value )
	{ settings.setBoolLine( "Preferences", setting, value ); }

	/**
	 * Preferences of every type share the one Preferences section, so a key written with one type
	 * and read with another goes through the other type's parser.
	 */
	public void setPreference( String setting, long value )
	{ settings.setLongLine( "Preferences", setting, value ); }

	public void setPreference( String setting, int value )
	{ settings.setIntLine( "Preferences", setting, value ); }

	public void setPreference( String setting, String value )
	{ settings.setLine( "Preferences", setting, value ); }

	public String getPreference( String setting, String defaultValue )
	{ return settings.getLine( "Preferences", setting, defaultValue ); }

	public boolean getPreference( String setting, boolean defaultValue )
	{ return settings.getBoolLine( "Preferences", setting, defaultValue ); }

	public int getPreference( String setting, int defaultValue )
	{ return settings.getIntLine( "Preferences", setting, defaultValue ); }
	//}---------------------------------------------------------------------------------------//

	//{ public LAUNCH STATS
	//---(LAUNCH STATS)----------------------------------------------------------------------//

	public Timestamp getLaunchTime()
	{ return settings.getTimeStampLine( "Launch", "Time", new Timestamp(0) ); }

	/** Mark a time marker in the settings file as a way of detecting shutdowns. **/
	public void setLaunchTime()
	{ settings.setTimeStampLine( "Launch", "Time", new Timestamp( System.currentTimeMillis() )); }

	/**
	 * Removing the mark makes getLaunchTime return the epoch default again.
	 */
	public void clearLaunchTime()
	{ settings.removeLine( "Launch", "Time" ); }

	/** Succeeds if the redirect value is given. **/
	public boolean isLaunchRedirection(String redirect)
	{
		// With no Redirect line, the default "INITIAL" is compared. A query for "initial" in any
		// letter case therefore succeeds until a redirect is set.
		String value = settings.getLine("Launch","Redirect","INITIAL");
		return ( value.equalsIgnoreCase(redirect) );
	}

	/** Marks a redirect message for the next launch. **/
	public void setLaunchRedirection(String redirect)
	{ settings.setLine("Launch", "Redirect", redirect); }

	/** Counts one more run of the application. **/
	public void incrementRunCounter()
	{
		// A missing count starts at 0, so the first call stores 1. Nothing is saved here;
		// saveChanges stores the count.
		int runs = settings.getIntLine( "Launch", "Runs", 0);
		runs++;
		settings.setIntLine( "Launch", "Runs", runs);
	}

    /** Determine if the user has run this application at least once **/
	public boolean hasRunAtLeastOnce()
	{ return (settings.getIntLine( "Launch", "Runs", 0) > 0); }

	//}---------------------------------------------------------------------------------------//

	//{ public REGISTRATION DATA ACCESS
	//---(REGISTRATION DATA ACCESS)-----------------------------------------------------------//

	public boolean isRegistered()
	{ return settings.getBoolLine("Registration","Sent",false); }

	/**
	 * All registration fields live in the Registration section. The Sent key there is what
	 * isRegistered reads.
	 */
	public void setRegistrationField( String id, String value )
	{
		settings.setLine( "Registration", id, value );
		return;
	}

	public void setRegistrationField( String id, boolean value )
	{
		settings.setBoolLine( "Registration", id, value );
		return;
	}

	public void setRegistrationField( String id, Timestamp value )
	{
		settings.setTimeStampLine( "Registration", id, value );
		return;
	}

	public String getRegistrationField( String id, String defValue )
	{
		return settings.getLine( "Registration", id, defValue );
	}

	public boolean getRegistrationField( String id, boolean defValue )
	{
		return settings.getBoolLine( "Registration", id, defValue );
	}

	public Timestamp getRegistrationField( String id, Timestamp defValue )
	{
		return settings.getTimeStampLine( "Registration", id, defValue );
	}

	public void removeRegistrationField( String id )
	{
		settings.removeLine( "Registration", id );
		return;
	}

	//}---------------------------------------------------------------------------------------//

	//{ public MENU ACCESS
	//---(MENU ACCESS)------------------------------------------------------------------------//

	public String getRecentPath( String menuKey, String defaultFile )
	{
	  // The stored value is returned when present; otherwise the caller's default file is
	  // returned. After resetRecentPaths, the default is returned for every key.
	  return settings.getLine( "Recent Paths", menuKey, defaultFile );
	}

	public void setRecentPath( String menuKey, String dialogKey )
	{
	  settings.setLine( "Recent Paths", menuKey, dialogKey );
	}

	public void resetRecentPaths()
	{
	  settings.removeSection( "Recent Paths" );
	}

	//}---------------------------------------------------------------------------------------//

	//{ public PLUGIN SERVICES
	//---(PLUGIN SERVICES)--------------------------------------------------------------------//

	private int computePlugInKey( String name )
	{
            // The key is the stringSum of the plug-in name plus the stringSum of the Licensing SN.
            // Changing the serial number therefore makes every stored plug-in key stop matching.
            return (  settings.stringSum( name )
                    + settings.stringSum( settings.getLine("Licensing","SN","") ) );
	}

	public boolean hasPlugIn( String name )
	{
            // A plug-in counts only when its stored integer equals the recomputed key. An absent
            // entry reads as 0 and is compared like any other value.
            if ( settings.getIntLine("PlugIns", name, 0) != computePlugInKey(name) )
            {
                return false;
            }

            return true;
	}

        public String[] getPlugInList()
        {
            String[] testList;
            Vector list = new Vector();

            // The standard tool set is always first and is never checked against a key, so the
            // list has at least one entry.
            list.addElement( "Standard Plug-In Tool Set" );
            testList = settings.getSectionList("PlugIns");

            if ( testList != null )
            {
                for ( int i = 0; i < testList.length; i++ )
                {
                    String key = testList[i];
                    int value  = settings.getIntLine("PlugIns", key, 0);
                    // Entries whose stored number does not match the recomputed key are left out
                    // of the list but stay in the settings.
                    if (value == computePlugInKey(key))
                        list.add( key );
                }
            }

            String[] result = new String[list.size()];
            list.copyInto( result );
            return result;
        }

    /**
     * Stores the computed key rather than a flag, so hasPlugIn accepts the entry only while the
     * name and serial number stay the same.
     */
    public void setPlugIn( String id )
	{ settings.setIntLine( "PlugIns", id, computePlugInKey(id) ); }

    public void removePlugIn( String id )
	{ settings.removeLine( "PlugIns", id ); }

	//}---------------------------------------------------------------------------------------//

	//{ public PROMPT SERVICES
	//---(PROMPT SERVICES)--------------------------------------------------------------------//

    public void setPromptShowable( String id, boolean showable )
	{ settings.setBoolLine( "Prompts", id, showable ); }

    /**
     * Prompts are showable by default; resetPrompts removes the section, so every prompt defaults
     * to showable again.
     */
    public boolean isPromptShowable( String id )
	{ return settings.getBoolLine( "Prompts", id, true ); }

    public void resetPrompts()
	{ settings.removeSection( "Prompts" ); }

    //}---------------------------------------------------------------------------------------//

	//{ public PYGRAPHICS MAGAZINE SERVICES
	//---(PYGRAPHICS MAGAZINE SERVICES)-------------------------------------------------------//

	public boolean isMessageDelayed( String id )
	{
		Timestamp zeroDate = new Timestamp(0);
		Timestamp date = settings.getTimeStampLine( "Pygraphics Messages", id, zeroDate );
		// A missing entry reads as the epoch and means no delay. Otherwise the message is delayed
		// only while its stored date is still in the future.
		if (date.equals(zeroDate)) return false;
		else if (date.after(new Timestamp(System.currentTimeMillis()))) return true;
		return false;
	}

	public void setMessageDelay( String id, int days )
	{
		// The delay is measured from now; for example, 7 days stores a time one week ahead, and
		// isMessageDelayed returns true until then.
		Timestamp date = new Timestamp (System.currentTimeMillis()+ Constants.MILLIS_PER_DAY*days );
		settings.setTimeStampLine( "Pygraphics Messages", id, date );
		return;
	}

	//}---------------------------------------------------------------------------------------//

	//{ public E-MAIL SERVICES
	//---(E-MAIL SERVICES)--------------------------------------------------------------------//

	/**
	 * Sets the mail expiration to one year after the modification date of the most recently
	 * modified lesson folder, not counting the Custom Lessons folder. Nothing is changed when
	 * no such folder is found.
	 */
	private void initMailExpiration()
	{
		long date = 0;
		// listFiles returns null when LESSON_PATH is missing or unreadable, and the null check
		// covers that case. This runs on every construction, so any value stored through
		// setMailExpiration is replaced whenever a lesson folder exists.
		File[] files = new File(Constants.LESSON_PATH).listFiles();

		if ( files != null )
		{
			for (int i=0;i<files.length;i++)
			{
				if (files[i].isDirectory() && !files[i].getName().equalsIgnoreCase("Custom Lessons") &&
					 files[i].lastModified() > date)
					date = files[i].lastModified();
			}
		}

		if (date != 0)
			settings.setLongLine("EMail","EXP",date+Constants.MILLIS_PER_DAY*365L);

		return;
	}

	public void setMailExpiration( long time )
	{ settings.setLongLine("EMail","EXP",time); return; }

	public long getEMailExpiration()
	{ return settings.getLongLine("EMail","EXP",0); }

	/**
	 * With no stored timer the current time is returned, so a timer that was never set looks as if
	 * it expires right now.
	 */
	public Timestamp getEMailTimer()
	{ return settings.getTimeStampLine("EMail","Time",new Timestamp(System.currentTimeMillis())); }

	public void setEMailTimer()
	{
		// The end of the time window is set TOTAL_EMAIL_TIME_LIMIT hours from now.
		Timestamp time = new Timestamp(System.currentTimeMillis()+Constants.TOTAL_EMAIL_TIME_LIMIT* Constants.MILLIS_PER_HOUR);
		settings.setTimeStampLine("EMail","Time",time);
		return;
	}

	public boolean isEMailUseExceeded()
	{
		// The comparison is strict, so use counts as exceeded only once Count is above the limit.
		// For example, with a limit of 10, it is exceeded after the 11th increment.
		return (settings.getIntLine("EMail","Count",0) > Constants.TOTAL_EMAIL_COUNT_LIMIT);
	}

	/** Useful to access mail parameters **/
	public String getEMailField( String id, String defValue )
	{ return settings.getLine( "EMail", id, defValue ); }

	public void setEMailField( String field, String value )
	{ settings.setLine( "EMail", field, value ); return; }

	public void resetEMailCounter()
	{ settings.setIntLine("EMail","Count",0); return; }

	public void incrementEMailCounter()
	{
		// Unlike resetEMailCounter, this saves at once, so the count survives an abrupt exit.
		int count = settings.getIntLine("EMail","Count",0)+1;
		settings.setIntLine("EMail","Count",count);
		settings.trySave();
		return;
	}

	//}---------------------------------------------------------------------------------------//

	//{ public FTP SERVICES
	//---(FTP SERVICES)-----------------------------------------------------------------------//

	//{ SCHOOL ACCOUNT SELECTION
	//+-+-+-+-+-+-+-+-+-+-+-+-+-+

	/** Returns the account name part of the school account. **/
	public String getHomeAccountName()
	{
	    String str;
	    int pos;
	    
		// The Account value has the form set by setSchoolAccount, "name.teacher"; this returns the
		// text after the first dot, so "Lincoln.Smith" gives "Smith". With no dot, indexOf returns
		// -1 and the whole string is returned.
		if ( (str = settings.getLine("FTP","Account",null)) == null) return null;
		pos = str.indexOf('.');
		return str.substring(pos+1);
	}

	/** Returns the school account id. **/
	public String getSchoolAccountID()
	{
	    String str;
	    int pos;
	    
		// Returns the text before the first dot, so "Lincoln.Smith" gives "Lincoln" and "a.b.c"
		// gives "a". Without a dot, substring(0,-1) throws StringIndexOutOfBoundsException.
		if ( (str = settings.getLine("FTP","Account",null)) == null) return null;
		pos = str.indexOf('.');
		return str.substring(0,pos);
	}

	/**
	 * Sanatized school account name, or null when no school account is set.
	 */
	public String getSanatizedSchoolAccount()
	{
		// getSchoolAccount already passes the value through sanatizeFTPDirName, so here the
		// sanitizer is applied a second time to its own output.
		if (this.hasSchoolAccount())
			return FileUtils.sanatizeFTPDirName( getSchoolAccount() );
		return null;
	}

	/** Returns the sanatized school account string including the account id. **/
	public String getSchoolAccount()
	{
		// Returns null only when no FTP Account line exists; otherwise the full "name.teacher"
		// string is returned in sanitized form.
		String account = settings.getLine("FTP","Account",null);
		if (account == null) return null;
		return FileUtils.sanatizeFTPDirName( account );
	}

	/** Determine if an ftp school account is set. **/
	public boolean hasSchoolAccount()
	{ return (getSchoolAccount()!=null); }

	/** Records the FTP school account. **/
	public void setSchoolAccount( String name, String teacher, boolean locked)
	{
		// The single | evaluates both null tests. If either part is null, the account line is
		// removed instead of stored.
		if (name == null | teacher == null) removeSchoolAccount();
		else settings.setLine("FTP","Account",name.trim() +'.'+teacher.trim());
		// home1 always mirrors the current account, and is set to null after a removal. SchoolLock
		// is written even when the account was just removed.
		setHome1Account( getSchoolAccount());
		settings.setBoolLine("FTP","SchoolLock",locked);
		return;
	}

	/** convenience method. **/
	public void setSchoolAccount( String name, String teacher )
	{ setSchoolAccount(name,teacher,false); }

	/** Determine if this is a locked student account or not. **/
	public boolean isSchoolAccountLocked()
	{ return settings.getBoolLine("FTP","SchoolLock",false); }

	/** Erases the school account. **/
	public void removeSchoolAccount()
	{ settings.removeLine("FTP","Account"); }

	/** Saves the user name for the FTP account. **/
	public void setUserName( String username ) { settings.setLine("FTP","User",username); }

	/** Saves the password for the FTP account. **/
	public void setUserPassword( String password ) { settings.setLine("FTP","Password",password); }

	/** Retrieves the FTP user name. **/
	public String getUserName() { return settings.getLine("FTP","User",""); }

	/** Retrieves the FTP password. **/
	public String getUserPassword() { return settings.getLine("FTP","Password",""); }

	public void setUserPasswordVisible(boolean visible)
	{ settings.setBoolLine("FTP","AutoFillPassword",visible); }

	public void setServerID(String serverID)
	{ settings.setLine("FTP","SID",serverID); }

	/**
	 * Returns "aa" when no server id has been stored.
	 */
	public String getServerID()
	{ return settings.getLine("FTP","SID","aa"); }

	public String getOfflineMirror()
	{ return settings.getLine( "FTP", "OfflineMirror", null ); }
	
	/**
	 * Returns the relative path "temp/" when no local path has been set.
	 */
	public String getFTPLocalPath()
	{ return settings.getLine( "FTP", "LocalPath", "temp/" ); }

	public boolean hasOfflineMirror()
	{ return (getOfflineMirror() != null); }

	//}---------------------------------------------------------------------------------------//

	//{ SCHEDULED RESULTS UPLOADING
	//+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+

	public void setHome1Account(String name)
	{ settings.setLine("Accounts","home1",name); }

    //{ CHECKING FOR NEW ASSIGNMENT SCHEDULE CHANGES
    //+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+

    public void setAssignmentDownloadTime( String uid )
    {
		// Each uid has its own key in the FTP section, so check times for different uids do not
		// overwrite one another.
		String field = "LastAssignCheck:" + uid;
        Timestamp time = new Timestamp(System.currentTimeMillis());
		settings.setTimeStampLine("FTP",field,time);
    }

    // Default is the current date.
    public Timestamp getAssignmentDownloadTime( String uid )
    {
		String field = "LastAssignCheck:" + uid;
        // An unseen uid defaults to the current time, so it looks as if it was checked just now
        // rather than never.
        Timestamp time = new Timestamp(System.currentTimeMillis());
		return settings.getTimeStampLine("FTP",field,time);
    }

    //}---------------------------------------------------------------------------------------//    

	/**
	 * Counts this run; true once in every 20 runs.
	 */
	public boolean is20thRun()
	{
		// Reads the count first, then stores the count plus one, so the result depends on the
		// count before this call. The first call (count 0) returns true, then the 21st, the 41st
		// and so on. The new count is not saved here.
		long run = settings.getLongLine("FTP","Run",0);
		settings.setLongLine("FTP","Run",run+1);
		return ((run % 20) == 0);
	}

	//}---------------------------------------------------------------------------------------//

	//{ public FIREWALL SERVICES
	//---(FIREWALL SERVICES)------------------------------------------------------------------//

	public String getFirewallField( String id, String defValue )
	{ return settings.getLine("Firewall",id,defValue); }

    /**
     * Same Firewall section as getFirewallField, but read through getEncodedLine instead of
     * getLine.
     */
    public String getFirewallEncodedField( String id, String defValue )
	{ return settings.getEncodedLine("Firewall",id,defValue); }

	public void setFirewallField( String id, String value )
	{ settings.setLine( "Firewall", id, value ); }

	//}---------------------------------------------------------------------------------------//

    //{ public ANALYZER SERVICES
    //---(ANALYZER SERVICES)------------------------------------------------------------------//

    public void setAnalyzerValue( String key, String value )
	{ settings.setLine("Analyzers",key,value); }

    public String getAnalyzerValue( String key, String defValue )
	{ return settings.getLine("Analyzers",key,defValue); }

	public int getAnalyzerValue( String key, int defValue )
	{ return settings.getIntLine("Analyzers",key,defValue); }

	public boolean getAnalyzerValue( String key, boolean defValue )
	{ return settings.getBoolLine("Analyzers",key,defValue); }

    /**
     * Returns the value as a list through getStringList, instead of as the single line the other
     * overloads read.
     */
    public String[] getAnalyzerValue( String key )
    { return settings.getStringList("Analyzers",key); }

	/**
	 * Self-testing is off unless the Analyzers section holds SelfTest set to true.
	 */
	public boolean areAnalyzersSelfTesting()
	{ return settings.getBoolLine("Analyzers","SelfTest",false); }

    //}---------------------------------------------------------------------------------------//

	//{ public ACCOUNT SERVICES
	//---(ACCOUNT SERVICES)-------------------------------------------------------------------//

	public boolean isPysCopy()
	{ return settings.getLine("Licensing","Name","").toLowerCase().equals("py"); }

	/**
	 * Any positive BetaBuild number marks a beta; a missing entry reads as 0.
	 */
	public boolean isBeta()
	{ return settings.getIntLine("Version","BetaBuild",0)>0; }

	/**
	 * Determine the apparent name of the application being launched. This will be the student
	 * name or teacher name based upon the operating mode.
	 */
	public String getApplicationName()
	{
		// Standard mode maps to the teacher name and viewer mode to the student name. Every other
		// mode, PPT included, gets the general application name.
		if (crew.getSecurity().getOperatingMode() == Settings.STANDARD_OPERATING_MODE) return Constants.TEACHER_APPLICATION_NAME;
		if (crew.getSecurity().getOperatingMode() == Settings.VIEWER_OPERATING_MODE) return Constants.STUDENT_APPLICATION_NAME;
		return Constants.APPLICATION_NAME;
	}

	/**
	 * Indicates whether the program is operating in PPT mode.
	 */
	public boolean isOperatingAsPPT()
	{ return ( crew.getSecurity().getOperatingMode() == Settings.PPT_OPERATING_MODE ); }

	/**
	 * Expands the given lesson series archive into the lesson path and erases the archive.
	 * Returns false if the archive does not exist or cannot be unpacked.
	 */
	public boolean unArchiveLessonSeries( String seriesZipFile )
	{
        // The archive is erased only after unzip returns without an exception, so a failed unpack
        // leaves the archive to be tried again on a later launch.
        boolean success = false;
	    try
	    {
	        String source = Constants.LESSON_ARCHIVES_PATH + seriesZipFile;
	        if ( FileUtils.isFile( source ))
	        {
	            new Zipper().unzip( source, Constants.LESSON_PATH );
	            FileUtils.eraseFile( source );
	            success = true;
	        }
	    }
	    catch ( Exception e )
	    {
	        // Any exception, from the unzip or the erase, gives false. Files already unpacked
	        // before the failure stay in the lesson path.
	        success = false;
	    }
        return success;
    }

	//}---------------------------------------------------------------------------------------//

	//{ public VERSION SERVICES
	//---(VERSION SERVICES)-------------------------------------------------------------------//

	/**
	 * Determines the description of the current version of the iPAS software.
	 */
	public String getVersionDescription()
	{ return settings.getLine("Version","AppVer","0.0.0"); }

	//}---------------------------------------------------------------------------------------//

	public void saveChanges()
	{ settings.trySave(); }

	/**
	 * Returns the same instance this class uses, so any change made through it is seen by every
	 * method here.
	 */
	public Settings getSettings()
	{ return settings; }
}
