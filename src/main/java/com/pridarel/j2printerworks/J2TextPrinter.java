package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
  * Class for printing various JText components.  Page formatting is handled
  * automatically.  See {@link J2Pageable} for more details.
  * <p>
  * <b>Methods:</b>
  * <ul>
  * <li><tt>setHorizontalAlignment(int)</tt> and <tt>setVerticalAlignment(int)</tt> are
  * used to control how the text is aligned.</li>
  * <li><tt>setOutsideLines(boolean)</tt> is used to determine if a surrounding border
  * is drawn around the text.  The color of the lines is determined by
  * <tt>setOutsideLineColor(Color)</tt>.</li>
  * <li><tt>setMaximumPaginationGap(double)</tt> is used to determine how much of a page,
  * as a fraction, may be left empty at the bottom of a page.</li>
  * <li><tt>setWYSIWYG(boolean)</tt> lays the text out at the width of the displayed
  * text component, scaled down to fit the page if needed.</li>
  * <li><tt>setDirectPrint(boolean)</tt> will cause the printing to act directly on
  * the text component rather than on a copy of the component.</li>
  * <li><tt>setCloningUsed(boolean)</tt> is used to determine if the document of the
  * printing copy is cloned or shared.</li></ul>
  * <p>
  * A form feed character (\f) in the text forces a page break.
  * <p>
  * <b>Constructors:</b>
  * <ul>
  * <li><tt>J2TextPrinter()</tt> will create a <tt>JTextArea</tt> for you by default.</li>
  * <li><tt>J2TextPrinter(JTextPane)</tt> prints the given <tt>JTextPane</tt>.</li>
  * <li><tt>J2TextPrinter(JEditorPane)</tt> prints the given <tt>JEditorPane</tt>.</li>
  * <li><tt>J2TextPrinter(JTextArea)</tt> prints the given <tt>JTextArea</tt>.</li>
  * <li><tt>J2TextPrinter(String)</tt> will put the specified string into a newly
  * created <tt>JTextPane</tt>.</li>
  * <li><tt>J2TextPrinter(String, Font)</tt> is used for font formatting <tt>String</tt>s.</li>
  * </ul>
  * */

public class J2TextPrinter extends J2Pageable
{
    /**
     * The assigned text component.
     */
    private JTextComponent textComponent = null;
    /**
     * The scale used for the last printed portion.
     */
    private double pageScale;
    /**
     * The horizontal alignment setting.
     */
    private int horizontalAlignment;
    /**
     * The vertical alignment setting.
     */
    private int verticalAlignment;
    /**
     * The clone used flag.
     */
    private boolean cloningUsed;
    /**
     * The WYSIWYG printing flag.
     */
    private boolean wysiwyg;
    /**
     * Denotes printing directly from component.
     */
    private boolean directPrint;
    /**
     * The outside lines flag.
     */
    private boolean outsideLines;
    /**
     * The outside lines color setting.
     */
    private Color outsideLineColor;
    /**
     * The maximum pagination gap setting.
     */
    private double maximumPaginationGap;

    /**
     * The frame used for the off-screen pane.
     */
    private JFrame imagingFrame = null;
    /**
     * The component laid out and printed.
     */
    private JTextComponent printComponent = null;

    /**
     * The layout dirty flag set if the layout must be re-built.
     */
    private boolean layoutDirty = true;
    /**
     * The document offset where the next portion starts.
     */
    private int flowOffset = 0;
    /**
     * The y position where the next portion starts.
     */
    private int flowStartY = 0;
    /**
     * The drawing used flow width.
     */
    private int usedWidth = 0;
    /**
     * The drawing used flow height.
     */
    private int usedHeight = 0;
    /**
     * The drawing X direction completion flag.
     */
    private boolean xDone = false;
    /**
     * The drawing Y direction completion flag.
     */
    private boolean yDone = false;

    /**
     * The property change broadcaster.
     */
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    /**
     * The text strings.
     */

    private static String[] strings = {decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")), decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))};

    /**
     * Base constructor.
     *
     * */
    public J2TextPrinter() {
        setTextComponent(new JTextArea());
        applyDefaults();
    }

    /**
     * Constructor creates using the <tt>JTextPane</tt>.
     *
     * @param pane the <tt>JTextPane</tt> to be displayed and printed
     *
     * */
    public J2TextPrinter(JTextPane pane) {
        setTextComponent(pane);
        applyDefaults();
    }

    /**
     * Constructor creates using the <tt>JEditorPane</tt>.
     *
     * @param pane the <tt>JEditorPane</tt> to be displayed and printed
     *
     * */
    public J2TextPrinter(JEditorPane pane) {
        setTextComponent(pane);
        applyDefaults();
    }

    /**
     * Constructor creates using the <tt>JTextArea</tt>.
     *
     * @param area the <tt>JTextArea</tt> to be displayed and printed
     *
     * */
    public J2TextPrinter(JTextArea area) {
        setTextComponent(area);
        applyDefaults();
    }

    /**
     * Constructor creates using the <tt>String</tt> inside a <tt>JTextPane</tt>.
     *
     * @param text the <tt>String</tt> to be displayed and printed inside the
     * <tt>JTextPane</tt>
     *
     * */
    public J2TextPrinter(String text) {
        this(text, null);
    }

    /**
     * Constructor creates using the <tt>String</tt> into the <tt>JTextPane</tt>
     * and decodes the <tt>Font</tt> settings.  This has the same effect as the
     * following:
     * <p>
     * <tt>String text;<br>Font font;<br>JTextPane pane = new JTextPane();<br></tt>
     * <tt>appendStyledText(pane, text, makeSimpleAttributeSet(<br>font.getName(), <br>
     * fontStyle, font.getSize(), StyleConstants.ALIGN_LEFT, Color.black));<br><br>
     * J2TextPrinter printer = new J2TextPrinter(pane);</tt>
     * <p>
     * of course the <tt>fontStyle</tt> variable needs to be translated into the
     * bold or italic setting before the attributes are used.
     *
     * @param text the <tt>String</tt> to be displayed and printed inside the
     * <tt>JTextPane</tt>
     * @param font the <tt>Font</tt> used to format the text, or <tt>null</tt>
     *
     * */
    public J2TextPrinter(String text, Font font) {
        JTextPane pane = new JTextPane();
        if (font != null) {
            int style = font.getStyle();
            String fontStyle = strings[17];
            if (style == Font.BOLD)
                fontStyle = strings[11];
            if (style == Font.ITALIC)
                fontStyle = strings[10];
            appendStyledText(pane, text,
                makeSimpleAttributeSet(
                    font.getName(),
                    fontStyle,
                    font.getSize(),
                    0,
                    Color.black));
        }
        else {
            pane.setContentType(strings[18]);
            pane.setText(text);
        }
        setTextComponent(pane);
        applyDefaults();
    }

    /**
     * Disposes all resources including default resources of this
     * <tt>J2Pageable</tt>.  Be sure to call the super version of the
     * <tt>dispose</tt> method from J2Pageable when overriding.
     *
     * */
    public void dispose() {
        super.dispose();
        textComponent = null;
        outsideLineColor = null;
        if (imagingFrame != null) {
            imagingFrame.setVisible(false);
            imagingFrame.dispose();
            imagingFrame = null;
        }
        printComponent = null;
        layoutDirty = true;
    }

    /**
     * Hides the off-screen frame used to lay out the text.
     *
     * */
    public void hideImagingFrame() {
        if (imagingFrame != null)
            imagingFrame.setVisible(false);
    }

    /**
     * Applies all default property values.
     * */
    private void applyDefaults() {
        setHorizontalAlignment(0);
        setVerticalAlignment(-1);
        setOutsideLines(false);
        setOutsideLineColor(Color.black);
        setMaximumPaginationGap(0.20);
        setWYSIWYG(false);
        setDirectPrint(false);
        setCloningUsed(
            !System.getProperty(strings[20]).startsWith(strings[19]));
    }

    /**
     * Prints the next portion of the text into the given area.  The text is
     * laid out off-screen (or in the displayed component when direct printing
     * is set), scaled down if it is wider than the area, and cut at a line
     * boundary or after a form feed.  The method is called repeatedly until
     * <tt>doneY()</tt> returns <tt>true</tt>.
     *
     * @param graphics the graphics object to print to, or <tt>null</tt> to only
     * measure the portion
     * @param width the available width
     * @param height the available height
     * @param x not used by this printer
     * @param y the height against which the maximum pagination gap is measured
     *
     * */
    public void printFlowable(Graphics graphics, int width, int height, int x,
        int y) {
        double scale = getPageUnit();
        int layoutWidth;
        int componentWidth;
        if (directPrint || wysiwyg) {
            layoutWidth = Math.max(textComponent.getMinimumSize().width,
                textComponent.getWidth());
            if (outsideLines)
                layoutWidth += 2;
            pageScale = fitScale(layoutWidth, width);
            height = (int) (height / pageScale);
            width = (int) (width / pageScale);
            componentWidth = layoutWidth;
        }
        else {
            int w = width;
            int peerWidth = textComponent.getMinimumSize().width;
            layoutWidth = Math.max(peerWidth, w);
            if (outsideLines)
                peerWidth += 2;
            pageScale = fitScale(peerWidth, w);
            height = (int) (height / pageScale);
            width = (int) (width / pageScale);
            componentWidth = width;
        }
        if (layoutDirty || printComponent.getWidth() != layoutWidth) {
            if (imagingFrame == null) {
                imagingFrame = new JFrame(strings[22]);
                imagingFrame.getContentPane().setLayout(null);
                try {
                    Toolkit tk = Toolkit.getDefaultToolkit();
                    Dimension screenSize = tk.getScreenSize();
                    imagingFrame.setLocation(screenSize.width - 1,
                        screenSize.height - 1);
                } catch (Exception e) {
                    // keep the default location
                }
                int size = (int) (Math.max((int) PageLayout.getPaperWidth() / scale,
                    (int) PageLayout.getPaperHeight()) / scale);
                imagingFrame.setSize(size, size);
            }
            if (directPrint)
                printComponent = textComponent;
            else
                printComponent = copyComponent(textComponent);
            if (!directPrint) {
                printComponent.getCaret().setVisible(false);
                imagingFrame.getContentPane().removeAll();
                imagingFrame.getContentPane().add(printComponent);
                printComponent.setSize(componentWidth, Integer.MAX_VALUE / 2);
                if (containsComponent(printComponent))
                    imagingFrame.setVisible(true);
                imagingFrame.pack();
                printComponent.getPreferredSize();
                printComponent.setSize(componentWidth,
                    printComponent.getMinimumSize().height);
                imagingFrame.setSize(componentWidth,
                    imagingFrame.getMinimumSize().height);
            }
            layoutDirty = false;
        }
        String text = getPlainText(printComponent);
        int to = printComponent.getDocument().getLength();
        try {
            Rectangle r = printComponent.modelToView(to - 1);
            if (r.y > Integer.MAX_VALUE / 4) {
                // trim trailing characters without a numeric value
                while (Character.getNumericValue(text.charAt(to - 1)) < 0)
                    to--;
            }
        } catch (BadLocationException e) {
            // nothing to trim
        }
        Point p = new Point(0, 0);
        int tempY = 0;
        int b = 0;
        int startY = flowStartY;
        boolean ff = false;
        try {
            int from = flowOffset;
            int temp = flowStartY + height;
            p.y = temp;
            if (height > 0)
                flowOffset = printComponent.viewToModel(p);
            // y of the cut on this page and y where the next portion starts
            int cutY;
            int nextY;
            if (flowOffset > from) {
                int qual = text.substring(from, flowOffset).indexOf("\f");
                if (qual >= 0) {
                    int temp2 = text.substring(from).lastIndexOf("\n", qual);
                    int lineStart = from + temp2 + 1;
                    cutY = printComponent.modelToView(lineStart).y;
                    temp2 = text.substring(from).indexOf("\n", qual);
                    if (temp2 >= 0)
                        temp2 = from + temp2 + 1;
                    else
                        temp2 = text.length();
                    nextY = printComponent.modelToView(temp2).y;
                    flowOffset = temp2;
                    ff = true;
                }
                else {
                    cutY = printComponent.modelToView(flowOffset).y;
                    int ly = cutY;
                    try {
                        ly = printComponent.modelToView(
                            Math.max(flowOffset - 1, 0)).y;
                    } catch (BadLocationException e) {
                        // keep the y of the offset itself
                    }
                    // move up to the top of the line holding the cut offset
                    while (cutY > ly) {
                        p.y = Math.max(cutY - 1, 0);
                        if (printComponent.viewToModel(p) != flowOffset)
                            break;
                        cutY--;
                    }
                    nextY = cutY;
                }
            }
            else {
                if (height < (int) (getMaximumPaginationGap() * (int) (y
                    / pageScale))) {
                    xDone = yDone = false;
                    usedHeight = usedWidth = 0;
                    return;
                }
                else {
                    flowOffset = from;
                    while (flowOffset < to) {
                        Rectangle r = printComponent.modelToView(flowOffset);
                        if (r.y + r.height > temp)
                            break;
                        flowOffset++;
                    }
                    int qual = text.substring(from, flowOffset).indexOf("\f");
                    if (qual >= 0) {
                        int temp2 = text.substring(from).lastIndexOf("\n",
                            qual);
                        int lineStart = from + temp2 + 1;
                        cutY = printComponent.modelToView(lineStart).y;
                        temp2 = text.substring(from).indexOf("\n", qual);
                        if (temp2 >= 0)
                            temp2 = from + temp2 + 1;
                        else
                            temp2 = text.length();
                        nextY = printComponent.modelToView(temp2).y;
                        flowOffset = temp2;
                        ff = true;
                    }
                    else
                        nextY = cutY = Math.min(
                            printComponent.modelToView(flowOffset).y, temp);
                }
            }
            if (flowOffset == from)
                nextY = cutY = temp;
            tempY = startY;
            b = cutY + 1;
            flowStartY = nextY + 1;
            if (flowOffset >= to)
                b = flowStartY = printComponent.getMinimumSize().height;
        } catch (Exception e) {
            // print with the positions found so far
        }
        int addedHeight = printComponent.getMinimumSize().height;
        if (outsideLines)
            addedHeight += 2;
        int drawnHeight = b - tempY + 1;
        int drawnWidth = layoutWidth;
        double xx = 0.0;
        if (horizontalAlignment == 0)
            xx = (width - layoutWidth) / 2.0;
        if (horizontalAlignment == 1)
            xx = width - layoutWidth;
        double yy = 0.0;
        if (verticalAlignment == 0)
            yy = (height - drawnHeight) / 2.0;
        if (verticalAlignment == 1)
            yy = height - drawnHeight;

        if (graphics != null && drawnWidth > 0 && drawnHeight > 0) {
            Graphics2D g = (Graphics2D) graphics;
            AffineTransform temp3 = g.getTransform();
            g.scale(pageScale, pageScale);
            g.translate(xx, yy);
            if (outsideLines)
                g.translate(1, 1);
            g.translate(0, -tempY);
            g.setClip(0, tempY, drawnWidth, drawnHeight - 1);
            boolean hadCaret = false;
            if (directPrint) {
                synchronized (printComponent) {
                    hadCaret = printComponent.getCaret().isVisible();
                    if (hadCaret)
                        printComponent.getCaret().setVisible(false);
                }
            }
            try {
                printComponent.print(g);
            } catch (Exception e) {
                System.err.println(strings[23]);
                e.printStackTrace();
            }
            if (directPrint && hadCaret) {
                synchronized (printComponent) {
                    printComponent.getCaret().setVisible(true);
                }
            }
            if (outsideLines) {
                g.setColor(outsideLineColor);
                g.translate(-1, -1);
                g.setClip(0, tempY, layoutWidth + 1, drawnHeight + 1);
                g.drawRect(0, 0, layoutWidth, addedHeight - 1);
            }

            g.setTransform(temp3);
        }
        if (drawnWidth > 0 && drawnHeight > 0) {
            xDone = true;
            yDone = flowOffset >= to;
            usedWidth = horizontalAlignment == -1 ? drawnWidth
                : width;
            usedHeight = verticalAlignment == -1 ? drawnHeight
                : height;
            if (ff) {
                usedHeight = height;
            }
            usedWidth *= pageScale;
            usedHeight *= pageScale;
            return;
        }
        xDone = yDone = false;
        usedHeight = usedWidth = 0;
    }

    /**
     * Returns a scale to fit one size into another.  If the first size is
     * smaller than the second then uses 100% else returns the ratio of the
     * second to the first.
     *
     * @param one the size to fit
     * @param two the size to fit into
     * @return the scale factor
     *
     * */
     private double fitScale(int one, int two) {
        double scale = 1;
        if (one < two)
            scale = 1.0;
        else
            scale = (double)two / (double)one;
        return scale;
     }

    /**
     * Returns the horizontal number of units used in the last printing
     * operation.  This value is only valid after each successive
     * <tt>printFlowable</tt> method invocation.
     *
     * @return the horizontal number of units used
     *
     * */
    public int usedX() {
        return usedWidth;
    }

    /**
     * Returns the vertical number of units used in the last printing
     * operation.  This value is only valid after each successive
     * <tt>printFlowable</tt> method invocation.
     *
     * @return the vertical number of units used
     *
     * */
    public int usedY() {
        return usedHeight;
    }

    /**
     * Returns if the horizontal requirements of the implementing class have
     * been completely met.
     *
     * @return the flag denoting if the horizontal printing is complete
     *
     * */
    public boolean doneX() {
        return xDone;
    }

    /**
     * Returns if the vertical requirements of the implementing class have
     * been completely met.
     *
     * @return the flag denoting if the vertical printing is complete
     *
     * */
    public boolean doneY() {
        return yDone;
    }

    /**
     * Called to reset the drawing of this flowable object.  This will reset
     * all location <tt>int</tt>s to zero (0); both done flags are set if the
     * document is empty and cleared otherwise.
     *
     * */
    public void resetFlowable() {
        flowOffset = flowStartY = usedHeight = usedWidth = 0;
        xDone = yDone = false;
        layoutDirty = true;
        try {
            xDone = yDone = getTextComponent().getDocument().getLength() == 0;
        } catch (Exception e) {
            // ok in case text component was never set
        }
    }

    /**
     * Checks if there are any components embedded in the <tt>JTextPane</tt>.
     *
     * @param pane the text pane to check
     * @return if there are any embedded components
     *
     * */
    private boolean containsComponent(JTextComponent pane) {
        if (pane instanceof JTextPane) {
            int len = ((JTextPane)pane).getDocument().getLength();
            StyledDocument doc = ((JTextPane)pane).getStyledDocument();
            int i = 0;
            while (i < len) {
                if (StyleConstants.getComponent(doc.getCharacterElement(i).getAttributes()) != null)
                    return true;
                i++;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the plain text from the text component.
     *
     * @param comp the component to get the string from
     * @return the plain text in the document
     *
     * */
    private String getPlainText(JTextComponent comp) {
        String text = "";
        try {
            text = comp.getDocument().getText(0, comp.getDocument().getLength());
        } catch (BadLocationException e) {
            // return the empty text
        }
        return text;
    }

    /**
     * Sets the maximum pages of this printer, starting at page 1.
     *
     * @param pages the number of pages to limit printing to
     *
     * */
    public void setMaximumPages(int pages) {
        setMaximumPages(1, pages);
    }

    /**
     * Returns a new copy of the specified text component using the current
     * property settings of this text printer.
     *
     * @param component the text component to clone or share
     * @return the cloned or shared text component
     *
     * */
    private JTextComponent copyComponent(JTextComponent component) {
        synchronized (component) {
            JTextComponent copy = component;
            if (cloningUsed) {
                if (component instanceof JTextPane)
                    copy = clone((JTextPane)component);
                else if (component instanceof JEditorPane)
                    copy = clone((JEditorPane)component);
                if (component instanceof JTextArea)
                    copy = clone((JTextArea)component);
                return copy;
            }
            if (component instanceof JTextPane)
                copy = sharePane((JTextPane)component);
            else if (component instanceof JEditorPane)
                copy = sharePane((JEditorPane)component);
            if (component instanceof JTextArea)
                copy = shareArea((JTextArea)component);
            return copy;
        }
    }

    /**
     * Clone the styled document and other members from one
     * text pane to another.
     *
     * @param text the text pane to clone
     * @return the cloned <tt>JTextPane</tt>
     *
     * */
    public static synchronized JTextPane clone(JTextPane text) {
        JTextPane panel = new JTextPane();
        copyEditorSettings(text, panel);
        panel.setStyledDocument(
            (StyledDocument)J2Printer.clone(
            text.getStyledDocument()));
        return panel;
    }

    /**
     * Shares the text pane with the new text pane object and returns the
     * new shared text pane.
     *
     * @param text the pane to share
     * @return the <tt>JTextPane</tt> with the shared document of the source
     * <tt>JTextPane</tt>
     *
     * */
    private static synchronized JTextPane sharePane(JTextPane text) {
        JTextPane panel = new JTextPane();
        copyEditorSettings(text, panel);
        panel.setStyledDocument(text.getStyledDocument());
        return panel;
    }

    /**
     * Clone the document and other members from one
     * editor pane to another.
     *
     * @param text <tt>JEditorPane</tt> to be cloned
     * @return the cloned <tt>JEditorPane</tt>
     *
     * */
    public static synchronized JEditorPane clone(JEditorPane text) {
        JEditorPane panel = new JEditorPane();
        copyEditorSettings(text, panel);
        panel.setDocument(
            (Document)J2Printer.clone(
            text.getDocument()));
        return panel;
    }

    /**
     * Share the document and other members from one
     * editor pane to another.
     *
     * @param text the source editor pane
     * @return the shared <tt>JEditorPane</tt>
     *
     * */
    private static synchronized JEditorPane sharePane(JEditorPane text) {
        JEditorPane panel = new JEditorPane();
        copyEditorSettings(text, panel);
        panel.setDocument(text.getDocument());
        return panel;
    }

    /**
     * Copy the JEditorPane settings into the new viewable.
     *
     * @param source the source editor pane
     * @param copy the copied editor pane
     *
     * */
    private static synchronized void copyEditorSettings(JEditorPane source,
        JEditorPane copy) {
        EditorKit kit;

        copy.setBorder(source.getBorder());
        kit = source.getEditorKit();
        if (kit instanceof HTMLEditorKit) {
            copy.setEditorKit(createHtmlKit());
        }
        else
            copy.setEditorKit((EditorKit)kit.clone());
        copy.setContentType(source.getContentType());
        copy.setFont(source.getFont());
    }

    /**
     * Clone the document and other members from one
     * text area to another.
     *
     * @param text the source text area
     * @return the cloned <tt>JTextArea</tt>
     *
     * */
    public static synchronized JTextArea clone(JTextArea text) {
        JTextArea panel = new JTextArea();
        copyAreaSettings(text, panel);
        panel.setDocument(
            (Document)J2Printer.clone(
            text.getDocument()));
        return panel;
    }

    /**
     * Shares the text area document with a new text area.
     *
     * @param text the source <tt>JTextArea</tt>
     * @return the shared <tt>JTextArea</tt> object
     *
     * */
    private static synchronized JTextArea shareArea(JTextArea text) {
        JTextArea panel = new JTextArea();
        copyAreaSettings(text, panel);
        panel.setDocument(text.getDocument());
        return panel;
    }

    /**
     * Copy the JTextArea settings into the new viewable.
     *
     * @param source the source text area
     * @param copy the new target text area copy
     *
     * */
    private static synchronized void copyAreaSettings(JTextArea source,
        JTextArea copy) {
        copy.setBorder(source.getBorder());
        copy.setFont(source.getFont());
        copy.setLineWrap(source.getLineWrap());
        copy.setWrapStyleWord(source.getWrapStyleWord());
    }

    /**
     * Creates a <tt>JTextPane</tt> object using a <tt>HTMLEditorKit</tt>.
     *
     * @param text the <tt>String</tt> to fill the pane with
     * @return the newly created <tt>JTextPane</tt> with the specified text
     *
     * */
    public static JTextPane makeHTMLPane(String text) {
        JTextPane panel = new JTextPane();
        panel.setEditorKit(createHtmlKit());
        panel.setContentType(strings[2]);
        panel.setText(text);
        return panel;
    }

    /**
     * Create a new instance of <tt>HTMLEditorKit</tt>.
     *
     * @return a newly created <tt>HTMLEditorKit</tt> object
     *
     * */
    private static HTMLEditorKit createHtmlKit() {
        try {
            return ((HTMLEditorKit) Class.forName(
            strings[21])
                .newInstance());
        } catch (Exception e) {
            return (new HTMLEditorKit());
        }
    }

    /**
     * Appends the formatted text to the pane's document.
     *
     * @param pane the <tt>JTextPane</tt> to set the attributes on
     * @param text the <tt>String</tt> characters to appended to the document
     * @param attributes the <tt>SimpleAttributeSet</tt> for the new text
     *
     * */
    public static void appendStyledText(JTextPane pane, String text,
        SimpleAttributeSet attributes) {
        pane.setCaretPosition(pane.getStyledDocument().getLength());
        pane.setCharacterAttributes(attributes, true);
        pane.setParagraphAttributes(attributes, true);
        pane.replaceSelection(text);
    } // appendStyledText

    /**
     * Clears out the text from the specified pane.  The method makes a call to
     * the <tt>JTextPane.selectAll()</tt> method first and then performs the
     * <tt>JTextPane.cut()</tt> method.
     *
     * @param pane the pane to clear
     *
     * */
    public static void clearPane(JTextPane pane) {
        pane.selectAll();
        pane.cut();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, strings[8]);
        StyleConstants.setFontSize(attributes, 12);
        StyleConstants.setBold(attributes, false);
        StyleConstants.setItalic(attributes, false);
        StyleConstants.setUnderline(attributes, false);
        StyleConstants.setAlignment(attributes, 0);
        StyleConstants.setForeground(attributes, Color.black);
        pane.setCharacterAttributes(attributes, true);
        pane.setParagraphAttributes(attributes, true);
    }

    /**
     * Creates a text attribute set from the given font family, style, size,
     * alignment and color.
     *
     * @return the newly created attribute set
     *
     * */
    public static SimpleAttributeSet makeSimpleAttributeSet(String font,
        String style, int size, int alignment, Color color) {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, font);
        StyleConstants.setBold(attributes, false);
        StyleConstants.setItalic(attributes, false);
        StyleConstants.setUnderline(attributes, false);
        if (style.toLowerCase().indexOf(strings[11]) >= 0)
            StyleConstants.setBold(attributes, true);
        if (style.toLowerCase().indexOf(strings[10]) >= 0)
            StyleConstants.setItalic(attributes, true);
        if (style.toLowerCase().indexOf(strings[12]) >= 0)
            StyleConstants.setUnderline(attributes, true);
        StyleConstants.setFontSize(attributes, size);
        StyleConstants.setAlignment(attributes, alignment);
        StyleConstants.setForeground(attributes, color);
        return attributes;
    } // makeSimpleAttributeSet

    /**
     * Calculates a key from the page layout seed and the check seed of this
     * class.
     *
     * @return the integrity check
     *
     * */
    final long integrityCheck() {
        return (PageLayout.computeKey(PageLayout.getSeed(), checkSeed()));
    }

    /**
     * Returns the check seed of this class used for the integrity key.
     *
     * @return the seed key value
     *
     * */
    private final long checkSeed() {
        return (3331105067904791L);
    }

    /**
     * Lookup the specified object at the specified property location.
     *
     * @param location the type of property location to look at
     * @return the object
     *
     * */
    final Object lookupObject(int location) {
        Object result = null;
        if (integrityCheck() != PageLayout.getKeyConstant()) {
            return (strings[3]);
        }
        if (settings.getHeaderLeftAt(location) != null)
            result = settings.getHeaderLeftAt(location);
        else
            result = PageLayout.defaults.getHeaderLeftAt(location);
        return (result);
    }

    /**
     * Lookup the specified object at the specified alternate location.
     *
     * @param location the type of alternate location to look at
     * @return the object
     *
     * */
    final Object lookupAlternate(int location) {
        Object result = null;
        if (integrityCheck() != PageLayout.getKeyConstant()) {
            return (strings[14]);
        }
        if (settings.getHeaderCenterAt(location) != null)
            result = settings.getHeaderCenterAt(location);
        else
            result = PageLayout.defaults.getHeaderCenterAt(location);
        return (result);
    }

    /**
     * Lookup the specified object at the fallback location.
     *
     * @param location the type of fallback location to look at
     * @return the object
     *
     * */
    final Object lookupFallback(int location) {
        Object result = null;
        if (integrityCheck() != PageLayout.getKeyConstant()) {
            return (strings[16]);
        }
        if (settings.getHeaderRightAt(location) != null)
            result = settings.getHeaderRightAt(location);
        else
            result = PageLayout.defaults.getHeaderRightAt(location);
        return (result);
    }

    /**
     * Lookup the specified <tt>Font</tt> at the specified font property location.
     *
     * @param location the type of font location to look at
     * @return the <tt>Font</tt>
     *
     * */
    final Font lookupFont(int location) {
        Font result = null;
        if (integrityCheck() != PageLayout.getKeyConstant()) {
            return (new Font(strings[8], Font.PLAIN, 10));
        }
        if (settings.getHeaderFontAt(location) != null)
            result = settings.getHeaderFontAt(location);
        else
            result = PageLayout.defaults.getHeaderFontAt(location);
        return (result);
    }

    /**
     * Sets the <tt>JTextComponent</tt> to be printed.  If the
     * <tt>component</tt> parameter is <tt>null</tt>, then a blank
     * <tt>JTextArea</tt> will be used.
     *
     * @param component the new text component to be used in the printer
     *
     * */
    public void setTextComponent(JTextComponent component) {
        if (component == null) {
            textComponent = new JTextArea();
        } else
            this.textComponent = component;
        layoutDirty = true;
        notifyChange(strings[24]);
    }

    /**
     * Returns the current <tt>JTextComponent</tt> to be printed.
     *
     * @return the text component responsible for printing
     *
     * */
    public synchronized JTextComponent getTextComponent() {
        return textComponent;
    }

    /**
     * Sets the <tt>JTextPane</tt> to be printed.  If the
     * <tt>pane</tt> parameter is <tt>null</tt>, then a blank
     * <tt>JTextArea</tt> will be used.
     *
     * @param pane the new text pane to be used in the printer
     *
     * */
    public void setPane(JTextPane pane) {
        setTextComponent(pane);
        notifyChange(strings[0]);
    }

    /**
     * Returns the current <tt>JTextPane</tt> to be printed.
     *
     * @return the text pane responsible for printing
     *
     * */
    public synchronized JTextPane getPane() {
        return getTextComponent() instanceof JTextPane ? (JTextPane) getTextComponent() : null;
    }

    /**
     * Sets the horizontal alignment property.
     *
     * @param horizontalAlignment the new horizontal alignment
     *
     * */
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        notifyChange(strings[6]);
    }

    /**
     * Returns the horizontal alignment property.
     *
     * @return the <tt>int</tt> value representing the horizontal alignment
     *
     * */
    public synchronized int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Sets the vertical alignment property.
     *
     * @param verticalAlignment the new vertical alignment
     *
     * */
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        notifyChange(strings[1]);
    }

    /**
     * Returns the vertical alignment property.
     *
     * @return the <tt>int</tt> value representing the vertical alignment
     *
     * */
    public synchronized int getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Sets if lines are drawn around the text.
     *
     * @param outsideLines the flag denoting to use lines around the text
     *
     * */
    public void setOutsideLines(boolean outsideLines) {
        this.outsideLines = outsideLines;
        notifyChange(strings[15]);
    }

    /**
     * Returns if lines are drawn around the text.
     *
     * @return the flag denoting to use lines around the text
     *
     * */
    public synchronized boolean isOutsideLines() {
        return outsideLines;
    }

    /**
     * Sets the outside line color.
     *
     * @param color the new color to use for the outside lines
     *
     * */
    public void setOutsideLineColor(Color color) {
        outsideLineColor = color;
        notifyChange(strings[4]);
    }

    /**
     * Returns the outside line color.
     *
     * @return the color used for the outside lines
     *
     * */
    public synchronized Color getOutsideLineColor() {
        return outsideLineColor;
    }

    /**
     * Sets the maximum pagination gap, the fraction of a page that may be
     * left empty at its bottom.  Values of 1 or more are limited to 0.99.
     *
     * @param gap the new maximum gap size
     *
     * */
    public synchronized void setMaximumPaginationGap(double gap) {
        this.maximumPaginationGap = gap;
        if (maximumPaginationGap >= 1)
            maximumPaginationGap = 0.99;
        notifyChange(strings[9]);
    }

    /**
     * Returns the maximum pagination gap, the fraction of a page that may be
     * left empty at its bottom.
     *
     * @return the maximum gap as a fraction
     *
     * */
    public synchronized double getMaximumPaginationGap() {
        return maximumPaginationGap;
    }

    /**
     * Sets if the component pagination should be made WYSIWYG.
     *
     * @param wysiwyg sets the wysiwyg (engine)
     *
     * */
    public void setWYSIWYG(boolean wysiwyg) {
        this.wysiwyg = wysiwyg;
        notifyChange(strings[7]);
    }

    /**
     * Returns if the component pagination should be made WYSIWYG.
     *
     * @return the wysiwyg (engine) flag
     *
     * */
    public synchronized boolean isWYSIWYG() {
        return wysiwyg;
    }

    /**
     * Sets if the printing should be done directly with the displaying
     * component instead of a copy.
     *
     * @param direct if the printing should be used on the displayed component.
     *
     * */
    public void setDirectPrint(boolean direct) {
        directPrint = direct;
        notifyChange(strings[13]);
    }

    /**
     * Returns if the printing is done directly with the displaying
     * component instead of a copy.
     *
     * @return the flag denoting the direct printing state
     *
     * */
    public synchronized boolean isDirectPrint() {
        return directPrint;
    }

    /**
     * Sets if the copy used for printing gets a cloned document or shares
     * the document of the original component.
     *
     * @param used if the document is cloned
     *
     * */
    public void setCloningUsed(boolean used) {
        this.cloningUsed = used;
        notifyChange(strings[5]);
    }

    /**
     * Returns if the copy used for printing gets a cloned document or shares
     * the document of the original component.
     *
     * @return if the document is cloned
     *
     * */
    public synchronized boolean isCloningUsed() {
        return cloningUsed;
    }

    /**
     * Adds a property change listener.
     *
     * @param listener the <tt>PropertyChangeListener</tt> to add
     *
     * */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property change listener.
     *
     * @param listener the <tt>PropertyChangeListener</tt> to remove
     *
     * */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Notifies the listeners that this property has changed.
     *
     * @param propertyName the property name that changed
     *
     * */
    private void notifyChange(String propertyName) {
        propertySupport.firePropertyChange(propertyName, null, null);
    }

    /**
     * Translates the input <tt>String</tt> to a <tt>char</tt> array.
     *
     * @param s the <tt>String</tt> to be converted to a <tt>char</tt> array
     * @return the translated <tt>char</tt> array
     *
     * */
    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] = (char)
                (buffer[0] ^ 79);
        }
        return buffer;
    }

    /**
     * Decodes a character array to a <tt>String</tt>.
     *
     * @param buffer the character buffer to be decoded
     * @return the decoded character buffer <tt>String</tt>
     *
     * */
    private static String decodeString(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; i++) {
            buffer[i] = (char)
                (buffer[i] ^ (new byte[] {
                    54,
                    90,
                    26,
                    16,
                    79}[i % 5]));
        }
        return new String(buffer).intern();
    }
}
