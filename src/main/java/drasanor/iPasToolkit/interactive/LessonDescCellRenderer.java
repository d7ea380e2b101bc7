/*
 * Draws lesson description cells, recolouring the default label from the IPasStudentTable row at
 * the same index. Rows set by an evaluation are orange and the rest black. A row with a future
 * assigned date turns gray, since that check runs last, and in student edit mode its text is
 * replaced. Without student data it draws like the default renderer.
 */
package drasanor.iPasToolkit.interactive;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LessonDescCellRenderer extends DefaultTableCellRenderer
{
	IPasStudentTable studentData = null;

	public LessonDescCellRenderer()
	{
	}
	
	public LessonDescCellRenderer(IPasStudentTable studentData)
	{
		setStudentData(studentData);
	}

	public void setStudentData(IPasStudentTable studentData)
	{
		this.studentData = studentData;
	}

	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if(studentData != null)
		{
			// Uses the row index passed in by the table directly as the index into the student
			// data.
			IPasStudentTableRow item = studentData.getRowAt(row);
			if(item.setByEvaluation)
			{
				component.setForeground(Color.orange);		
			}
			else
			{
				component.setForeground(Color.black);
			}

			if(item.hasFutureAssignmentDate())
			{
				if(studentData.getEditMode() == IPasStudentTable.STUDENT_EDIT)
				{
					((JLabel)component).setText("(To Be Assigned)"); // hide future lessons			
				}
				component.setForeground(Color.gray);					
			}
		}
		return component;
	}	
}
