package drasanor.toolkit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Vector;

// NOTES -------------------------------------------------------------------------
// All the names of the methods should be self explanatory enough.
// For example: getLine gets a Line and a Line is a key and a value
//              getLine(section,key) will return the value associated with key in
//              the 'section' header with brackets.
// ================================================================================

public class IniFile
{
  private Vector lines = new Vector();
  private URL url;
  private URL virtualUrl = null;
  private boolean virtualStorage = false;
  private boolean changed = false;
  private Vector encryptedSections = new Vector();
  private Vector decryptedSections = new Vector();

  public  IniFile() {}
  public  IniFile( boolean tryVirtualStorage ) { setVirtualStorage( tryVirtualStorage ); }
  public  IniFile( IniFile iniFile ) throws MalformedURLException { copyFrom( iniFile ); }
  public  IniFile(URL location) { this(location,false); }
  public  IniFile(URL location, boolean tryVirtualStorage )
  {
    this(tryVirtualStorage);
    try{ setURL(location); read();} catch( Exception e ) { /* Ignore any exception */ }
  }

  public  IniFile( String filePath, boolean tryVirtualStorage )
  {
    this( tryVirtualStorage );
    try{ setURL(new URL("file:"+filePath)); read(); } catch( Exception e ) { /* Ignore any exception */ }
  }

  public  IniFile(String filePath) {this(filePath,false); }

  private synchronized void read() throws IOException
  {
    BufferedReader reader;
    if( hasVirtualFile() ) {reader = new BufferedReader(new InputStreamReader(virtualUrl.openStream()));}
    else                   {reader = new BufferedReader(new InputStreamReader(url.openStream()));}
    lines.removeAllElements();
    encryptedSections.removeAllElements();
    decryptedSections.removeAllElements();
    String line;
    boolean decrypt = false;
    try
    {
      while ((line = reader.readLine()) != null)
      {
        registerSectionFlags(line);
        if(line.trim().startsWith("[")) decrypt = isDecryptedSection(line);
        else if(decrypt) line = decodeLine(line);
        lines.addElement(line);
      }
    }
    finally
    {
      changed = false;
      reader.close();
    }
  }

  private boolean isDecryptedSection(String section)
  {
    section = section.trim();
    for(int i = 0; i < decryptedSections.size(); i++) if(((String)decryptedSections.elementAt(i)).equalsIgnoreCase(section)) return true;
    return false;
  }

  private boolean isEncryptedSection(String section)
  {
    section = section.trim();
    for(int i = 0; i < encryptedSections.size(); i++) if(((String)encryptedSections.elementAt(i)).equalsIgnoreCase(section)) return true;
    return false;
  }

  private String escapeLine(String line)
  {
    if(line.startsWith("#-")) return "";
    if(line.startsWith("#+")) return "##"+line.substring(2);
    return line;
  }

  private synchronized void writeFile(URL url) throws IOException
  {
    if(url == null) return;
    BufferedWriter writer = new BufferedWriter(new FileWriter(url.getPath()));
    try
    {
      compactBlankLines();
      int num = lines.size();
      boolean encrypt = false;
      for (int i = 0; i < num; i++)
      {
        String line = lineAt(i);
        if(line.startsWith("#")) line = escapeLine(line);
        if(line.trim().startsWith("[")) encrypt = isEncryptedSection(line);
        else if(encrypt) line = encodeLine(line);
        writer.write(line);
        writer.newLine();
      }
    }
    finally
    {
      writer.close();
    }
    changed = false;
  }

  private synchronized void writeAll() throws IOException
  {
    writeFile(this.url);
    if(virtualStorage) writeFile(virtualUrl);
    decryptedSections.removeAllElements();
    for(int i = 0; i < encryptedSections.size(); i++)
      decryptedSections.addElement(new String((String)encryptedSections.elementAt(i)));
  }

  private void setVirtualStorage( boolean value )
  {
    if(value == virtualStorage) return;
    if(Utils.isMacintosh()) virtualStorage = false;
    else if(!FileUtils.isVirtualStorageAvailable()) virtualStorage = false;
    else virtualStorage = value;
  }

  private boolean hasVirtualFile()
  {
    if(!isVirtualStorageEnabled()) return false;
    return (virtualUrl == null) ? false : FileUtils.isFile(virtualUrl.getPath());
  }

  private void registerSectionFlags(String line)
  {
    if(!line.startsWith("#")) return;
    if(!line.startsWith("#-")) encryptedSections.add("["+line.substring(2)+"]");
    if(!line.startsWith("#+")) decryptedSections.add("["+line.substring(2)+"]");
  }

  private String encodeLine(String value)
  {
    StringBuffer oldBuffer = new StringBuffer(value);
    StringBuffer newBuffer = new StringBuffer();
    for(int i = 0; i < oldBuffer.length(); i++)
    {
      int chVal = oldBuffer.charAt(i);
      String val = Integer.toHexString(chVal+((i + 5) % 10));
      while(val.length() < 3) val = "0"+val;
      newBuffer.append(val);
    }
    return newBuffer.toString();
  }

  private String decodeLine(String text)
  {
    StringBuffer result = new StringBuffer();
    int offset;
    int len = text.length();
    for(int i = 0; i < len; i += 3)
    {
      offset = ((i / 3) + 5) % 10;
      String val = ""+text.charAt(i)+text.charAt(i+1)+text.charAt(i+2);
      int intVal = Integer.parseInt(val,16) - offset;
      char ch = (char)intVal;
      result.append(ch);
    }
    return result.toString();
  }

  private void compactBlankLines()
  {
    boolean thisLineBlank = false;
    boolean previousLineBlank = false;

    for (int i = lines.size() - 1; i >= 0; i--)
    {
      thisLineBlank = lineAt(i).trim().length() == 0;
      if (previousLineBlank && thisLineBlank) {lines.removeElementAt(i + 1); changed = true;}
      previousLineBlank = thisLineBlank;
    }
    if ((lines.size() > 0) && (lineAt(0).length() == 0)) {lines.removeElementAt(0);}
  }

  private String lineAt(int index)
  {
    return (String) lines.elementAt(index);
  }

  private int findLineInRange(String key, int startIndex, int stopIndex)
  {
    key = keyPrefix(key).toLowerCase();
    if ((startIndex != -1) && (stopIndex != -1))
    {
      for (int i = startIndex; i <= stopIndex; i++)
      {
        if (lineAt(i).toLowerCase().startsWith(key)) {return i;}
      }
    }
    return -1;
  }

  private int findLineIndex(String section, String key)
  {
    int startIndex = findSectionIndex(section);
    int stopIndex = findSectionEnd(startIndex);
    return findLineInRange(key, startIndex, stopIndex);
  }

  private String keyPrefix(String key)
  {
    key = key.trim();
    if (!key.endsWith("=")) {key = key + "=";}
    return key;
  }

  private String sectionHeader(String section)
  {
    section = section.trim();
    if (!section.startsWith("[")) {section = "[" + section;}
    if (!section.endsWith("]")) {section += "]";}
    return section;
  }

  private int findSectionIndex(String section)
  {
    section = sectionHeader(section).toLowerCase();
    final int size = lines.size();
    for (int i = 0; i < size; i++)
    {
      if (lineAt(i).toLowerCase().startsWith(section)) {return i;}
    }
    return -1;
  }

  private int appendSection(String section)
  {
    lines.addElement("");
    lines.addElement(sectionHeader(section));
    int index = lines.size() - 1;
    return index;
  }

  private int findSectionEnd(int index)
  {
    if (index == -1) {return -1;}
    for (int i = index + 1; i < lines.size(); i++)
    {
      if (lineAt(i).toLowerCase().startsWith("[")) {return i;}
    }
    return lines.size() - 1;
  }

  private Point parsePoint(String text)
  {
    if(text == null) return null;
    int start = 0;
    int pointIndex = 0;
    int x = 0;
    int y = 0;
    text = text+",";
    int len = text.length();
    for (int i = 0; i < len; i++)
    {
      if (text.charAt(i) == ',')
      {
        String smStr = text.substring(start, i);
        start = i + 1;
        try
        {
          if(pointIndex == 0) x = new Integer(smStr).intValue();
          if(pointIndex == 1) y = new Integer(smStr).intValue();
          pointIndex++;
        }
        catch (Exception ex) {}
      }
    }
    return new Point(x,y);
  }

  private String pointToString(Point point)
  {
    if(point == null) return null;
    return ""+point.x+","+point.y;
  }

  public static Color colorStrToColor(String colorStr)
  {
    int start = 0;
    int colorIndex = 0;
    int red = 0;
    int green = 0;
    int blue = 0;
    colorStr = colorStr+",";
    int len = colorStr.length();
    for (int i = 0; i < len; i++)
    {
      if (colorStr.charAt(i) == ',')
      {
        String smStr = colorStr.substring(start, i);
        start = i + 1;
        try
        {
          if(colorIndex == 0) red   = new Integer(smStr).intValue();
          if(colorIndex == 1) green = new Integer(smStr).intValue();
          if(colorIndex == 2) blue  = new Integer(smStr).intValue();
          colorIndex++;
        }
        catch (Exception ex) {}
      }
    }
    return new Color(red,green,blue);
  }

  public static String colorToColorStr(Color color)
  {
    if(color == null) return null;
    return new Integer(color.getRed()).toString()+","+
           new Integer(color.getGreen()).toString()+","+
           new Integer(color.getBlue()).toString();
  }

  /**
   * Returns true if there is unsaved data. If the data was changed and hasn't been saved then
   * the method will return the value <code>true</code>.
   *
   * @return true if unsaved data exists.
   */
  public boolean isChanged() {return changed;}

  /**
   * Returns true if the IniFile will use Virtual Storage.
   *
   * @return true if Virtual Storage is being used.
   */
  public boolean isVirtualStorageEnabled() {return virtualStorage;}

  /**
   * Set's the Url of the IniFile
   *
   * @param fullFileName The full path and file name (example: /users/me/settings.ini.)
   *
   * @exception java.net.MalformedURLException if fullFileName has an invalid Url.
   */
  public void setURL(String fullFileName) throws MalformedURLException
  {
    setURL(new URL("file:"+fullFileName));
  }

  /**
   * Set's the Url of the IniFile
   *
   * @param url A handle to the file.
   */
  public void setURL(URL url)
  {
    this.url = url;
    changed = true;
    if(!virtualStorage) return;
    if(FileUtils.isPathInVirtualStorage(url.getPath()))  return;
    try {virtualUrl = new URL("file:"+FileUtils.getVistaVirtualLocation(url));}
    catch(MalformedURLException ex) {ex.printStackTrace();}
  }

  /**
   * Returns a handle to the URL of the file being controlled by the IniFile.
   *
   * @return Returns the Url of the file, not as a local path,
   *         but as a qualified URL, which will address the disk.
   */
  public URL getURL()
  {
    return url;
  }

  /**
   * Re-loads the data for the file. If there have been changes then they will all
   * be lost.
   *
   * @exception IOException if data cannot be read
   */
  public void load() throws IOException { read(); }

  /**
   * Loads INI file from disk.
   *
   * @param file A handle to the File to be loaded.
   */
  public void load(File file) throws IOException
  {
    setURL(new URL("file:"+file.getAbsoluteFile()));
    read();
  }

  /**
   * Loads INI file from disk.
   *
   * @param url A handle to the File to be loaded.
   */
  public void load(URL url) throws IOException
  { setURL(url); read(); }

  /**
   * Loads INI file from disk.
   *
   * @param filePath The path name of the file to be loaded.
   */
  public void load(String filePath) throws IOException
  {
    setURL(new URL("file:"+filePath));
    read();
  }

  /**
   * Saves the INI file. Note that if no changes have been made to the in memory
   * information, the file may not be modified.
   *
   * @exception IOException cannot write to file.
   */
  public void save() throws IOException
  {
    if(changed) writeAll();
  }

  /**
   * Saves the INI file like {@link #save()}, but reports a failure to write
   * instead of throwing.
   *
   * @return true if the file was saved, false if it could not be written.
   */
  public boolean trySave()
  {
    try{save();return true;}
    catch(IOException ex) {return false;}
  }

  /**
   * Saves the INI file as the specified name. Future changes to this object will reflect in
   * the named file and not the original path.
   *
   * @param filePath The path name of the file to be saved.
   */
  public void saveAs(String filePath) throws IOException
  {
    setURL(new URL("file:"+filePath));
    writeAll();
  }

  /**
   * Saves the file to the specifed path name. Afterwards this object stays tied
   * to its original path.
   *
   * @param filePath The path name of the file to be saved.
   */
  public void saveACopy(String filePath) throws IOException
  {
    URL holdURL = url;
    URL holdVirtualURL = virtualUrl;
    boolean holdChanged = changed;
    setURL(new URL("file:"+filePath));
    writeAll();
    url = holdURL;
    virtualUrl = holdVirtualURL;
    changed = holdChanged;
  }

  /**
   * Copies the contents of the supplied IniFile object into this one.
   */
  public void copyFrom(IniFile iniFile) throws MalformedURLException
  {
    copyLinesFrom(iniFile);
    url = new URL(iniFile.url.getProtocol(),
                  iniFile.url.getHost(),
                  iniFile.url.getFile());
    if(iniFile.virtualUrl != null)
        virtualUrl = new URL(iniFile.virtualUrl.getProtocol(),
                             iniFile.virtualUrl.getHost(),
                             iniFile.virtualUrl.getFile());
    virtualStorage = iniFile.virtualStorage;
  }

  /**
   * Copies the contents of the supplied IniFile object into this one.
   */
  public void copyLinesFrom(IniFile iniFile)
  {
    removeAll();
    lines.addAll(iniFile.lines);
    changed = true;
  }

  /**
   * Merges the input INI file with the existing INI file. This could be used, as an
   * example, to merge personal user INI settings with default INI settings.
   *
   * @param overwrite If set to <b>true</b>, then if there are 2 lines exactly
   * alike, the one from the input INI file will be used.
   */
  public void merge(IniFile iniFile, boolean overwrite)
  {
    String[] sections = iniFile.getListOfSections();
    for (int i = 0; i < sections.length; i++)
    {
      String section = sections[i];
      String[] lines = iniFile.getSectionList(section); //names of keys
      for (int j = 0; j < lines.length; j++)
      {
        String line = lines[j];
        if (overwrite) {setLine(section, line, iniFile.getLine(section, line, null));}
        else
        {
          if (this.getLine(section, line, null) == null)
          {setLine(section, line, iniFile.getLine(section, line, null));}
        }
      }
    }
  }

  /**
   * Merges the input INI file with the existing INI file. This could be used, as an
   * example, to merge personal user INI settings with default INI settings.
   *
   * @param fullFileName The path name of the INI file to be merged.
   * @param overwrite If set to <b>true</b>, then if there are 2 lines exactly
   * alike, the one from the input INI file will be used.
   */
  public void merge(String fullFileName, boolean overwrite)
  {
    merge(new IniFile(fullFileName), overwrite);
  }

  /**
   * Removes all the lines from the section and ultimately, the section itself.
   *
   * @param section The name of the section we need to remove.
   */
  public void removeSection(String section)
  {
    int start = findSectionIndex(section);
    if (start == -1) {return;}
    int stop = findSectionEnd(start);
    if ((stop == (lines.size() - 1)) && (!lineAt(stop).startsWith("["))) {stop++;}
    for (int i = stop - 1; i >= start; i--) {lines.removeElementAt(i); changed = true;}
  }

  /**
   * Renames a section's name.
   *
   * @param oldSection The name of the section we need to rename.
   * @param newSection The new name of the section.
   */
  public void renameSection(String oldSection, String newSection)
  {
    int index = findSectionIndex(oldSection);
    if(index == -1) return;
    lines.setElementAt(sectionHeader(newSection),index);
    changed = true;
  }

  /**
   * Removes a line, which is a key/value pair from inside a section.
   *
   * @param section The name of the section.
   * @param key The name of the key.
   */
  public void removeLine(String section, String key)
  {
    int index = findLineIndex(section, key);
    if (index == -1) {return;}
    lines.removeElementAt(index);
    changed = true;
  }

  /**
   * Removes all values from the data.
   */
  public void removeAll() {lines.removeAllElements(); changed = true;}

  /**
   * Gets the decoded value associated with the key in the specified section. If the key does not
   * exist the supplied default value will be used.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   */
  public String getEncodedLine(String section, String key, String defValue)
  {
    String line = getLine(section,key,null);
    return (line == null) ? defValue : decodeLine(line);
  }

  /**
   * Sets the encoded value associated with the key in the specified section. This method is
   * very useful for saving a value.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param value The value that goes along with key.
   */
  public void setEncodedLine(String section, String key, String value)
  {
    setLine(section,key,encodeLine(value));
  }

  /**
   * Gets the value associated with the key in the specified section. If the key does not
   * exist the supplied default value will be used.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare occasions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   */
  public String getLine(String section, String key, String defValue)
  {
    int index = findLineIndex(section, key);
    if (index == -1) {return defValue;}
    else
    {
      String value = lineAt(index);
      value = value.substring(keyPrefix(key).length(), value.length()).trim();
      return value;
    }
  }

  /**
   * Gets the value associated with the key in the specified section. If the key does not
   * exist the supplied default value will be used. The default values are sent to the decoder.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   * <p>
   * @param decoder The decoder to be used to decode stored parameter.
   */
  public String getLine(String section, String key, String defValue, Decoder decoder )
  {
    String line = getLine(section,key,defValue);
    return (line == null) ? null : decoder.decode(line);
  }

  /**
   * Reads a short value from the selected site. If an error has occurred, the default value
   * will be used.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare occasions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   */
  public short getShortLine(String section, String key, short defValue)
  {
    try { return (new Short(getLine(section, key, "err"))).shortValue();}
    catch (Exception ex) {return defValue;}
  }

  /**
   * Reads an integer value from the selected site. If an error has occurred, the default value
   * will be used.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   */
  public int getIntLine(String section, String key, int defValue)
  {
    try {return (new Integer(getLine(section, key, "err"))).intValue();}
    catch (Exception ex) {return defValue;}
  }

  /**
   * Reads a long value from the selected site. If an error has occurred, the default value
   * will be used.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   */
  public long getLongLine(String section, String key, long defValue)
  {
    try {return (new Long(getLine(section,key,"err"))).longValue();}
    catch (Exception ex) {return defValue;}
  }

  /**
   * Reads a double value from the selected site. If an error has occurred, the default value
   * will be used.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   */
  public double getDoubleLine(String section, String key, double defValue)
  {
    try {return (new Double(getLine(section,key,"err"))).doubleValue();}
    catch (Exception ex) {return defValue;}
  }

  /**
   * Reads a float value from the selected site. If an error has occurred, the default value
   * will be used.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   */
  public float getFloatLine(String section, String key, float defValue)
  {
    try {return (new Float(getLine(section,key,"err"))).floatValue();}
    catch (Exception ex) {return defValue;}
  }

  /**
   * Reads a timestamp value from the selected site. If an error has occurred, the default value
   * will be used.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   */
  public Timestamp getTimeStampLine(String section, String key, Timestamp defValue)
  {
    Timestamp stamp;
    try
    {
      long longVal = getLongLine(section,key,0);
      if(longVal == 0) stamp = defValue;
      else stamp = new Timestamp(longVal);
    }
    catch (Exception ex) {stamp = defValue;}
    return stamp;
  }

  /**
   * Gets a Boolean line, which is really a string value as true/false or yes/no or 1/0.
   *
   * @param defValue The default data to use if we don't have any.
   */
  public boolean getBoolLine(String section, String key, boolean defValue)
  {
    String defStrValue = "false";
    if(defValue) defStrValue = "true";
    String val = getLine(section,key,defStrValue).toLowerCase();
    return val.equals("true") | val.equals("yes") | val.equals("1");
  }

  /**
   * Reads a color value from the selected site. If the key doesn't exist, the default value
   * will be used. Note that this fields will only read the code generated by the 'setColorLine' routine.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   */
  public Color getColorLine(String section, String key, Color defValue)
  {
    String colorStr = getLine(section, key, colorToColorStr(defValue));
    return (colorStr == null) ? defValue : colorStrToColor(colorStr);
  }

  /**
   * Reads a point values from the selected site. If the key doesn't exist, the default value
   * will be used. Note that this fields will only read the code generated by the 'setPointLine' routine.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param defValue The default value, if the key hasn't been inserted yet, and hence
   * cannot be retrieved from storage.
   */
  public Point getPointLine(String section, String key, Point defValue)
  {
    return parsePoint(getLine(section,key,pointToString(defValue)));
  }

  /**
   * Retrieves a list of string values. This list is generated by the companion routine
   * 'setStringList'. <br> Essentially, the individual string values are separated by
   * a separator character. You have the option of changing that character by using this
   * alternate method.
   *
   *
   * @param section The name of the section where the field is to be located.
   * <p>
   * @param key The name of the key.
   * <p>
   * @param seperator The character which we expect will separate the individual values.
   */
  public String[] getStringList( String section, String key, char seperator )
  {
    if(key == null) return null;
    String text = getLine(section,key,null);
    if(text == null) return new String[0];
    Vector list = new Vector();
    if(text.endsWith(""+seperator) == false) text+=seperator;
    int pos1 = 0;
    int pos2 = text.indexOf(seperator);
    while(pos2 > 0)
    {
      list.addElement(text.substring(pos1,pos2));
      pos1 = ++pos2;
      pos2 = text.indexOf(seperator,pos1);
    }
    String[] result = new String[list.size()];
    for(int i = 0; i < list.size(); i++) result[i] = (String)list.elementAt(i);
    return result;
  }

  /**
   * Retrieves a list of string values. This list is generated by the companion routine
   * 'setStringList'. <br> The ';' is the character that is used when storing the list.
   * This routine will drop the separators and simply return the list of string.
   *
   * @param section The name of the section.
   * <p>
   * @param key The name of the key.
   */
  public String[] getStringList( String section, String key ) { return getStringList(section,key,';'); }

  /**
   * Saves a list of string values. This list is used when storing this information into
   * the INI file. <br> Essentially, the individual string values are separated by
   * the ';' separator character.
   */
  public void setStringList( String section, String key, String[] list )
  {
    StringBuffer strBuf = new StringBuffer();
    for(int i = 0; i < list.length; i++)
    {
      if(i > 0) strBuf.append(';');
      strBuf.append(list[i]);
    }
    setLine(section,key,strBuf.toString());
  }

  public void setStringList(String section, String key, Vector list)
  {
    String[] rslt = new String[list.size()];
    list.copyInto(rslt);
    setStringList(section,key,rslt);
  }

  /**
   * Gets the font's name from the the field "font name"from this section.
   */
  public String getFontName(String section, String key, Font font)
  {
    String fontName = "";
    if(font != null) fontName = font.getName();
    return getLine(section, key + ".name", fontName);
  }

  /**
   * Gets the font's style from the the field "font style"from this section.
   */
  public int getFontStyle(String section, String key, Font font)
  {
    int fontStyle  = Font.PLAIN;
    if(font != null) fontStyle = font.getStyle();
    return getIntLine(section, key + ".style", fontStyle);
  }

  /**
   * Gets the font's size from the the field "font size"from this section.
   */
  public int getFontSize(String section, String key, Font font)
  {
    int fontSize = 12;
    if(font != null) fontSize = font.getSize();
    return getIntLine(section, key + ".size", fontSize);
  }

  /**
   * Gets the font information from this section.
   */
  public Font getFontLine(String section, String key, Font font)
  {
    String fName = getFontName(section,key,font);
    int    fStyle = getFontStyle(section,key,font);
    int    fSize = getFontSize(section,key,font);
    Font newFont = new Font(fName,fStyle,fSize);
    if(newFont == null) return font;
    return newFont;
  }

  /**
   * Returns the list of keys found the given section.
   *
   * @param section Name of the section. Note that if the name of the section
   * does not have the section escape characters ([]) it will be added for you.
   * <p>
   * @return A list of the keys (even if there is no value) in the section.
   */
  public String[] getSectionList(String section)
  {
    int start = findSectionIndex(section);
    if (start == -1) {return new String[0];}
    int stop = findSectionEnd(start);
    Vector list = new Vector();
    for (int i = start+1; i <= stop; i++)
    {
      String s = lineAt(i);
      int pos = s.indexOf('=');
      if(pos != -1) list.add(s.substring(0, pos));
      else if(s.length() > 0) if( !s.startsWith("[")) list.add(s);
    }
    String[] result = new String[list.size()];
    for(int i = 0; i < list.size(); i++) result[i] = (String)list.elementAt(i);
    return result;
  }

  /**
   * Finds all the added sections in this data.
   *
   * @return The list of the sections found inside an IniFile.
   */
  public String[] getListOfSections()
  {
    Vector list = new Vector();
    for (int i = 0; i < lines.size(); i++)
    {
      String s = lineAt(i);
      if (s.startsWith("[")) {list.addElement(s.substring(1, s.length() - 1));}
    }
    String[] stringList = new String[list.size()];
    for (int i = 0; i < list.size(); i++)
    {stringList[i] = (String) list.elementAt(i);}
    return stringList;
  }

  /**
   * Sets the value associated with the key in the specified section. This method is
   * very useful for saving a value.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param value The value that goes along with key.
   */
  public void setLine(String section, String key, String value)
  {
    int startIndex;
    int stopIndex;
    int index;
    startIndex = findSectionIndex(section);
    if (startIndex == -1) {startIndex = appendSection(section);}
    stopIndex = findSectionEnd(startIndex);
    index = findLineInRange(key, startIndex, stopIndex);
    value = keyPrefix(key)+value;
    if (index != -1)
    { //- Replace the old value
      lines.setElementAt(value, index);
    }
    else
    {
      if (startIndex == (lines.size() - 1)) {lines.addElement(value);}
      else {lines.insertElementAt(value, startIndex + 1);}
    }
    changed = true;
  }

  /**
   * Stores a short value in the selected site.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare occasions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param value The short value for the key.
   */
  public void setShortLine(String section, String key, short value)
  {
    setLine(section, key, new Short(value).toString());
  }

  /**
   * Stores an integer value in the selected site.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param value The integer value for the key.
   */
  public void setIntLine(String section, String key, int value)
  {
    setLine(section, key, new Integer(value).toString());
  }

  /**
   * Stores a long value in the selected site.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param value The long value for the key.
   */
  public void setLongLine(String section, String key, long value)
  {
    setLine(section, key, new Long(value).toString());
  }

  /**
   * Stores a double value in the selected site.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param value The double value for the key.
   */
  public void setDoubleLine(String section, String key, double value)
  {
    setLine(section, key, new Double(value).toString());
  }

  /**
   * Stores a float value in the selected site.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare ocassions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param value The float value for the key.
   */
  public void setFloatLine(String section, String key, float value)
  {
    setLine(section, key, new Float(value).toString());
  }

  /**
   * Stores a time stamp value in the INI file.
   *
   * @param section Section name.
   * @param key Key name.
   * @param time The value for this field.
   */
  public void setTimeStampLine(String section, String key, Timestamp time)
  {
    setLine(section, key, Long.toString(time.getTime()));
  }

  /**
   * Sets the a boolean value in the INI file. It's really a string saved as either 'true'
   * or 'false'.
   *
   * @param section Section name.
   * @param key Key name.
   * @param value The value for this field.
   */
  public void setBoolLine(String section, String key, boolean value)
  {
    if(value) setLine(section,key,"true");
    else      setLine(section,key,"false");
  }

  /**
   * Stores a color value in the selected site.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare occasions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param color The Color value for the key.
   */
  public void setColorLine(String section, String key, Color color)
  {
    setLine(section, key, colorToColorStr(color));
  }

  /**
   * Stores a point value in the selected site. The string constructed takes the 'x,y' format.
   *
   * @param section The name of the section. Note that if this name doesn't contain the
   * section indicators (ie [], then they will be automatically added for you.
   * <p>
   * @param key The key value. Note tht in very rare occasions, you might also have to
   * consider the scape character '='.
   * <p>
   * @param point The value for the key
   */
  public void setPointLine(String section, String key, Point point)
  {
    setLine(section,key,pointToString(point));
  }

  /**
   * Adds the necessary information to the INI file. Note that for Font information 3 lines must be
   * set, since all we store is really, the Font name, style and size and witout the internal mappings
   * it is not possible to reconstitute the Font object.
   *
   * @param section The name of the section.
   * @param key The name of the line. This name will then be used as the base,
   * and then .name, .style, and .size to get the individual information into and out of the file.
   * @param font The value to associated with the font name, style and size.
   */
  public void setFontLine( String section, String key, Font font )
  {
    if( font == null) return;
    setLine( section, key + ".name", font.getFontName() );
    setIntLine( section, key + ".style", font.getStyle() );
    setIntLine( section, key + ".size", font.getSize() );
  }

  /**
   * Declares a bunch of data. A new-line character is appended to the input data if it
   * is not there. It causes any previous data to be erased.
   *
   * @param data The data to be used in erase/replace mode.
   */
  public void setData(String data)
  {
    int begin = 0;
    if(!data.endsWith("\n")) data += '\n';
    lines.removeAllElements();
    int len = data.length();
    for(int i = 0; i < len; i++) if(data.charAt(i) == '\n')
    {
      String substring = data.substring(begin,i);
      lines.addElement(substring);
      begin = i+1;
    }
    changed = true;
    return;
  }

  /**
   * Computes a simple checksum for the source of this inifile.
   */
  public long getCheckSum()
  {
    long sum = 0;
    final int size = lines.size();
    for (int i = 0;  i < size;  i++) {
      int modifier = 0;
      String line = (String)lines.elementAt(i);
      for (int j = 0;  j < line.length();  j++)
        sum += line.charAt(j) * modifier++;
    }
    return sum;
  }

  /**
   * Returns the data of the inifile for this object. It will be a multi-line string
   * containing the entire file.
   *
   * @return The data of the inifile.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < lines.size(); i++)
    {
      buffer.append((String) lines.elementAt(i));
      buffer.append('\n');
    }
    return buffer.toString();
  }

}  // END class IniFile
