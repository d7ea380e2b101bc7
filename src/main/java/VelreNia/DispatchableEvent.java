/*
 * An AWT event with id 0 whose dispatch does nothing when posted.
 */
package VelreNia;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

/**
 * Active event whose dispatch does nothing.
 */
public class DispatchableEvent
        extends AWTEvent
        implements ActiveEvent {

    public DispatchableEvent(Object source) {
        super(source, 0);
    }

    public void dispatch() {
    }

}
