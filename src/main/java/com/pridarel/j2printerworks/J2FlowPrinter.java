package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.util.Vector;

/**
 * A {@link J2Pageable} that prints a list of {@link Flowable}s one below the
 * other as one document, continuing across pages.
 */
public class J2FlowPrinter extends J2Pageable {
	private Vector flowables = new Vector();
	private int current, usedW, usedH;
	private boolean doneXFlag, doneYFlag;

	public J2FlowPrinter() {
	}

	public void addFlowable(Flowable f) {
		flowables.addElement(f);
	}

	public int usedY() {
		return usedH;
	}

	public int usedX() {
		return usedW;
	}

	public boolean doneY() {
		return doneYFlag;
	}

	public boolean doneX() {
		return doneXFlag;
	}

	public void resetFlowable() {
		current = usedW = usedH = 0;
		doneXFlag = doneYFlag = flowables.isEmpty();
		for (int i = 0; i < flowables.size(); i++)
			((Flowable) flowables.elementAt(i)).resetFlowable();
	}

	public void printFlowable(Graphics g, int maxFlowWidth, int maxFlowHeight, int pageWidth, int pageHeight) {
		usedW = usedH = 0;
		doneXFlag = true;
		while (current < flowables.size()) {
			Flowable f = (Flowable) flowables.elementAt(current);
			f.printFlowable(g, maxFlowWidth, maxFlowHeight - usedH, pageWidth, pageHeight);
			if (f.usedY() == 0 && !f.doneY())
				break; // the page is full
			if (g != null)
				g.translate(0, f.usedY());
			usedH += f.usedY();
			usedW = Math.max(usedW, f.usedX());
			if (!f.doneX()) {
				doneXFlag = false; // horizontal tiles pending
				break;
			}
			if (!f.doneY())
				break; // continues on the next page
			current++;
		}
		if (g != null)
			g.translate(0, -usedH);
		doneYFlag = current >= flowables.size();
	}
}
