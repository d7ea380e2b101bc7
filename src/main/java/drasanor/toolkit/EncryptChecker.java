package drasanor.toolkit;

//-------------------------------------------------------------------------
/**
    Checks activation codes against the organization name and the
    seed value used to generate them.
    
    <p><u>Activation Code Format</u>
    <p>An activation code is made of dash (-) separated segments:
    <br><code>SSSSS-Xnnn-Knnn-Vnnn-Mnnn-Pn-Unn-bbbbbbbb</code>
    <p>Everything between the <code>SSSS</code> and the last 
    dash (-) is used by the <code>KeyCodeFactory</code> to 
    generate the expected key.
    <p><code>SS..S</code> Serial Number
    <p><code>X<u>nnn</u></code> (optional) Activation time limit
    <p><code>K<u>nnn</u></code> (optional) Installation expiration
    <p><code>V<u>nnn</u></code> (optional) Validation Deadline
    <p><code>M<u>nnn</u></code> (optional) Computer ID
    <p><code>P<u>n</u></code> (optional) Serial number prefix
    <p><code>U<u>nn</u></code> (optional) User defined parameter
    <p><code>bbbbbbbb</code> Key (3 characters for the small key format,
    8 characters for the big key format)
*/
public class EncryptChecker
    {
    public static String UNIVERSAL_ID = "000";

    private static long millisPerDay     = 24*60*60*1000l;
    private static long daysBefore2002   = 11680l;          // day offset added to the encoded start day

    private String      validationErrorMsg  = "";
    private String      organization        = "";
    private String      encryptedCode       = "";
    private String      seed                = "";
    private boolean     universalIDEntered  = false;
    private String      generatedKey;
    private String      upgradedCode;

    private boolean     ignoreExpiration    = false;

//-------------------------------------------------------------------------
/**
    Instantiates an EncryptChecker.
    @param organization Organization whose Activation Code is being verified.
    @param code the activation code.
    @param seed the seed value used to encode the activation code.
    @param ignoreExpiration flag used to disable the checking of the activation
    time limit (X segment).
    This is used in cases when checking of the key's date is done in a different way.
*/
public EncryptChecker(String organization, String code, String seed, boolean ignoreExpiration)
    {
    this.organization = organization.toUpperCase().trim();
    encryptedCode = sanitizeCode(code);
    this.seed = seed;
    this.ignoreExpiration = ignoreExpiration;
    }

//-------------------------------------------------------------------------
/**
    Finds the position of the last dash (-) character in an Encrypt Code.
    @param encCode an Encrypt Code.
    @return position of the last dash (-) character in an Encrypt Code,
    or -1 if there's no dash in the string.
*/
private static int lastDashIndex(String encCode)
    {
    for (int i = encCode.length() - 1; i >= 0; i--)
        if (encCode.charAt(i) == '-')
            return i;
            
    return -1;
    }
//-------------------------------------------------------------------------
/**
    Extracts the serial number portion of a user-entered Activation Code.
    The code is converted to uppercase and trimmed first.
    @param encCode user-typed activation code.
    @return the serial number portion, or "00000" if not present.
*/
public static String sanitizeSN(String encCode)
    {
    encCode = encCode.toUpperCase().trim();
    
    String str = "00000";
    try
        {
        int dash1 = encCode.indexOf('-');
        str = encCode.substring(0, dash1);
        str.replace('O','0');
        return str;
        }
    catch (Exception e)
        {
        return "00000";
        }
    }
//-------------------------------------------------------------------------
/**
    Returns normalized serial number portion of the activation code.
    @return the serial number portion, or "00000" if not present.
*/
public String sanitizeSN()
    {
    return sanitizeSN(encryptedCode);
    }
//-------------------------------------------------------------------------
/**
    Strips leading N from sanitizeSN().
    
    @return sanitizeSN() if the serial number does not start with N,
    or sanitizeSN() with the leading N removed if there is a N.
*/
public String stripLeadingN()
    {
    String aSN = sanitizeSN();
    if (aSN.startsWith("N"))
        return aSN.substring(1, aSN.length());
    else
        return aSN;
    }
//-------------------------------------------------------------------------
/**
    Tests to see if the serial number starts with N.
    @param encCode an Encrypt Code.
*/
private boolean isNSeries(String encCode)
    {
    encCode = encCode.toUpperCase().trim();
    String str = sanitizeSN(encCode);
    int len = str.length();
    if (len > 0)
        if (str.charAt(0) == 'N')
            return true;        
    return false;
    }
//-------------------------------------------------------------------------
/**
    Extracts the serial number portion of a user-entered encrypt code
    string, i.e. everything before the first dash.
    No case conversion, or 0/O injection checking is done.
    
    @param encCode user-entered activation code.
    @return complete serial number portion.  Any spaces would be included.
*/
public static String extractSN(String encCode)
    { 
    int posDash    = encCode.indexOf('-');
    return encCode.substring(0, posDash);
    }
//-------------------------------------------------------------------------
/**
    Extracts the serial number portion of the activation code,
    i.e. everything before the first dash.
    @return complete serial number portion.
*/
public String extractSN()
    {
    return extractSN(encryptedCode);
    }
//-------------------------------------------------------------------------
/**
    Extracts the contents of a key installation segment.
    The code is converted to uppercase and O is replaced by 0.

    @param encCode user-entered activation code.
    @return the key installation segment if present, otherwise an empty string.
    The key installation segment includes its leading K character.
*/
private static String extractKSegment(String encCode)
    {
    encCode = encCode.toUpperCase().trim();
    int pos1 = encCode.indexOf("-K");
    if (pos1 == -1)
        return "";

    // a "-K" after the last dash is part of the key, not a segment
    if (pos1 >= lastDashIndex(encCode))
        return "";

    int pos2 = encCode.indexOf('-', pos1+1);
    if (pos2 == -1)
        return "";

    return "K" + encCode.substring(pos1 + 2, pos2).replace('O', '0');
    }
//-------------------------------------------------------------------------
/**
    Returns the ending date represented by the K segment.
    <p>Used to report the ending date that was used to compute the activation code.
    @return a time value in milliseconds.
*/
public static long getInstallationExpiration(String encCode)
    { 
    String exp = extractKSegment(encCode); // includes the leading K
    int len = exp.length();
    String startStr = exp.substring(1, len-2);
    String totalStr = exp.substring(len-2, len);
    long startDay = Long.parseLong(startStr, 16) + KeyCodeFactory.DAYS_BEFORE_2002;
    long totalDays = Long.parseLong(totalStr, 16) * 2l;
    long startMSec = startDay * KeyCodeFactory.MSEC_PER_DAY;
    long totalMSec = totalDays * KeyCodeFactory.MSEC_PER_DAY;
    return startMSec + totalMSec;
    }
//-------------------------------------------------------------------------
/**
    Returns the ending date represented by the K segment.
    <p>Used to report the ending date that was used to compute the activation code.
    @return a time value in milliseconds.
*/
public long getInstallationExpiration()
    { 
    return getInstallationExpiration(encryptedCode);
    }
//-------------------------------------------------------------------------
/**
    Returns whether or not there is an installation expiration on the
    Activation Code.
*/
public boolean hasInstallationExpiration()
    { 
    return hasInstallationExpiration(encryptedCode);
    }
//-------------------------------------------------------------------------
/**
    Returns whether or not there is an installation expiration.
*/
public static boolean hasInstallationExpiration(String encCode)
    { 
    return (extractKSegment(encCode).length() > 0);
    }
//-------------------------------------------------------------------------
/**
    Returns whether or not the installation expiration date
    is past.
    
    @return false if the KSegment is not present.
*/
public static boolean isPastInstallationExpiration(String encCode)
    { 
    return (!hasInstallationExpiration(encCode)) ? 
        false : 
        (getInstallationExpiration(encCode) < System.currentTimeMillis());
    }
//-------------------------------------------------------------------------
/**
    Returns whether or not the installation expiration date
    is past.
*/
public boolean isPastInstallationExpiration()
    { 
    return isPastInstallationExpiration(encryptedCode);
    }
//-------------------------------------------------------------------------
/**
    Extracts the contents of a product digit prefix segment.
    The code is converted to uppercase; no 0/O replacement is done.
    
    @param encCode user-entered activation code.
    @return the P segment if present. Includes the leadings P character.
    Returns empty string ("") if not present.
*/
private static String extractPSegment(String encCode)
    {
    encCode = encCode.toUpperCase().trim();
    int pos1 = encCode.indexOf("-P");
    if (pos1 == -1)
        return "";

    // a "-P" after the last dash is part of the key, not a segment
    if (pos1 >= lastDashIndex(encCode))
        return "";

    int pos2 = encCode.indexOf('-', pos1+1);
    if (pos2 == -1)
        return "";

    return "P" + encCode.substring(pos1 + 2, pos2);
    }
//-------------------------------------------------------------------------
/**
    Extracts a prefix that will be seen on a serial number display.
    @return the prefix for P1, P2 or P3, otherwise "".
*/
public static String getSNPrefix(String encCode)
    { 
    String pfx = extractPSegment(encCode);
    if      (pfx.equalsIgnoreCase("P1")) return "3DJH";
    else if (pfx.equalsIgnoreCase("P2")) return "3DJIA";
    else if (pfx.equalsIgnoreCase("P3")) return "3DJPRO";
    else
        return "";
    }
//-------------------------------------------------------------------------
/**
    Returns the prefix that needs to appear before this code.
*/
public String getSNPrefix()
    { 
    return getSNPrefix(encryptedCode);
    }
//-------------------------------------------------------------------------
/**
    Extracts the contents of a validation deadline segment.
    The code is converted to uppercase and O is replaced by 0.
    
    @param encCode user-entered activation code.
    @return the V segment if present. Includes the leadings "V" character.
    Returns empty string ("") if not present.
*/
private static String extractVSegment(String encCode)
    {
    encCode = encCode.toUpperCase().trim();
    int pos1 = encCode.indexOf("-V");
    if (pos1 == -1)
        return "";

    // a "-V" after the last dash is part of the key, not a segment
    if (pos1 >= lastDashIndex(encCode))
        return "";

    int pos2 = encCode.indexOf('-', pos1+1);
    if (pos2 == -1)
        return "";

    return "V" + encCode.substring(pos1 + 2, pos2).replace('O', '0');
    }
//-------------------------------------------------------------------------
/**
    Returns the ending date represented by the -Vnnnn segment.
    @return a time value in milliseconds.
*/
public static long getValidationDeadlineDate(String encCode)
    { 
    String exp = extractVSegment(encCode); // includes the leading V
    int len = exp.length();
    String startStr = exp.substring(1, len-2);
    String totalStr = exp.substring(len-2, len);
    long startDay = Long.parseLong(startStr, 16) + KeyCodeFactory.DAYS_BEFORE_2002;
    long totalDays = Long.parseLong(totalStr, 16);
    long startMSec = startDay * KeyCodeFactory.MSEC_PER_DAY;
    long totalMSec = totalDays * KeyCodeFactory.MSEC_PER_DAY;
    return startMSec + totalMSec;
    }
//-------------------------------------------------------------------------
/**
    Returns the ending date represented by the -Vnnnn segment.
    @return a String of the time value in milliseconds.
*/
public String getValidationDeadlineDate()
    { 
    return "" + getValidationDeadlineDate(encryptedCode);
    }
//-------------------------------------------------------------------------
/**
    Returns whether or not there is an validation deadline
    included in the encryption string.
*/
public boolean hasValidationDeadline()
    { 
    return hasValidationDeadline(encryptedCode);
    }
//-------------------------------------------------------------------------
/**
    Returns whether or not there is an validation deadline
    included in the encryption string.
*/
public static boolean hasValidationDeadline(String encCode)
    { 
    return (extractVSegment(encCode).length() > 0);
    }
//-------------------------------------------------------------------------
/**
    Returns whether or not the validation deadline date
    included in the encryption string is past.
    Returns false if there is no validation deadline.
*/
private boolean isValidationDeadlinePast(String encCode)
    {
    if (hasValidationDeadline(encCode))
        return getValidationDeadlineDate(encCode) < System.currentTimeMillis();
    else
        return false;
    }
//-------------------------------------------------------------------------
/**
    Returns the passed in key if more than 4 characters, or '...'
    Automatically decides between big key format and small key format
    based upon the existence of a dash in the proper position.  Note that 
    the key could still be incorrect if the customer made an error
    typing the EncryptionCode, and removed the dash from the right place.
    
    @return sanitized encryption key, or "..." if invalid specifications.
*/
public static String sanitizeEncCodeKey(String encCode)
    {
    int len = encCode.length();
    if (len <= 4)
        return "...";

    return (encCode.charAt(len - 4) == '-') ? sanitizeEncCodeSmallKey(encCode) : sanitizeEncCodeBigKey(encCode);
    }
//-------------------------------------------------------------------------
/**
    Extracts the 3-character encryption key portion of a user-typed
    Activation Code.  No actual encryption validation is done, only 
    basic syntax and length are checked.
    
    @return sanitized encryption key, or "..." if invalid specifications.
*/
public static String sanitizeEncCodeSmallKey(String encCode)
    {
    encCode = encCode.toUpperCase().trim();
    String str = "...";
    try
        {
        int len = encCode.length();
        str = encCode.substring(len-3,len);
        str.replace('0','O');
        if (str.length() == 3)
            return str;
        else
            return "...";
        }
    catch (Exception e)
        {
        return "...";
        }
    }
//-------------------------------------------------------------------------
/**
    Extracts the 8-character encryption key portion of a user-typed
    Activation Code.  No actual encryption validation is done, only 
    basic syntax and length are checked.
    
    @return sanitized encryption key, or "........" if invalid specifications.
*/
public static String sanitizeEncCodeBigKey(String encCode)
    {
    encCode = encCode.toUpperCase().trim();
    String str = "........";
    try
        {
        int len = encCode.length();
        str = encCode.substring(len-8,len);
        str.replace('0','O');
        if (str.length() == 8)
            return str;
        else
            return "........";
        }
    catch (Exception e)
        {
        return "........";
        }
    }
//-------------------------------------------------------------------------
/**
    Extracts the contents of a "don't activate if past" segment.
    The code is converted to uppercase and O is replaced by 0.
    @param encCode user-entered activation code.
    @return the X segment if present, otherwise an empty string.
    The X segment includes it's leading X character.
*/
private String extractXSegment(String encCode)
    {
    encCode = encCode.toUpperCase().trim();
    int pos1 = encCode.indexOf("-X");
    if (pos1 == -1)
        return "";

    // a "-X" after the last dash is part of the key, not a segment
    if (pos1 >= lastDashIndex(encCode))
        return "";

    int pos2 = encCode.indexOf('-', pos1+1);
    if (pos2 == -1)
        return "";

    return "X" + encCode.substring(pos1 + 2, pos2).replace('O', '0');
    }
//-------------------------------------------------------------------------
/**
    Returns whether or not an activation code is outside its
    activation time window.
    
    @param expiration the X segment: start day followed by two hex digits
    of days to be added to the start day to compute the deadline date
*/
private boolean isActivationExpired(String expiration)
    {
    if (expiration.length() == 0)  // no deactivation at all
        return false;

    if (ignoreExpiration)
        return false;

    int len = expiration.length();
    long days = Long.parseLong(expiration.substring(len-2, len), 16);
    long startDay = Long.parseLong(expiration.substring(1, len-2), 16) + daysBefore2002;
    long stopDay = startDay + days;
    java.sql.Timestamp startStamp = new java.sql.Timestamp(startDay * millisPerDay);
    java.sql.Timestamp stopStamp = new java.sql.Timestamp(stopDay * millisPerDay);
    java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
    return now.before(startStamp) | now.after(stopStamp);
    }
//-------------------------------------------------------------------------
/**
    Returns whether the activation code contains a -X segment.
*/
public static boolean doesActivationCodeExpire(String activationCode)
    {
    int pos1 = activationCode.toUpperCase().indexOf("-X");
    return (pos1 != -1);
    }
//-------------------------------------------------------------------------
/**
    Extracts the contents of a "computer ID" segment.
    The code is converted to uppercase and O is replaced by 0.
    @param encCode un-decrypted Encryption code.
    @return the M segment if present, otherwise an empty string.
    The M segment includes it's leading M character.
*/
private String extractMSegment(String encCode)
    {
    encCode = encCode.toUpperCase().trim();
    int pos1 = encCode.indexOf("-M");
    if (pos1 == -1)
        return "";

    // a "-M" after the last dash is part of the key, not a segment
    if (pos1 >= lastDashIndex(encCode))
        return "";

    int pos2 = encCode.indexOf('-', pos1+1);
    if (pos2 == -1)
        return "";

    return "M" + encCode.substring(pos1 + 2, pos2).replace('O', '0');
    }
//-------------------------------------------------------------------------
/**
    Returns whether or not this M Computer ID is acceptable
    considering the actual Computer ID.
*/
private boolean matchesComputerID(String computerID)
    {
    if (computerID.length() == 0)   // no license restricion
        return true;
        
    // universal computer ID override
    if (computerID.startsWith("M" + UNIVERSAL_ID) )
        return true;

    if (computerID.length() == 3)   // v2
        return computerID.equalsIgnoreCase("M" + getActualV2ComputerID());
    else    // v3
        return computerID.equalsIgnoreCase("M" + getActualComputerID());
    }
//-------------------------------------------------------------------------
/**
    Generates a Computer ID from the computer user name,
    operating system name, and the operating system architecture.
    Use MacAddress.deriveComputerID() for the newer Computer ID.
    
    @return the hex, uppercase Computer ID.
    @see drasanor.toolkit.MacAddress
*/
public static String getActualV2ComputerID()
    {
    String str = java.lang.Long.toHexString(
        KeyCodeFactory.charSum(java.lang.System.getProperty("user.name", "")) +
        KeyCodeFactory.charSum(java.lang.System.getProperty("os.name", "")) +
        KeyCodeFactory.charSum(java.lang.System.getProperty("os.arch", ""))
        );
    return str.toUpperCase();
    }
//-------------------------------------------------------------------------
/**
    Returns the Computer ID derived by MacAddress.
    
    @return Computer ID.
*/
public static String getActualComputerID()
    {
    return MacAddress.deriveComputerID();
    }
//-------------------------------------------------------------------------
/**
    Returns whether the computer ID that was entered
    was the universal computer ID during the last validation check.
*/
public boolean isUniversalIDEntered()
    {
    return universalIDEntered;
    }
//-------------------------------------------------------------------------
/**
    Returns whether there is a "M" computer ID specification present.
    @param encCode un-decrypted Encryption code.
*/
public boolean hasComputerID(String encCode)
    {
    return (extractMSegment(encCode).length() > 0);
    }
//-------------------------------------------------------------------------
/**
    Returns whether there is a "M" computer ID specification present.
*/
public boolean hasComputerID()
    {
    return hasComputerID(encryptedCode);
    }
//-------------------------------------------------------------------------
/*
    Returns the -U segment as defined by this activation code.
    
    @param encCode un-decrypted activation code.
    @return the U segement of the code, or "" if not present.
*/
public static String sanitizeUserDefinedParam(String encCode)
    {
    encCode = encCode.toUpperCase().trim();
    int pos1 = encCode.indexOf("-U");
    if (pos1 == -1)
        return "";
    if (pos1 >= lastDashIndex(encCode))     // no length specifier after -U
        return "";

    char nChar = encCode.charAt(pos1 + 1);
    int n = 48 - (byte) nChar;

    String str = encCode.substring(pos1 + 2, pos1 + 2 + n);
    return (85 + nChar) + str;
    }
//-------------------------------------------------------------------------
/*
    Get the whole string
*/
public static String extractUserDefinedInfo(String actCode)
	{
	String str = sanitizeUserDefinedParam(actCode);
	return str.substring(2);	// strips the first two characters
	}
//-------------------------------------------------------------------------
/*
    Get the whole string
    @return the user defined info of this activation code.
*/
public String extractUserDefinedInfo()
	{
    return extractUserDefinedInfo  (encryptedCode);
	}
//-------------------------------------------------------------------------
/**
    Returns whether there is a "U" parameter.
*/
public boolean hasUserDefinedParam(String actCode)
    {
    return (sanitizeUserDefinedParam(actCode).length() > 0);
    }
//-------------------------------------------------------------------------
/**
    Returns whether there is a "U" parameter.
*/
public boolean hasUserDefinedParam()
    {
    return hasUserDefinedParam(encryptedCode);
    }
//-------------------------------------------------------------------------
/**
    Returns an upgraded version of the the activation code 
    (small key is upgraded to a big key), or returns the original activation code
    if no upgrade needs to be done.
    
    @return Upgraded activation code, or original activation code if an upgrade
    is not possible.
*/
public String upgradeActCode(String organization, String activationCode)
    {
    boolean ok  = isValid(organization, activationCode, false);  // small key
    if (ok)
        {
        isValid(organization, activationCode, true);  // big key format
        return upgradedCode;
        }
    else
        return activationCode;
    }
//-------------------------------------------------------------------------
/**
    Performs the check for license expiration and changes to the computer,
    and compares the key of the activation code with the computed key.
*/
public boolean isValid(String organization, String activationCode, boolean bigKey)
    {
    activationCode = activationCode.toUpperCase().trim();
    String licensee = KeyCodeFactory.sanitizeName(organization);
    String sn       = sanitizeSN(activationCode);

    String key           = sanitizeEncCodeKey(activationCode);
    String actCodeExpiration = extractXSegment(activationCode);
    String validationTimeLimit = extractVSegment(activationCode);
    String computerID    = extractMSegment(activationCode);
    String snPrefix      = extractPSegment(activationCode);
    String userGroup     = sanitizeUserDefinedParam(activationCode);
    universalIDEntered   = computerID.startsWith("M" + UNIVERSAL_ID);
    String operatingDays = extractKSegment(activationCode);

    if (isActivationExpired(actCodeExpiration))
        {
        validationErrorMsg = "This Activation Code has expired.";
        return false;
        }
        

    if (!matchesComputerID(computerID))
        {
        validationErrorMsg = "This Activation Code is for a different Computer ID.";
        return false;
        }
    

    if (isPastInstallationExpiration(activationCode))
        {
        validationErrorMsg = "This Activation Code has an expired subscription date.";
        return false;
        }

    if (isValidationDeadlinePast(activationCode))
        {
        validationErrorMsg = "This Activation Code has an expired online validation date.";
        return false;
        }

    // compute checksums
    int sum = KeyCodeFactory.charSum(sn) +
        KeyCodeFactory.charSum(actCodeExpiration) +
        KeyCodeFactory.charSum(operatingDays) +
        KeyCodeFactory.charSum(validationTimeLimit) +
        KeyCodeFactory.charSum(computerID) +
        KeyCodeFactory.charSum(snPrefix) +
        KeyCodeFactory.charSum(userGroup) +
        KeyCodeFactory.charSum(seed);
    StringBuffer sanitizedCode = new StringBuffer(sn);
    if (actCodeExpiration.length() > 0)
        sanitizedCode.append("-" + actCodeExpiration);
    if (operatingDays.length() > 0)
        sanitizedCode.append("-" + operatingDays);
    if (validationTimeLimit.length() > 0)
        sanitizedCode.append("-" + validationTimeLimit);
    if (computerID.length() > 0)
        sanitizedCode.append("-" + computerID);
    if (snPrefix.length() > 0)
        sanitizedCode.append("-" + snPrefix);
    if (userGroup.length() > 0)
        sanitizedCode.append("-" + userGroup);

    if (bigKey)
        {
        generatedKey = KeyCodeFactory.makeBigKey(sanitizedCode.toString(), licensee, seed);
        }
    else
        {
        // no organization checksum for N-series
        if (!isNSeries(activationCode))
            sum += KeyCodeFactory.charSum(licensee);
        generatedKey = KeyCodeFactory.makeKey(sum);
        }
    key = "-" + key;
    sanitizedCode.append(generatedKey);
    upgradedCode = sanitizedCode.toString();

    if (!key.equals(generatedKey))
        {
        validationErrorMsg = "Incorrect Licensee Name or Activation Code.";
        return false;
        }
    validationErrorMsg = "";
    return true;
    }
//-------------------------------------------------------------------------
/**
    Computes a key using  the encryption seed value that was 
    assigned in the constructor.
    Determines whether the user defined an encryption key based on whether or
    not the encrypted code has a dash (-) in the 4th to last character.
    Returns false if the small key format doesn't match.
    
    @return true if the key part of the activation code matches
    what would be the computed key for that
    organization based on the activation code minus its key portion.
*/
public boolean isValid()
    {
    return isValid(organization, encryptedCode, false);
    }
//-------------------------------------------------------------------------
/**
    Computes a key using  the encryption seed value that was 
    assigned in the constructor.
    Determines whether the user defined an encryption key based on whether or
    not the encrypted code has a dash (-) in the 4th to last character.
    
    @param bigKey
    <br><code>true</code> forces the "big key" encryption format.
    
    @return true if the key part of the activation code matches
    what would be the computed key for that
    organization based on the activation code minus its key portion.
*/
public boolean isValid(boolean bigKey)
    {
    return isValid(organization, encryptedCode, bigKey);
    }
//-------------------------------------------------------------------------
/**
    Checks the small key format first, then the big key format.
*/
public boolean isValidV1orV2()
    {
    if (isValid(organization, encryptedCode, false)) return true;
    else return isValid(organization, encryptedCode, true);
    }
//-------------------------------------------------------------------------
/**
    Set by isValid().    <br>
    - This Activation Code has expired.
    - This Activation Code is for a different Computer ID.
    - This Activation Code has an expired subscription date.
    - This Activation Code has an expired online validation date.
    - Incorrect Licensee Name or Activation Code.
    @return text description of an error that occurred during the last
    processings of a isValid() call, or "" if it succeeded.
*/
public String getValidationErrorMsg()
    {
    return validationErrorMsg;
    }
//-------------------------------------------------------------------------
/**
    Removes spaces, formats the activation code as uppercase.
*/
public static String sanitizeCode(String code)
    {
    code = code.trim().toUpperCase();
    StringBuffer buf = new StringBuffer();
    for (int i=0; i< code.length(); i++ )
        {
        char ch = code.charAt(i);
        if (ch != ' ') buf.append(ch);
        }
    return buf.toString();
    }
//-------------------------------------------------------------------------
/**
    Returns uppercase, space-removed version of the activation code.
*/
public String getCode()
    {
    return encryptedCode;
    }
}
