package drasanor.iPasToolkit.interactive;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import jbc.grid.JbcCellRendererDate;

public class DueDateCellRenderer extends JbcCellRendererDate {

	public DueDateCellRenderer() { setHorizontalAlignment(SwingConstants.CENTER); }
	
	public DueDateCellRenderer(int mode) {
		super(mode);
		setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	/**
    Override the superclass method in this method to detect date of zero value.
    This controls whether the superclass formats the string value, so cells
    holding a zero date show no text.
    */
	public String getStringDateTime(Date date) {
		if (date.getTime() == 0)
			return null;
		return super.getStringDateTime(date);
	}
    
    public Component getTableCellRendererComponent(
                                                   JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        Component component = super.getTableCellRendererComponent(table,
                                                                  value,
                                                                  isSelected,
                                                                  hasFocus,
                                                                  row,
                                                                  column);
        IPasStudentTable tableModel = (IPasStudentTable) table.getModel();
        IPasStudentTableRow item = tableModel.getRowAt(row);

        // full color logic truth table, b is the output color (true=black, false=red)
        // compl   cpastdue	overdue										b
        // false   false	false   (neither)							1
        // false   false  	true    needs to be completed                       0
        // false   true  	false   missed time to complete, will never be green 0
        // false   true  	true    needs to be completed		    	    0
        // true    false 	false   completed on time or is redoable          1
        // true    false  	true    completed on time or is redoable          1
        // true    true  	false   completed late, will never be green       0
        // true    true  	true    completed late will never be green        0

        boolean complete = item.isCompleted();
        boolean passed = item.isCompletedPastDue();
        boolean overdue = item.isOverdue();

        // Full set of possible color values
        boolean b = true;
		if (!complete && !passed && !overdue) b = true;
		if (!complete && !passed && overdue)  b = false;
		if (!complete && passed  && !overdue) b = false;
		if (!complete && passed  && overdue)  b = false;
		if (complete  && !passed && !overdue) b = true;
		if (complete  && !passed && overdue)  b = true;
		if (complete  && passed  && !overdue) b = false;
		if (complete  && passed  && overdue)  b = false;

		if(b)
			component.setForeground(java.awt.Color.black);
		else
			component.setForeground(java.awt.Color.red);
        return component;
    }
}
