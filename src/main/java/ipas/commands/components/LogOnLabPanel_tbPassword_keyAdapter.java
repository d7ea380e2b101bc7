/*
 * Passes key releases in the password field on to LogOnLabPanel.tbPassword_keyReleased, which
 * decides again whether LOG IN is enabled.
 */
package ipas.commands.components;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LogOnLabPanel_tbPassword_keyAdapter extends KeyAdapter {
    LogOnLabPanel adaptee;

    LogOnLabPanel_tbPassword_keyAdapter(LogOnLabPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void keyReleased(KeyEvent e) {
        adaptee.tbPassword_keyReleased(e);
    }
}
