/*
 * Loads the FTP application's settings from a parameter file through ParameterReader, converting
 * '|' in path values to the configured path separator. Host, user, password, merchant and gateway
 * values are kept only in a two-digit base-36 form and are turned back into text by their getters.
 * The map lookups match a file's lowercased suffix against "suffix:value" entries to find download
 * and upload directories and file type names.
 */
package drasanor.ftp.utils;

import drasanor.toolkit.Decoder;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.ParameterDecoder;
import drasanor.toolkit.ParameterReader;

public class FTPParameters {
  public  String   pLocalFTPDir;
  public  String   pRemoteRootDir;
  public  String[] pDownloadedFileMap;
  public  String[] pUploadableFileMap;
  public  String   pLocalDataFilesDefault;
  public  String[] pFileTypeNameMap;
  public String    pFTPVirtualHost;
  public String    pShortFileDesc;
  public boolean   pAllowGuestAccounts;
  public boolean   pShowOfflineFiles;
  public char      pFTPPathSeparator;
  public boolean   pDownloadsLockable;  
  public boolean   pUseVirtualHost;
  public String    pSystemPrefsFileName;
  public String    pAccountPrefsFileName;
  public String    pHeadquartersRootDir;
  public String    pMessagesFileName;  
  
  private String encodedHost;
  private String encodedUser;
  private String encodedPassword;
  private String encodedMerchantLogIn;
  private String encodedMerchantPwd;
  private String encodedGatewayURL;
  
  public String    pDNSServer;
  
  public FTPParameters(String parameterFilePath) throws Exception {
    // Reads the parameter file with no ParameterDecoder.
    this(parameterFilePath, null);
  }

  public FTPParameters(String parameterFilePath, 
                       ParameterDecoder decoder) 
         throws Exception {
    ParameterReader reader = new ParameterReader(parameterFilePath, decoder);
    
    // Read first because every later path value replaces '|' with this character; an empty value
    // makes charAt(0) throw.
    pFTPPathSeparator      = reader.getStringValue("FTP Path Separator").charAt(0);    
    pLocalFTPDir           = reader.getStringValue("Local FTP Dir").replace('|', pFTPPathSeparator);
    pRemoteRootDir         = reader.getStringValue("Remote Root Dir").replace('|', pFTPPathSeparator);
    pLocalDataFilesDefault = reader.getStringValue("Local Data Files Default").replace('|', pFTPPathSeparator);
    pDownloadedFileMap     = reader.getStringArray("Downloaded File Map");
    pUploadableFileMap     = reader.getStringArray("Uploadable File Map");
    pFileTypeNameMap       = reader.getStringArray("File Type Name Map");
    pFTPVirtualHost        = reader.getStringValue("FTP Virtual Host Name");
    pShortFileDesc         = reader.getStringValue("Short File Type Desc");    
    pAllowGuestAccounts    = reader.getBooleanValue("Guest Account Access");
    pUseVirtualHost        = reader.getBooleanValue("Use Virtual Host");
    pShowOfflineFiles      = reader.getBooleanValue("Show Offline Files");
    pDownloadsLockable     = reader.getBooleanValue("Downloads Lockable");    
    pAccountPrefsFileName  = reader.getStringValue("Account Prefs File Name");
    pSystemPrefsFileName   = reader.getStringValue("System Prefs File Name");
    pHeadquartersRootDir   = reader.getStringValue("Headquarters Root Dir").replace('|', pFTPPathSeparator);
    pMessagesFileName      = reader.getStringValue("Messages File Name");
    
    // Encoded as soon as they are read, so the fields never hold the plain values.
    encodedHost            = encodeValue(reader.getStringValue("FTP Host Name"));
    encodedUser            = encodeValue(reader.getStringValue("FTP User Name"));
    encodedPassword        = encodeValue(reader.getStringValue("FTP Password"));
    
    // Entries of both file maps get the same '|' to separator conversion as the single path
    // values.
    for (int i=0; i<pDownloadedFileMap.length; i++) {
      pDownloadedFileMap[i] = pDownloadedFileMap[i].replace('|', pFTPPathSeparator);
    }
    
    for (int i=0; i<pUploadableFileMap.length; i++) {
      pUploadableFileMap[i] = pUploadableFileMap[i].replace('|', pFTPPathSeparator);
    }
    
    encodedMerchantLogIn = encodeValue(reader.getStringValue("CC Merchant LogIn"));
    encodedMerchantPwd   = encodeValue(reader.getStringValue("CC Merchant Password"));
    encodedGatewayURL    = encodeValue(reader.getStringValue("CC Gateway URL").replace('|', pFTPPathSeparator));
    
    pDNSServer           = reader.getStringValue("DNS Server");
  }
  
  /**
   * Builds the key from the file's suffix, lowercased, plus ':', e.g. "txt:", and returns the rest
   * of the first entry that starts with it ignoring case; an entry "TXT:Docs|Text" returns "Docs",
   * the separator, then "Text", in the entry's own case. Returns null when no entry matches.
   */
  public String getDownloadMapDir(String fullFileName) {
    String sfxSearchKey = new StringBuffer().append(FileUtils.extractSuffix(fullFileName).toLowerCase()).append(':').toString();
    for (int i=0; i<pDownloadedFileMap.length; i++) {
      String mapItem = pDownloadedFileMap[i].toLowerCase();
      if (mapItem.startsWith(sfxSearchKey)) 
        return pDownloadedFileMap[i].substring(sfxSearchKey.indexOf(':') + 1);
    }
    
    return null;
  }  
  
  /**
   * Same lookup as getDownloadMapDir, except that the result is cut from the lowercased entry and
   * an unmatched suffix falls back to the default local data directory.
   */
  public String getUploadMapDir(String fullFileName) {
    String sfxSearchKey = new StringBuffer().append(FileUtils.extractSuffix(fullFileName).toLowerCase()).append(':').toString();
    for (int i=0; i<pUploadableFileMap.length; i++) {
      String mapItem = pUploadableFileMap[i].toLowerCase();
      if (mapItem.startsWith(sfxSearchKey)) 
        return mapItem.substring(sfxSearchKey.indexOf(':') + 1);
    }
    
    return pLocalDataFilesDefault; 
  }

  /**
   * Same suffix lookup over the type name map, returning the empty string when nothing matches.
   */
  public String getFileTypeName(String fileName) {
    String sfxSearchKey = new StringBuffer().append(FileUtils.extractSuffix(fileName).toLowerCase()).append(":").toString();
    for (int i=0; i<pFileTypeNameMap.length; i++) {
      String mapItem = pFileTypeNameMap[i].toLowerCase();
      if (mapItem.startsWith(sfxSearchKey)) 
        return pFileTypeNameMap[i].substring(sfxSearchKey.indexOf(':') + 1);
    }
    
    return "";
  }
  
  // Stores each character as a two-digit base-36 code
  private String encodeValue(String value) {
    StringBuffer oldBuffer = new StringBuffer(value);
    StringBuffer newBuffer = new StringBuffer();
    for (int i=0; i<oldBuffer.length(); i++) {
      // Narrowing to byte keeps the low eight bits as a signed value; 'A' is 65, written as "1t"
      // because 65 = 1*36 + 29.
      int chVal    = (byte)oldBuffer.charAt(i);
      String val   = Integer.toString(chVal, 36);
      // Codes below 36 get a leading zero so that every character takes exactly two digits, which
      // decodeValue relies on.
      if (val.length() == 1) val = new StringBuffer().append("0").append(val).toString();
      newBuffer.append(val);   
    }
      
    return newBuffer.toString();
  }
  
  /**
   * Reads the text two characters at a time as base-36 numbers and turns each into a char; an odd
   * trailing character is ignored.
   */
  private String decodeValue(String text) {
    StringBuffer result = new StringBuffer();
    int len = text.length() / 2;
    for (int i=0; i<len; i++) {
      int pos = i * 2;
      String subStr = text.substring(pos, pos + 2);
      int intVal = Integer.parseInt(subStr, 36);
      result.append((char)intVal);
    }
     
    return result.toString();
  }
  
  public String getFTPHost() {
    return decodeValue(encodedHost);
  }
  
  public String getFTPUser() {
    return decodeValue(encodedUser);
  }
  
  public String getFTPPwd() {
    return decodeValue(encodedPassword);
  }

  public String getMerchantLogIn() {
    return decodeValue(encodedMerchantLogIn);
  }
  
  public String getMerchantPwd() {
    return decodeValue(encodedMerchantPwd);
  }
  
  public String getCCGatewayURL() {
    return decodeValue(encodedGatewayURL);
  }

  public static void createEncodedParameters(String source, String copyright) {
    Decoder decoder = new Decoder();
    try {
      ParameterReader reader = new ParameterReader(source);         
      reader.saveAsEncoded(copyright, decoder);
    }
    catch(Exception ex) {
      ex.printStackTrace();           
    }    
  }
}
