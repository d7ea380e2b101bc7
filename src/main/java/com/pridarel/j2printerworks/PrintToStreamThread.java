package com.pridarel.j2printerworks;

import java.io.OutputStream;

/**
 * Prints the document to a stream off the calling thread.
 */
class PrintToStreamThread extends Thread {
	private final J2Printer14 printer;
	private final OutputStream out;

	PrintToStreamThread(J2Printer14 printer, OutputStream out) {
		this.printer = printer;
		this.out = out;
	}

	public void run() {
		J2Printer14.printToStreamOf(printer, out);
	}
}
