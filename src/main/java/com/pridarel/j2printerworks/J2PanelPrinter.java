package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * J2PanelPrinter is a {@link J2Pageable} object that enables printing
 * of a {@link JPanel}, {@link JComponent}, or general
 * {@link Component} or of an {@link Image}.
 * <p>
 * 
 * At the conclusion of the print job {@link #dispose} may be called to
 * release the component. {@link #resetFlowable} resets the printing state.
 *
 * @see javax.swing.JPanel
 * @see java.awt.Image
 */
public class J2PanelPrinter extends J2Pageable {
    /**
     * Sets the page rule. The default is SHRINK_TO_FIT
     */
    private int pageRule;
    /**
     * Fits the component on the page, shrinking it as needed.
     *
     * @see #setPageRule
     * @see #getPageRule
     */    
    static public final int SHRINK_TO_FIT = 0;
    /**
     * Breaks the component into tiles to fit on the page, clipping as
     * necessary.
     *
     * @see #setPageRule
     * @see #getPageRule
     */
    static public final int TILE = 1;
    /**
     * An improved TILE rule that breaks between the child components
     * of a {@link Container} like a {@link JPanel} (clipping may still occur
     * if no break between components is found).
     *
     * @see #setPageRule
     * @see #getPageRule
     */
    static public final int BREAK_ON_COMPONENTS = 2;
    /**
     * Shrinks the component to fit the page width; the remaining
     * height is continued on the following pages.
     *
     * @see #setPageRule
     * @see #getPageRule
     */
    static public final int SHRINK_TO_WIDTH = 3;
    /**
     * See {@link #setComponent}.
     */
    private Component component = null;
    /**
     * See {@link #isWhiteBackground} and 
     * {@link #setWhiteBackground}. The default is true.
     */
    private boolean whiteBackground = true;
    /**
     * The horizontal alignment of the component on the
     * page. The default is centered (0).
     *
     * @see #setHorizontalAlignment
     * @see #getHorizontalAlignment
     */
    private int horizontalAlignment;
    /**
     * Set the outside lines setting to true to add a one pixel
     * border. See also {@link #isOutsideLines} and {@link #setOutsideLines}.
     */
    private boolean outsideLines;
    /**
     * The outside border color. The default is black.
     *
     * @see #setOutsideLineColor
     * @see #getOutsideLineColor
     */
    private Color outsideLineColor;
    /**
     * The vertical alignment of the component on the
     * page. The default is top (-1).
     *
     * @see #setVerticalAlignment
     * @see #getVerticalAlignment
     */
    private int verticalAlignment;
    /**
     * The 'slop' policy for pagination: if less than this fraction
     * of the page remains, the component continues on the next page.
     * The default is 0.2.
     *
     * @see #setMaximumPaginationGap
     * @see #getMaximumPaginationGap
     */
    private double maximumPaginationGap;
    /**
     * Offscreen frame used to lay out the component before printing.
     */
    private JFrame frame = null;
    /**
     * Set when the component has to be laid out again before printing.
     */
    private boolean componentChanged = true;
    /**
     * The location used during printing. 
     */
    private Point location;
    /**
     * Internal use only.
     */
    private int usedWidth = 0;
    /**
     * Internal use only.
     */
    private int usedHeight = 0;
    /**
     * Internal use only.
     */
    private boolean doneXFlag = false;
    /**
     * Internal use only.
     */
    private boolean doneYFlag = false;
    /**
     * See {@link #addPropertyChangeListener}.
     */
    private PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport (this);

    /**
     * Creates an empty J2PanelPrinter. You can add a component
     * or Image later, prior to printing, using 
     * {@link #setComponent} or {@link #setImage}.
     */
    public J2PanelPrinter () {
        super ();
        setComponent (new JPanel ());
        initialize ();
    }

    /**
     * Creates a J2PanelPrinter given a {@link Component}, which
     * would typically be a {@link JPanel} or {@link JComponent}.
     *
     * @param panel the component or panel.
     */
    public J2PanelPrinter (Component panel) {
        super ();
        setComponent (panel);
        initialize ();
    }

    /**
     * Creates a J2PanelPrinter given an {@link Image}.
     *
     * @param image the image.
     */
    public J2PanelPrinter (Image image) {
        super ();
        setComponent (new ImagePanel (image));
        initialize ();
    }

    private void initialize () {
        setWhiteBackground       (true);
        setHorizontalAlignment   (0);
        setVerticalAlignment     (-1);
        setOutsideLines          (false);
        setOutsideLineColor      (Color.black);
        setMaximumPaginationGap  (0.2);
        setPageRule              (SHRINK_TO_FIT);
    }

    /**
     * Disposes the object, releasing the component and the
     * offscreen frame.
     */
    public void dispose () {
        super.dispose ();
        component = null;
        outsideLineColor = null;
        if (frame != null) {
            frame.setVisible (false);
            frame.dispose ();
            frame = null;
        }
        componentChanged = true;
        location = null;
    }

    /**
     * Calculates the preferred size of a component for a given width.
     * <p>
     * The component is laid out at the given width, in a temporary frame
     * unless it already stands in a window;
     * the height is the lowest bottom edge of its child components, or
     * its minimum height if it has none. The preferred size and size of
     * the component are restored afterwards.
     *
     * @param windowWidth the width of the component.
     * @param panel the component to be measured.
     * @return a dimension of the given width and the calculated height.
     */
    public static Dimension getPreferredSizeForWidth (int windowWidth,
                                                      JComponent panel) {
        JFrame frame = new JFrame ();
        frame.getContentPane ().setLayout (null);

        Dimension prefSize = panel.getPreferredSize ();
        Dimension size = panel.getSize ();

        if (panel.getParent () == null)
            frame.getContentPane ().add (panel);
        panel.setSize (windowWidth, Integer.MAX_VALUE / 2);
        frame.pack();
        panel.validate ();

        int maxY = -1;
        if (!(panel instanceof Container && 
              panel.getComponents ().length > 0)) {
            panel.getPreferredSize ();
            maxY = panel.getMinimumSize ().height;
        }
        else {
            for (Component c : panel.getComponents ()) {
                Rectangle r = c.getBounds ();
                if (r.y + r.height > maxY) {
                    maxY = r.y + r.height;
                }
            }
        }

        // restore the original sizes
        panel.setPreferredSize (prefSize);
        panel.setSize (size);
        panel.validate ();
        frame.dispose ();

        return new Dimension (windowWidth, maxY);
    }

    public static void setSizeForWidth (int width, JComponent panel) {
        Dimension d = getPreferredSizeForWidth (width, panel);
        panel.setPreferredSize (d);
        panel.setSize          (d);
    }

    /**
     * Sizes the container to the rectangle that contains its components.
     * <p>
     * The size of the container is set to the calculated rectangle; for a
     * JComponent the preferred size is set as well.
     *
     * @param panel the panel to be sized.
     * @param autoResize if true, the current bounds of the panel are
     * included in the rectangle; otherwise only its components are.
     */
    public static void setSizeToFit (Container panel,
                                     boolean autoResize) {
        Rectangle r = new Rectangle ();
        if (autoResize) {
            r = panel.getBounds ();
        }
        // iterate over the components of the panel
        // creating a rectangle that will contain them
        for (int i = 0; i < panel.getComponentCount (); ++i) {
            Component c = panel.getComponent (i);
            r = r.union (c.getBounds ());
        }
        Dimension d = new
            Dimension (r.width, r.height); 
        panel.setSize (d);
        if (panel instanceof JComponent) {
            ((JComponent) panel).setPreferredSize (d);
        }
    }

    /**
     * Creates an empty panel of the size of the page body.
     *
     * @param pageNumber page number. The first page is page number 0, etc.
     * @return the panel sized to the body of the page.
     */
    public JPanel makePagePanel (int pageNumber) {
        JPanel panel = new JPanel ();
        // only body is wanted
        int w = (int) getBodyWidth ();
        int h = (int) getBodyHeight (pageNumber);
        Dimension d = new Dimension (w, h);
        panel.setSize      (d);
        panel.setPreferredSize (d);
        return panel;
    }

    public void printFlowable (Graphics g, 
                               int xWidth, int yHeight, 
                               int xPageWidth, 
                               int yPageHeight) {
        if (componentChanged) {
            componentChanged = false;
            // lay out a component that is not shown yet
            // in an offscreen frame
            if (!isInFrame (component) &&
                !(component instanceof Frame)) {
                if (frame == null) {
                    frame = new JFrame (messages[2]);
                    try {
                        Toolkit toolkit = Toolkit.getDefaultToolkit ();
                        Dimension d = toolkit.getScreenSize ();
                        frame.setLocation (d.width-1, d.height-1);
                    }
                    catch (Exception e) {
                        // setting the location is not critical 
                    }
                }
                // remove all previous components
                frame.getContentPane ().removeAll ();
                frame.getContentPane ().add      (new JScrollPane (component));
                frame.pack        ();
                component.setSize    (component.getPreferredSize ());
            }
        }
        Color saveColor = Color.white;
        if (pageRule == SHRINK_TO_FIT ||
            pageRule == SHRINK_TO_WIDTH) {
            int width  = component.getSize ().width;
            int height = component.getSize ().height;
            if (width == 0 ||
                height == 0) {
                usedWidth = 0;
                usedHeight = 0;
                doneXFlag = true;
                doneYFlag = true;
                return;
            }
            if (outsideLines) {
                width += 2;
                height += 2;
            }
            int fitWidth = width;
            int fitHeight = height;
            double scale = 1;
            if (pageRule == SHRINK_TO_FIT) {
                // if a full page allows a larger scale than the
                // remaining space, wait for the next page
                if (Math.min (scaleRatio (width, xWidth),
                              scaleRatio (height, yHeight)) <
                    Math.min (scaleRatio (width, xPageWidth),
                              scaleRatio (height, yPageHeight))) {
                    usedWidth = 0;
                    usedHeight = 0;
                    doneXFlag = false;
                    doneYFlag = false;
                    return;
                }
                // choose the smaller scale so that both dimensions fit
                scale = Math.min (scaleRatio (width, xWidth),
                                  scaleRatio (height, yHeight));
                xWidth = (int)(xWidth/scale);
                yHeight = (int)(yHeight/scale);
            }
            else if (pageRule == SHRINK_TO_WIDTH) {
                scale = scaleRatio (width, xWidth);
                double adjustedHeight = yHeight/scale;
                if (fitHeight > (int)(adjustedHeight) &&
                    yHeight < 
                    (int)(getMaximumPaginationGap () * 
                          yPageHeight)) { // try popping to next page
                    doneYFlag = false;
                    doneXFlag = false;
                    usedHeight = 0;
                    usedWidth = 0;
                    return;
                }
                xWidth = (int)(xWidth/scale);
                yHeight = (int)(yHeight/scale);
                fitHeight = Math.min (fitHeight, yHeight);
            }
            double xLoc = 0.0;
            double yLoc = 0.0;
            // align on panel: 0 centers, 1 aligns right or bottom
            if (horizontalAlignment == 0) {
                xLoc = (xWidth-fitWidth)/2.0;
            }
            else if (horizontalAlignment == 1) {
                xLoc = xWidth - fitWidth;
            }
            if (verticalAlignment == 0) {
                yLoc = (yHeight-fitHeight)/2.0;
            }
            else if (verticalAlignment == 1) {
                yLoc = yHeight - fitHeight;
            }
            if (g != null) {
                Graphics2D g2 = (Graphics2D) g;
                AffineTransform af = g2.getTransform ();
                g2.scale     (scale, scale);
                g2.translate (xLoc, yLoc);
                // If the outside lines are being drawn, move them
                // off of the border of the clipping box.
                if (outsideLines) {
                    g2.translate (1, 1);
                }
                g2.translate (-location.x, -location.y);
                g2.setClip   (location.x, location.y, 
                              fitWidth, fitHeight);
                if (whiteBackground) {
                    saveColor = component.getBackground ();
                    component.setBackground (Color.white);
                }
                try {
                    component.print     (g2);
                }
                catch (Exception e) {
                    System.err.println (messages[0]);
                    e.printStackTrace ();
                }
                if (whiteBackground) {
                    component.setBackground (saveColor);
                }
                if (outsideLines) {
                    // Offset the outer lines because of the clipping.
                    g2.setColor  (outsideLineColor);
                    g2.translate (-1, -1);
                    g2.setClip   (location.x - 1, 
                                  location.y - 1, fitWidth + 1, fitHeight + 1);
                    g2.drawRect  (0, 0, width - 1, height - 1);
                }
                g2.setTransform (af);
            }
            // the 'done' case is when all of the component
            // has been printed
            doneXFlag = location.x + fitWidth >= width;
            doneYFlag = location.y + fitHeight >= height;
            // left or top alignment (-1) uses only the printed size
            usedWidth = horizontalAlignment == -1 ? 
                fitWidth : xWidth;
            usedHeight = verticalAlignment == -1 ? 
                fitHeight : yHeight;
            location.y += fitHeight;
            // undo the scaling
            usedWidth *= scale;
            usedHeight *= scale;
        }
        else if (pageRule == TILE ||
                 pageRule == BREAK_ON_COMPONENTS) {
            int width = component.getSize ().width;
            int height = component.getSize ().height;
            if (width == 0 ||
                height == 0) {
                usedWidth = 0;
                usedHeight = 0;
                doneXFlag = true;
                doneYFlag = true;
                return;
            }
            if (outsideLines) {
                width += 2;
                height += 2;
            }
            int printWidth = width - location.x;
            int printHeight = height - location.y;
            if (pageRule == TILE) {
                if (printHeight > yHeight) {
                    if (yHeight < (int)
                        (getMaximumPaginationGap () * 
                         yPageHeight)) {
                        doneYFlag = false;
                        doneXFlag = false;
                        usedHeight = 0;
                        usedWidth = 0;
                        return;
                    }
                    printHeight = yHeight;
                }
                if (printWidth > xWidth) {
                    if (xWidth < (int)
                        (getMaximumPaginationGap () * 
                         xPageWidth)) {
                        doneYFlag = false;
                        doneXFlag = false;
                        usedHeight = 0;
                        usedWidth = 0;
                        return;
                    }
                    printWidth = xWidth;
                }
            }
            else if (pageRule == BREAK_ON_COMPONENTS) {
                if (printHeight > yHeight) {
                    if (yHeight < (int)
                        (getMaximumPaginationGap () * 
                         yPageHeight)) {
                        doneYFlag = false;
                        doneXFlag = false;
                        usedHeight = 0;
                        usedWidth = 0;
                        return;
                    }
                    printHeight = yHeight;
                    if (component instanceof Container) {
                        Component[] list = 
                            ((Container) component).getComponents ();
                        for (int i = 0; i < list.length; ++i) {
                            Rectangle r = list[i].getBounds ();
                            // break above a component that would be cut,
                            // then check all components again
                            int offBottom = r.y - location.y;
                            if (printHeight >= offBottom &&
                                printHeight < offBottom + r.height) {
                                printHeight = offBottom - 1;
                                i = -1;
                            }
                        }
                    }
                    if (printHeight < 0) {
                        printHeight = yHeight;
                    }
                }
                if (printWidth > xWidth) {
                    if (xWidth < (int)(getMaximumPaginationGap () * xPageWidth)) {
                        doneYFlag = false;
                        doneXFlag = false;
                        usedHeight = 0;
                        usedWidth = 0;
                        return;
                    }
                    printWidth = xWidth;
                    if (component instanceof Container) {
                        Component[] list = 
                            ((Container) component).getComponents ();
                        for (int i = 0; i < list.length; ++i) {
                            Rectangle r = list[i].getBounds ();
                            // break left of a component that would be cut,
                            // then check all components again
                            int offBottom = r.x - location.x;
                            if (printWidth >= offBottom &&
                                printWidth < offBottom + r.width) {
                                printWidth = offBottom - 1;
                                i = -1;
                            }
                        }
                    }
                    if (printWidth < 0) {
                        printWidth = xWidth;
                    }
                }
            }
            double xLoc = 0.0;
            double yLoc = 0.0;
            if (horizontalAlignment == 0) {
                xLoc = (xWidth-printWidth)/2.0;
            }
            else if (horizontalAlignment == 1) {
                xLoc = xWidth - printWidth;
            }
            if (verticalAlignment == 0) {
                yLoc = (yHeight-printHeight)/2.0;
            }
            else if (verticalAlignment == 1) {
                yLoc = yHeight - printHeight;
            }
            if (g != null) {
                Graphics2D g2 = (Graphics2D) g;
                AffineTransform af = g2.getTransform ();
                // No scaling is used if TILE or BREAK_ON_COMPONENTS is used
                g2.translate (xLoc, yLoc);
                // If the outside lines are being drawn, move them
                // off of the border of the clipping box.
                if (outsideLines) {
                    g2.translate (1, 1);
                }
                g2.translate (-location.x, -location.y);
                g2.setClip   (location.x, location.y, printWidth, printHeight);
                if (whiteBackground) {
                    saveColor = component.getBackground ();
                    component.setBackground (Color.white);
                }
                try {
                    component.print (g2);
                }
                catch (Exception e) {
                    System.err.println(messages[1]);
                    e.printStackTrace ();
                }
                if (whiteBackground) {
                    component.setBackground (saveColor);
                }
                if (outsideLines) {
                    // Offset the outer lines because of the clipping.
                    g2.setColor  (outsideLineColor);
                    g2.translate (-1, -1);
                    g2.setClip   (location.x - 1, location.y - 1, 
                                  printWidth + 1, printHeight + 1);
                    g2.drawRect  (0, 0, width - 1, height - 1);
                }
                // remove translation
                g2.setTransform (af);
            }
            if (printWidth <= 0 ||
                printHeight <= 0) {
            }
            else {
                doneXFlag = location.x + printWidth >= width;
                doneYFlag = location.y + printHeight >= height;
                // left or top alignment (-1) uses only the printed size
                usedWidth = horizontalAlignment == -1 ? 
                    printWidth : xWidth;
                usedHeight = verticalAlignment == -1 ? 
                    printHeight : yHeight;
                location.x += printWidth;
                if (location.x < width) {
                    return;
                }
                location.x = 0;
                location.y += printHeight;
                return;
            }
            doneYFlag = false;
            doneXFlag = false;
            usedHeight = 0;
            usedWidth = 0;
        }
    }

    /**
     * Returns the version stamp of this class.
     * 
     * @return the long version stamp.
     */
    final long getVersionStamp () {
        return -2943723732452240L;
    }

    private double scaleRatio (int in, int out) {
        double factor = 1.0;
        if (in >= out) { // scale down only
            factor = (double) out / (double) in;
        }
        return factor;
    }

    public int usedX () {
        return usedWidth;
    }
    public int usedY () {
        return usedHeight;
    }
    public boolean doneX () {
        return doneXFlag;
    }
    public boolean doneY () {
        return doneYFlag;
    }

    public void resetFlowable () {
        // The location must be reinitialized, as it is used
        // in drawing the graphics.
        location = new Point (0, 0);
        doneYFlag = false;
        doneXFlag = false;
        usedHeight = 0;
        usedWidth = 0;
    }

    final Object resolveLeftHeader (int index) {
        if (!PageLayout.isValidKey ()) {
            return messages[9];
        }
        Object u = settings.getHeaderLeftAt (index);
        return u != null ? u : 
            PageLayout.defaults.getHeaderLeftAt (index);
    }

    final Object resolveCenterHeader (int index) {
        if (!PageLayout.isValidKey ()) {
            return messages[12];
        }
        Object u = settings.getHeaderCenterAt (index);
        return u != null ? u : 
            PageLayout.defaults.getHeaderCenterAt (index);
    }

    final Object resolveRightHeader (int index) {
        if (!PageLayout.isValidKey ()) {
            return messages[4];
        }
        Object u = settings.getHeaderRightAt (index);
        return u != null ? u : 
            PageLayout.defaults.getHeaderRightAt (index);
    }

    final Font resolveHeaderFont (int index) {
        if (!PageLayout.isValidKey ()) {
            return new Font (messages[11], Font.PLAIN, 10);
        }
        Font u = settings.getHeaderFontAt (index);
        if (u != null) {
            return u;
        }
        return PageLayout.defaults.getHeaderFontAt (index);
    }

    /**
     * Sets the component to be printed. If the component
     * is null, an empty JPanel is used.
     * <p>
     * Fires a property change.
     *
     * @param newComponent the component to be printed.
     * @see #getComponent
     * @see #setPanel
     * @see #setImage
     * @see #removePropertyChangeListener
     */
    public void setComponent (Component newComponent) {
        if (newComponent == null) {
            component = new JPanel ();
        }
        else {
            component = newComponent;
        }
        // make sure the frame gets repacked
        componentChanged = true;
        firePropertyChange (messages[3]);
    }
 
    /**
     * Retrieves the component or panel.
     *
     * @return the component or panel.
     * @see #setComponent
     */
    public synchronized Component getComponent () {
        return component;
    }

    /**
     * Sets the panel to be printed.
     *
     * @param panel the panel to be printed.
     * @see #setComponent
     * @see #setImage
     * @see #removePropertyChangeListener
     */
    public void setPanel (JPanel panel) {
        setComponent (panel);
    }

    /**
     * Sets the image to be printed.
     *
     * @param image the image to be printed.
     * @see #setComponent
     * @see #setPanel
     * @see #removePropertyChangeListener
     */  
    public void setImage (Image image) {
        setComponent (new ImagePanel (image));
    }

    /**
     * Sets the horizontal alignment of the component on the
     * page. The default is centered (0).
     *
     * @see #getHorizontalAlignment
     * @see #setVerticalAlignment
     * @see #getVerticalAlignment
     * @see #removePropertyChangeListener
     * @param newHorizontalAlignment 0 (center), -1 (left) or 1 (right).
    */
    public void setHorizontalAlignment (int
                                        newHorizontalAlignment) {
        horizontalAlignment = newHorizontalAlignment;
        firePropertyChange (messages[7]);
    }

    /**
     * Retrieves the horizontal alignment of the component on the
     * page.
     *
     * @return the horizontal alignment of the component on the
     * page.
     * @see #setHorizontalAlignment
     * @see #setVerticalAlignment
     * @see #getVerticalAlignment
     */        
    public synchronized int getHorizontalAlignment () {
        return horizontalAlignment;
    }

    /**
     * Sets the vertical alignment of the component on the
     * page. The default is top (-1).
     *
     * @see #getVerticalAlignment
     * @see #setHorizontalAlignment
     * @see #getHorizontalAlignment
     * @see #removePropertyChangeListener
     * @param newVerticalAlignment -1 (top), 0 (center) or 1 (bottom).
    */
    public void setVerticalAlignment (int
                                      newVerticalAlignment) {
        verticalAlignment = newVerticalAlignment;
        firePropertyChange (messages[6]);
    }


    /**
     * Retrieves the vertical alignment of the component on the
     * page.
     *
     * @see #setVerticalAlignment
     * @see #setHorizontalAlignment
     * @see #getHorizontalAlignment
     * @return the vertical alignment.
     */
    public synchronized int getVerticalAlignment () {
        return verticalAlignment;
    }

    /**
     * Sets the page rule.
     *
     * @see #getPageRule
     * @see #removePropertyChangeListener
     * @param newPageRule SHRINK_TO_FIT, TILE, BREAK_ON_COMPONENTS
     * or SHRINK_TO_WIDTH
     */
    public void setPageRule (int newPageRule) {
        pageRule = newPageRule;
        firePropertyChange (messages[13]);
    }

    /**
     * Retrieves the page rule.
     *
     * @return the page rule.
     * @see #setPageRule 
     */
    public synchronized int getPageRule () {
        return pageRule;
    }

    /**
     * The white background "flag". If set, the background of the
     * component is set to white while it is printed.
     * The default setting is true.
     *
     * @param newWhiteBackground the white background flag.
     * @see #setOutsideLines
     * @see #setOutsideLineColor
     * @see #removePropertyChangeListener
     */
    public void setWhiteBackground (boolean newWhiteBackground) {
        whiteBackground = newWhiteBackground;
        firePropertyChange (messages[8]);
    }

    /**
     * The white background "flag".
     *
     * @return the white background flag.
     * @see #isOutsideLines
     * @see #getOutsideLineColor
     * @see #setWhiteBackground
     */
    public synchronized boolean isWhiteBackground () {
        return whiteBackground;
    }

    /**
     * Sets the outside lines flag.
     *
     * @see #isOutsideLines
     * @see #setOutsideLineColor
     * @see #getOutsideLineColor
     * @param newOutsideLines the outside line flag.
     */
    public void setOutsideLines (boolean newOutsideLines) {
        outsideLines = newOutsideLines;
        firePropertyChange (messages[14]);
    }

    /**
     * Retrieves the outside lines flag.
     *
     * @return the outside lines flag.
     * @see #setOutsideLines
     * @see #setOutsideLineColor
     * @see #getOutsideLineColor
     * @see #isWhiteBackground
     * @see #setWhiteBackground
     */
    public synchronized boolean isOutsideLines () {
        return outsideLines;
    }

    /**
     * Sets the outside border color.
     *
     * @param newOutsideLineColor the outside line color.
     * @see #getOutsideLineColor
     */
    public void setOutsideLineColor (Color newOutsideLineColor) {
        outsideLineColor = newOutsideLineColor;
        firePropertyChange (messages[5]);
    }

    /**
     * Retrieves the outside border color.
     *
     * @return the outside line color.
     * @see #setOutsideLineColor
     */
    public synchronized Color getOutsideLineColor () {
        return outsideLineColor;
    }

    /**
     * Sets the maximum gap allowed between vertical pages. Values of
     * 1.0 or more are reduced to 0.99. The default is 0.2
     *
     * @param newMaximumPaginationGap the maximum pagination gap fraction of the
     * page size beyond which there will be a pagination break.
     * @see #getMaximumPaginationGap
     * @see #removePropertyChangeListener
     */
    public synchronized void setMaximumPaginationGap (double newMaximumPaginationGap) {
        // a value of 1 is too big
        maximumPaginationGap = newMaximumPaginationGap;
        if (maximumPaginationGap >= 1.0) {
            // force it down
            maximumPaginationGap = 0.99;
        }
        firePropertyChange (messages[10]);
    }

    /**
     * Retrieves the maximum gap allowed between vertical pages.
     *
     * @return the maximum pagination gap fraction of the
     * page size beyond which there will be a pagination break.
     * @see #setMaximumPaginationGap
     */
    public synchronized double getMaximumPaginationGap () {
        return maximumPaginationGap;
    }

    /**
     * Adds the PropertyChangeListener. It may be used to detect
     * when various properties of this printer have 
     * changed. See also removePropertyChangeListener.
     *
     * @param listener the listener to be added.
     * @see #removePropertyChangeListener
     */
    public void addPropertyChangeListener (PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes the PropertyChangeListener.
     *
     * @param listener the listener to be removed.
     * @see #addPropertyChangeListener
     */
    public void removePropertyChangeListener (PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Sends a property change notification message. 
     * This way the user can detect if
     * a property value has been changed.
     * See also addPropertyChangeListener.
     *
     * @param propertyName the name of the property that has changed.
     * @see #addPropertyChangeListener
     * @see #removePropertyChangeListener
     */
    private void firePropertyChange (String propertyName) {
        propertyChangeSupport.firePropertyChange (propertyName, null, null);
    }

    // ======================================================

    private static char[] toChars (String s) {
        char[] c = s.toCharArray ();

        // strings shorter than two characters get an extra mask
        if (c.length < 2) {
            c[0] ^= 0x59;
        }
        return c;
    }

    private static String decode (char[] cc) {
        int i = 0;
        for (int n = cc.length; i < n; ++i) {
            char u = cc[i];
            switch (i % 5) {
            case 0:
                u ^= 0x4;
                break;
            case 1:
                u ^= 0x6a;
                break;
            case 2:
                u ^= 0x19;
                break;
            case 3:
                u ^= 0x18;
                break;
            default:
                u ^= 0x59;
            }
            cc[i] = u;
        }
        return new String (cc).intern ();
    }
    
    private static String[] messages = {
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars ("")),
        decode (toChars (""))
    };
}
