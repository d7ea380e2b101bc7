/*
 * Passes each mouse click to the held panel's table_mouseClicked, while the other MouseAdapter
 * callbacks stay empty.
 */
package ipas.interactive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IPasStudentManagerPanel_table_mouseAdapter extends MouseAdapter {
    IPasStudentManagerPanel adaptee;
    
    IPasStudentManagerPanel_table_mouseAdapter(IPasStudentManagerPanel adaptee) {
        this.adaptee = adaptee;
    }
    
    
    public void mouseClicked(MouseEvent e) {
        adaptee.table_mouseClicked(e);
    }
    
}
