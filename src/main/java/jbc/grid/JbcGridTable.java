package jbc.grid;

import java.awt.Color;
import javax.swing.JTable;

/** A table whose alternate rows use a slightly darker background. */
public class JbcGridTable extends JTable {

  /** Clicks needed to start editing a cell. */
  public static int getClickCountToStart() {
    return 2;
  }

  public Color getAlternateBackgroundColor() {
    Color b = getBackground();
    return new Color(b.getRed() * 15 / 16, b.getGreen() * 15 / 16, b.getBlue() * 15 / 16);
  }
}
