/*
 * Parses one table line with fixed columns: the code in characters 0-2, the x offset in 4-7, the y
 * offset in 9-12, and the name from 14 on. Example: "065 0002 -008 treble" gives code 65, x 2, y
 * -8 and name "treble".
 */
package ipas.notation;

import javax.swing.ImageIcon;

public class NotationTableItem {
  private NotationSymbolTable table;
  private int charCode = 0; 
  private int xOffset = 0;
  private int yOffset = 0;
  private String imageName = null; 
  private String name;

  public NotationTableItem(NotationSymbolTable table,String str) {
  	this.table = table;
    charCode = Integer.parseInt(str.substring(0,3));
    xOffset = Integer.parseInt(str.substring(4,8));
    yOffset = Integer.parseInt(str.substring(9,13));
    name = str.substring(14);
  }
	public String getImageName( ) {
		return imageName;
	}
  /**
   * Returns null while no image name is set; otherwise the table resolves the name.
   */
  public ImageIcon getImage() {
    return (imageName == null) ? null : table.getImage(imageName);
  }
	public String getName( ) {
		return name;
	}
	public int getYOffset() {
		return yOffset;
	}
	public int getXOffset() {
  	return xOffset;
  }
	public int getCharCode() {
  	return charCode;
  }

}
