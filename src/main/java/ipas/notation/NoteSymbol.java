/*
 * A notation symbol that draws its glyph and then asks its staff to draw ledger lines for its
 * position.
 */
package ipas.notation;

import java.awt.Graphics;

public class NoteSymbol extends NotationSymbol {
  public NoteSymbol() {
    super();
  }

  public NoteSymbol(NotationTableItem tableItem, StaffPanel staff, int x, int y) {
  	super(tableItem,staff,x,y);
  }
  public void paint(Graphics g) {
  	super.paint(g);
	  getStaff().drawLedgers(g,getX(),getY());
  }
}
