/*
 * A Swing label drawn on a fingering chart, showing either an icon picked by a numeric type or
 * short bold white text. The static factories create, size and tag each symbol. Positions are set
 * and read through the symbol's centre, not its top-left corner, so a stored point reads back
 * unchanged. Selection only toggles a white outline.
 */
package ipas.fingering;

import ipas.Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class FingerSymbol extends JLabel
{
   /**
    * These type codes are stored in type and written to the chart file by Fingering; SMALL_DOT and
    * TEXT have no icon branch of their own in createDot.
    */
   public static int LARGE_DOT = 1;
   public static int MEDIUM_DOT = 2;
   public static int SMALL_DOT = 3;
   public static int TEXT = 4;
   public static int TRUMPET_VALVE = 5;
   public static int SOUSA_VALVE = 6;
   public static int HALF_DOT = 7;
   public static int BARITONE = 8;
   public static int EUPHONIUM = 9;
   public static int EbHORN = 10;
   public static int EbTUBA1 = 11;
   public static int EbTUBA2 = 12;
   public static int XTRASMALL_DOT = 13;
   public static int XXTRASMALL_DOT = 14;

   private int type = 0;
   private boolean selected = false;
   

   public FingerSymbol()
   {
      try {
         initialize();
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }
   
   private void initialize() throws Exception
   {
   }
   
   /**
    * Size and bounds follow the loaded icon, so the later centred setLocation uses the real width.
    * Any type without a branch, SMALL_DOT among them, gets the led8 icon.
    */
   public static FingerSymbol createDot(int dotType)
   {
      FingerSymbol s = new FingerSymbol();
      
      ImageIcon icon;
      if (dotType == LARGE_DOT) {
         icon = new ImageIcon(Constants.FINGERINGS_PATH + "led16.png");
      }
      else if (dotType == MEDIUM_DOT) {
         icon = new ImageIcon(Constants.FINGERINGS_PATH + "led12.png");
      }
      else if (dotType == TRUMPET_VALVE) {
         icon = new ImageIcon(Constants.FINGERINGS_PATH + "trumpetValve.png");
      }
      else if (dotType == SOUSA_VALVE) {
         icon = new ImageIcon(Constants.FINGERINGS_PATH + "sousaValve.png");
      }
      else if (dotType == HALF_DOT) {
         icon = new ImageIcon(Constants.FINGERINGS_PATH + "led8half.png");
      }
      else if (dotType == BARITONE) {
         icon = new ImageIcon(Constants.FINGERINGS_PATH + "baritoneValve.png");
      }
      else if (dotType == EUPHONIUM) {
         icon = new ImageIcon(Constants.FINGERINGS_PATH + "euphoniumValve.png");
      }
      else if (dotType == EbHORN) {
          icon = new ImageIcon(Constants.FINGERINGS_PATH + "Eb Horn button.png");
       }
       else if (dotType == EbTUBA1) {
          icon = new ImageIcon(Constants.FINGERINGS_PATH + "Eb Tuba Button 1.png");
       }
       else if (dotType == EbTUBA2) {
          icon = new ImageIcon(Constants.FINGERINGS_PATH + "Eb Tuba Button 2.png");
       }
       else if (dotType == XTRASMALL_DOT) {
          icon = new ImageIcon(Constants.FINGERINGS_PATH + "led6.png");
       }
       else if (dotType == XXTRASMALL_DOT) {
          icon = new ImageIcon(Constants.FINGERINGS_PATH + "led4.png");
       }
      else {
         icon = new ImageIcon(Constants.FINGERINGS_PATH + "led8.png");
      }
      
      s.setIcon(icon);
      s.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
      s.setBounds(0, 0, icon.getIconWidth(), icon.getIconHeight());
      s.setBorder(BorderFactory.createEmptyBorder());
      
      s.type = dotType;
      return s;
   }
   
   public static FingerSymbol createText(String text)
   {
      FingerSymbol s = new FingerSymbol();
      s.setText(text);
      
      Font f = s.getFont();
      s.setFont(new Font(f.getName(), Font.BOLD, 14));
      s.setHorizontalAlignment(JLabel.CENTER);
      
      // The bounds must be set before any setLocation, since centring subtracts half the width and
      // height.
      s.setPreferredSize(new Dimension(80, 24));
      s.setBounds(0, 0, 80, 24);
      s.setBorder(BorderFactory.createEmptyBorder());
      s.setForeground(Color.white);
      
      s.type = TEXT;
      return s;
   }
   
   
   public int getType() { return type; }
   
   public void setSelected(boolean selected)
   {
      this.selected = selected;
      if (selected)
         setBorder(BorderFactory.createLineBorder(Color.white));
      else
         setBorder(BorderFactory.createEmptyBorder());
   }

   /**
    * Takes the centre point: a 16 by 16 icon placed at (100, 50) gets its top-left corner at (92,
    * 42). Changing the size after this shifts the centre.
    */
   public void setLocation(int x, int y)
   {
      x -= getWidth() / 2;
      y -= getHeight() / 2;
      
      super.setLocation(x, y);
   }

   /**
    * Adds the same halves back, so a 16 by 16 symbol at (92, 42) reports (100, 50); Fingering
    * saves this centre as the symbol's coordinates.
    */
   public Point getLocation()
   {
      Point p = super.getLocation();
      return new Point(p.x + getWidth() / 2, p.y + getHeight()  /2);
   }

} // FingerSymbol
