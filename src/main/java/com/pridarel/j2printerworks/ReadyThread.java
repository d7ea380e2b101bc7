package com.pridarel.j2printerworks;

import javax.print.PrintServiceLookup;

/**
 * Looks up the print services once in the background, then marks the
 * printer ready.
 */
class ReadyThread extends Thread {
	private final J2Printer14 printer;

	ReadyThread(J2Printer14 printer) {
		this.printer = printer;
	}

	public void run() {
		try {
			PrintServiceLookup.lookupDefaultPrintService();
			PrintServiceLookup.lookupPrintServices(null, null);
		} finally {
			J2Printer14.setReadyFlag(printer, true);
		}
	}
}
