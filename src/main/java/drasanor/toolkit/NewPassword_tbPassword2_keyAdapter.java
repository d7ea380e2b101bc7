/*
 * Passes key releases in the confirmation password field to tbPassword2_keyReleased, which re-runs
 * the password match check.
 */
package drasanor.toolkit;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NewPassword_tbPassword2_keyAdapter extends KeyAdapter {
   NewPassword adaptee;

   NewPassword_tbPassword2_keyAdapter(NewPassword adaptee) {
      this.adaptee = adaptee;
   }

   public void keyReleased(KeyEvent e) {
      adaptee.tbPassword2_keyReleased(e);
   }
}
