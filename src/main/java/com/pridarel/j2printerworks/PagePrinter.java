package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints one page of a {@link J2Pageable}, numbered by the page index of
 * the print job.
 */
class PagePrinter implements Printable {
	private final J2Pageable owner;
	private final int pageIndex;

	PagePrinter(J2Pageable owner, int pageIndex) {
		this.owner = owner;
		this.pageIndex = pageIndex;
	}

	public int print(Graphics g, PageFormat pf, int jobIndex) {
		return J2Pageable.layoutPageFor(owner, (Graphics2D) g, pageIndex, jobIndex);
	}
}
