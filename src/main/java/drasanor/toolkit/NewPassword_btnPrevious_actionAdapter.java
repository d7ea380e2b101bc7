/*
 * Forwards Previous button clicks to btnPrevious_actionPerformed on the wizard dialog, which steps
 * back one tab.
 */
package drasanor.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewPassword_btnPrevious_actionAdapter implements ActionListener {
   NewPassword adaptee;

   NewPassword_btnPrevious_actionAdapter(NewPassword adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.btnPrevious_actionPerformed(e);
   }
}
