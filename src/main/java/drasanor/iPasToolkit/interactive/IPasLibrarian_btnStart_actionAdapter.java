/*
 * Forwards each action event from the start button to the btnStart_actionPerformed method of the
 * IPasLibrarian it was built with.
 */
package drasanor.iPasToolkit.interactive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IPasLibrarian_btnStart_actionAdapter implements ActionListener {
	
	IPasLibrarian adaptee;

	IPasLibrarian_btnStart_actionAdapter(IPasLibrarian adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btnStart_actionPerformed(e);
	}
}
