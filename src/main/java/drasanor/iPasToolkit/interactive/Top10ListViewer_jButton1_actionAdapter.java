/*
 * Forwards Exit button clicks to the viewer's jButton1_actionPerformed, which hides the dialog.
 */
package drasanor.iPasToolkit.interactive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exit button action for the top 10 list viewer
 */
class Top10ListViewer_jButton1_actionAdapter implements ActionListener {
    Top10ListViewer adaptee;

    Top10ListViewer_jButton1_actionAdapter(Top10ListViewer adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
