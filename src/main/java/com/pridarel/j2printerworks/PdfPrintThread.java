package com.pridarel.j2printerworks;

import java.io.OutputStream;

/**
 * Prints the document to a PDF stream off the calling thread.
 */
class PdfPrintThread extends Thread {
	private final J2Printer printer;
	private final OutputStream out;

	PdfPrintThread(J2Printer printer, OutputStream out) {
		this.printer = printer;
		this.out = out;
	}

	public void run() {
		J2Printer.runPdfPrint(printer, out);
	}
}
