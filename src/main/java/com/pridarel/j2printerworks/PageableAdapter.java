package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Wraps the document handed to the print job: keeps its page count and
 * reports each page as it is printed.
 */
class PageableAdapter implements Pageable {
	private final J2Printer printer;
	private final Pageable document;
	private int pageCount = -1;

	PageableAdapter(J2Printer printer, Pageable document) {
		this.printer = printer;
		this.document = document;
	}

	public synchronized int getNumberOfPages() {
		if (pageCount < 0)
			pageCount = document.getNumberOfPages();
		return pageCount;
	}

	public PageFormat getPageFormat(int pageIndex) {
		return document.getPageFormat(pageIndex);
	}

	public Printable getPrintable(final int pageIndex) {
		final Printable printable = document.getPrintable(pageIndex);
		return new Printable() {
			public int print(Graphics g, PageFormat pf, int index) throws PrinterException {
				printer.setPageBeingPrinted(pageIndex + 1);
				return printable.print(g, pf, index);
			}
		};
	}
}
