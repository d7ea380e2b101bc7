package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Renders the page of {@link PrintablePages}: an image, a heading and a
 * line of text (hidden strings, blank here).
 */
class PagePrintable implements Printable {
	private static final String texts[] = {"", "", ""};
	private final PrintablePages pages;
	private final int pageIndex;

	PagePrintable(PrintablePages pages, int pageIndex) {
		this.pages = pages;
		this.pageIndex = pageIndex;
	}

	public int print(Graphics g, PageFormat pf, int index) {
		int x = (int) pf.getImageableX(), y = (int) pf.getImageableY();
		Image image = PrintablePages.loadImageFor(pages, texts[2]);
		if (image != null && image.getHeight(null) > 0) {
			g.drawImage(image, x, y, null);
			y += image.getHeight(null);
		}
		g.setFont(PrintablePages.headerFont);
		y += g.getFontMetrics().getHeight();
		g.drawString(texts[0], x, y);
		g.setFont(PrintablePages.bodyFont);
		y += g.getFontMetrics().getHeight();
		g.drawString(texts[1], x, y);
		return PAGE_EXISTS;
	}
}
