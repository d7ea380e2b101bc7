/*
 * Table cell renderer that centres the value and shows it only for rows whose IPasStudentTableRow
 * reports isExtended; other rows are drawn blank. Each call looks up the row in the attached
 * IPasStudentTable, so setStudentData must be called before the first render when the no-arg
 * constructor is used.
 */
package drasanor.iPasToolkit.interactive;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ExtensionCellRenderer extends DefaultTableCellRenderer {

	IPasStudentTable studentData = null;
	
	/**
	 * Does not set centre alignment, unlike the constructor that takes the table.
	 */
	public ExtensionCellRenderer() {
		super();
	}

	public ExtensionCellRenderer(IPasStudentTable studentData){
		setStudentData(studentData);
		setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	public void setStudentData(IPasStudentTable studentData){
		this.studentData = studentData;
	}
	
	public Component getTableCellRendererComponent(JTable jTable, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = null;
		IPasStudentTableRow data = studentData.getRowAt(row);
		
		if(data.isExtended()){
			component = super.getTableCellRendererComponent(jTable, object, isSelected, hasFocus, row, column);
		}else{			
			// A null value makes the superclass draw empty text while keeping the normal selection
			// and focus look.
			component = super.getTableCellRendererComponent(jTable, null, isSelected, hasFocus, row, column);
		}		
		
		// set the colors...
		if(isSelected){
			// The background is set on every call from the table's colours so that one colour is
			// not carried over from the last cell drawn.
			component.setBackground(jTable.getSelectionBackground());
		}else{
			component.setBackground(jTable.getBackground());
		}
		
		return component;
	}	
	
}
