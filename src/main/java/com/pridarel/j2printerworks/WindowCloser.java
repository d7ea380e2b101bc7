package com.pridarel.j2printerworks;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the program when its window is closed.
 */
class WindowCloser extends WindowAdapter {
	public void windowClosing(WindowEvent e) {
		System.exit(0);
	}
}
