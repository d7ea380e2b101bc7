/*
 * Forwards the Exit button's action events to the package-private handler
 * jButton1_actionPerformed, which hides the Announcements dialog.
 */
package ipas.articles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Announcements_jButton1_actionAdapter implements ActionListener {
	Announcements adaptee;

	Announcements_jButton1_actionAdapter(Announcements adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton1_actionPerformed(e);
	}
}
