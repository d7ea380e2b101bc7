package drasanor.iPasToolkit.interactive;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;

import jbc.grid.JbcCellRendererDate;

public class IPasDateCellRenderer extends JbcCellRendererDate {

    public IPasDateCellRenderer() {
        setHorizontalAlignment(JLabel.CENTER);
    }
    public IPasDateCellRenderer(int mode) {
        super(mode);
        setHorizontalAlignment(JLabel.CENTER);
    }

    public String getStringDateTime(Date date) {
        //if they pass in the zero value, then must be assignment not completed, so make blank
        if (date.getTime() == 0)
            return null;
        else
            return super.getStringDateTime(date);
    }


    /* override to allow for different color cells */
    public Component getTableCellRendererComponent( JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        IPasStudentTable model = (IPasStudentTable) table.getModel();
        IPasStudentTableRow modelRow = model.getRowAt(row);

        Component component = super.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column);

        //completion dates past due are shown in red
        if (column == IPasStudentTable.COMPLETED_COLUMN)
        {
            boolean completedPastDue = modelRow.isCompletedPastDue();
            if (completedPastDue)
                component.setForeground(Color.red);
            else {
                component.setForeground(Color.black);
            }
        }
        else
        {
            component.setForeground(Color.black);
        }

        return component;
    }
}
