/*
 * Forwards action events from the Yes radio button to rbYes_actionPerformed, which flips the No
 * button's selection.
 */
package drasanor.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewPassword_rbYes_actionAdapter implements ActionListener {
   NewPassword adaptee;

   NewPassword_rbYes_actionAdapter(NewPassword adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.rbYes_actionPerformed(e);
   }
}
