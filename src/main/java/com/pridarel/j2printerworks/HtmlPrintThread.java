package com.pridarel.j2printerworks;

/**
 * Prints the document to HTML files off the calling thread.
 */
class HtmlPrintThread extends Thread {
	private final J2Printer printer;
	private final String destinationDirectory, indexFileName;
	private final double scale;

	HtmlPrintThread(J2Printer printer, String destinationDirectory, String indexFileName, double scale) {
		this.printer = printer;
		this.destinationDirectory = destinationDirectory;
		this.indexFileName = indexFileName;
		this.scale = scale;
	}

	public void run() {
		J2Printer.runHtmlPrint(printer, destinationDirectory, indexFileName, scale);
	}
}
