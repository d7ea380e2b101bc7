package com.pridarel.j2printerworks;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints a document on its own print job, off the calling thread.
 */
class PrintThread2 extends Thread {
	private final J2Printer printer;
	private final PrinterJob job;
	private final PageableAdapter doc;

	PrintThread2(J2Printer printer, PrinterJob job, PageableAdapter doc) {
		this.printer = printer;
		this.job = job;
		this.doc = doc;
	}

	public void run() {
		try {
			if (printer.getNumberOfCopies() > 0 && doc.getNumberOfPages() > 0) {
				boolean ok = true;
				if (printer.isPrintDialogUsed()) {
					synchronized (PageLayout.lock) {
						PageLayout.resetMargins(job);
						ok = job.printDialog();
					}
					printer.setPrintDialogResponse(ok);
				}
				if (ok) {
					synchronized (PageLayout.lock) {
						PageLayout.resetMargins(job);
						job.print();
					}
				}
			}
		} catch (PrinterException e) {
			printer.setException(e);
		} finally {
			printer.setPrintingUnderway(false);
			printer.setPageBeingPrinted(0);
		}
	}
}
