/*
 * Relays every action event it receives to btnOkay_actionPerformed on the AskForPassword object
 * supplied at construction.
 */
package drasanor.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Password_btnOkay_actionAdapter implements ActionListener
{
    AskForPassword adaptee;

    Password_btnOkay_actionAdapter(AskForPassword adaptee)
    {
        this.adaptee=adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnOkay_actionPerformed(e);
    }
}
