package drasanor.toolkit;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads in a text file of strings to the reader and turns it into a hashtable of strings that
 * you can read from the instance. If the decoder for the reader is non-null, the reader will
 * attempt to read an encoded file. Each line must have the form (without quotes):<br><br>
 * <b>key = value //optional comment</b><br><br>
 */
public class ParameterReader {

URL location;
Hashtable table=new Hashtable();
ParameterDecoder decoder=new ParameterDecoder();

/** Constructor for a parameter reader that reads encoded parameter files */
public ParameterReader(String fullFilePath,ParameterDecoder decoder) throws Exception{
  this(new URL("file:"+fullFilePath),decoder);
}

/** Constructor for a parameter reader that reads clear text parameter files */
public ParameterReader(String fullFilePath) throws Exception{
  this(new URL("file:"+fullFilePath),null);
}

/** Constructor for a parameter reader that reads encoded or clear text parameter files */
public ParameterReader(URL location,ParameterDecoder decoder) throws Exception{
  
  this.decoder=decoder;
  this.location=location;

  if (decoder!=null) loadEncoded();
    else loadText();

}

/** Saves the parameters stored in this object to a file, encoded with the specified decoder */
public void saveAsEncoded(String copyright,ParameterDecoder decoder) throws Exception{
  
  String path=location.getPath();  
      path=FileUtils.removeSuffix(path,"txt");
      path=FileUtils.appendSuffix(path,"cmp");
  
  DataOutputStream writer=new DataOutputStream(new FileOutputStream(path));

  Enumeration list=table.keys();
  
  writer.writeUTF("/enc/ "+copyright+"\n");
  
  while (list.hasMoreElements()){
    String key=(String) list.nextElement();
    String val=(String) table.get(key);
    
    byte[] data=decoder.encode(key.toLowerCase());
    writer.writeInt(data.length);
    writer.write(data);

    data=decoder.encode(val);
    writer.writeInt(data.length);
    writer.write(data);
  }

  writer.writeInt(-1);
  writer.close();
  
}

private void loadEncoded() throws Exception{
  
  DataInputStream reader=new DataInputStream(location.openStream());
  try{

  String copyright=reader.readUTF();
  
  while (copyright.length()==-1){};
  
  int len=reader.readInt();
  
  while (len!=-1){
    byte[] key=new byte[len];
    reader.read(key);
    
    len=reader.readInt();
    byte[] val=new byte[len];
    reader.read(val);

    String decodedKey=decoder.decode(key);
    String decodedVal=decoder.decode(val);
    
    table.put(decodedKey,decodedVal);

    len=reader.readInt();
  }
  
  }finally{
  reader.close();
  }
}

private void loadText() throws Exception{

  InputStream is=location.openStream();
  BufferedReader reader=new BufferedReader(new InputStreamReader(is));

  String line;
  while ((line=reader.readLine())!=null){
    line+="//";
    
    int pos1=line.indexOf("=");
    int pos2=line.indexOf("//");

    if (pos1>-1 && pos1<pos2){
      String key=line.substring(0,pos1).toLowerCase().trim();
      String value=line.substring(pos1+1,pos2).trim();
      table.put(key,value);
    }
    
  }

  reader.close();
}

private Exception missingParameterException(String parameterName){
 return new Exception("The parameter "+parameterName+" is missing"+
         " in the "+location.getPath()+" parameters file.");
}

/** Encodes the parameter name and gets the value */
public byte[] getEncodedValue(String parameterName) throws Exception{
  byte[] key=decoder.encode(parameterName.toLowerCase());
  return getByteArrayValue(new String(key));
}

/** Gets the parameter value as a byte array */
public byte[] getByteArrayValue(String parameterName) throws Exception{
  Object obj=table.get(parameterName.toLowerCase());
  
  if (obj==null){
    throw missingParameterException(parameterName);
  }
  
  return ((String) obj).getBytes();
}

/** Gets the parameter value as an integer */
public int getIntValue(String parameterName) throws Exception{
  return new Integer(getStringValue(parameterName)).intValue();
}

/** Gets the parameter value as an integer and returns a default if it is missing */
public int getIntValue(String parameterName,int defaultValue){
  try{
    return getIntValue(parameterName);
  }catch (Exception e){}

  return defaultValue;
}

/** Gets the parameter value as a double */
public double getDoubleValue(String parameterName) throws Exception{
  return new Double(getStringValue(parameterName)).doubleValue();
}

/** Gets the parameter value as a double and returns a default if it is missing */
public double getDoubleValue(String parameterName,double defaultValue){
  try{
    return getDoubleValue(parameterName);
  }catch (Exception e){}

  return defaultValue;
}

/** Gets the parameter value as a boolean */
public boolean getBooleanValue(String parameterName) throws Exception{
  String value=getStringValue(parameterName).toLowerCase();
  if (value.startsWith("yes")) return true;
  if (value.startsWith("true")) return true;
  return false;
}

/** Gets the parameter value as a boolean and returns a default if it is missing */
public boolean getBooleanValue(String parameterName,boolean defaultValue){
  try{
    return getBooleanValue(parameterName);
  }catch (Exception e){}

  return defaultValue;
}

/** Gets the parameter value as a string  */
public String getStringValue(String parameterName) throws Exception{
  Object obj=table.get(parameterName.toLowerCase());
  
  if (obj==null){
    throw missingParameterException(parameterName);
  }
  
  return new String((String) obj);
}

/** Gets the parameter value as a string array, assuming the elements are comma-separated */
public String[] getStringArray(String parameterName) throws Exception{
  return getStringArray(parameterName,",");
}

/** Gets the parameter value as a string array. Values must be separated by the specified separator. */
public String[] getStringArray(String parameterName,String separator) throws Exception{
 Vector list=new Vector();
 
 String text=getStringValue(parameterName)+separator;
 int begin=0;
 int end=text.indexOf(separator);
 
 while (end>=0){
  list.addElement(text.substring(begin,end));
  begin=end+separator.length();
  end=text.indexOf(separator,begin);
 }
 
 String[] result=new String[list.size()];
 list.copyInto(result);
 
 return result;
}

/** Gets the parameter value as a string and returns a default if it is missing */
public String getStringValue(String parameterName,String defaultValue){
  try{
    return getStringValue(parameterName);
  }catch (Exception e){}

  return defaultValue;
}

/** Gets the parameter as a font value of format fontname,style,size or returns the default */
public Font getFontValue(String parameterName,Font defaultFont){
  try{
    return parseFont(getStringValue(parameterName));
  }catch (Exception e){}
 
  return defaultFont;
}

/** Returns the name of the font in the specified font parameter or the defaultFont's name if missing */
public String getFontName(String parameterName,Font defaultFont){
 try{
   String text=getStringValue(parameterName);
   int comma1=text.indexOf(',');
       return text.substring(0,comma1);
 }catch (Exception ex){}
 
 return defaultFont.getName();
}

/** Returns the style of the font specified by the parameter or defaultFont's style if missing */
public int getFontStyle(String parameterName,Font defaultFont){
 try{
   String text=getStringValue(parameterName);
   int comma1=text.indexOf(',');
   int comma2=text.indexOf(',',comma1+1);
   
       return Integer.parseInt(text.substring(comma1+1,comma2));
 }catch (Exception ex){}
 
 return defaultFont.getStyle();
}

/** Returns the size of the font specifed by the parameter or defaultFont's size if missing */
public int getFontSize(String parameterName,Font defaultFont){
 try{
   String text=getStringValue(parameterName);
   int comma1=text.indexOf(',');
   int comma2=text.indexOf(',',comma1+1);
   int len=text.length();
   
       return Integer.parseInt(text.substring(comma2+1,len));
 }catch (Exception ex){}
 
 return defaultFont.getSize();
}

/** Converts a string from the value of a font parameter, such border,0,1 for Font("border",0,1) */
private Font parseFont(String text) throws Exception{
 int comma1=text.indexOf(',');
 int comma2=text.indexOf(',',comma1+1);
 int len=text.length();

 String fontNameStr=text.substring(0,comma1);
 String fontStyleStr=text.substring(comma1+1,comma2);
 String fontSizeStr=text.substring(comma2+1,len);

 return new Font(fontNameStr,Integer.parseInt(fontStyleStr),Integer.parseInt(fontSizeStr));
}


/** Gets the parameter as a color value of the form R,G,B or returns the default */
public Color getColorValue(String parameterName,Color defaultColor){
  try{
    return parseColor(getStringValue(parameterName));
  }catch (Exception e){}
 
  return defaultColor;
}

/** Converts a string from the value of a color parameter, such as 255,0,32 = 255,0,32 RGB */
private Color parseColor(String text){
 int start=0;
 int colorIndex=0;
 int r=0;
 int g=0;
 int b=0;
  
 text+=",";
 int len=text.length();
 for (int i=0;i<len;i++){
  if (text.charAt(i)==','){
   String smStr=text.substring(start,i).trim();
   start=i+1;

   try{
    if (colorIndex==0) r=(new Integer(smStr)).intValue();
    if (colorIndex==1) g=(new Integer(smStr)).intValue();
    if (colorIndex==2) b=(new Integer(smStr)).intValue();
    colorIndex++;
   }catch (Exception ex){}
  }
 }
 
 return new Color(r,g,b);
}

/** Checks if the parameter exists in the read-in file */
public boolean parameterExists(String parameterName){
 return table.containsKey(parameterName.toLowerCase());
}

}
