package com.pridarel.j2printerworks;

import java.awt.print.Pageable;

/**
 * The {@link PageableAdapter} of {@link J2Printer14}.
 */
class PageableWrapper extends PageableAdapter {
	PageableWrapper(J2Printer14 printer, Pageable document) {
		super(printer, document);
	}
}
