package ipas.crew;

import ipas.Constants;
import ipas.articles.License;
import ipas.settings.GeneralActivationCode;
import ipas.settings.Settings;

import java.awt.Frame;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import drasanor.ftp.utils.FTPParameters;
import drasanor.py3dtools.utils.KeyCode3D;
import drasanor.toolkit.AskForPassword;
import drasanor.toolkit.Decoder;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.IniFile;
import drasanor.toolkit.MacAddress;
import drasanor.toolkit.Utils;

/**
 * A Security keeps track of permissions to use the program.  It takes into account license
 * registration, encryption, and expiration.
 */
public class Security {
	
	private Frame frame;
	private Crew crew;
	private Settings settings;
	private boolean allRestrictions = false;    // override all restrictions
	private boolean cdMissingForPpt = false;	// required cd for ppt missing 


/**
 * Constructs an un-initialized security object, for now.
 */
public Security(Frame frame, Crew crew, Settings settings) {
	this.settings = settings;
	this.crew = crew;
	this.frame = frame;
}


/**
 * Checks if the license registration or some other security access passes the current
 * restrictions.
 */
public void patrol() {
	applyOverrideSettings();
	exitIfLicenseAltered();
	checkInstallerCd();
	checkLicenseAccepted();
	checkInstallActivation();
	generateSerialNumber();
	checkMacAddress();
	checkThreeDExpiration();
	}


/**
 * Opens the dialog requesting and verification of local password.
 */
public boolean checkForRestrictedAreaPassword() {
	AskForPassword checker = new AskForPassword(frame, settings);
	checker.setForgetPasswordEnabled(!crew.getClerk().getPreference("UseStudentManagerPassword", false));
	return checker.verify();
	}


/**
 * Constants.OVERRIDE_SECURITY, changing many security settings.
 */
private void applyOverrideSettings() {
	if (Constants.OVERRIDE_SECURITY) {
		if (Constants.CREATE_A_DDATE == 0)
			settings.setLine("Licensing", "DDate", "");
		else
			advanceDDate(Constants.CREATE_A_DDATE);
		encodeFtpCredentials(new IniFile(Constants.FTP_PARAMETERS_FILE_PATH));
		if (FileUtils.isFile(Constants.FTP_PARAMETERS_TEXT_PATH))
			FTPParameters.createEncodedParameters(Constants.FTP_PARAMETERS_TEXT_PATH, Constants.COPYRIGHT);
		setLicenseValid();
		frame.getToolkit().beep();
		}
	}


/**
 * Checks to see if the license has been tampered with.
 */
private void exitIfLicenseAltered() {
	if (!isLicenseValid()) {
		JOptionPane.showMessageDialog(frame, crew.getClerk().getApplicationName() + " secured information appears to have been altered.");
		System.exit(0);
		}
	}


/**
 * If the installer CD is required to run, then check it's availability.
 */
private void checkInstallerCd() {
	if (isSecuritySet(settings.REQUIRED_CD_TO_RUN))
		if (!isInstallerCdPresent()) {
			if (crew.getClerk().isOperatingAsPPT()) {
				JOptionPane.showMessageDialog(frame, "This installation of Performer's Practice Tools needs the original installer CD in the drive to operate.");
				cdMissingForPpt = true;
				}
			else {
				JOptionPane.showMessageDialog(frame, "This installation of iPAS needs the original installer CD in the drive to run.");
				System.exit(0);
				}
			}
	}


/**
 * Check that the purchase of 3D Tools Java has not expired.
 */
private void checkThreeDExpiration() {
	int time = settings.getIntLine("Licensing", "3DDDate", 0);
	if (time == 0)
		return;
	Date expiration = new Date(time);
	Date now = new Date(System.currentTimeMillis());
	if (expiration.before(now)) {
		settings.setIntLine("Licensins", "3DDDate", 0);
		settings.trySave();
		JOptionPane.showMessageDialog(frame, "The purchase of " + Constants.PLUGIN_3DJAVA + " has expired.");
		}
	}


/**
 * If the MAC address check is required, then exit when the installation has been moved.
 */
private void checkMacAddress() {
	if (!isSecuritySet(settings.MADDR_CHANGE_CHECK))
		return;
	if (MacAddress.isMacAddressListValid(settings.getStringList("Licensing", "MADDR")))
		return;
	JOptionPane.showMessageDialog(frame, "This installation of iPAS appears to have been moved to a different computer.");
	System.exit(0);
	}


/**
 * Checks if the License has been accepted, and presents it during the first use.
 */
private void checkLicenseAccepted() {
	Clerk clerk = crew.getClerk();
	if (!clerk.getPreference("License", false)) {
		if (!new License(frame).accepted())
			System.exit(0);
		clerk.setPreference("License", true);
		clerk.saveChanges();
		}
	}


/**
 * Checks if operation is controlled by a general activation key.  If not authorized, then the
 * user is allowed to enter such a code or quit operation.
 */
private void checkInstallActivation() {
	if (isInstallDateSet())
		return;
	settings.setStringList("Licensing", "MADDR", MacAddress.getMacAddressList());
	if (isSecuritySet(settings.ACTIVATION_CODE_REQUIRED)) {
		if (crew.getClerk().isOperatingAsPPT())
			return;
		new GeneralActivationCode(frame, crew).execute();
		}
	else
		setInstallDate(true);
	}


/**
 * Marks current system time as the installation date of the product.
 */
public void setInstallDate(boolean value) {
	if (value)
		settings.setTimeStampLine("Licensing", "InstallDate", new Timestamp(System.currentTimeMillis()));
	else
		settings.setLine("Licensing", "InstallDate", "");
	setLicenseValid();
	}


/**
 * Automatically creates a serial number if required by Settings.
 */
private void generateSerialNumber() {
	if (getSN().length() > 0)
		return;
	if (!isSecuritySet(settings.AUTO_GENERATE_SN))
		return;
	long time = System.currentTimeMillis() - Constants.DAYS_BEFORE_2002 * Constants.MILLIS_PER_DAY;
	String sn = Long.toString(time, 35).toUpperCase();
	sn = sn.replace('0', '1');
	sn = sn.replace('O', 'X');
	settings.setLine("Licensing", "SN", sn);
	setLicenseValid();
	}


/**
 * Returns a key computed from the current license information.  This is used to decide if the
 * license information has been altered.
 */
private String computeLicenseKey() {
	int s1 = settings.stringSum(settings.getLine("Licensing", "Name", "untitled"));
	int s2 = settings.stringSum(settings.getLine("Licensing", "SN", "xxxxx"));
	int s3 = settings.stringSum(settings.getLine("Licensing", "SNPrefix", "xxxx"));
	int s4 = settings.stringSum(settings.getLine("Licensing", "Encryptor", "0"));
	int s5 = settings.stringSum(settings.getLine("Licensing", "Restrictions", "xxxxxxxx"));
	int s6 = settings.stringSum(settings.getLine("Licensing", "Security", "xxxxxxxx"));
	int s7 = settings.stringSum(settings.getLine("Licensing", "InstallDate", "date"));
	int s8 = settings.stringSum(settings.getLine("Licensing", "DDate", "date"));
	int s9 = settings.stringSum(settings.getLine("Licensing", "ComputerID", "xxx"));
	int s10 = settings.stringSum(settings.getLine("Licensing", "BlockDate", ""));
	int s11 = settings.stringSum(settings.getLine("Licensing", "VAR", ""));
	int s12 = settings.stringSum(settings.getLine("Licensing", "MADDR", ""));
	int s13 = settings.stringSum(settings.getLine("Licensing", "3DDDate", ""));
	int tot = s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10 + s11 + s12 + s13;
	char ch1 = (char) new Long(Math.round(tot * 1.2) % 26 + 65).byteValue();
	char ch2 = (char) new Long(Math.round(tot * 1.4) % 26 + 65).byteValue();
	char ch3 = (char) new Long(Math.round(tot * 1.8) % 26 + 65).byteValue();
	return "" + ch1 + ch2 + ch3;
	}


/**
 * Checks whether the CD is in the disk drive
 */
private boolean isInstallerCdPresent() {
	if (Utils.isMacintosh()) {
		if (FileUtils.isFile(Constants.CD_MAC_VOLUME_NAME + Constants.CD_IDENTIFIER))
			return true;
		}
	else {
		StringBuffer path = new StringBuffer("C:\\" + Constants.CD_IDENTIFIER);
		StringBuffer drives = new StringBuffer("CDEFGHIJKLMNOPQRSTUVWXYZ");
		for (int i = 0; i < drives.length(); i++) {
			path.setCharAt(0, drives.charAt(i));
			if (FileUtils.isFile(path.toString()))
				return true;
			}
		}
	return false;
	}


/**
 * Encodes common FTP, HEAD and MAIL login data found in the given file.
 */
private void encodeFtpCredentials(IniFile iniFile) {
	Decoder decoder = new Decoder();
	String host, user, pwd, root;
	host = iniFile.getLine("FTP", "H", "*");
	user = iniFile.getLine("FTP", "U", "*");
	pwd = iniFile.getLine("FTP", "P", "*");
	root = iniFile.getLine("FTP", "R", "*");
	if (!host.startsWith("*"))
		iniFile.setLine("FTP", "H", decoder.encodeStr(host));
	if (!user.startsWith("*"))
		iniFile.setLine("FTP", "U", decoder.encodeStr(user));
	if (!pwd.startsWith("*"))
		iniFile.setLine("FTP", "P", decoder.encodeStr(pwd));
	if (!root.startsWith("*"))
		iniFile.setLine("FTP", "R", decoder.encodeStr(root));
	host = iniFile.getLine("HEAD", "H", "*");
	user = iniFile.getLine("HEAD", "U", "*");
	pwd = iniFile.getLine("HEAD", "P", "*");
	root = iniFile.getLine("HEAD", "R", "*");
	if (!host.startsWith("*"))
		iniFile.setLine("HEAD", "H", decoder.encodeStr(host));
	if (!user.startsWith("*"))
		iniFile.setLine("HEAD", "U", decoder.encodeStr(user));
	if (!pwd.startsWith("*"))
		iniFile.setLine("HEAD", "P", decoder.encodeStr(pwd));
	if (!root.startsWith("*"))
		iniFile.setLine("HEAD", "R", decoder.encodeStr(root));
	host = iniFile.getLine("MAIL", "H", "*");
	user = iniFile.getLine("MAIL", "U", "*");
	pwd = iniFile.getLine("MAIL", "P", "*");
	root = iniFile.getLine("MAIL", "C", "*");
	if (!host.startsWith("*"))
		iniFile.setLine("MAIL", "H", decoder.encodeStr(host));
	if (!user.startsWith("*"))
		iniFile.setLine("MAIL", "U", decoder.encodeStr(user));
	if (!pwd.startsWith("*"))
		iniFile.setLine("MAIL", "P", decoder.encodeStr(pwd));
	if (!root.startsWith("*"))
		iniFile.setLine("MAIL", "C", decoder.encodeStr(root));
	try {
		iniFile.save();
		}
	catch (IOException ex) {
		ex.printStackTrace();
		}
	}


/**
 * Returns whether the program will need password to start up more than once.
 */
public boolean isLocalPasswordEnabled() {
	return isSecuritySet(settings.LOCAL_PASSWORD_PROTECTION);
	}


/**
 * Returns whether a particular security is flagged for the program.
 */
public boolean isSecuritySet(int index) {
	String str = settings.getLine("Licensing", "Security", "11111111");    // all security is assumed otherwise
	if (str.length() < 8)
		return true;
	return str.charAt(index) == 49;
	}


/**
 * Returns whether the install has been blocked.  Blocking occurs when the installation's
 * block date is set to 0 and this date cannot be called back.
 */
public boolean isInstallBlocked() {
	return (settings.getLine("Licensing", "BlockDate", "")).compareTo("0") == 0;
	}


/**
 * Returns whether the install has been verified, meaning no block is present.
 */
public boolean isInstallVerified() {
		// block date is verified when block string is empty
	return settings.getLine("Licensing", "BlockDate", "").length() == 0;
	}


/**
 * Returns whether the program has been blocked to run past a certain date.
 */
public boolean isBlockDateSet() {
	return settings.getLongLine("Licensing", "BlockDate", 0) > 0;
	}


/**
 * Returns whether the block date has been set and has already passed.
 */
public boolean isBlockDateExpired() {
	if (!isBlockDateSet())
		return false;
	Timestamp blockDate = settings.getTimeStampLine("Licensing", "BlockDate", new Timestamp(0));
	return blockDate.before(new Timestamp(System.currentTimeMillis()));
	}


/**
 * Blocks the installation to further operation as of this moment.
 */
public void blockInstallation(String blockDesc) {
		// nothing to do when already blocked
	if ((settings.getLine("Licensing", "BlockDate", "")).compareTo("0") == 0)
		return;
	settings.setLine("Licensing", "BlockDate", "0");
	settings.setLine("FTP", "BlockDesc", blockDesc);
	setLicenseValid();
	setAllRestrictions(true);
	}


/**
 * Call blocked installation back into operation.
 */
public void unblockInstallation() {
		// do not do if block is not present
	if (settings.getLine("Licensing", "BlockDate", "").length() == 0)
		return;
	settings.setLine("Licensing", "BlockDate", "");
	settings.setLine("FTP", "BlockDesc", "");
	setLicenseValid();
	}


/**
 * Gets the date past which this program will refuse to run.
 */
public String getBlockDate() {
	return settings.getTimeStampLine("Licensing", "BlockDate", new Timestamp(0)).toString().substring(0, 10);
	}


/**
 * When in future, program will no longer run.
 */
public void setBlockDate(int days) {
	settings.setTimeStampLine("Licensing", "BlockDate", new Timestamp(System.currentTimeMillis() + (long) days * Constants.MILLIS_PER_DAY));
	setLicenseValid();
	}


/**
 * Returns description the program will use in all notice.
 */
public String getBlockDescription() {
	return settings.getLine("FTP", "BlockDesc", "");
	}


/**
 * Returns whether a licensed program will expire within a certain number of days.
 */
public boolean expiresWithin(int days) {
	return isExpiredAfter(new Timestamp(System.currentTimeMillis() + (long) days * Constants.MILLIS_PER_DAY));
	}


/**
 * Returns whether a licensed program will expire before the date given.
 */
public boolean isExpiredAfter(Timestamp date) {
	if (!canExpire())
		return false;
	if (isExpiredCopy())
		return true;
	Timestamp ddate = settings.getTimeStampLine("Licensing", "DDate", new Timestamp(0));
	return ddate.before(date);
	}


/**
 * Returns whether this licensed copy has expired, marking it expired if its date has passed.
 */
public boolean isExpiredCopy() {
	if (!canExpire())
		return false;
	Timestamp ddate = settings.getTimeStampLine("Licensing", "DDate", new Timestamp(0));
	if (ddate.equals(new Timestamp(0)))
		return true;
	if (ddate.before(new Timestamp(System.currentTimeMillis()))) {
		settings.setLine("Licensing", "DDate", "0");
		setLicenseValid();
		return true;
		}
	return false;
	}


/**
 * Returns whether the program is a licensed copy that can expire or not.
 */
public boolean canExpire() {
	String aStr = settings.getLine("Licensing", "DDate", "");
	return !aStr.equals("");
	}


/**
 * Gets the date past which this program cannot be run.  This applies to only licensed copies that
 * expire.
 */
public String getExpirationDate() {
	if (canExpire()) {
		String str = settings.getLine("Licensing", "DDate", "");
		if (str.equals("0"))
			return "(Expired Copy)";
		String dateStr = new Timestamp(new Long(str).longValue()).toString();
		return "Expires " + dateStr.substring(0, 10);
		}
	return "";
	}


/**
 * Sets an expiration date in so many days, if not already expired or longer than the expiration time.
 */
public void accelerateExpirationDate(int days) {
	if (isExpiredCopy())
		return;
	if (expiresWithin(days))
		return;
	settings.setTimeStampLine("Licensing", "DDate", new Timestamp(System.currentTimeMillis() + (long) days * Constants.MILLIS_PER_DAY));
	}


/**
 * Sets the expiration date so many days into the future.
 */
public void advanceDDate(int days) {
	settings.setLine("Licensing", "DDate", new Long(System.currentTimeMillis() + Constants.MILLIS_PER_DAY * days).toString());
	setLicenseValid();
	}


/**
 * Returns whether the installation date has been set for activation.
 */
public boolean isInstallDateSet() {
	return settings.getLine("Licensing", "InstallDate", "").length() != 0;
	}


/**
 * Gets the date this program was installed as a copy.
 */
public String getInstallDate() {
	return settings.getTimeStampLine("Licensing", "InstallDate", new Timestamp(0)).toString().substring(0, 10);
	}


/**
 * Changes the license key to make the key valid and also save that change to the settings file, which
 * is generally done whenever the license is changed.
 */
public void setLicenseValid() {
	settings.setLine("Licensing", "Key", computeLicenseKey());
	settings.trySave();
	}


/**
 * Returns whether the program's license key is valid and if not, it has been tampered with.
 */
public boolean isLicenseValid() {
	String key = settings.getLine("Licensing", "Key", "...");
	return key.equals(computeLicenseKey());
	}


/**
 * Returns whether a particular restriction is set for the copy.
 */
public boolean isRestrictionSet(int index) {
	if (allRestrictions)
		return true;
	String str = settings.getLine("Licensing", "Restrictions", "11111111");    // all restrictions assumed otherwise
	if (str.length() < 8)
		return true;
	return str.charAt(index) == 49;
	}


/**
 * Sets selected restrictions.
 */
public void setRestriction(int restriction, char value) {
	String str = settings.getLine("Licensing", "Restrictions", "11111111");
	char[] charArray = str.toCharArray();
	charArray[restriction] = value;
	str = new String(charArray);
	settings.setLine("Licensing", "Restrictions", str);
	settings.trySave();
	}


/**
 * Returns whether any restrictions have been applied or not.
 */
public boolean isAnyRestrictionSet() {
	if (allRestrictions)
		return true;
	String str = settings.getLine("Licensing", "Restrictions", "11111111");
	if (str.length() < 8)
		return true;
	return str.indexOf('1') > -1;
	}


/**
 * Restricts all features.
 */
public void setAllRestrictions(boolean allRestrictions) {
	this.allRestrictions = allRestrictions;
	}


/**
 * Returns a description of the person who has licensed the working copy.
 */
public String getLicensedTo() {
	String nameStr = settings.getLine("Licensing", "Name", "");
	if (nameStr.length() == 0)
		return nameStr;
	if (!isAnyRestrictionSet())
		nameStr = "Licensed to: " + nameStr;
	return nameStr;
	}


/**
 * Returns a description of the person who has licensed the working copy
 * and applicable serial number.
 */
public String getLicensedToAndSN() {
	String nameStr = getLicensedTo();
	String snStr = settings.getLine("Licensing", "SN", "");
	if (snStr.startsWith("00000") || snStr.length() == 0)
		snStr = "";
	else
		snStr = "    Serial #" + getSerialNumber();
	return nameStr + snStr;
	}


/**
 * Returns the licensed name associated with this copy.
 */
public String getLicenseName() {
	return settings.getLine("Licensing", "Name", "");
	}


/**
 * Returns whether the licensed name associated with this copy has been set yet.
 */
public boolean hasLicenseName() {
	return settings.getLine("Licensing", "Name", "").length() != 0;
	}


/**
 * Returns the serial number associated with this copy.
 */
public String getSN() {
	return settings.getLine("Licensing", "SN", "");
	}


/**
 * Changes the serial number of this copy and valid license key for this.
 */
public void setSN(String sn) {
	settings.setLine("Licensing", "SN", sn);
	setLicenseValid();
	}


/**
 * Changes the name of the licensee and valid license key for this.
 */
public void setLicenseeName(String name) {
	settings.setLine("Licensing", "Name", name);
	setLicenseValid();
	}


/**
 * Returns the product code associated with licensing.
 */
public String getProdCode() {
	return settings.getLine("Licensing", "SNPrefix", "");
	}


/**
 * Returns the value added re-seller's name.
 */
public String getVAR() {
	return settings.getLine("Licensing", "VAR", "");
	}


/**
 * Returns the complete, unique serial number for this copy.
 */
public String getSerialNumber() {
	String var = getVAR();
	if (var.length() > 0)
		var = var + '-';
	return getProdCode() + '-' + var + settings.getLine("Licensing", "SN", "");
	}


/**
 * Returns whether the 3D tools are activated or not.
 */
public boolean are3DToolsActivated() {
	return (cdMissingForPpt)   // missing PPT CD means not activated
		? false
		:is3DBridgeToValid3D() // valid 3D Bridge means activated
			? true
			: get3DToolsExpiration() > System.currentTimeMillis(); // expired 3D Tools means not activated
	}


/**
 * Returns the 3D tools expiration time in milliseconds.
 */
public long get3DToolsExpiration() {
	return settings.getLongLine("Licensing", "3DDDate", 0L);
	}


/**
 * Returns the 3D tools expiration date for display.
 */
public String get3DToolsExpirationDate(int dateFormat) {
	if (is3DBridgeToValid3D())
		return "forever";
	DateFormat dateFormatter = DateFormat.getDateInstance(dateFormat);
	return dateFormatter.format(new Date(get3DToolsExpiration()));
	}


/**
 * Sets the 3D tools to expire so many days from now.
 */
public void set3DToolsExpiration(int days) {
	long totalDaysInMSec = Constants.MILLIS_PER_DAY * (long) days;
	set3DToolsExpiration(System.currentTimeMillis() + totalDaysInMSec);
	}


/**
 * Sets the 3D tools expiration date.
 */
public void set3DToolsExpiration(long date) {
	settings.setLongLine("Licensing", "3DDDate", date);
	setLicenseValid();
	}


/**
 * Returns whether the 3D bridge points to an installation with a valid key.
 */
public boolean is3DBridgeToValid3D() {
	String bridge = settings.getLine("Bridges", "3D", null);
	if (bridge == null)
		return false;
	IniFile settings3d = new IniFile(bridge + "/lib/settings.txt", true);
	return KeyCode3D.isKeyValid(settings3d);
	}


/**
 * Returns the operating mode.
 */
public int getOperatingMode() {
	if (Constants.TEACHER_PROD_CODES.indexOf(getProdCode()) != -1)
		return settings.STANDARD_OPERATING_MODE;
	if (Constants.STUDENT_PROD_CODE.indexOf(getProdCode()) != -1)
		return settings.VIEWER_OPERATING_MODE;
	if (Constants.PPT_PROD_CODE.indexOf(getProdCode()) != -1)
		return settings.PPT_OPERATING_MODE;
	return -1;
	}


/**
 * Returns which song encryptor is applicable.
 */
public int getEncryptorMode() {
	return settings.getIntLine("Licensing", "Encryptor", 0);
	}

}
