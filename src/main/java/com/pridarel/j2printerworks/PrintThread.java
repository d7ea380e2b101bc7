package com.pridarel.j2printerworks;

import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;

/**
 * Prints a {@link J2Printer14} document on its own print job, off the calling
 * thread; the service chosen in the dialog goes back to the owner's job.
 */
class PrintThread extends Thread {
	private final J2Printer14 printer, owner;
	private final PrinterJob job;
	private final Pageable doc;
	private final PrintRequestAttributeSet attributes;

	PrintThread(J2Printer14 printer, J2Printer14 owner, PrinterJob job, Pageable doc,
			PrintRequestAttributeSet attributes) {
		this.printer = printer;
		this.owner = owner;
		this.job = job;
		this.doc = doc;
		this.attributes = attributes;
	}

	public void run() {
		try {
			if (printer.getNumberOfCopies() > 0 && doc.getNumberOfPages() > 0) {
				boolean ok = true;
				if (printer.isPrintDialogUsed()) {
					synchronized (PageLayout.lock) {
						PageLayout.resetMargins(job);
						J2Printer14.awaitReady(printer);
						if (printer.isCrossPlatformDialogs()) {
							ok = job.printDialog(attributes);
							if (ok) {
								printer.setPrintRequestAttributeSet(attributes);
								PageLayout.resetMargins(job);
								job.setPageable(new PageableWrapper(printer, printer.getPageable()));
								printer.setNumberOfCopies(J2Printer14.getCopiesOf(printer, attributes));
								printer.setPrintJobName(J2Printer14.getJobNameOf(printer, attributes));
								J2Printer14.setPrintServiceOf(owner, owner.getPrinterJob(), job.getPrintService());
							}
						} else {
							ok = job.printDialog();
							printer.setNumberOfCopies(job.getCopies());
							printer.setPrintJobName(job.getJobName());
						}
					}
					printer.setPrintDialogResponse(ok);
				}
				if (ok) {
					synchronized (PageLayout.lock) {
						PageLayout.resetMargins(job);
						J2Printer14.awaitReady(printer);
						if (printer.isCrossPlatformDialogs())
							job.print(attributes);
						else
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
