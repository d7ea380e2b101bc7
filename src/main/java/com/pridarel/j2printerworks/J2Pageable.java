package com.pridarel.j2printerworks;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageProducer;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Provides a base class for document-centric components by handling print
 * layout and pagination, while allowing the derived class to handle
 * rendering. It implements the {@link Pageable} interface and hands out a
 * {@link Printable} for each page.
 * 
 * <p>
 * This class is not intended to be used on its own.
 */
public abstract class J2Pageable extends JComponent implements Flowable,
		Pageable {

	// page types
	public static final int FIRST = 1;
	public static final int REST = 0;
	
	// headers & footers line and box constants
	public static final int NONE = 0;
	public static final int LINE = 1;
	public static final int BOX = 2;
	
	// page orientation
	public static final int LANDSCAPE = 0;
	public static final int PORTRAIT = 1;
	public static final int REVERSE_LANDSCAPE = 2;
	
	// headers & footers alignment
	public static final int CENTER = 0;
	public static final int LEFT = -1;
	public static final int RIGHT = 1;
	public static final int TOP = -1;
	public static final int BOTTOM = 1;
	public static final int PPI72 = 72;
	public static final int GLOBAL = -1;

	// page layout settings of this document
	PageLayout settings = new PageLayout(this, getVersionStamp());

	// image drawn at design time
	private transient Image designImage = null;

	//************************************************************************

	// page pagination state
	private int totalPages, pagesHigh, pagesWide;
	private Graphics2D G;
	int pageNo;

	// bean property change support
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	// control flag, zero in normal operation
	public static int controlFlag;

	//************************************************************************

	// encoded strings, decoded when the class is loaded
	private static String[] messages = {
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars(""))
	};

	//************************************************************************

	public J2Pageable() {
		// default size
		setSize(32, 32);
	}

	public void dispose() {
		// release the cached graphics and image
		G = null;
		designImage = null;
	}

	//************************************************************************

	// paginate entire document until last page
	public int getNumberOfPagesHigh() {
		layoutPage(null, GLOBAL, GLOBAL);
		return pagesHigh;
	}

	public int getNumberOfPagesWide() {
		layoutPage(null, GLOBAL, GLOBAL);
		return pagesWide;
	}

	public int getNumberOfPages() {
		layoutPage(null, GLOBAL, GLOBAL);
		pageNo = totalPages; // remember the page count
		return totalPages;
	}

	public void setMaximumPages(int width, int height) {

		width = (width <= 0 ? Integer.MAX_VALUE : width);
		height = (height <= 0 ? Integer.MAX_VALUE : height);

		// shrink the scale until the document fits the requested page counts
		setScale(1.0);
		while (getNumberOfPagesWide() > width) {
			setScale(getScale() - .005);
		}

		while (getNumberOfPagesHigh() > height) {
			setScale(getScale() - .005);
		}
	}

	private int layoutPage(Graphics2D G, int pageIdx, int forcedPageIdx) {

		double zoom;
		int pageWidth, pageHeight, cornerHeight;
		boolean morePages = true;

		// status of the requested page and its page type
		int result = Printable.NO_SUCH_PAGE;
		int pageType = FIRST;
		pagesWide = pagesHigh = totalPages = 0;

		// get the body size of the first and of the remaining pages
		zoom = settings.getScaleValue();
		pageWidth = (int) (settings.getBodyWidth() / zoom);
		pageHeight = (int) (settings.getSectionHeight(FIRST) / zoom);
		cornerHeight = (int) (settings.getSectionHeight(REST) / zoom);

		// restart the flow from the beginning
		resetFlowable();

		// save page transformation
		AffineTransform tx = saveTransform(G);
		Shape cl = saveClip(G);

		// translate to the body of the first page
		scaleGraphics(G, zoom, zoom);
		translateGraphics(G, settings.getContentX() / zoom, settings
				.getSectionTop(FIRST)
				/ zoom);

		// each pass lays out one row of pages
		while (morePages) {
			int y = 0;
			int rowWidth = 0;
			int i = 0;
			morePages = false;

			while (!doneX() || !doneY()) {
				i++;

				// only the requested page is drawn
				if (totalPages + i - 1 == pageIdx) {
					result = Printable.PAGE_EXISTS;
					pageType = (pagesHigh == 0 ? FIRST : REST);
					this.G = G;
				} else {
					this.G = null;
				}

				// allow the flowable to layout itself
				printFlowable(this.G, pageWidth, pageHeight - y, pageWidth,
						cornerHeight);

				if (usedY() == 0 && !doneY()) {
					// nothing more fits on this page
					if (y > 0) {
						morePages = true;
					} else {
						System.err.println(messages[16]
								+ (totalPages + i));
						System.err.println(messages[17]);
						System.err.println(messages[18]
								+ pageWidth + " " + pageHeight + " " + y);
						System.err.println(messages[19]
								+ this.toString());
					}

					// stop once the requested page has been drawn
					if (G != null && this.G != null) {
						morePages = false;
					}
					break;
				}

				// a row of the flow is complete, move down
				if (doneX()) {
					rowWidth = Math.max(rowWidth, i);
					i = 0;
					y += usedY();
					translateGraphics(G, 0, usedY());
				}
			}

			translateGraphics(G, 0, -y);

			if (y > 0) {
				totalPages += rowWidth;
				pagesWide = Math.max(pagesWide, rowWidth);
				pagesHigh++;
			}

			if (pagesHigh == 1) {
				// the following pages use the REST layout
				pageHeight = cornerHeight;
				translateGraphics(G, 0, settings.getSectionTop(REST)
						- settings.getSectionTop(FIRST));
			}
		}

		// restore page transformation
		restoreTransform(G, tx);
		restoreClip(G, cl);

		if (result == Printable.PAGE_EXISTS) {
			// render the headers and footers
			int pageIdx2 = pageNo;
			if (!PageLayout.isValidKey()) {
				pageIdx2++;
			}
			settings.paintPage(pageType, G, forcedPageIdx + 1, pageIdx2);
		}

		return result;
	}

	private void translateGraphics(Graphics2D G, double x, double y) {
		if (G != null) {
			G.translate(x, y);
		}
	}

	private void scaleGraphics(Graphics2D G, double w, double h) {
		if (G != null) {
			G.scale(w, h);
		}
	}

	private void restoreTransform(Graphics2D G, AffineTransform tx) {
		if (G != null) {
			G.setTransform(tx);
		}
	}

	private AffineTransform saveTransform(Graphics2D G) {
		return (G != null ? G.getTransform() : null);
	}

	private void restoreClip(Graphics2D G, Shape sh) {
		if (G != null) {
			G.setClip(sh);
		}
	}

	private Shape saveClip(Graphics2D G) {
		return (G != null ? G.getClip() : null);
	}

	//************************************************************************
	// Pageable interface methods

	/**
	 * Returns the <code>PageFormat</code> of the page specified by
	 * <code>pageIndex</code>.
	 * 
	 * @param pageIndex the zero based index of the page whose <code>PageFormat
	 *            </code> is requested
	 * @return the <code>PageFormat</code> describing the size and orientation.
	 */
	public PageFormat getPageFormat(int pageIndex) {
		PageFormat pf = new PageFormat();
		Paper p = new Paper();
		p.setImageableArea(0, 0, PageLayout.getPaperWidth(), PageLayout
				.getPaperHeight());
		p.setSize(PageLayout.getPaperWidth(), PageLayout.getPaperHeight());
		pf.setPaper(p);
		pf.setOrientation(settings.getPageOrientation());
		return pf;
	}

	/**
	 * Returns the <code>Printable</code> instance responsible for rendering the
	 * page specified by <code>pageIndex</code>.
	 * 
	 * @param pageIndex the zero based index of the page whose <code>Printable
	 *            </code> is requested
	 * @return the <code>Printable</code> that renders the page.
	 */
	public Printable getPrintable(int pageIndex) {
		return new PagePrinter(this, pageIndex);
	}

	/**
	 * Detects if a component is inside a frame or an internal frame.
	 * 
	 * @param c component to test.
	 * @return <code>true</code> if the component is in a frame.
	 */
	boolean isInFrame(Component c) {
		try {
			Component parent = c.getParent();
			while (parent != null) {
				if (parent instanceof Frame) {
					return true;
				}

				if (parent instanceof JInternalFrame) {
					return true;
				}
				parent = parent.getParent();
			}
		} catch (Exception e) {
			// ignore
		}
		return false;
	}

	//************************************************************************
	// Swing control specific methods.

	// loads an image resource
	private Image loadImage(String name) {
		try {
			return createImage((ImageProducer) getClass().getResource(
					name).getContent());
		} catch (Exception e) {
			return null;
		}
	}

	// draws the design-time image
	public synchronized void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		if (designImage == null) {
			designImage = loadImage(messages[4]);
		}

		if (designImage != null && Beans.isDesignTime()) {
			g2.drawImage(designImage, 0, 0, this);
		}
	}

	long getVersionStamp() {
		return -2943723732452240L;
	}

	//************************************************************************

	// resolve components for use by the flowables
	Object resolveLeftHeader(int pageType) {
		return (!PageLayout.isValidKey() ? messages[2]
				: (settings.getHeaderLeftAt(pageType) != null ? settings
						.getHeaderLeftAt(pageType)
						: PageLayout.defaults.getHeaderLeftAt(pageType)));
	}

	Object resolveCenterHeader(int pageType) {
		return (!PageLayout.isValidKey() ? messages[5]
				: (settings.getHeaderCenterAt(pageType) != null ? settings
						.getHeaderCenterAt(pageType)
						: PageLayout.defaults.getHeaderCenterAt(pageType)));
	}

	Object resolveRightHeader(int pageType) {
		return (!PageLayout.isValidKey() ? messages[26]
				: (settings.getHeaderRightAt(pageType) != null ? settings
						.getHeaderRightAt(pageType)
						: PageLayout.defaults.getHeaderRightAt(pageType)));
	}

	Font resolveHeaderFont(int pageType) {
		return (!PageLayout.isValidKey() ? new Font(messages[7], Font.PLAIN, 10)
				: (settings.getHeaderFontAt(pageType) != null ? settings
						.getHeaderFontAt(pageType)
						: PageLayout.defaults.getHeaderFontAt(pageType)));
	}

	//************************************************************************

	double getPageUnit() {
		return settings.getScaleValue();
	}

	public double getBodyWidth() {
		return settings.getBodyWidth();
	}

	public double getBodyHeight(int pageType) {
		return settings.getSectionHeight(pageType);
	}

	public void setPageFormat(PageFormat pf) {
		settings.applyPageFormat(pf);
	}

	public PageFormat getPageFormat() {
		return settings.createPageFormat();
	}

	public Dimension getPreferredSize() {
		return new Dimension(32, 32);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	//************************************************************
	//Public component Methods
	//************************************************************

	/**
	 * Passes a parameter string to the page layout.
	 * 
	 * @param key parameter string.
	 */
	public void setParam(String key) {
		PageLayout.loadKeys(key);
	}

	//************************************************************************

	/**
	 * @param font Header font and style.
	 */
	public void setHeaderFont(Font font) {
		setHeaderFont(FIRST, font);
		setHeaderFont(REST, font);
	}

	/**
	 * @return Header font and style.
	 */
	public synchronized Font getHeaderFont() {
		return getHeaderFont(FIRST);
	}

	/**
	 * @param pageType FIRST or REST page type.
	 * @param font Header font and style.
	 */
	public void setHeaderFont(int pageType, Font font) {
		settings.setHeaderFontAt(pageType, font);
		notifyPropertyChanged(messages[13]);
	}

	/**
	 * @param pageType FIRST or REST page type.
	 */
	public synchronized Font getHeaderFont(int pageType) {
		return settings.getHeaderFontAt(pageType);
	}

	/**
	 * @param font Footer font and style.
	 */
	public void setFooterFont(Font font) {
		setFooterFont(FIRST, font);
		setFooterFont(REST, font);
	}

	/**
	 * @return Footer font and style.
	 */
	public synchronized Font getFooterFont() {
		return getFooterFont(FIRST);
	}

	/**
	 * @param pageType FIRST or REST page type.
	 * @param font Footer font and style.
	 */
	public void setFooterFont(int pageType, Font font) {
		settings.setFooterFontAt(pageType, font);
		notifyPropertyChanged(messages[1]);
	}

	/**
	 * @param pageType FIRST or REST page type.
	 */
	public synchronized Font getFooterFont(int pageType) {
		return settings.getFooterFontAt(pageType);
	}

	//************************************************************

	/**
	 * Bottom left footer text.
	 * 
	 * @param o String or Flow graphical component.
	 */
	public void setLeftFooter(Object o) {
		setLeftFooter(FIRST, o);
		setLeftFooter(REST, o);
	}

	/**
	 * Bottom left footer text.
	 * 
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getLeftFooter() {
		return getLeftFooter(FIRST);
	}

	/**
	 * Bottom left footer text.
	 * 
	 * @param pageType FIRST or REST page type.
	 * @param o String or Flow graphical component.
	 */
	public void setLeftFooter(int pageType, Object o) {
		settings.setFooterLeftAt(pageType, o);
		notifyPropertyChanged(messages[8]);
	}

	/**
	 * Bottom left footer text.
	 * 
	 * @param pageType FIRST or REST page type.
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getLeftFooter(int pageType) {
		return settings.getFooterLeftAt(pageType);
	}

	/**
	 * Center footer text.
	 * 
	 * @param o String or Flow graphical component.
	 */
	public void setCenterFooter(Object o) {
		setCenterFooter(FIRST, o);
		setCenterFooter(REST, o);
	}

	/**
	 * Center footer text.
	 * 
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getCenterFooter() {
		return getCenterFooter(FIRST);
	}

	/**
	 * Center footer text.
	 * 
	 * @param pageType FIRST or REST page type.
	 * @param o String or Flow graphical component.
	 */
	public void setCenterFooter(int pageType, Object o) {
		settings.setFooterCenterAt(pageType, o);
		notifyPropertyChanged(messages[23]);
	}

	/**
	 * Center footer text.
	 * 
	 * @param pageType FIRST or REST page type.
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getCenterFooter(int pageType) {
		return settings.getFooterCenterAt(pageType);
	}

	//************************************************************

	/**
	 * Bottom right footer text.
	 * 
	 * @param o String or Flow graphical component.
	 */
	public void setRightFooter(Object o) {
		setRightFooter(FIRST, o);
		setRightFooter(REST, o);
	}

	/**
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getRightFooter() {
		return getRightFooter(FIRST);
	}

	/**
	 * @param pageType FIRST or REST page type.
	 * @param o String or Flow graphical component.
	 */
	public void setRightFooter(int pageType, Object o) {
		settings.setFooterRightAt(pageType, o);
		notifyPropertyChanged(messages[24]);
	}

	/**
	 * @param pageType FIRST or REST page type.
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getRightFooter(int pageType) {
		return settings.getFooterRightAt(pageType);
	}

	//************************************************************
	// Headers
	//************************************************************

	/**
	 * Top left header text.
	 * 
	 * @param o String or Flow graphical component.
	 */
	public void setLeftHeader(Object o) {
		setLeftHeader(FIRST, o);
		setLeftHeader(REST, o);
	}

	/**
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getLeftHeader() {
		return getLeftHeader(FIRST);
	}

	/**
	 * @param pageType FIRST or REST page type.
	 * @param o String or Flow graphical component.
	 */
	public void setLeftHeader(int pageType, Object o) {
		settings.setHeaderLeftAt(pageType, o);
		notifyPropertyChanged(messages[15]);
	}

	/**
	 * @param pageType FIRST or REST page type.
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getLeftHeader(int pageType) {
		return settings.getHeaderLeftAt(pageType);
	}

	/**
	 * Center header text.
	 * 
	 * @param o String or Flow graphical component.
	 */
	public void setCenterHeader(Object o) {
		setCenterHeader(FIRST, o);
		setCenterHeader(REST, o);
	}

	/**
	 * Center header text.
	 * 
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getCenterHeader() {
		return getCenterHeader(FIRST);
	}

	/**
	 * Center header text.
	 * 
	 * @param pageType FIRST or REST page type.
	 * @param o String or Flow graphical component.
	 */
	public void setCenterHeader(int pageType, Object o) {
		settings.setHeaderCenterAt(pageType, o);
		notifyPropertyChanged(messages[12]);
	}

	/**
	 * Center header text.
	 * 
	 * @param pageType FIRST or REST page type.
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getCenterHeader(int pageType) {
		return settings.getHeaderCenterAt(pageType);
	}

	//************************************************************

	/**
	 * Top right header text.
	 * 
	 * @param o String or Flow graphical component.
	 */
	public void setRightHeader(Object o) {
		setRightHeader(FIRST, o);
		setRightHeader(REST, o);
	}

	/**
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getRightHeader() {
		return getRightHeader(FIRST);
	}

	/**
	 * @param pageType FIRST or REST page type.
	 * @param o String or Flow graphical component.
	 */
	public void setRightHeader(int pageType, Object o) {
		settings.setHeaderRightAt(pageType, o);
		notifyPropertyChanged(messages[10]);
	}

	/**
	 * @param pageType FIRST or REST page type.
	 * @return String or Flow graphical component.
	 */
	public synchronized Object getRightHeader(int pageType) {
		return settings.getHeaderRightAt(pageType);
	}

	//************************************************************
	// Header and footer properties
	//************************************************************

	/**
	 * Style of the header rule.
	 * 
	 * @param nFlag NONE, LINE, or BOX.
	 */
	public void setHeaderStyle(int nFlag) {
		setHeaderStyle(FIRST, nFlag);
		setHeaderStyle(REST, nFlag);
	}

	/**
	 * Style of the header rule.
	 * 
	 * @return NONE, LINE or BOX.
	 */
	public synchronized int getHeaderStyle() {
		return getHeaderStyle(FIRST);
	}

	/**
	 * Style of the header rule.
	 * 
	 * @param pageType FIRST or REST page type.
	 * @param nFlag NONE, LINE, or BOX.
	 */
	public void setHeaderStyle(int pageType, int nFlag) {
		settings.setHeaderRuleAt(pageType, nFlag);
		notifyPropertyChanged(messages[9]);
	}

	/**
	 * Style of the header rule.
	 * 
	 * @param pageType FIRST or REST page type.
	 * @return NONE, LINE, or BOX.
	 */
	public synchronized int getHeaderStyle(int pageType) {
		return settings.getHeaderRuleAt(pageType);
	}

	/**
	 * Style of the footer rule.
	 * 
	 * @param nFlag NONE, LINE, or BOX.
	 */
	public void setFooterStyle(int nFlag) {
		setFooterStyle(FIRST, nFlag);
		setFooterStyle(REST, nFlag);
	}

	/**
	 * Style of the footer rule.
	 * 
	 * @return NONE, LINE, or BOX.
	 */
	public synchronized int getFooterStyle() {
		return getFooterStyle(FIRST);
	}

	/**
	 * Style of the footer rule.
	 * 
	 * @param pageType FIRST or REST page type.
	 * @param nFlag NONE, LINE, or BOX.
	 */
	public void setFooterStyle(int pageType, int nFlag) {
		settings.setFooterRuleAt(pageType, nFlag);
		notifyPropertyChanged(messages[21]);
	}

	/**
	 * Style of the footer rule.
	 * 
	 * @param pageType FIRST or REST page type.
	 * @return NONE, LINE, or BOX.
	 */
	public synchronized int getFooterStyle(int pageType) {
		return settings.getFooterRuleAt(pageType);
	}

	/**
	 * Clear the header text and images.
	 */
	public void clearHeaders() {
		clearHeaders(FIRST);
		clearHeaders(REST);
	}

	/**
	 * Clear the header text and images.
	 * 
	 * @param pageType FIRST or REST page type.
	 */
	public void clearHeaders(int pageType) {
		setLeftHeader(pageType, "");
		setCenterHeader(pageType, "");
		setRightHeader(pageType, "");
	}

	/**
	 * Clears the footer text and images.
	 */
	public void clearFooters() {
		clearFooters(FIRST);
		clearFooters(REST);
	}

	/**
	 * Clears the footer text and images.
	 * 
	 * @param pageType FIRST or REST page type.
	 */
	public void clearFooters(int pageType) {
		setLeftFooter(pageType, "");
		setCenterFooter(pageType, "");
		setRightFooter(pageType, "");
	}

	//************************************************************
	// Margins Properties
	//************************************************************

	/**
	 * Left page margin. A negative value clears all margins.
	 * 
	 * @param margin Margin in inches.
	 */
	public void setLeftMargin(double margin) {
		if (margin < 0) {
			// special case to clear all margins
			settings.setLeftMargin(-1);
			settings.setRightMargin(-1);
			settings.setTopMargin(-1);
			settings.setBottomMargin(-1);

			if (controlFlag == 0) {
				notifyPropertyChanged(messages[22]);
				return;
			}
		}
		settings.setLeftMargin(margin);
		settings.setRightMargin(Math.max(getRightMargin(), 0));
		settings.setTopMargin(Math.max(getTopMargin(), 0));
		settings.setBottomMargin(Math.max(getBottomMargin(), 0));

		notifyPropertyChanged(messages[22]);
	}

	/**
	 * Left page margin.
	 * 
	 * @return Margin in inches.
	 */
	public synchronized double getLeftMargin() {
		return settings.getLeftMarginInches();
	}

	/**
	 * Right page margin. A negative value clears all margins.
	 * 
	 * @param margin Margin in inches.
	 */
	public void setRightMargin(double margin) {
		if (margin < 0) {
			// special case to clear all margins
			settings.setLeftMargin(-1);
			settings.setRightMargin(-1);
			settings.setTopMargin(-1);
			settings.setBottomMargin(-1);

			if (controlFlag == 0) {
				notifyPropertyChanged(messages[0]);
				return;
			}
		}
		settings.setLeftMargin(Math.max(getLeftMargin(), 0));
		settings.setRightMargin(margin);
		settings.setTopMargin(Math.max(getTopMargin(), 0));
		settings.setBottomMargin(Math.max(getBottomMargin(), 0));

		notifyPropertyChanged(messages[0]);
	}

	/**
	 * Right page margin.
	 * 
	 * @return Margin in inches.
	 */
	public synchronized double getRightMargin() {
		return settings.getRightMarginInches();
	}

	/**
	 * Top page margin. A negative value clears all margins.
	 * 
	 * @param margin Margin in inches.
	 */
	public void setTopMargin(double margin) {
		if (margin < 0) {
			// special case to clear all margins
			settings.setLeftMargin(-1);
			settings.setRightMargin(-1);
			settings.setTopMargin(-1);
			settings.setBottomMargin(-1);

			if (controlFlag == 0) {
				notifyPropertyChanged(messages[14]);
				return;
			}
		}
		settings.setLeftMargin(Math.max(getLeftMargin(), 0));
		settings.setRightMargin(Math.max(getRightMargin(), 0));
		settings.setTopMargin(margin);
		settings.setBottomMargin(Math.max(getBottomMargin(), 0));

		notifyPropertyChanged(messages[14]);
	}

	/**
	 * Top page margin.
	 * 
	 * @return Margin in inches.
	 */
	public synchronized double getTopMargin() {
		return settings.getTopMarginInches();
	}

	/**
	 * Bottom page margin. A negative value clears all margins.
	 * 
	 * @param margin Margin in inches.
	 */
	public void setBottomMargin(double margin) {
		if (margin < 0) {
			// special case to clear all margins
			settings.setLeftMargin(-1);
			settings.setRightMargin(-1);
			settings.setTopMargin(-1);
			settings.setBottomMargin(-1);

			if (controlFlag == 0) {
				notifyPropertyChanged(messages[11]);
				return;
			}
		}
		settings.setLeftMargin(Math.max(getLeftMargin(), 0));
		settings.setRightMargin(Math.max(getRightMargin(), 0));
		settings.setTopMargin(Math.max(getTopMargin(), 0));
		settings.setBottomMargin(margin);

		notifyPropertyChanged(messages[11]);
	}

	/**
	 * Bottom page margin.
	 * 
	 * @return Margin in inches.
	 */
	public synchronized double getBottomMargin() {
		return settings.getBottomMarginInches();
	}

	/**
	 * Gap between the header and the body text.
	 * 
	 * @param margin Margin in inches.
	 */
	public void setGapBelowHeader(double margin) {
		settings.setHeaderMargin(margin);
		notifyPropertyChanged(messages[20]);
	}

	/**
	 * Gap between the header and the body text.
	 * 
	 * @return Margin in inches.
	 */
	public synchronized double getGapBelowHeader() {
		return settings.getHeaderMarginInches();
	}

	/**
	 * Gap between the body text and the footer.
	 * 
	 * @param margin Margin in inches.
	 */
	public void setGapAboveFooter(double margin) {
		settings.setFooterMargin(margin);
		notifyPropertyChanged(messages[25]);
	}

	/**
	 * Gap between the body text and the footer.
	 * 
	 * @return Margin in inches.
	 */
	public synchronized double getGapAboveFooter() {
		return settings.getFooterMarginInches();
	}

	//************************************************************
	// Orientation Properties
	//************************************************************

	/**
	 * @param orientation LANDSCAPE, PORTRAIT or REVERSE_LANDSCAPE.
	 */
	public void setOrientation(int orientation) {
		settings.setOrientation(orientation);
		notifyPropertyChanged(messages[3]);
	}

	/**
	 * @return LANDSCAPE, PORTRAIT or REVERSE_LANDSCAPE.
	 */
	public synchronized int getOrientation() {
		return settings.getOrientation();
	}

	/**
	 * @param scale Page scale factor.
	 */
	public void setScale(double scale) {
		settings.setScale(scale);
		notifyPropertyChanged(messages[6]);
	}

	/**
	 * @return Page scale factor.
	 */
	public synchronized double getScale() {
		return settings.getScale();
	}

	//************************************************************
	// Event generation
	//************************************************************

	/** 
	 * Adds a property change listener to be notified of property changes made
	 * to this bean. 
	 *  
	 * @param listener Property change listener. 
	 */ 
	public void addPropertyChangeListener(PropertyChangeListener listener) { 
		changeSupport.addPropertyChangeListener(listener); 
	} 

	/** 
	 * Removes a property change listener. 
	 *  
	 * @param listener Property change listener to remove. 
	 */ 
	public void removePropertyChangeListener(PropertyChangeListener listener) { 
		changeSupport.removePropertyChangeListener(listener); 
	} 

	/**
	 * Notifies the listeners that a property changed.
	 * 
	 * @param key Property key used to notify the listeners.
	 */
	private void notifyPropertyChanged(String key) {
		changeSupport.firePropertyChange(key, null, null);
	}

	//************************************************************

	// methods that must be implemented by the derived component
	public abstract int usedY();

	public abstract int usedX();

	public abstract boolean doneY();

	public abstract boolean doneX();

	public abstract void resetFlowable();

	public abstract void printFlowable(Graphics G, int maxFlowWidth, int maxFlowHeight, int pageWidth, int pageHeight);

	//************************************************************

	// gives other classes of the package access to the page layout
	static int layoutPageFor(J2Pageable owner, Graphics2D G, int i, int j) {
		return owner.layoutPage(G, i, j);
	}

	//************************************************************

	// XOR decoding of the encoded strings
	private static char[] stringToChars(String s) {
		char[] ca = s.toCharArray();
		
		if(ca.length < 2) {
			ca[0] = (char)(ca[0] ^ 's');
		}
		
		return ca;		
	}

	private static String charsToString(char[] ca) {
		for (int i = 0, length = ca.length; i <  (length = ca.length) ; i ++) {
			int mask;
			switch (i%5) {
				case 0: mask = 1; break;
				case 1: mask = 'S'; break;
				case 2: mask = 'D'; break;
				case 3: mask = '^'; break;
				case 4: 
				default: mask='s'; break;
			}
			ca[i] = (char)(ca[i] ^ mask);
		}
		return new String(ca).intern();
	}

	//************************************************************
	
} // eof: class J2Pageable
// eof: J2Pageable.java
//************************************************************
