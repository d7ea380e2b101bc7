/*
 * Forwards key-release events from the ID field to the dialog's tbID_keyReleased, which
 * re-evaluates the Save button.
 */
package ipas.interactive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class InteractiveSetupDialog_tbID_keyAdapter extends KeyAdapter {
	InteractiveSetupDialog adaptee;

	InteractiveSetupDialog_tbID_keyAdapter(InteractiveSetupDialog adaptee) {
	this.adaptee = adaptee;
    }
	
    public void keyReleased(KeyEvent e) {
        adaptee.tbID_keyReleased(e);
    }
}
