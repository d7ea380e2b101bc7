/*
 * Stores page setup for printing and paints each page's header and footer around the body. Unset
 * instance values (-1, null, GLOBAL) resolve against the static defaults instance, except header
 * contents and header font, which come from the J2Pageable passed in. The resolved margins and the
 * printer minimums from resetMargins feed both createPageFormat and the geometry methods, which
 * locate the body area. paintPage draws header and footer text, substituting page-number,
 * page-count and date fields. Paper size, printer minimums, first page number, the cached date and
 * the key state are static, so every instance shares them. Set the paper size before calling
 * resetMargins or createPageFormat.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.IllegalComponentStateException;
import java.awt.font.LineMetrics;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

class PageLayout {
    /**
     * Margins are stored in points; the setters take inches and the inch getters divide by this.
     */
    private final static int POINTS_PER_INCH = 72;
    /**
     * FIRST and REST index the two-slot arrays below: slot 1 holds first-page values and slot 0
     * holds every later page. NONE, LINE and BOX are rule styles. The orientation values are
     * passed straight to and from PageFormat. GLOBAL marks a rule as unset.
     */
    public final static int FIRST = 1,
	REST = 0,
	NONE = 0,
	LINE = 1,
	BOX = 2,
	LANDSCAPE = 0,
	PORTRAIT = 1,
	REVERSE_LANDSCAPE = 2,
	GLOBAL = -1;
    /**
     * A negative value means unset. Each resolveX method then reads the same field from defaults,
     * so setting a negative margin also falls back.
     */
    private double leftMargin = -1, rightMargin = -1, topMargin = -1, bottomMargin = -1, headerMargin = -1, footerMargin = -1;
    private int orientation = -1;
    private double scale = -1;
    /**
     * The header content arrays are filled by the setters and read by the getters. Painting and
     * height measurement take header contents through the pageable instead.
     */
    private Object headerLeft[] = {
	null, null
    };
    private Object headerCenter[] = {
	null, null
    };
    private Object headerRight[] = {
	null, null
    };
    private Object footerLeft[] = {
	null, null
    };
    private Object footerCenter[] = {
	null, null
    };
    private Object footerRight[] = {
	null, null
    };
    /**
     * Starting at GLOBAL makes resolveHeaderRule and resolveFooterRule fall back to defaults until
     * a rule is set.
     */
    private int headerRule[] = {
	GLOBAL, GLOBAL
    };
    private int footerRule[] = {
	GLOBAL, GLOBAL
    };
    /**
     * The footer font resolves against defaults when null. The header font used for painting comes
     * from the pageable.
     */
    private Font headerFont[] = {
	null, null
    }, footerFont[] = {
	null, null
    };
    private long lastUpdate = 0;

    /**
     * Built once in the static block below. Every resolve method falls back to its fields, and its
     * own pageable stays null.
     */
    static PageLayout defaults;

    // must be initialized before the static block below, which reads it
    private static String resourceStrings[] = new String []
	{
	    decodeString(toScrambledChars("")), // 0
	    decodeString(toScrambledChars("")), // 1
	    decodeString(toScrambledChars("")), // 2
	    decodeString(toScrambledChars("")), // 3
	    decodeString(toScrambledChars("")), // 4
	    decodeString(toScrambledChars("")), // 5
	    decodeString(toScrambledChars("")), // 6
	    decodeString(toScrambledChars("")), // 7
	    decodeString(toScrambledChars("")), // 8
	    decodeString(toScrambledChars("")), // 9
	    decodeString(toScrambledChars("")), // 10
	    decodeString(toScrambledChars("")), // 11
	    decodeString(toScrambledChars("")), // 12
	    decodeString(toScrambledChars("")), // 13
	    decodeString(toScrambledChars("")), // 14
	    decodeString(toScrambledChars("")), // 15
	    decodeString(toScrambledChars("")), // 16
	    decodeString(toScrambledChars("")), // 17
	    decodeString(toScrambledChars("")), // 18
	    decodeString(toScrambledChars("")), // 19
	    decodeString(toScrambledChars("")), // 20
	    decodeString(toScrambledChars("")), // 21
	    decodeString(toScrambledChars("")), // 22
	    decodeString(toScrambledChars("")), // 23
	    decodeString(toScrambledChars("")), // 24
	    decodeString(toScrambledChars("")), // 25
	    decodeString(toScrambledChars("")), // 26
	    decodeString(toScrambledChars("")), // 27
	    decodeString(toScrambledChars("")), // 28
	    decodeString(toScrambledChars("")), // 29
	    decodeString(toScrambledChars("")), // 30
	    decodeString(toScrambledChars("")), // 31
	    decodeString(toScrambledChars("")), // 32
	};

    static {
	// Default margins are zero, so the printer minimums applied in createPageFormat and the inset
	// methods decide the real edges. Header and footer gaps are 9 points, an eighth of an inch.
	defaults = new PageLayout();
	defaults.leftMargin = defaults.rightMargin
				= defaults.topMargin = defaults.bottomMargin = 0;
	defaults.footerMargin
	    = defaults.headerMargin = 9;
	defaults.scale = 1.0;
	defaults.orientation = PORTRAIT;
	// The same default content goes into both slots, so the first page and later pages match
	// unless changed.
	defaults.headerLeft[FIRST] = defaults.headerLeft[REST]
				   = decodeString(toScrambledChars(""));
	defaults.headerCenter[FIRST] = defaults.headerCenter[REST]
				     = decodeString(toScrambledChars(""));
	defaults.headerRight[FIRST] = defaults.headerRight[REST]
				    = decodeString(toScrambledChars(""));
	defaults.footerLeft[FIRST] = defaults.footerLeft[REST] = null;
	defaults.footerCenter[FIRST] = defaults.footerCenter[REST] = null;
	defaults.footerRight[FIRST] = defaults.footerRight[REST] = null;

	// Both rules default to BOX. Because the rule setters also turn GLOBAL into BOX, a header or
	// footer with content is boxed unless set otherwise.
	defaults.headerRule[FIRST] = defaults.headerRule[REST] = PageLayout.BOX;
	defaults.footerRule[FIRST] = defaults.footerRule[REST] = PageLayout.BOX;
	// Both default fonts are 10-point plain, identical in both slots.
	defaults.headerFont[FIRST] = defaults.headerFont[REST] = new Font(decodeString(toScrambledChars("")), Font.PLAIN, 10);
	defaults.footerFont[FIRST] = defaults.footerFont[REST] = new Font(decodeString(toScrambledChars("")), Font.PLAIN, 10);

	// adjustInsets becomes true only when the first system property starts with one prefix and the
	// second property matches one of two forms. The second property is the same one resetMargins
	// tests.
	String property = System.getProperty(decodeString(toScrambledChars("")));
	String property2 = System.getProperty(resourceStrings[3]);
	boolean secondMatches = property2.startsWith(resourceStrings[6]) || property2.equals(resourceStrings[5]);
	adjustInsets = property.startsWith(decodeString(toScrambledChars(""))) && secondMatches;
    }

    /**
     * Supplies header contents and header font for each slot. It is null for instances made with
     * the no-argument constructor.
     */
    private J2Pageable pageable;

    /**
     * When true, getLeftInset and getTopInset shift the content origin by one printer default
     * margin.
     */
    static boolean adjustInsets;
    static Object lock = new Object();

    /**
     * Printer minimum margins in portrait paper coordinates. They start at a quarter inch (18
     * points), with 15.12 points (0.21 inch) at the bottom, and resetMargins can replace them with
     * values reported by the printer.
     */
    private static double defaultLeftMargin = POINTS_PER_INCH * 0.250;
    private static double defaultRightMargin = POINTS_PER_INCH * 0.250;
    private static double defaultTopMargin = POINTS_PER_INCH * 0.250;
    private static double defaultBottomMargin = 15.12;
    /**
     * Paper size in points, shared by all instances and set by setPaperSize, applyPageFormat or
     * resetMargins.
     */
    private static double paperWidth;
    private static double paperHeight;
    private static int copies;

    /**
     * Cached so that every date field printed before the next resetDate shows the same moment.
     */
    static Date currentDate = null;
    /**
     * Sixteen entries, which loadKeys maps to the values 0 to 15 for decodeDigits.
     */
    static String digitKeys[] = {
	"", "",
	"", "",
	"", "",
	"", "",
	"", "",
	"", "",
	"", "",
	"", "",
    };
    static Hashtable digitValues = new Hashtable();
    /**
     * Product computed by parseKey; 1 means no accepted key group.
     */
    static long seed = 1;
    /**
     * Compared with getKeyConstant in isLicensed. verifyKey may overwrite it.
     */
    static long checksum = 5939360336074242353L;
    /**
     * Gives getHeaderHeight and getFooterHeight font metrics without needing a Graphics.
     */
    private JLabel measureLabel = new JLabel();
    /**
     * Notifies listeners registered through addListener whenever a setter calls fireChange.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Offset applied in paintPage: with 5 here, the first printed page is numbered 5.
     */
    static int firstPageNumber = 1;

    /**
     * Runs the no-argument constructor, keeps the pageable for header lookups, then passes the key
     * to verifyKey.
     */
    PageLayout(J2Pageable pageable, long key) {
	this();
	this.pageable = pageable;
	verifyKey(key);
    }

    PageLayout() {
	super();
    }

    /**
     * Fills the digit table before parsing, because decodeDigits returns 0 for any character it
     * cannot find in digitValues. The parsed product becomes the seed.
     */
    static void loadKeys(String key) {
	for(int c = 0; c < 16; c++) {
	    digitValues.put(digitKeys[c], new Integer(c));
	}
	setSeed(parseKey(key));
    }

    /**
     * Uppercases the key, turns hyphens and commas into spaces, strips every space, then reads
     * 12-character groups split 6+3+3. Each part is read in base 16, and a group counts only when
     * part2 × part3 equals part1. An accepted group multiplies the result by a mix of digits: 256
     * × (part2 / 256) + 16 × (part2 % 16) + (part3 / 16) % 16. For example, part2 0x123 and part3
     * 0x456 give 256 + 48 + 5 = 309. A null key returns 1.
     */
    private static long parseKey(String key) {
	if(key == null) return 1;
	String temp = key.toUpperCase().replace('-', ' ').replace(',', ' ');
	int index;
	// Removes one space per pass until none remain.
	while((index = temp.indexOf(" ")) >= 0) {
	    temp = temp.substring(0, index) + temp.substring(index + 1);
	}
	long mult = 1;
	int step = 12;
	int segment = 6;
	int chars = 3;
	// The bound c + 11 < length means a trailing group shorter than 12 characters is ignored.
	for(int c = 0; c + step - 1 < temp.length(); c += step) {
	    int keyVal1 = decodeDigits(temp, c + 0, c + segment);
	    int keyVal2 = decodeDigits(temp, c + segment, c + segment + chars);
	    int keyVal3 = decodeDigits(temp, c + segment + chars, c + step);
	    if(keyVal2 * keyVal3 != keyVal1) {
		continue;
	    }
	    mult = mult * (256 * (keyVal2 / 256) + 16 * (keyVal2 % 16) + ((keyVal3 / 16) % 16));
	}
	return mult;
    }

    /**
     * Accumulates base-16 digits looked up one character at a time, so digits valued 1, 2, 3 give
     * (1 × 16 + 2) × 16 + 3 = 291. Any character missing from the table makes the whole segment 0.
     */
    private static int decodeDigits(String str, int begin, int end) {
	int mult = 0;
	for(int c = begin; c < end; c++) {
	    Object val = digitValues.get(str.substring(c, c + 1));
	    if(val == null) {
		return 0;
	    }
	    mult = 16 * mult + ((Integer)val).intValue();
	}
	return mult;
    }

    /**
     * The seed must be greater than 1 and divide the constant exactly, so the seed of 1 left by a
     * null key or no accepted group fails.
     */
    static boolean isValidKey() {
	long modulus = getSeed();
	return 5939360336074242353L % modulus == 0 && modulus > 1;
    }

    /**
     * The one special value returns without touching the checksum. Any other value that differs
     * from the constant sets the checksum to the constant, which is also its starting value.
     */
    private static void verifyKey(long hile) {
	if(hile == -2943723732452240L) {
	    return;
	}
	long mile = 5939360336074242353L;
	if(hile != mile) {
	    setChecksum(mile);
	}
    }

    /**
     * Requires both a valid seed and a checksum equal to the constant.
     */
    static boolean isLicensed() {
	return isValidKey() && getChecksum() == getKeyConstant();
    }

    static long getKeyConstant() {
	return 5939360336074242353L;
    }

    /**
     * With integer division, k1 / mile × (mile / k1) is 1 only when a positive k1 equals mile, and
     * 0 otherwise; the second term is 1 only when k1 equals stone. The result is therefore stone ×
     * k2 times 0, 1 or 2. A zero k1 or k2 throws ArithmeticException.
     */
    static long computeKey(long k1, long k2) {
	long mile = 2251;
	long stone = 5939360336074242353L / k2;
	return stone * (k1 / mile * (mile / k1) + k1 / stone * (stone / k1)) * k2;
    }

    static long getSeed() {
	return seed;
    }

    static void setSeed(long num) {
	seed = num;
    }

    static long getChecksum() {
	return checksum;
    }

    static void setChecksum(long num) {
	checksum = num;
    }

    /**
     * Derives the four margins from the imageable area. For example, width 612, imageable x 72 and
     * imageable width 468 give a right margin of 612 − 468 − 72 = 72. Margins are assigned
     * directly without firing events; only setOrientation notifies.
     */
    void applyPageFormat(PageFormat format) {
	leftMargin = format.getImageableX();
	topMargin = format.getImageableY();
	rightMargin = format.getWidth() - format.getImageableWidth() - leftMargin;
	bottomMargin = format.getHeight() - format.getImageableHeight() - topMargin;
	setOrientation(format.getOrientation());
	Paper paper = format.getPaper();
	setPaperSize(paper.getWidth(), paper.getHeight());
    }

    /**
     * Synchronized on the class, as are setCopies and resetMargins.
     */
    static synchronized void setPaperSize(double width, double height) {
	paperWidth = width;
	paperHeight = height;
    }

    static synchronized void setCopies(int num) {
	copies = num;
    }

    static double getPaperWidth() {
	return paperWidth;
    }

    static double getPaperHeight() {
	return paperHeight;
    }

    /**
     * Stored margins are relative to the page as seen in the chosen orientation. Paper wants them
     * in portrait paper coordinates, so they are rotated before each is raised to at least the
     * printer minimum.
     */
    PageFormat createPageFormat() {
	PageFormat result = new PageFormat();
	Paper paper = new Paper();
	int orientation = resolveOrientation();
	double left = resolveLeftMargin(),
		right = resolveRightMargin(),
		top = resolveTopMargin(),
		bottom = resolveBottomMargin();
	// In landscape the paper's left edge is the page's top. A top margin of 36 therefore becomes a
	// paper left of 36, then max(18, 36) = 36.
	if(orientation == LANDSCAPE) {
	    left = resolveTopMargin();
	    right = resolveBottomMargin();
	    top = resolveRightMargin();
	    bottom = resolveLeftMargin();
	}
	if(orientation == REVERSE_LANDSCAPE) {
	    left = resolveBottomMargin();
	    right = resolveTopMargin();
	    top = resolveLeftMargin();
	    bottom = resolveRightMargin();
	}
	left = Math.max(defaultLeftMargin, left);
	right = Math.max(defaultRightMargin, right);
	top = Math.max(defaultTopMargin, top);
	bottom = Math.max(defaultBottomMargin, bottom);
	// The imageable width and height are what remains inside the clamped margins. For example, 612
	// − 36 − 36 = 540.
	paper.setImageableArea(left, top, getPaperWidth() - left - right, getPaperHeight() - top - bottom);
	paper.setSize(getPaperWidth(), getPaperHeight());
	result.setPaper(paper);
	result.setOrientation(orientation);
	return result;
    }

    double getContentX() {
	return getLeftInset();
    }

    /**
     * The body starts below the header, at top inset + header height + header margin + 1. For
     * example, 20 + 18 + 9 + 1 = 48. With no header content the header margin is skipped too.
     */
    double getSectionTop(int firstPage) {
	double result = getTopInset();
	if(getHeaderHeight(firstPage) > 0) {
	    result = result + getHeaderHeight(firstPage) + resolveHeaderMargin() + 1.0;
	}
	return result;
    }

    double getBodyWidth() {
	return getInnerWidth();
    }

    /**
     * A negative height means the header, footer and margins leave no room for a body. Two
     * messages go to standard error and 0 is returned instead of a negative size.
     */
    double getSectionHeight(int firstPage) {
	double hile = getSectionBottom(firstPage) - getSectionTop(firstPage);
	if(hile < 0) {
	    System.err.println(resourceStrings[19] + getSectionTop(firstPage) + resourceStrings[17] + getSectionBottom(firstPage));
	    System.err.println(resourceStrings[18]);
	    return 0;
	}
	return hile;
    }

    /**
     * Counted in the same page coordinates as getSectionTop. The footer and its margin are removed
     * only when the footer has content.
     */
    private double getSectionBottom(int firstPage) {
	double result = getInnerHeight();
	if(getFooterHeight(firstPage) > 0) {
	    result = result - getFooterHeight(firstPage) - resolveFooterMargin();
	}
	return result;
    }

    /**
     * Paper height in the current orientation, minus the larger of the printer minimum and the
     * user bottom margin, minus one point.
     */
    private double getInnerHeight() { // page height
	int orientation = resolveOrientation();
	return getPaperHeightFor(orientation) - Math.max(getBottomInsetFor(orientation), resolveBottomMargin()) - 1;
    }

    /**
     * Uses the larger of the printer minimum and the user margin, then shifts by a default margin
     * when adjustInsets is on, then adds 1. For example, portrait with minimum 18 and margin 36
     * gives 36, then 36 − 18 = 18 when adjusted, then 19.
     */
    private double getLeftInset() {
	int orientation = resolveOrientation();
	double result = Math.max(getLeftInsetFor(orientation), resolveLeftMargin());
	if(isInsetAdjusted()) {
	    if(orientation == PORTRAIT) {
		result -= defaultLeftMargin;
	    } else if(orientation == LANDSCAPE) {
		result += defaultTopMargin;
	    } else {
		result -= defaultTopMargin;
	    }
	}
	return result + 1;
    }

    /**
     * Same rule as getLeftInset, with the shift chosen for the top edge and 2 added instead of 1.
     */
    private double getTopInset() {
	int orientation = resolveOrientation();
	double result = Math.max(getTopInsetFor(orientation), resolveTopMargin());
	if(isInsetAdjusted()) {
	    if(orientation == PORTRAIT) {
		result -= defaultTopMargin;
	    } else if(orientation == LANDSCAPE) {
		result -= defaultLeftMargin;
	    } else {
		result += defaultRightMargin;
	    }
	}
	return result + 2;
    }

    /**
     * Paper width minus the larger edge value on each side, minus one point.
     */
    private double getInnerWidth() { // page width
	int orientation = resolveOrientation();
	return getPaperWidthFor(orientation) - Math.max(getLeftInsetFor(orientation), resolveLeftMargin())
		- Math.max(getRightInsetFor(orientation), resolveRightMargin()) - 1;
    }

    /**
     * paintFooter uses this as the bottom coordinate after paintPage has translated the origin by
     * the top inset.
     */
    private double getBodyHeight() {
	return getInnerHeight() - getTopInset();
    }

    int getPageOrientation() {
	return resolveOrientation();
    }

    double getScaleValue() {
	return resolveScale();
    }

    /**
     * Restores the quarter-inch defaults first, so a null job or a skipped platform keeps them.
     * Otherwise it asks the printer to validate a full-bleed portrait page of the current paper
     * size. The imageable area that comes back becomes the new minimum margins, and the returned
     * size becomes the paper size. The paper size must therefore already be set.
     */
    static synchronized void resetMargins(PrinterJob printerJob) {
	defaultLeftMargin = POINTS_PER_INCH * 0.250;
	defaultRightMargin = POINTS_PER_INCH * 0.250;
	defaultTopMargin = POINTS_PER_INCH * 0.250;
	defaultBottomMargin = 15.12;
	if(printerJob == null) {
	    return;
	}
	if(System.getProperty(resourceStrings[3]).startsWith(resourceStrings[6])) {
	    return;
	}
	if(System.getProperty(resourceStrings[3]).startsWith(resourceStrings[5])) {
	    return;
	}
	PageFormat pageFormat = new PageFormat();
	Paper paper = new Paper();
	double width = getPaperWidth();
	double height = getPaperHeight();
	paper.setImageableArea(0, 0, width, height);
	paper.setSize(width, height);
	pageFormat.setPaper(paper);
	pageFormat.setOrientation(PageFormat.PORTRAIT);
	// The printer shrinks the imageable area to what it can reach, which is why the margins are
	// read back from the result.
	PageFormat temp = printerJob.validatePage(pageFormat);
	defaultLeftMargin = temp.getImageableX();
	defaultTopMargin = temp.getImageableY();
	defaultRightMargin = temp.getWidth() - temp.getImageableWidth() - defaultLeftMargin;
	defaultBottomMargin = temp.getHeight() - temp.getImageableHeight() - defaultTopMargin;
	paperHeight = temp.getHeight();
	paperWidth = temp.getWidth();
	// On this platform the margins are made symmetric, using the larger value on each axis.
	if(System.getProperty(resourceStrings[3]).startsWith(resourceStrings[4])) {
	    defaultLeftMargin = Math.max(defaultLeftMargin, defaultRightMargin);
	    defaultRightMargin = defaultLeftMargin;
	    defaultTopMargin = Math.max(defaultTopMargin, defaultBottomMargin);
	    defaultBottomMargin = defaultTopMargin;
	}
    }

    static void setFirstPageNumber(int num) {
	firstPageNumber = num;
    }

    static int getFirstPageNumber() {
	return firstPageNumber;
    }

    /**
     * Translates the origin to the content inset so header and footer code can draw in local
     * coordinates. The origin is translated back afterwards with the same truncated values,
     * leaving the caller's Graphics where it was.
     */
    void paintPage(int firstPage, Graphics graphics, int pageNumber, int pageCount) {
	if(graphics == null) return;
	graphics.translate((int)getLeftInset(), (int)getTopInset());
	graphics.setColor(Color.black);
	// Shifts by the configured first page number: with firstPageNumber 3, page 1 prints as 3.
	pageNumber = pageNumber + getFirstPageNumber() - 1;
	paintHeader(firstPage, graphics, pageNumber, pageCount);
	paintFooter(firstPage, graphics, pageNumber, pageCount);
	graphics.translate(-(int)getLeftInset(), -(int)getTopInset());
    }

    private void drawText(Graphics graphics, String text, int x, int y) {
	graphics.drawString(text, x, y);
    }

    private void drawRule(Graphics graphics, int x1, int y1, int x2, int y2) {
	graphics.drawLine(x1, y1, x2, y2);
    }

    private boolean isString(Object object) {
	return object instanceof String;
    }

    private boolean isLabel(Object object) {
	return object instanceof JLabel;
    }

    private boolean isTextComponent(Object object) {
	return object instanceof JTextComponent;
    }

    private String asString(Object object) {
	return (String)object;
    }

    private JLabel asLabel(Object object) {
	return (JLabel)object;
    }

    private JTextComponent asTextComponent(Object object) {
	return (JTextComponent)object;
    }

    /**
     * Each of the three positions may hold a String, a JLabel or a JTextComponent. Strings are
     * drawn on a baseline at ascent + 1. Components are printed at a vertical offset of 4 with
     * their fields temporarily substituted. The tallest item sets the rule height, and the
     * Graphics must be a Graphics2D for the cast below.
     */
    private void paintHeader(int firstPage, Graphics graphics, int pageNumber, int pageCount) {
	int width = (int)getInnerWidth();
	Font font = getRawHeaderFont(firstPage);
	FontMetrics metrics = graphics.getFontMetrics(font);
	// Line metrics come from a fixed sample string, so the line height does not depend on the
	// header text itself.
	LineMetrics lineMetrics = font.getLineMetrics(resourceStrings[29],
		((Graphics2D)graphics).getFontRenderContext());
	graphics.setFont(font);
	int ascent = (int)Math.ceil(lineMetrics.getAscent());
	int descent = (int)Math.ceil(lineMetrics.getDescent());
	int lineHeight = ascent + descent;
	int y = ascent + 1;
	// Two points of horizontal padding; x + 2 also serves as the vertical offset for components.
	int x = 2 * 1;
	int bodyHeight = 0;

	if(isString(resolveHeaderLeft(firstPage))) {
	    String text = substituteFields(asString(resolveHeaderLeft(firstPage)), pageNumber, pageCount);
	    if(text.length() > 0) {
		bodyHeight = Math.max(bodyHeight, lineHeight);
		graphics.setFont(font);
		graphics.drawString(text, x, y);
	    }
	}
	if(isLabel(resolveHeaderLeft(firstPage))) {
	    JLabel label = asLabel(resolveHeaderLeft(firstPage));
	    String text = label.getText();
	    // The label's own text is swapped for the substituted text only while printing. It is
	    // restored below so the fields are still there for the next page.
	    label.setText(substituteFields(text, pageNumber, pageCount));
	    Dimension size = label.getPreferredSize();
	    label.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    graphics.translate(x, x + 2);
	    label.print(graphics);
	    graphics.translate(-x, -(x + 2));
	    label.setText(text);
	}
	if(isTextComponent(resolveHeaderLeft(firstPage))) {
	    JTextComponent component = asTextComponent(resolveHeaderLeft(firstPage));
	    String text = component.getText();
	    String interpretedText = substituteFields(text, pageNumber, pageCount);
	    // setText is called only when substitution changed something, so components without fields
	    // are never touched.
	    boolean dynamicText = text != null && !text.equals(interpretedText);
	    if(dynamicText) {
		component.setText(interpretedText);
	    }
	    Dimension size = component.getPreferredSize();
	    component.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    graphics.translate(x, x + 2);
	    component.print(graphics);
	    graphics.translate(-x, -(x + 2));
	    if(dynamicText) {
		component.setText(text);
	    }
	}

	if(isString(resolveHeaderCenter(firstPage))) {
	    String text = substituteFields(asString(resolveHeaderCenter(firstPage)), pageNumber, pageCount);
	    if(text.length() > 0) {
		bodyHeight = Math.max(bodyHeight, lineHeight);
		graphics.setFont(font);
		// Centered: a width of 540 and a text width of 100 put the text at x = 220.
		graphics.drawString(text, (width - metrics.stringWidth(text)) / 2, y);
	    }
	}
	if(isLabel(resolveHeaderCenter(firstPage))) {
	    JLabel label = asLabel(resolveHeaderCenter(firstPage));
	    String text = label.getText();
	    label.setText(substituteFields(text, pageNumber, pageCount));
	    Dimension size = label.getPreferredSize();
	    label.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    // Same centering rule as for strings, using the label's preferred width.
	    int partition = (width - size.width) / 2;
	    graphics.translate(partition, x + 2);
	    label.print(graphics);
	    graphics.translate(-partition, -(x + 2));
	    label.setText(text);
	}
	if(isTextComponent(resolveHeaderCenter(firstPage))) {
	    JTextComponent component = asTextComponent(resolveHeaderCenter(firstPage));
	    String text = component.getText();
	    String interpretedText = substituteFields(text, pageNumber, pageCount);
	    boolean dynamicText = text != null && !text.equals(interpretedText);
	    if(dynamicText) {
		component.setText(interpretedText);
	    }
	    Dimension size = component.getPreferredSize();
	    component.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    int partition = (width - size.width) / 2;
	    graphics.translate(partition, x + 2);
	    component.print(graphics);
	    graphics.translate(-partition, -(x + 2));
	    if(dynamicText) {
		component.setText(text);
	    }
	}


	if(isString(resolveHeaderRight(firstPage))) {
	    String text = substituteFields(asString(resolveHeaderRight(firstPage)), pageNumber, pageCount);
	    if(text.length() > 0) {
		bodyHeight = Math.max(bodyHeight, lineHeight);
		graphics.setFont(font);
		// Right-aligned with the same 2-point padding: 540 − 100 − 2 = 438.
		graphics.drawString(text, width - metrics.stringWidth(text) - x, y);
	    }
	}
	if(isLabel(resolveHeaderRight(firstPage))) {
	    JLabel label = asLabel(resolveHeaderRight(firstPage));
	    String text = label.getText();
	    label.setText(substituteFields(text, pageNumber, pageCount));
	    Dimension size = label.getPreferredSize();
	    label.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    int partition = width - size.width - x;
	    graphics.translate(partition, x + 2);
	    label.print(graphics);
	    graphics.translate(-partition, -(x + 2));
	    label.setText(text);
	}
	if(isTextComponent(resolveHeaderRight(firstPage))) {
	    JTextComponent component = asTextComponent(resolveHeaderRight(firstPage));
	    String text = component.getText();
	    String interpretedText = substituteFields(text, pageNumber, pageCount);
	    boolean dynamicText = text != null && !text.equals(interpretedText);
	    if(dynamicText) {
		component.setText(interpretedText);
	    }
	    Dimension size = component.getPreferredSize();
	    component.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    int partition = width - size.width - x;
	    graphics.translate(partition, x + 2);
	    component.print(graphics);
	    graphics.translate(-partition, -(x + 2));
	    if(dynamicText) {
		component.setText(text);
	    }
	}


	graphics.setColor(Color.black);
	// Rules are drawn only when something was painted. The box is bodyHeight + 4 high; a line
	// height of 14 gives 18. LINE draws only the bottom edge.
	if(bodyHeight > 0) {
	    int headerHeight = bodyHeight + 4;
	    int xa = 0, xb = width, ya = 0, yb = headerHeight;
	    int ruleType = resolveHeaderRule(firstPage);
	    if(ruleType == LINE) {
		drawRule(graphics, xa, yb, xb, yb);
	    }
	    if(ruleType == BOX) {
		graphics.drawRect(xa, ya, width, headerHeight);
	    }
	}
    }

    private String getComponentText(JTextComponent component) {
	try {
	    return component.getDocument().getText(0, component.getDocument().getLength());
	} catch(BadLocationException ble) {}
	return "";
    }

    /**
     * Mirrors paintHeader, but anchored to the bottom of the body height instead of the top.
     * Strings sit on a baseline 3 points plus the descent above the bottom, and components are
     * placed so their bottom edge is 3 points above it.
     */
    private void paintFooter(int firstPage, Graphics graphics, int pageNumber, int pageCount) {
	int width = (int)getInnerWidth();
	int height = (int)getBodyHeight();
	Font font = resolveFooterFont(firstPage);
	FontMetrics metrics = graphics.getFontMetrics(font);
	LineMetrics lineMetrics = font.getLineMetrics(resourceStrings[29],
		((Graphics2D)graphics).getFontRenderContext());
	graphics.setFont(font);
	int ascent = (int)Math.ceil(lineMetrics.getAscent());
	int descent = (int)Math.ceil(lineMetrics.getDescent());
	int lineHeight = ascent + descent;
	// For example, a height of 700 and a descent of 3 give a baseline at 694.
	int y = height - descent - 3;
	int x = 2 * 1;
	int bodyHeight = 0;

	if(isString(resolveFooterLeft(firstPage))) {
	    String text = substituteFields(asString(resolveFooterLeft(firstPage)), pageNumber, pageCount);
	    if(text.length() > 0) {
		bodyHeight = Math.max(bodyHeight, lineHeight);
		graphics.setFont(font);
		graphics.drawString(text, x, y);
	    }
	}
	if(isLabel(resolveFooterLeft(firstPage))) {
	    JLabel label = asLabel(resolveFooterLeft(firstPage));
	    String text = label.getText();
	    label.setText(substituteFields(text, pageNumber, pageCount));
	    Dimension size = label.getPreferredSize();
	    label.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    graphics.translate(x, height - size.height - 3);
	    label.print(graphics);
	    graphics.translate(-x, -(height - size.height - 3));
	    label.setText(text);
	}
	if(isTextComponent(resolveFooterLeft(firstPage))) {
	    JTextComponent component = asTextComponent(resolveFooterLeft(firstPage));
	    String text = component.getText();
	    String interpretedText = substituteFields(text, pageNumber, pageCount);
	    boolean dynamicText = text != null && !text.equals(interpretedText);
	    if(dynamicText) {
		component.setText(interpretedText);
	    }
	    Dimension size = component.getPreferredSize();
	    component.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    graphics.translate(x, height - size.height - 3);
	    component.print(graphics);
	    graphics.translate(-x, -(height - size.height - 3));
	    if(dynamicText) {
		component.setText(text);
	    }
	}

	if(isString(resolveFooterCenter(firstPage))) {
	    String text = substituteFields(asString(resolveFooterCenter(firstPage)), pageNumber, pageCount);
	    if(text.length() > 0) {
		bodyHeight = Math.max(bodyHeight, lineHeight);
		graphics.setFont(font);
		graphics.drawString(text, (width - metrics.stringWidth(text)) / 2, y);
	    }
	}
	if(isLabel(resolveFooterCenter(firstPage))) {
	    JLabel label = asLabel(resolveFooterCenter(firstPage));
	    String text = label.getText();
	    label.setText(substituteFields(text, pageNumber, pageCount));
	    Dimension size = label.getPreferredSize();
	    label.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    graphics.translate((width - size.width) / 2, height - size.height - 3);
	    label.print(graphics);
	    // In Java, -(a) / 2 equals -(a / 2) because int division truncates toward zero, so this
	    // undoes the translation exactly.
	    graphics.translate(-(width - size.width) / 2, -(height - size.height - 3));
	    label.setText(text);
	}
	if(isTextComponent(resolveFooterCenter(firstPage))) {
	    JTextComponent component = asTextComponent(resolveFooterCenter(firstPage));
	    String text = component.getText();
	    String interpretedText = substituteFields(text, pageNumber, pageCount);
	    boolean dynamicText = text != null && !text.equals(interpretedText);
	    if(dynamicText) {
		component.setText(interpretedText);
	    }
	    Dimension size = component.getPreferredSize();
	    component.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    graphics.translate((width - size.width) / 2, height - size.height - 3);
	    component.print(graphics);
	    graphics.translate(-(width - size.width) / 2, -(height - size.height - 3));
	    if(dynamicText) {
		component.setText(text);
	    }
	}
	if(isString(resolveFooterRight(firstPage))) {
	    String text = substituteFields(asString(resolveFooterRight(firstPage)), pageNumber, pageCount);
	    if(text.length() > 0) {
		bodyHeight = Math.max(bodyHeight, lineHeight);
		graphics.setFont(font);
		graphics.drawString(text, width - metrics.stringWidth(text) - x, y);
	    }
	}
	if(isLabel(resolveFooterRight(firstPage))) {
	    JLabel label = asLabel(resolveFooterRight(firstPage));
	    String text = label.getText();
	    label.setText(substituteFields(text, pageNumber, pageCount));
	    Dimension size = label.getPreferredSize();
	    label.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    graphics.translate(width - size.width - x, height - size.height - 3);
	    label.print(graphics);
	    graphics.translate(-(width - size.width - x), -(height - size.height - 3));
	    label.setText(text);
	}
	if(isTextComponent(resolveFooterRight(firstPage))) {
	    JTextComponent component = asTextComponent(resolveFooterRight(firstPage));
	    String text = component.getText();
	    String interpretedText = substituteFields(text, pageNumber, pageCount);
	    boolean dynamicText = text != null && !text.equals(interpretedText);
	    if(dynamicText) {
		component.setText(interpretedText);
	    }
	    Dimension size = component.getPreferredSize();
	    component.setSize(size);
	    bodyHeight = Math.max(bodyHeight, size.height);
	    graphics.translate(width - size.width - x, height - size.height - 3);
	    component.print(graphics);
	    graphics.translate(-(width - size.width - x), -(height - size.height - 3));
	    if(dynamicText) {
		component.setText(text);
	    }
	}

	graphics.setColor(Color.black);
	if(bodyHeight > 0) {
	    int footerHeight = bodyHeight + 4;
	    // For the footer the LINE rule is drawn along the top edge, separating it from the body.
	    int xa = 0, xb = width, ya = height - footerHeight, yb = height;
	    int ruleType = resolveFooterRule(firstPage);
	    if(ruleType == LINE) {
		drawRule(graphics, xa, ya, xb, ya);
	    }
	    if(ruleType == BOX) {
		graphics.drawRect(xa, ya, width, footerHeight);
	    }
	}
    }

    /**
     * Null is returned unchanged. The code treats each marker as three characters, skipping three
     * past each one it finds. Page-number markers are replaced first, then page-count markers,
     * then each pair of date markers is replaced by the cached date formatted with the pattern
     * between them. For example, a page-number marker with page 2 becomes "2".
     */
    private String substituteFields(String string, int pageNumber, int pageCount) {
	if (string == null) {
	    return string;
	}
	int index = -1;
	// Each search restarts at index 0, so every occurrence is replaced.
	while((index = string.indexOf(resourceStrings[13], 0)) != -1) {
	    string = string.substring(0, index) + pageNumber + string.substring(index + 3, string.length());
	}
	while((index = string.indexOf(resourceStrings[11], 0)) != -1) {
	    string = string.substring(0, index) + pageCount + string.substring(index + 3, string.length());
	}
	int start = -1, end = -1;
	// each pair of markers encloses a date format pattern
	while((start = string.indexOf(resourceStrings[8], 0)) != -1
		&& (end = string.indexOf(resourceStrings[8], start + 3)) != -1) {
	    // The enclosed text is used directly as a SimpleDateFormat pattern; an invalid pattern
	    // throws IllegalArgumentException.
	    DateFormat format = new SimpleDateFormat(string.substring(start + 3, end));
	    if(currentDate == null) {
		currentDate = new Date();
	    }
	    String value = format.format(currentDate);
	    String first = "";
	    String last = "";
	    // Text before the opening marker and after the closing marker is kept around the formatted
	    // value.
	    if(start > 0) {
		first = string.substring(0, start);
	    }
	    if(end + 3 < string.length()) {
		last = string.substring(end + 3, string.length());
	    }
	    string = first + value + last;
	}
	return string;
    }

    /**
     * Estimates header height without a Graphics. A non-empty string counts as the font's ascent +
     * descent + 4, and a component counts as its preferred height + 4, measured on its
     * unsubstituted text. Zero means no header, and getSectionTop then skips the header margin.
     */
    private int getHeaderHeight(int firstPage) {
	FontMetrics metrics = measureLabel.getFontMetrics(getRawHeaderFont(firstPage));
	int lineHeight = metrics.getAscent() + metrics.getDescent();
	int bodyHeight = 0;
	if(isString(resolveHeaderLeft(firstPage)) && asString(resolveHeaderLeft(firstPage)).length() > 0) {
	    bodyHeight = Math.max(bodyHeight, lineHeight + 4);
	}
	if(isLabel(resolveHeaderLeft(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asLabel(resolveHeaderLeft(firstPage)).getPreferredSize().height + 4);
	}
	if(isTextComponent(resolveHeaderLeft(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asTextComponent(resolveHeaderLeft(firstPage)).getPreferredSize().height + 4);
	}

	if(isString(resolveHeaderCenter(firstPage)) && asString(resolveHeaderCenter(firstPage)).length() > 0) {
	    bodyHeight = Math.max(bodyHeight, lineHeight + 4);
	}
	if(isLabel(resolveHeaderCenter(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asLabel(resolveHeaderCenter(firstPage)).getPreferredSize().height + 4);
	}
	if(isTextComponent(resolveHeaderCenter(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asTextComponent(resolveHeaderCenter(firstPage)).getPreferredSize().height + 4);
	}

	if(isString(resolveHeaderRight(firstPage)) && asString(resolveHeaderRight(firstPage)).length() > 0) {
	    bodyHeight = Math.max(bodyHeight, lineHeight + 4);
	}
	if(isLabel(resolveHeaderRight(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asLabel(resolveHeaderRight(firstPage)).getPreferredSize().height + 4);
	}
	if(isTextComponent(resolveHeaderRight(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asTextComponent(resolveHeaderRight(firstPage)).getPreferredSize().height + 4);
	}
	return bodyHeight;
    }

    /**
     * Same measurement as getHeaderHeight, applied to the footer contents and footer font.
     */
    private int getFooterHeight(int firstPage) {
	FontMetrics metrics = measureLabel.getFontMetrics(resolveFooterFont(firstPage));
	int lineHeight = metrics.getAscent() + metrics.getDescent();
	int bodyHeight = 0;
	if(isString(resolveFooterLeft(firstPage)) && asString(resolveFooterLeft(firstPage)).length() > 0) {
	    bodyHeight = Math.max(bodyHeight, lineHeight + 4);
	}
	if(isLabel(resolveFooterLeft(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asLabel(resolveFooterLeft(firstPage)).getPreferredSize().height + 4);
	}
	if(isTextComponent(resolveFooterLeft(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asTextComponent(resolveFooterLeft(firstPage)).getPreferredSize().height + 4);
	}

	if(isString(resolveFooterCenter(firstPage)) && asString(resolveFooterCenter(firstPage)).length() > 0) {
	    bodyHeight = Math.max(bodyHeight, lineHeight + 4);
	}
	if(isLabel(resolveFooterCenter(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asLabel(resolveFooterCenter(firstPage)).getPreferredSize().height + 4);
	}
	if(isTextComponent(resolveFooterCenter(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asTextComponent(resolveFooterCenter(firstPage)).getPreferredSize().height + 4);
	}

	if(isString(resolveFooterRight(firstPage)) && asString(resolveFooterRight(firstPage)).length() > 0) {
	    bodyHeight = Math.max(bodyHeight, lineHeight + 4);
	}
	if(isLabel(resolveFooterRight(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asLabel(resolveFooterRight(firstPage)).getPreferredSize().height + 4);
	}
	if(isTextComponent(resolveFooterRight(firstPage))) {
	    bodyHeight = Math.max(bodyHeight, asTextComponent(resolveFooterRight(firstPage)).getPreferredSize().height + 4);
	}
	return bodyHeight;
    }

    /**
     * The next date field formatted afterwards reads the clock again.
     */
    static void resetDate() {
	currentDate = null;
    }

    /**
     * Each margin resolver returns the instance value when non-negative and the defaults value
     * otherwise.
     */
    private double resolveLeftMargin() {
	return leftMargin >= 0 ? leftMargin : defaults.leftMargin;
    }

    private double resolveRightMargin() {
	return rightMargin >= 0 ? rightMargin : defaults.rightMargin;
    }

    private double resolveTopMargin() {
	return topMargin >= 0 ? topMargin : defaults.topMargin;
    }

    private double resolveBottomMargin() {
	return bottomMargin >= 0 ? bottomMargin : defaults.bottomMargin;
    }

    private double resolveHeaderMargin() {
	return headerMargin >= 0 ? headerMargin : defaults.headerMargin;
    }

    private double resolveFooterMargin() {
	return footerMargin >= 0 ? footerMargin : defaults.footerMargin;
    }

    private int resolveOrientation() {
	return orientation >= 0 ? orientation : defaults.orientation;
    }

    private double resolveScale() {
	return scale >= 0 ? scale : defaults.scale;
    }

    /**
     * Header contents are delegated to the pageable per slot, so this requires a non-null
     * pageable.
     */
    private Object resolveHeaderLeft(int firstPage) {
	return pageable.resolveLeftHeader(firstPage);
    }

    private Object resolveHeaderCenter(int firstPage) {
	return pageable.resolveCenterHeader(firstPage);
    }

    private Object resolveHeaderRight(int firstPage) {
	return pageable.resolveRightHeader(firstPage);
    }

    private Font getRawHeaderFont(int firstPage) {
	return pageable.resolveHeaderFont(firstPage);
    }

    /**
     * A negative rule falls back to the defaults slot, which is BOX.
     */
    private int resolveHeaderRule(int firstPage) {
	return headerRule[firstPage] >= 0 ? headerRule[firstPage] : defaults.headerRule[firstPage];
    }

    /**
     * A null slot falls back to defaults, and from there to text generated for the page locale.
     */
    private Object resolveFooterLeft(int firstPage) {
	return footerLeft[firstPage] != null ? footerLeft[firstPage] : getDefaultLeftText(firstPage);
    }

    private Object resolveFooterCenter(int firstPage) {
	return footerCenter[firstPage] != null ? footerCenter[firstPage] : getDefaultCenterText(firstPage);
    }

    private Object resolveFooterRight(int firstPage) {
	return footerRight[firstPage] != null ? footerRight[firstPage] : getDefaultRightText(firstPage);
    }

    private int resolveFooterRule(int firstPage) {
	return footerRule[firstPage] >= 0 ? footerRule[firstPage] : defaults.footerRule[firstPage];
    }

    private Font resolveFooterFont(int firstPage) {
	return footerFont[firstPage] != null ? footerFont[firstPage] : defaults.footerFont[firstPage];
    }

    /**
     * Printer minimums are kept in portrait paper coordinates. In landscape the page's left edge
     * is the paper's bottom, and in reverse landscape it is the paper's top, matching the rotation
     * in createPageFormat.
     */
    private double getLeftInsetFor(int orientation) {
	return orientation == PORTRAIT ? defaultLeftMargin : orientation == LANDSCAPE ? defaultBottomMargin : defaultTopMargin;
    }

    private double getRightInsetFor(int orientation) {
	return orientation == PORTRAIT ? defaultRightMargin : orientation == LANDSCAPE ? defaultTopMargin : defaultBottomMargin;
    }

    private double getTopInsetFor(int orientation) {
	return orientation == PORTRAIT ? defaultTopMargin : orientation == LANDSCAPE ? defaultLeftMargin : defaultRightMargin;
    }

    private double getBottomInsetFor(int orientation) {
	return orientation == PORTRAIT ? defaultBottomMargin : orientation == LANDSCAPE ? defaultRightMargin : defaultLeftMargin;
    }

    /**
     * Any orientation other than portrait swaps the paper's width and height.
     */
    private double getPaperWidthFor(int orientation) {
	return orientation == PORTRAIT ? paperWidth : paperHeight;
    }

    private double getPaperHeightFor(int orientation) {
	return orientation == PORTRAIT ? paperHeight : paperWidth;
    }

    /**
     * When defaults hold nothing, builds a date field from the locale's FULL date pattern wrapped
     * in date markers, so substituteFields prints the cached date. The cast assumes the formatter
     * is a SimpleDateFormat.
     */
    static Object getDefaultLeftText(int firstPage) {
	if(defaults.footerLeft[firstPage] != null) return defaults.footerLeft[firstPage];
	DateFormat dateFormatter = null;
	dateFormatter = DateFormat.getDateInstance(DateFormat.FULL, getPageLocale());
	return resourceStrings[8] + ((SimpleDateFormat) dateFormatter).toPattern() + resourceStrings[8];
    }

    /**
     * Builds localized page-number and page-count fields with labels from a resource bundle. Any
     * exception, such as a missing bundle or key, gives a fixed fallback string.
     */
    static Object getDefaultCenterText(int firstPage) {
	if(defaults.footerCenter[firstPage] != null) return defaults.footerCenter[firstPage];
	String string = null;
	try {
	    ResourceBundle bundle = ResourceBundle.getBundle(resourceStrings[14], getPageLocale());
	    string = stripQuotes(bundle.getString(resourceStrings[16])) + resourceStrings[13]
		+ stripQuotes(bundle.getString(resourceStrings[15])) + resourceStrings[11];
	} catch(Exception ex) {
	    string = resourceStrings[12];
	}
	return string;
    }

    /**
     * Same as getDefaultLeftText, but with the locale's FULL time pattern.
     */
    static Object getDefaultRightText(int firstPage) {
	if(defaults.footerRight[firstPage] != null) return defaults.footerRight[firstPage];
	DateFormat dateFormatter = null;
	dateFormatter = DateFormat.getTimeInstance(DateFormat.FULL, getPageLocale());
	return resourceStrings[8] + ((SimpleDateFormat) dateFormatter).toPattern() + resourceStrings[8];
    }

    /**
     * Uses the current J2Printer's locale when one exists. Component.getLocale throws
     * IllegalComponentStateException when it has no locale and no parent, and then the JVM default
     * is used.
     */
    private static Locale getPageLocale() {
	Locale locale;
	try {
	    locale = J2Printer.current != null ? J2Printer.current.getLocale() : Locale.getDefault();
	} catch(IllegalComponentStateException icse) {
	    locale = Locale.getDefault();
	}
	return locale;
    }

    private static String stripQuotes(String source) {
	String out = source;
	if(source.startsWith("") && source.endsWith("")) {
	    out = source.substring(1, source.length() - 1);
	}
	return out;
    }

    /**
     * Synchronized on the instance while the flag is static.
     */
    synchronized boolean isInsetAdjusted() {
	return adjustInsets;
    }

    /**
     * Converts points to inches; the default 15.12 points gives 0.21.
     */
    synchronized double getDefaultBottomMarginInches() {
	return defaultBottomMargin / POINTS_PER_INCH;
    }

    synchronized double getDefaultRightMarginInches() {
	return defaultRightMargin / POINTS_PER_INCH;
    }

    synchronized double getDefaultTopMarginInches() {
	return defaultTopMargin / POINTS_PER_INCH;
    }

    synchronized double getDefaultLeftMarginInches() {
	return defaultLeftMargin / POINTS_PER_INCH;
    }

    /**
     * Sets both slots, so listeners receive two change events.
     */
    void setHeaderFont(Font font) {
	setHeaderFontAt(FIRST, font);
	setHeaderFontAt(REST, font);
    }

    /**
     * Returns only the first-page slot; use getHeaderFontAt for the later pages.
     */
    synchronized Font getHeaderFont() {
	return getHeaderFontAt(FIRST);
    }

    void setHeaderFontAt(int firstPage, Font font) {
	headerFont[firstPage] = font;
	fireChange(resourceStrings[28]);
    }

    synchronized Font getHeaderFontAt(int firstPage) {
	return headerFont[firstPage];
    }

    void setFooterFont(Font font) {
	setFooterFontAt(FIRST, font);
	setFooterFontAt(REST, font);
    }

    synchronized Font getFooterFont() {
	return getFooterFontAt(FIRST);
    }

    void setFooterFontAt(int firstPage, Font font) {
	footerFont[firstPage] = font;
	fireChange(resourceStrings[7]);
    }

    synchronized Font getFooterFontAt(int firstPage) {
	return footerFont[firstPage];
    }

    void setFooterLeft(Object object) {
	setFooterLeftAt(FIRST, object);
	setFooterLeftAt(REST, object);
    }

    synchronized Object getFooterLeft() {
	return getFooterLeftAt(FIRST);
    }

    void setFooterLeftAt(int firstPage, Object object) {
	footerLeft[firstPage] = object;
	fireChange(resourceStrings[20]);
    }

    synchronized Object getFooterLeftAt(int firstPage) {
	return footerLeft[firstPage];
    }

    void setFooterCenter(Object object) {
	setFooterCenterAt(FIRST, object);
	setFooterCenterAt(REST, object);
    }

    synchronized Object getFooterCenter() {
	return getFooterCenterAt(FIRST);
    }

    void setFooterCenterAt(int firstPage, Object object) {
	footerCenter[firstPage] = object;
	fireChange(resourceStrings[23]);
    }

    synchronized Object getFooterCenterAt(int firstPage) {
	return footerCenter[firstPage];
    }

    void setFooterRight(Object object) {
	setFooterRightAt(FIRST, object);
	setFooterRightAt(REST, object);
    }

    synchronized Object getFooterRight() {
	return getFooterRightAt(FIRST);
    }

    void setFooterRightAt(int firstPage, Object object) {
	footerRight[firstPage] = object;
	fireChange(resourceStrings[22]);
    }

    synchronized Object getFooterRightAt(int firstPage) {
	return footerRight[firstPage];
    }

    void setHeaderLeft(Object object) {
	setHeaderLeftAt(FIRST, object);
	setHeaderLeftAt(REST, object);
    }

    synchronized Object getHeaderLeft() {
	return getHeaderLeftAt(FIRST);
    }

    void setHeaderLeftAt(int firstPage, Object object) {
	headerLeft[firstPage] = object;
	fireChange(resourceStrings[30]);
    }

    synchronized Object getHeaderLeftAt(int firstPage) {
	return headerLeft[firstPage];
    }

    void setHeaderCenter(Object object) {
	setHeaderCenterAt(FIRST, object);
	setHeaderCenterAt(REST, object);
    }

    synchronized Object getHeaderCenter() {
	return getHeaderCenterAt(FIRST);
    }

    void setHeaderCenterAt(int firstPage, Object object) {
	headerCenter[firstPage] = object;
	fireChange(resourceStrings[27]);
    }

    synchronized Object getHeaderCenterAt(int firstPage) {
	return headerCenter[firstPage];
    }

    void setHeaderRight(Object object) {
	setHeaderRightAt(FIRST, object);
	setHeaderRightAt(REST, object);
    }

    synchronized Object getHeaderRight() {
	return getHeaderRightAt(FIRST);
    }

    void setHeaderRightAt(int firstPage, Object object) {
	headerRight[firstPage] = object;
	fireChange(resourceStrings[9]);
    }

    synchronized Object getHeaderRightAt(int firstPage) {
	return headerRight[firstPage];
    }

    void setHeaderRule(int rule) {
	setHeaderRuleAt(FIRST, rule);
	setHeaderRuleAt(REST, rule);
    }

    synchronized int getHeaderRule() {
	return getHeaderRuleAt(FIRST);
    }

    /**
     * GLOBAL is stored as BOX, so once set, a rule never falls back to defaults.
     */
    void setHeaderRuleAt(int firstPage, int rule) {
	headerRule[firstPage] = rule == GLOBAL ? BOX : rule;
	fireChange(resourceStrings[26]);
    }

    synchronized int getHeaderRuleAt(int firstPage) {
	return headerRule[firstPage];
    }

    void setFooterRule(int rule) {
	setFooterRuleAt(FIRST, rule);
	setFooterRuleAt(REST, rule);
    }

    synchronized int getFooterRule() {
	return getFooterRuleAt(FIRST);
    }

    void setFooterRuleAt(int firstPage, int rule) {
	footerRule[firstPage] = rule == GLOBAL ? BOX : rule;
	fireChange(resourceStrings[21]);
    }

    synchronized int getFooterRuleAt(int firstPage) {
	return footerRule[firstPage];
    }

    /**
     * Converts inches to points: 0.5 inch is stored as 36. While unset, getLeftMarginInches
     * returns −1/72.
     */
    void setLeftMargin(double inches) {
	leftMargin = POINTS_PER_INCH * inches;
	fireChange(resourceStrings[1]);
    }

    synchronized double getLeftMarginInches() {
	return leftMargin / POINTS_PER_INCH;
    }

    void setRightMargin(double inches) {
	rightMargin = POINTS_PER_INCH * inches;
	fireChange(resourceStrings[24]);
    }

    synchronized double getRightMarginInches() {
	return rightMargin / POINTS_PER_INCH;
    }

    void setTopMargin(double inches) {
	topMargin = POINTS_PER_INCH * inches;
	fireChange(resourceStrings[10]);
    }

    synchronized double getTopMarginInches() {
	return topMargin / POINTS_PER_INCH;
    }

    void setBottomMargin(double inches) {
	bottomMargin = POINTS_PER_INCH * inches;
	fireChange(resourceStrings[0]);
    }

    synchronized double getBottomMarginInches() {
	return bottomMargin / POINTS_PER_INCH;
    }

    void setHeaderMargin(double inches) {
	headerMargin = POINTS_PER_INCH * inches;
	fireChange(resourceStrings[32]);
    }

    synchronized double getHeaderMarginInches() {
	return headerMargin / POINTS_PER_INCH;
    }

    void setFooterMargin(double inches) {
	footerMargin = POINTS_PER_INCH * inches;
	fireChange(resourceStrings[31]);
    }

    synchronized double getFooterMarginInches() {
	return footerMargin / POINTS_PER_INCH;
    }

    /**
     * Stored as given; a negative factor makes resolveScale use the default of 1.0.
     */
    void setScale(double factor) {
	scale = factor;
	fireChange(resourceStrings[2]);
    }

    synchronized double getScale() {
	return scale;
    }

    /**
     * The value is not range-checked; the resolvers and PageFormat receive it as is.
     */
    void setOrientation(int value) {
	orientation = value;
	fireChange(resourceStrings[25]);
    }

    synchronized int getOrientation() {
	return orientation;
    }

    void addListener(PropertyChangeListener listener) {
	changeSupport.addPropertyChangeListener(listener);
    }

    void removeListener(PropertyChangeListener listener) {
	changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * With both old and new values null, PropertyChangeSupport fires on every call. Listeners must
     * re-read the layout to learn the new value.
     */
    private void fireChange(String propertyName) {
	changeSupport.firePropertyChange(propertyName, null, null);
    }

    /**
     * XORs each character in place with a repeating five-character sequence, then interns the
     * result, so equal results share one String instance.
     */
    private static String decodeString(char array[]) {
	int length = array.length;
	for(int c = 0; c < length; c++) {
	    array[c] ^= "\052\117\046\107\111".charAt(c % 5);
	}
	return (new String(array)).intern();
    }

    /**
     * Returns the text's characters as a new array for decodeString to change in place. When the
     * array holds fewer than two elements, its first element is XORed with a fixed value first.
     */
    private static char[] toScrambledChars(String text) {
	char array[] = text.toCharArray();
	if(array.length < 2) {
	    array[0] ^= 0x49;
	}
	return array;
    }

}
