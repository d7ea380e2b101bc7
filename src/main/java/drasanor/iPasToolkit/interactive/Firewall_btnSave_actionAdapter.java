/*
 * Forwards Save button clicks to Firewall.btnSave_actionPerformed on the dialog it was created
 * with.
 */
package drasanor.iPasToolkit.interactive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Firewall_btnSave_actionAdapter implements ActionListener {
	Firewall adaptee;

	Firewall_btnSave_actionAdapter(Firewall adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnSave_actionPerformed(e);
	}
}
