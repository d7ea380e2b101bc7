/*
 * Forwards the Save button's action events to the dialog's package-private btnSave_actionPerformed
 * handler.
 */
package ipas.interactive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InteractiveSetupDialog_btnSave_actionAdapter implements ActionListener {
	InteractiveSetupDialog adaptee;

	InteractiveSetupDialog_btnSave_actionAdapter(InteractiveSetupDialog adaptee) {
	this.adaptee = adaptee;
    }
	
    public void actionPerformed(ActionEvent e) {
        adaptee.btnSave_actionPerformed(e);
    }
}
