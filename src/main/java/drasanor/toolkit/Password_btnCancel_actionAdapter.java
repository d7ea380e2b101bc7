/*
 * Relays every action event it receives to btnCancel_actionPerformed on the AskForPassword object
 * supplied at construction.
 */
package drasanor.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Password_btnCancel_actionAdapter implements ActionListener
{
    AskForPassword adaptee;

    Password_btnCancel_actionAdapter(AskForPassword adaptee)
    {
        this.adaptee=adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnCancel_actionPerformed(e);
    }
}
