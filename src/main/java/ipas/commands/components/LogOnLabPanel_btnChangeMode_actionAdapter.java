/*
 * Passes mode-toggle button clicks on to LogOnLabPanel.btnChangeMode_actionPerformed, so that
 * handler can stay package-private.
 */
package ipas.commands.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogOnLabPanel_btnChangeMode_actionAdapter implements ActionListener {
    LogOnLabPanel adaptee;

    LogOnLabPanel_btnChangeMode_actionAdapter(LogOnLabPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.btnChangeMode_actionPerformed(e);
    }
}
