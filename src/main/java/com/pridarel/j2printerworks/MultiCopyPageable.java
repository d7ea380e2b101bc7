package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Prints <code>nup</code> pages of a document, scaled down in a grid, on
 * each sheet.
 */
class MultiCopyPageable implements Pageable {
	private final Pageable source;
	private final int nup, cols, rows, pages;

	MultiCopyPageable(Pageable source, int nup) {
		this.source = source;
		this.nup = Math.max(nup, 1);
		cols = (int) Math.ceil(Math.sqrt(this.nup));
		rows = (this.nup + cols - 1) / cols;
		pages = source.getNumberOfPages();
	}

	public int getNumberOfPages() {
		return (pages + nup - 1) / nup;
	}

	public PageFormat getPageFormat(int sheet) {
		return source.getPageFormat(sheet * nup);
	}

	public Printable getPrintable(final int sheet) {
		return new Printable() {
			public int print(Graphics g, PageFormat sheetFormat, int index) throws PrinterException {
				if (sheet * nup >= pages)
					return NO_SUCH_PAGE;
				double cellW = sheetFormat.getImageableWidth() / cols;
				double cellH = sheetFormat.getImageableHeight() / rows;
				for (int k = 0; k < nup && sheet * nup + k < pages; k++) {
					int page = sheet * nup + k;
					PageFormat pf = source.getPageFormat(page);
					double scale = Math.min(cellW / pf.getWidth(), cellH / pf.getHeight());
					Graphics2D g2 = (Graphics2D) g.create();
					g2.translate(sheetFormat.getImageableX() + (k % cols) * cellW,
							sheetFormat.getImageableY() + (k / cols) * cellH);
					g2.scale(scale, scale);
					g2.clipRect(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
					source.getPrintable(page).print(g2, pf, page);
					g2.dispose();
				}
				return PAGE_EXISTS;
			}
		};
	}
}
