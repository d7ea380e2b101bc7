/*
 * Renders the grade cell for each IPasStudentTableRow. A completed row shows its value, an overdue
 * row that is not completed shows 0, and any other row is blank. Completed rows that are not past
 * due and are redoable or extended get blue text. The row's overdue deduction is then added to the
 * text according to the GradingScheme style. setStudentData must have been called before
 * rendering.
 */
package drasanor.iPasToolkit.interactive;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class GradeCellRenderer extends DefaultTableCellRenderer {

	IPasStudentTable studentData = null;
	
	public GradeCellRenderer() {
		super();
	}
	
	public GradeCellRenderer(IPasStudentTable studentData){
		setStudentData(studentData);
		setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	public void setStudentData(IPasStudentTable studentData){
		this.studentData = studentData;
	}
	
	public Component getTableCellRendererComponent(JTable jTable, Object object, boolean isSelected, boolean hasFocus, int row, int column) {
		Component component = null;
		IPasStudentTableRow data = studentData.getRowAt(row);
		
		if(data.isCompleted()){
			component = super.getTableCellRendererComponent(jTable, object, isSelected, hasFocus, row, column);
		}else if(!data.isCompleted() && data.isOverdue()){
			// The overdue case passes the number 0 instead of the cell value, so the text becomes
			// "0".
			component = super.getTableCellRendererComponent(jTable, new Integer(0), isSelected, hasFocus, row, column);
		}else{			
			component = super.getTableCellRendererComponent(jTable, null, isSelected, hasFocus, row, column);
		}		
		
		// set the colors...
		if(data.isCompleted() && !data.isCompletedPastDue() && data.isRedoable()){
			// The redoable and extended cases both give blue, and only for rows completed on time.
			component.setForeground(Color.blue);
		}else if(data.isCompleted() && !data.isCompletedPastDue() && data.isExtended()){
			component.setForeground(Color.blue);
		} else{
			component.setForeground(Color.black);
		}
		
		if(isSelected){
			component.setBackground(jTable.getSelectionBackground());
		}else{
			component.setBackground(jTable.getBackground());
		}
		
		// add the overdue...
        JLabel lblComponent = (JLabel)component;
        // The cast holds because DefaultTableCellRenderer is a JLabel and returns itself from the
        // superclass call.
        String currentTxt = lblComponent.getText();
        GradingScheme scheme = studentData.getGradingScheme();
        int deduction = data.getOverdueDeduction(scheme);
        // Average style: grade 85 with deduction 5 shows "85-5"; the text stays "85" when the
        // deduction is zero.
        if(scheme.gradeStyle == GradingScheme.GRADE_STYLE_AVERAGE){
        	if(deduction>0){
        		lblComponent.setText(currentTxt + "-" + deduction);
        	}
        }else if(scheme.gradeStyle == GradingScheme.GRADE_STYLE_MERIT){
        	// Merit style: with meritPassScore 70 and meritPassPoints 10, grade 85 with deduction
        	// 3 shows "85|7", and grade 60 shows "60|0". The result is not clamped, so a deduction
        	// above meritPassPoints gives a negative number.
        	int points;
        	if(data.getGrade() < scheme.meritPassScore){
        		points = 0;
        	} else{
        		points = scheme.meritPassPoints - deduction;
        	}
        	// Blank cells get nothing added; overdue rows that are not completed show "0" and so
        	// still get points.
        	if(currentTxt.length()>0){
        		lblComponent.setText(lblComponent.getText() + "|"+ points);
        	}
        }
        
		return component;
	}	
	
}
