package com.pridarel.j2printerworks;

import java.awt.Graphics;

/**
 * Content that lays itself out piece by piece across pages.
 * {@link #printFlowable} draws (or, with a null <code>Graphics</code>, only
 * measures) the next piece that fits; {@link #usedX}/{@link #usedY} then give
 * the space used, {@link #doneX} tells that the current horizontal band is
 * complete and {@link #doneY} that the whole content is done.
 */
public interface Flowable {
	int usedY();

	int usedX();

	boolean doneY();

	boolean doneX();

	void resetFlowable();

	void printFlowable(Graphics g, int maxFlowWidth, int maxFlowHeight, int pageWidth, int pageHeight);
}
