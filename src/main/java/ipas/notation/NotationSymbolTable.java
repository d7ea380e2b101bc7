/*
 * Loads a text table that maps character codes to named notation symbols, loads a font, and builds
 * symbols from the table. loadTable lowercases each line, skips comments and blank lines, and
 * applies @font= and @format= directives. All other lines become items, stored by code in a
 * 256-slot array and by name in a name-to-code map. A format directive affects only the item lines
 * after it, because format is checked as each item is parsed. Any failure in the constructor is
 * printed, which can leave the table partly loaded.
 */
package ipas.notation;

import ipas.Constants;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class NotationSymbolTable {
  // Format options
  public static int FONT_FORMAT = 0;
  /**
   * The two values the format field can hold.
   */
  public static int IMAGE_FORMAT = 1;
  
  private String imagePath;
  /**
   * Indexed by the three-digit code from each item line, so codes must lie in 0 to 255.
   */
  private NotationTableItem[] items = new NotationTableItem[256];
  /**
   * Icons keyed by image name; filled only for items parsed in image format.
   */
  private Hashtable images = new Hashtable();
  private Hashtable codesByName = new Hashtable();
  private String fontName;
  private int fontSize;
  private int format = FONT_FORMAT;
  private Font font;
  
  public NotationSymbolTable(String notationImagePath,String notationTablePath) {
    super();
    try{
      imagePath = notationImagePath;
      
      loadTable(notationTablePath);
      
      loadFont();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void loadFont() {
    try {
	    // The first try reads /ipas/resources/fonts/<name>.ttf from the classpath relative to
	    // ipas.IPas. Any failure falls through to the fonts directory, and then to a font made by
	    // name.
	    InputStream input = classForName("ipas.IPas").getResourceAsStream(new StringBuffer().append("/ipas/resources/fonts/").append(fontName).append(".ttf").toString());
	    Font font = Font.createFont(Font.TRUETYPE_FONT, input);
	    input.close();
	    // The loaded font is scaled to the table's size in plain style.
	    this.font = font.deriveFont(Font.PLAIN, fontSize);
	  	return;
    } catch (Exception ex ) {
      
      try {
        FileInputStream input = new FileInputStream(new StringBuffer().append(Constants.FONTS_PATH).append(fontName).append(".ttf").toString());
        Font font = Font.createFont(Font.TRUETYPE_FONT, input);
        input.close();
        this.font = font.deriveFont(Font.PLAIN, fontSize);
        return;
      } catch (Exception ex1) {
        // A font built by name does not throw for an unknown name; it falls back to a default
        // face.
        font = new Font(fontName,Font.PLAIN,fontSize);
        return;
      }
    }
  }
  /**
   * In font format the key is looked up as an item name; otherwise it is an image name in the
   * images map.
   */
  public ImageIcon getImage(String imageKey) {
    if (format == FONT_FORMAT) {
      NotationTableItem item = itemNamed(imageKey);
      if (item == null) return null;
      
      return item.getImage();
    }
    return (ImageIcon) images.get(imageKey);
  }
  private NotationTableItem itemAt(int ascii) {
    // -1 is the value getAscii returns for an unknown name.
    if (ascii == -1) return null;
    
    return items[ascii];
  }
  private NotationTableItem itemNamed(String name) {
    Integer ascii = (Integer) codesByName.get(name);
    if (ascii == null) return null;
    
    return itemAt(ascii.intValue());
  }
  public int getAscii(String name) {
    Integer ascii = (Integer) codesByName.get(name);
    if (ascii == null) return -1;
    
    return ascii.intValue();
  }
  private void parseFontLine(String str) {
    int colon = str.indexOf(':');
    fontName = str.substring(6,colon);
    fontSize = Integer.parseInt(str.substring(colon + 1));
  }
  private void parseFormatLine(String str) {
    // Any format value that does not start with "f" selects image format.
    if (str.startsWith("@format=f")) {
      format = FONT_FORMAT;
    } else {
      format = IMAGE_FORMAT;
    }
    
  }
  /**
   * A duplicate code overwrites the array slot, and the name then maps to the last code read.
   */
  private void parseItemLine(String str) {
    NotationTableItem item = new NotationTableItem(this,str);
    Integer charCode = new Integer(str.substring(0,3));
    items[charCode.intValue()] = item;
    codesByName.put(item.getName(),charCode);
    
    if (format == IMAGE_FORMAT) {
      String imageName = item.getImageName();
      if (imageName != null) {
        images.put(imageName,new ImageIcon(new StringBuffer().append(imagePath).append(imageName).toString()));
      }
    }
  }
  private void loadTable(String filePath) throws Exception {
    URL url =  new URL(new StringBuffer().append("file:").append(filePath).toString());
    InputStream stream = url.openStream();
    try {
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    String str;
    while ((str = reader.readLine()) != null) {
      // Lowercasing happens before matching, so directives are case-insensitive and item names are
      // stored lowercase.
      str = str.toLowerCase();
      // Lines starting with '/' are comments.
      if (str.startsWith("/") | (str.length() == 0)) {
        // Skip comments and empty lines
      }
      else if (str.startsWith("@font=")) {
        parseFontLine(str);
      }
      else if (str.startsWith("@format=")) {
        parseFormatLine(str);
      }
      else {
        parseItemLine(str);
      }
    }
    } finally {
    // The stream is closed even when parsing throws.
    stream.close();
    }
  	
  }

	public NotationSymbol createSymbol(StaffPanel staff,String name,int x,int y) {
  	// An unknown name becomes -1, which itemAt turns into null, so the result is null.
  	return createSymbol(staff,getAscii(name),x,y);
  }
  public NotationSymbol createSymbol(StaffPanel staff,int ascii,int x,int y) {
  	NotationTableItem item = itemAt(ascii);
  	
  	return (item != null) ? new NotationSymbol(item,staff,x,y) : null;
  }
	/**
	 * Same lookup, but the symbol it builds also draws ledger lines.
	 */
	public NoteSymbol createNoteSymbol(StaffPanel staff,String name,int x,int y) {
  	NotationTableItem item = itemNamed(name);
  	
  	return (item != null) ? new NoteSymbol(item,staff,x,y) : null;
  }
  public NoteSymbol createNoteSymbol(StaffPanel staff,int ascii,int x,int y) {
  	NotationTableItem item = itemAt(ascii);
  	
  	return (item != null) ? new NoteSymbol(item,staff,x,y) : null;
  }
  public Font getFont() {
    return font;
  }
  /**
   * Turns the checked ClassNotFoundException into an error that keeps the cause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
