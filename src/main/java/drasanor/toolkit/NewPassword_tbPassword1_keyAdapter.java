/*
 * Passes key releases in the first password field to tbPassword1_keyReleased, which re-runs the
 * password match check.
 */
package drasanor.toolkit;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NewPassword_tbPassword1_keyAdapter extends KeyAdapter {
   NewPassword adaptee;

   NewPassword_tbPassword1_keyAdapter(NewPassword adaptee) {
      this.adaptee = adaptee;
   }

   public void keyReleased(KeyEvent e) {
      adaptee.tbPassword1_keyReleased(e);
   }
}
