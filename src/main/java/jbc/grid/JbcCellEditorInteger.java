/*
 * Edits integer table cells with a JbcSpinButton bounded by the given min and max, instead of the
 * text field a DefaultCellEditor normally uses. The constructor swaps in the spinner and a
 * delegate that moves values between cell and spinner. When editing starts,
 * getTableCellEditorComponent loads the value while the spinner is disabled and flagged, then
 * re-enables and focuses it later on the event dispatch thread.
 */
package jbc.grid;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jbc.beans.JbcSpinButton;

/**
 * In case of given Integer data types ,this class edits such data types
 * with JbcSpinButton
 *
 *
 */
public class JbcCellEditorInteger extends DefaultCellEditor {


    final JbcSpinButton spinButton;

    public JbcCellEditorInteger(final int min , final int max) {
        // The JTextField only satisfies the superclass constructor; editorComponent and delegate
        // are replaced below.
        super( new JTextField() );
        setClickCountToStart(JbcGridTable.getClickCountToStart());
        spinButton = new JbcSpinButton();
        spinButton.setOpaque(true);
        spinButton.setMinimum(min);
        spinButton.setMaximum(max);
        spinButton.setBackground( UIManager.getColor( "control" ) );
        editorComponent = spinButton;
        // The delegate converts between the cell value and the spinner, overriding the text-field
        // behaviour set up by the superclass.
        delegate = new EditorDelegate() {

            public void setValue( Object value ) {
              try {
                    // A null cell leaves the spinner showing its previous value.
                    if ( value != null ) {
                        // Converting through the string form accepts both Integer 42 and "42";
                        // text that is not an integer, such as "abc", throws and sets 0.
                        spinButton.setValue(new Integer(""+value));
                    }
                } catch ( Throwable e ) {
                    spinButton.setValue(0);
                }
            }


            public Object getCellEditorValue() {
                return new Integer(spinButton.getValue());
            }


        };
    }

    public Component getTableCellEditorComponent(
                                                 final JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column
    ) {
        spinButton.putClientProperty("JbcBeans.isTableCellEditor",Boolean.TRUE);
        spinButton.setEnabled(false);
        delegate.setValue(value);
        // Runs after the current event is handled, so the flag is cleared and focus requested once
        // the table has added the editor.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              spinButton.putClientProperty("JbcBeans.isTableCellEditor",Boolean.FALSE);
              spinButton.setEnabled(true);
              spinButton.requestFocus();
            }
        });

        return spinButton;
    }
}
