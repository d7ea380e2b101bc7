package drasanor.components;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A JLabel whose text, foreground color and visibility may be set from any
 * thread. The requested values are stored and applied on the event dispatch
 * thread by a one-shot Swing timer.
 */
public class ThreadSafeJLabel extends JLabel {
    private String pendingText = null;
    private Color pendingForeground = null;
    private boolean pendingVisible = isVisible();
    private javax.swing.Timer updateTimer = new javax.swing.Timer(2, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (pendingText != null) {
                setText(pendingText);
            }
            pendingText = null;

            if (pendingForeground != null) {
                setForeground(pendingForeground);
            }
            pendingForeground = null;

            if (isVisible() != pendingVisible) {
                setVisible(pendingVisible);
            }
        }
    });

    public ThreadSafeJLabel() {
        updateTimer.setRepeats(false);
    }

    public void setSafeText(String text) {
        pendingText = text;
        updateTimer.start();
    }

    public void setSafeForeground(Color c) {
        pendingForeground = c;
        updateTimer.start();
    }

    public void setSafeVisible(boolean b) {
        pendingVisible = b;
        updateTimer.start();
    }

}
