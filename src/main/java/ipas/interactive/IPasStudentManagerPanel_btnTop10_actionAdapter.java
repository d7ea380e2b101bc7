/*
 * Passes every ActionEvent it receives unchanged to the held panel's btnTop10_actionPerformed
 * method, doing no processing of its own.
 */
package ipas.interactive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IPasStudentManagerPanel_btnTop10_actionAdapter implements ActionListener {
    IPasStudentManagerPanel adaptee;
    
    IPasStudentManagerPanel_btnTop10_actionAdapter(IPasStudentManagerPanel adaptee) {
        this.adaptee = adaptee;
    }
    
    
    public void actionPerformed(ActionEvent e) {
        adaptee.btnTop10_actionPerformed(e);
    }
    
}
