/*
 * Forwards the details button's action events to the dialog's package-private
 * btnBrowse_actionPerformed handler.
 */
package ipas.interactive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InteractiveSetupDialog_btnBrowse_actionAdapter implements ActionListener {
	InteractiveSetupDialog adaptee;

	InteractiveSetupDialog_btnBrowse_actionAdapter(InteractiveSetupDialog adaptee) {
	this.adaptee = adaptee;
    }
	
    public void actionPerformed( ActionEvent e ) {
        adaptee.btnBrowse_actionPerformed( e );
    }
}
