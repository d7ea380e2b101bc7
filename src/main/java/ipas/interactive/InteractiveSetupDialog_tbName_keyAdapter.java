/*
 * Forwards key-release events from the name field to the dialog's tbName_keyReleased, which
 * re-evaluates the Save button.
 */
package ipas.interactive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class InteractiveSetupDialog_tbName_keyAdapter extends KeyAdapter {
	InteractiveSetupDialog adaptee;

	InteractiveSetupDialog_tbName_keyAdapter(InteractiveSetupDialog adaptee) {
	this.adaptee = adaptee;
    }
	
    public void keyReleased(KeyEvent e) {
        adaptee.tbName_keyReleased(e);
    }
}
