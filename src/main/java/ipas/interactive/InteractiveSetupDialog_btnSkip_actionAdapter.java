/*
 * Forwards the Skip button's action events to the dialog's package-private btnSkip_actionPerformed
 * handler.
 */
package ipas.interactive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InteractiveSetupDialog_btnSkip_actionAdapter implements ActionListener {
	InteractiveSetupDialog adaptee;

	InteractiveSetupDialog_btnSkip_actionAdapter(InteractiveSetupDialog adaptee) {
	this.adaptee = adaptee;
    }
	
    public void actionPerformed(ActionEvent e) {
        adaptee.btnSkip_actionPerformed(e);
    }
}
