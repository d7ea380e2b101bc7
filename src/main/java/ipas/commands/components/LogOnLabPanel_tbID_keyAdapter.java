/*
 * Passes key releases in the ID field on to LogOnLabPanel.tbID_keyReleased, which decides again
 * whether LOG IN is enabled.
 */
package ipas.commands.components;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LogOnLabPanel_tbID_keyAdapter extends KeyAdapter {
    LogOnLabPanel adaptee;

    LogOnLabPanel_tbID_keyAdapter(LogOnLabPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void keyReleased(KeyEvent e) {
        adaptee.tbID_keyReleased(e);
    }
}
