/*
 * Renderer that colors unselected odd rows with the alternate background of a JbcGridTable and
 * even rows with the table background; selected rows keep the superclass's selection colors.
 */
package jbc.grid;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * JbcCellRenderer paints unselected odd rows with the table's alternate background color
 *
 */
public class JbcCellRenderer extends DefaultTableCellRenderer{

  public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
  {
      Component c = super.getTableCellRendererComponent( table, value,
          isSelected, hasFocus, row, column);
      Color color = table.getBackground();
      if(table instanceof JbcGridTable){
        color = ((JbcGridTable)table).getAlternateBackgroundColor();
      }
      // Setting the lowest bit leaves only odd numbers unchanged: row 3 gives 3, row 4 gives 5.
      if(!isSelected && ((row | 1) == row)){
        // odd rows only
        c.setBackground(color);
      }else if(!isSelected){
        // Resets even rows because the same component paints every cell.
        c.setBackground(table.getBackground());
      }
      return c;
  }
}
