/*
 * Lets code on any thread change a label's text, foreground color and visibility. Each setSafe
 * setter stores its value under pendingLock and starts a one-shot Swing timer. The timer's
 * listener runs on the event dispatch thread: it takes the pending values under the same lock,
 * clears text and color, and applies them to the label. Several setter calls made before the timer
 * fires are applied together, with the latest value of each winning.
 */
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
    /**
     * Guards all three pending fields, which setters on other threads write while the timer
     * listener reads them.
     */
    private final Object pendingLock = new Object();
    private String pendingText = null;
    private Color pendingForeground = null;
    /**
     * Starts from the label's visibility at construction, so the first firing does not toggle
     * visibility unless setSafeVisible asked for it.
     */
    private boolean pendingVisible = isVisible();
    private javax.swing.Timer updateTimer = new javax.swing.Timer(2, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String text;
            Color foreground;
            boolean visible;
            // Text and color are read and reset to null in one locked step, so a value set
            // concurrently is either applied now or kept for the next firing, never lost.
            synchronized (pendingLock) {
                text = pendingText;
                pendingText = null;
                foreground = pendingForeground;
                pendingForeground = null;
                visible = pendingVisible;
            }

            if (text != null) {
                setText(text);
            }

            if (foreground != null) {
                setForeground(foreground);
            }

            // pendingVisible is never cleared, so it is compared with the current state instead.
            if (isVisible() != visible) {
                setVisible(visible);
            }
        }
    });

    public ThreadSafeJLabel() {
        // One firing per start, not a repeating poll.
        updateTimer.setRepeats(false);
    }

    public void setSafeText(String text) {
        synchronized (pendingLock) {
            pendingText = text;
        }
        updateTimer.start();
    }

    public void setSafeForeground(Color c) {
        synchronized (pendingLock) {
            pendingForeground = c;
        }
        updateTimer.start();
    }

    public void setSafeVisible(boolean b) {
        synchronized (pendingLock) {
            pendingVisible = b;
        }
        updateTimer.start();
    }

}
