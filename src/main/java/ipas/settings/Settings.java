/*
 * Loads an INI settings file, stamps it with the running application's version values, and
 * notifies registered SettingsListener objects after every load and save. The two-path constructor
 * first reconciles a working file with an initial copy, moving the initial copy into place only
 * when the working file is missing. The int constants are index values for the restriction,
 * requirement, operating-mode and encryptor groups, each group numbered from zero.
 */
package ipas.settings;

import ipas.Constants;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import drasanor.toolkit.FileUtils;
import drasanor.toolkit.IniFile;

public class Settings extends IniFile {
	public static int PRINT_RESTRICTION = 0;
	public static int EMAIL_RESTRICTION = 1;
	public static int SAVE_RESTRICTION = 2;
	public static int FTP_RESTRICTION = 3;
	public static int LESSON_LIST_RESTRICTION = 4;
	public static int REQUIRED_CD_TO_INSTALL = 0;
	public static int REQUIRED_CD_TO_RUN = 1;
	public static int FTP_INVALID_INSTALL_CHECK = 2;
	public static int LOCAL_PASSWORD_PROTECTION = 3;
	public static int AUTO_GENERATE_SN = 4;
	public static int ACTIVATION_CODE_REQUIRED = 5;
	public static int MADDR_CHANGE_CHECK = 6;
	public static int STANDARD_OPERATING_MODE = 0;
	public static int VIEWER_OPERATING_MODE = 1;
	public static int PPT_OPERATING_MODE = 2;
	public static int NO_ENCRYPTOR = 0;
	public static int VIEWER_ENCRYPTOR = 1;
	public static int INSTALLATION_ENCRYPTOR = 2;

	private Vector listeners = new Vector();

	public Settings(String aPath) {
		super(true);

		try {
			load(aPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If aPath is missing, the initial file is renamed to aPath; if aPath exists, a leftover
	 * initial file is deleted. Either way, aPath is then loaded.
	 */
	public Settings(String aPath, String aInitialPath) {
		super(true);

		if (!FileUtils.isFile(aPath)) {
			if (FileUtils.isFile(aInitialPath)) {
				File aFile = new File(aInitialPath);
				aFile.renameTo(new File(aPath));
			}
		} else {
			if (FileUtils.isFile(aInitialPath)) {
				File aFile = new File(aInitialPath);
				aFile.delete();
			}
		}

		try {
			load(aPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void load(String aPath) throws IOException {
		super.load(aPath);

		// These version keys are overwritten on every load, so the file reflects the running build
		// rather than whichever build wrote it.
		setIntLine("Version", "AppMinorMinor", Constants.APPLICATION_MINOR_MINOR_VERSION);
		setIntLine("Version", "AppMinor", Constants.APPLICATION_MINOR_VERSION);
		setIntLine("Version", "AppMajor", Constants.APPLICATION_MAJOR_VERSION);
		setLine("Version", "AppVer", Constants.APPLICATION_VERSION_DESCRIPTION);
		setLine("Version", "AppPaddedVer", Constants.APPLICATION_PADDED_VERSION);
		setIntLine("Version", "BetaBuild", Constants.BETA_BUILD);

		upgradeFile();
		dispatchSettingsListChanged();
	}

	public void save() throws IOException {
		super.save();

		dispatchSettingsListChanged();
	}

	public int getIniFileVersion() {
		// Defaults to 0 when the key is absent; upgradeFile writes 1 on every load.
		return getIntLine("Version", "IniFile", 0);
	}

	void upgradeFile() {
		setIntLine("Version", "IniFile", 1);
	}

	/**
	 * A position-weighted sum of each character's low byte; for example, "AB" gives 65*1 + 66*2 =
	 * 197, and characters with values over 127 turn negative through the byte cast.
	 */
	public int stringSum(String str) {
		int len = str.length();
		int sum = 0;

		for (int i = 0; i < len; ++i) {
			sum += (byte) str.charAt(i) * (i + 1);
		}

		return sum;
	}

	public synchronized void addSettingsListener(SettingsListener aSettingsListener) {
		listeners.addElement(aSettingsListener);
	}

	public synchronized void removeSettingsListener(SettingsListener aSettingsListener) {
		listeners.removeElement(aSettingsListener);
	}

	/**
	 * Every listener receives the same event object, in registration order.
	 */
	public void dispatchSettingsListChanged() {
		SettingsEvent e = new SettingsEvent(this);
		for (int i = 0; i < listeners.size(); i++) {
			((SettingsListener) listeners.elementAt(i)).settingsChanged(e);
		}
	}
}
