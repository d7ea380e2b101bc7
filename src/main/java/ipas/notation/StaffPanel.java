/*
 * Draws a five-line staff with no layout manager and paints the added symbols over it. Symbol
 * positions are offsets from the middle line, and drawLedgers adds short lines above or below for
 * positions outside the staff.
 */
package ipas.notation;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

public class StaffPanel extends JPanel {
  /**
   * Index 0 is the top line and 4 the bottom. All stay zero until setStaffPosn runs, which the
   * no-argument constructor never calls.
   */
  private int[] lineYs = new int[5]; // The 5 vertical positions of the lines
  private int lineSpace = 8;    // The relative vertical spacing of the lines
  private Color defaultBackground;
  private Vector symbols = new Vector();
  
  public StaffPanel() {
    super();
    try {
      initialize();
      // Read after initialize, so it holds darkGray.
      defaultBackground = this.getBackground();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public StaffPanel(int staffVerticalMid, int lineSpace) {
  	this();
  	this.setStaffPosn(staffVerticalMid,lineSpace);
  	
  }
  private void initialize() throws Exception {
  	this.setBackground(Color.darkGray);
		this.setForeground(Color.green);
		this.setLayout(null);
  }
  /**
   * Example: mid 50 and spacing 8 give 34, 42, 50, 58, 66. At i = 0 both writes set index 2.
   */
  public void setStaffPosn(int staffVerticalMid,int lineSpace) {
  	this.lineSpace = lineSpace;
  	
		// Calculate staff line positions
		for (int i = 0; i < 3; i++) {
			int yOff = i * lineSpace;
			lineYs[2+i] = staffVerticalMid + yOff;
			lineYs[2-i] = staffVerticalMid - yOff;
		}
		
  }
  public void addSymbol(NotationSymbol symbol) {
  	// A null symbol is ignored, but a repaint is still asked for.
  	if (symbol != null) {
    	symbols.addElement(symbol);
  	}
  	repaint();
  }
  public void removeAllSymbols() {
  	symbols.removeAllElements();
  	repaint();
  }
  public void paint(Graphics g) {
		// Clear background
		if(isOpaque()) {
			g.setColor(this.getBackground());
			g.fillRect(0,0,this.getWidth(),this.getHeight());
		}

		//Draw staff lines
		g.setColor(this.getForeground());
		int x1 = this.getWidth();
		for (int i = 0; i < 5; i++) {
			g.drawLine(0,lineYs[i],x1,lineYs[i]);
		}

		// Draw symbols
		for (int i = 0; i < symbols.size(); i++) {
		  ((NotationSymbol)symbols.elementAt(i)).paint(g);
		}
  }
  public int getStaffY( ) {
    return lineYs[2];
  }
	public int getLineY(int lineNum) {
  	return lineYs[5-lineNum];
  }
  public int getLineSpace() {
	  return lineSpace;
  }
  public void drawLedgers(Graphics g,int x,int y) {
  	// 14 pixels is the nominal symbol width.
  	drawLedgers(g,x,y,14);  // Nominal symbol width
  }
	/**
	 * y is relative to the middle line, with negative values above it. Ledgers start three spaces
	 * out, one space past the outer line, and extend 4 pixels on each side. With spacing 8 and y
	 * -28, -24 is drawn and -32 stops the loop. Below, the test allows 3 pixels of slack, so y 21
	 * still draws the line at 24. A y of 0 draws none.
	 */
	public void drawLedgers(Graphics g,int x,int y,int width) {
		// Draw ledgers
		if (y < 0) {
			int yOffset = -lineSpace * 3;
			while (yOffset >= y) {
				int yPos = yOffset + this.getStaffY();
				yOffset = yOffset - lineSpace;
				g.drawLine(x - 4,yPos,x + width + 4,yPos);
			}
		} else if (y > 0) {
			int yOffset = lineSpace * 3;
			while (yOffset - 3 <= y) {
				int yPos = yOffset + this.getStaffY();
				yOffset = yOffset + lineSpace;
				g.drawLine(x - 4,yPos,x + width + 4,yPos);
			}
		}
  }

}
