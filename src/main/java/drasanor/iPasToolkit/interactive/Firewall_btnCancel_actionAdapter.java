/*
 * Forwards Cancel button clicks to Firewall.btnCancel_actionPerformed on the dialog it was created
 * with.
 */
package drasanor.iPasToolkit.interactive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Firewall_btnCancel_actionAdapter implements ActionListener {
	Firewall adaptee;

	Firewall_btnCancel_actionAdapter(Firewall adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnCancel_actionPerformed(e);
	}
}
