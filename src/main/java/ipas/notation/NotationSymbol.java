/*
 * Holds one placed notation glyph: its table item, its staff and a position relative to that
 * staff. paint draws the item's character code as text at the position plus the item's offsets,
 * with y measured from the staff's middle line. When the item supplies an image, paint draws
 * nothing.
 */
package ipas.notation;

import java.awt.Graphics;

import javax.swing.ImageIcon;

public class NotationSymbol {
  private NotationTableItem tableItem;
  private StaffPanel staff;
  private int posX = 0;
  private int posY = 0;
  private ImageIcon image = null;  // If null then the character code is drawn

  public NotationSymbol() {
    try {
      initialize();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private void initialize() throws Exception {
  }
  public NotationSymbol(NotationTableItem tableItem, StaffPanel staff, int x, int y) {
		super();
		this.staff = staff;
		this.tableItem = tableItem;
		// The image is read once here; if it is non-null, paint skips the glyph.
		this.image = tableItem.getImage();
		this.posX = x;
		this.posY = y;
	}
	public StaffPanel getStaff( ) {
		return staff;
	}
  public void paint(Graphics g) {
  	if (image == null) {
	  	String s = new StringBuffer().append((char)tableItem.getCharCode()).append("").toString();
	  	// y is taken from the middle staff line, so a symbol's y of 0 sits on that line.
	  	int yPos = posY + tableItem.getYOffset() + staff.getStaffY();
	  	int xPos = posX + tableItem.getXOffset();
	  	g.drawString(s,xPos,yPos);
  	}
  }
  public int getX() {
  	return posX;
  }
  public int getY() {
  	return posY;
  }
}
