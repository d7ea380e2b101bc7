/*
 * Forwards action events from the announcement checkbox to the package-private handler
 * cbDontShow_actionPerformed in Announcements.
 */
package ipas.articles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Announcements_cbDontShow_actionAdapter implements ActionListener {
	Announcements adaptee;

	Announcements_cbDontShow_actionAdapter(Announcements adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cbDontShow_actionPerformed(e);
	}
}
