/*
 * Base table model whose rows are never expandable; the two expansion methods return a new 40 by
 * 40 placeholder label each call. Subclasses that support expansion override all three methods.
 */
package jbc.grid;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * 
 * JbcGridInterfaceTableModel base settings for new Table Models
 *
 */
public abstract class JbcGridAbstractTableModel extends AbstractTableModel implements JbcGridInterfaceTableModel {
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
