package jbc.grid;

import javax.swing.JComponent;

/**
 * For creating a Treeview model, all you have to do is implement this
 * interface with the appropriate TableModel. JbcGridDefaultTableModel
 * and JbcGridAbstractTableModel are good base calsses.
 *
 * Treeview represent one row of data that can expand a custom JComponent.
 *
 */
public interface JbcGridInterfaceTableModel{

  /**
   * Return true if the specified row can be expanded to show more information regarding that row.
   * @param rowIndex int
   * @return boolean
   */
  public boolean isExpandableTreeview(int rowIndex);

  /**
   * Returns the Expandable JComponent when a specific row is expanded.
   * @param rowIndex int
   * @return JComponent
   */
  public JComponent getExpandedTreeviewComponent(int rowIndex);

  public JComponent getExpandedRowComponent(int rowIndex);


}
