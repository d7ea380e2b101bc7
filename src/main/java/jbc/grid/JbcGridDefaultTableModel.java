/*
 * DefaultTableModel that also meets the JbcGridInterfaceTableModel contract. Each constructor
 * passes its arguments unchanged to the DefaultTableModel constructor with the same signature.
 * Expansion is disabled for every row, and the two component getters build a new 40 by 40
 * placeholder label on every call. To make rows expand, subclass this and override
 * isExpandableTreeview together with the component getters.
 */
package jbc.grid;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

/**
 * Default TableModel for JbcGrids
 */
public class JbcGridDefaultTableModel extends DefaultTableModel  implements JbcGridInterfaceTableModel{

  public JbcGridDefaultTableModel() {
    super();
  }



  public JbcGridDefaultTableModel(int rowCount, int columnCount) {
    super(rowCount, columnCount);
  }



  public JbcGridDefaultTableModel(java.util.Vector columnNames, int rowCount) {
    super(columnNames, rowCount);
  }



  public JbcGridDefaultTableModel(Object[] columnNames, int rowCount) {
    super(columnNames, rowCount);
  }



  public JbcGridDefaultTableModel(java.util.Vector data, java.util.Vector columnNames) {
    super(data, columnNames);
  }



  public JbcGridDefaultTableModel(Object[][] data, Object[] columnNames) {
    super(data, columnNames);
  }



  public boolean isExpandableTreeview(int row){
    return false;
  }
  public JComponent getExpandedTreeviewComponent(int row){
    JLabel jl = new JLabel("Empty Treeview component....");
    jl.setPreferredSize(new Dimension(40,40));
    return jl;
  }
  public JComponent getExpandedRowComponent(int row){
    JLabel jl = new JLabel("Empty Row component....");
    jl.setPreferredSize(new Dimension(40,40));
    return jl;
  }
}
