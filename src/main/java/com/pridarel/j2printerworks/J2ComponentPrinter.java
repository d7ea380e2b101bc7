/*
 * Prints one AWT or Swing component, or an image wrapped in a panel, as a flowable that can span
 * several pages or areas. Each printFlowable call prints the next slice of the component into the
 * remaining space it is given, starting from scrollOffset. It moves across a band of the
 * component, then down to the next band. The slice size comes from the horizontal and vertical
 * page rules: shrink to fit, tile, break at child edges, or break at the row or column that
 * differs least from a break color. resetFlowable must run before the first printFlowable call,
 * since it creates scrollOffset. The caller then reads the result of each call through usedX,
 * usedY, doneX and doneY.
 */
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
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class J2ComponentPrinter extends J2Pageable
{
  /**
   * Each holds one of the rule constants below; printFlowable matches them with ==, so OR-ing two
   * constants together matches no rule.
   */
  private int horizontalPageRule, verticalPageRule;

  /**
   * SHRINK_TO_FIT scales the whole component down, TILE cuts exactly at the remaining space,
   * BREAK_ON_COMPONENTS moves the cut back to a child's leading edge, and BREAK_ON_COLOR cuts at
   * the lowest-energy row or column.
   */
  public static final int SHRINK_TO_FIT = 0;
  public static final int TILE = 1;
  public static final int BREAK_ON_COMPONENTS = 2;
  public static final int BREAK_ON_COLOR = 4;

  private Component component = null;
  private boolean whiteBackground = true;
  /**
   * -1 aligns left or top, 0 centers and 1 aligns right or bottom; any other value gets no offset
   * but still reports the full remaining space as used.
   */
  private int horizontalAlignment, verticalAlignment;
  private boolean outsideLines;
  private Color outsideLineColor;
  /**
   * Fraction of the original space; if the remaining space is at or below this share,
   * printFlowable prints nothing. It is also the width of the window that BREAK_ON_COLOR searches
   * for a cut.
   */
  private double maximumPaginationGap;
  private Color horizontalBreakColor, verticalBreakColor;
  private boolean overlap;
  private boolean automaticRecalculation;
  /**
   * Sampling stride along each row or column when energies are summed; the setter keeps it at
   * least 1.
   */
  private int breakOnColorIncrement;

  /**
   * Frame placed at the screen's bottom-right corner; it gives a component with no window of its
   * own a layout and a size.
   */
  private JFrame pageFrame = null;
  /**
   * Set when the component changes; the next print lays the component out again, and the next
   * reset drops the cached energies.
   */
  private boolean dirty = true;
  /**
   * Top-left corner of the next unprinted part, in component pixels; it stays null until
   * resetFlowable runs.
   */
  private Point scrollOffset;
  /**
   * Per-pixel energy for each component column and row, filled by computeBreakEnergies; null means
   * the values must be computed again.
   */
  private long[] columnEnergy, rowEnergy;
  /**
   * Static, so every instance shares these scratch fields.
   */
  private static BufferedImage scratchImage;
  private static Graphics2D scratchGraphics;

  /**
   * Outcome of the last printFlowable call, in page units after scaling.
   */
  private int usedWidth = 0, usedHeight = 0;
  private boolean doneWidth = false, doneHeight = false;

  private PropertyChangeSupport changeSupport =
      new PropertyChangeSupport(this); 

  public J2ComponentPrinter()
  {
    setComponent(new JPanel());
    applyDefaults();
  }

  public J2ComponentPrinter(Component comp)
  {
    setComponent(comp);
    applyDefaults();
  }

  public J2ComponentPrinter(Image image)
  {
    setComponent(new ImagePanel(image));
    applyDefaults();
  }

  /**
   * Defaults: centered across and top-aligned, width shrunk to fit, height broken at rows closest
   * to white.
   */
  private void applyDefaults()
  {
    setWhiteBackground(true);
    setHorizontalAlignment(0); // center
    setVerticalAlignment(-1); // top
    setOutsideLines(false);
    setOutsideLineColor(Color.black);
    setMaximumPaginationGap(.2); // 20%
    setHorizontalPageRule(SHRINK_TO_FIT);
    setVerticalPageRule(BREAK_ON_COLOR);
    setHorizontalBreakColor(Color.white);
    setVerticalBreakColor(Color.white);
    setOverlap(false);
    setAutomaticRecalculation(true);
    setBreakOnColorIncrement(1);
  }

  /**
   * Also clears the static scratch image and graphics, which all instances share.
   */
  public void dispose()
  {
    super.dispose();
    component = null;
    outsideLineColor = null;
    if(pageFrame != null)
    {
      pageFrame.setVisible(false);
      pageFrame.dispose(); 
      pageFrame = null; 
    }
    dirty = true;
    scrollOffset = null;
    verticalBreakColor = null;
    horizontalBreakColor = null;
    rowEnergy = null;
    columnEnergy = null;
    scratchImage = null;
    scratchGraphics = null;
  }

  /**
   * Measures how tall c lays out at a fixed width. It lays c out in a temporary null-layout frame,
   * then takes the lowest bottom edge among its children, or its minimum height if it has none.
   * Children ending at y=40 and y=95 give width x 95. The size and preferred size are restored
   * before returning.
   */
  public static Dimension getPreferredSizeForWidth(int width, JComponent c)
  {
    JFrame temp = new JFrame();
    temp.getContentPane().setLayout(null);
    Dimension savedPreferredSize = c.getPreferredSize();
    Dimension savedSize = c.getSize();
    if(c.getParent() == null) // a component in a window is measured where it stands
      temp.getContentPane().add(c);

    // The very large height leaves the layout no vertical limit, so the children settle at their
    // natural positions.
    c.setSize(width, 1073741823);
    temp.pack();
    c.validate();
    
    int bottomY = -1;
    
    if(c instanceof Container && 
       ((Container)c).getComponents().length > 0)
    {
      Component[] cc = ((Container)c).getComponents();

      for(int i = 0; i < cc.length; i++)
      {
        int y = cc[i].getBounds().y + cc[i].getBounds().height;
      
        if(y > bottomY)
          bottomY = y;
      }
    }
    else
    {
      c.getPreferredSize();
      bottomY = c.getMinimumSize().height;
    }

    // Restoring the saved sizes means measuring leaves c's size and preferred size as they were.
    c.setPreferredSize(savedPreferredSize);
    c.setSize(savedSize);
    c.validate();
    temp.dispose();
    temp = null;

    return(new Dimension(width, bottomY));
  }

  /**
   * Fixes c at the height it needs for the given width, for both size and preferred size.
   */
  public static void setSizeForWidth(int width, JComponent c)
  {
    Dimension d = getPreferredSizeForWidth(width, c);
    c.setPreferredSize(d);
    c.setSize(d);
  }

  /**
   * Sizes c to the union of its children's bounds. If lowerLeftToo is false, the union starts from
   * a zero-size rectangle at the origin, so it spans from 0,0. A child at 10,20 sized 30x40 gives
   * 40x60. If lowerLeftToo is true, the union starts from c's own bounds.
   */
  public static void setSizeToFit(Container c, boolean lowerLeftToo)
  {
    Rectangle r = 
        lowerLeftToo ? c.getBounds() : new Rectangle(0, 0, 0, 0);

    for(int i = 0; i < c.getComponentCount(); i++)
    {
      Component cc = c.getComponent(i);
      r = r.union(cc.getBounds());
    }

    Dimension d = new Dimension(r.width, r.height);
    c.setSize(d);

    if(c instanceof JComponent)
      ((JComponent)c).setPreferredSize(d);
  }

  /**
   * Returns an empty panel whose size and preferred size match the body area of page pageNum,
   * truncated to whole pixels.
   */
  public JPanel makePagePanel(int pageNum)
  {
    JPanel pp = new JPanel();
    int x = (int)getBodyWidth();
    int y = (int)getBodyHeight(pageNum);
    Dimension size = new Dimension(x, y);
    pp.setSize(size);
    pp.setPreferredSize(size);
    return(pp);
  }

  // -----------------------------------------------------------

  public void printFlowable(Graphics g, int horRemaining,
      int vertRemaining, int orgHorRemaining, int orgVertRemaining)
  {
    // A component with no window of its own needs a layout before it can print. It is wrapped in a
    // scroll pane inside the off-screen frame, packed, and then given its preferred size. This
    // happens only while dirty, so later calls reuse the layout.
    if(dirty && !isInFrame(component) &&
       !(component instanceof Frame))
    {
      if(pageFrame == null)
      {
        pageFrame = new JFrame(encodedStrings[16]);
        try
        {
          Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
          // The corner position keeps the frame almost entirely off the visible screen; if
          // querying the screen throws, the frame keeps its default location.
          pageFrame.setLocation(d.width - 1, d.height - 1);
        }
        catch(Exception e)
        {
        }
      }

      pageFrame.getContentPane().removeAll();
      pageFrame.getContentPane().add(new JScrollPane(component));
      pageFrame.pack();
      component.setSize(component.getPreferredSize());
    }

    dirty = false;

    Color bg = Color.white;
    int w = component.getSize().width;
    int h = component.getSize().height;

    // A component with zero width or height has nothing to print, so it is reported as finished
    // with no space used.
    if(w == 0 || h == 0)
    {
      usedWidth = 0;
      usedHeight = 0;
      doneWidth = true;
      doneHeight = true;
      return;
    }

    double scale = 1.0;
    int scaledWidth = w;
    int scaledHeight = h;

    // The scale makes the full width fit the space. Both remaining sizes are then divided by it,
    // so later steps work in unscaled component pixels. With w=1000 and 500 remaining, scale is
    // 0.5 and the remaining width becomes 1000.
    if(horizontalPageRule == SHRINK_TO_FIT)
    {
      scaledWidth = w;

      if(scaledWidth > horRemaining)
      {
        // When the remaining space is at or below the gap share, the call uses nothing and is not
        // done, which leaves the slice for a fresh area. With 600 originally and a gap of 0.2, 120
        // or less gives up.
        if(horRemaining <= (int)(getMaximumPaginationGap() *
                                 orgHorRemaining))
        {
          doneWidth = false;
          doneHeight = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        double horScale = 1;

        if(w > horRemaining)
          horScale = (double)horRemaining / w;

        scale = horScale;
        horRemaining = (int)(horRemaining / horScale);
        vertRemaining = (int)(vertRemaining / horScale);
      }
    }

    // The vertical scale multiplies any horizontal one, so shrinking both ways compounds. Widths
    // 1000 and 500 with heights 800 and 200 give 0.5 times 0.5 = 0.25.
    if(verticalPageRule == SHRINK_TO_FIT)
    {
      scaledHeight = h;

      if(scaledHeight > vertRemaining)
      {
        if(vertRemaining <= (int)(getMaximumPaginationGap() *
                                  orgVertRemaining))
        {
          doneWidth = false;
          doneHeight = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        double vertScale = 1;

        if(h > vertRemaining)
          vertScale = (double)vertRemaining / h;

        scale *= vertScale;
        horRemaining = (int)(horRemaining / vertScale);
        vertRemaining = (int)(vertRemaining / vertScale);
      }
    }

    // Reads scrollOffset, so resetFlowable must have run first. Whatever does not fit is cut
    // exactly at the remaining width.
    if(horizontalPageRule == TILE)
    {
      scaledWidth = w - scrollOffset.x;

      if(scaledWidth > horRemaining)
      {
        if(horRemaining <= (int)(getMaximumPaginationGap() *
                                 orgHorRemaining))
        {
          doneWidth = false;
          doneHeight = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        scaledWidth = horRemaining;
      }
    }

    // Moves the cut to one pixel before any direct child it would split. The scan restarts at
    // index 0 after each move, because the new cut may land inside a child already checked. It
    // stops once no child straddles the cut. With 500 remaining and a child spanning 450 to 600,
    // the cut becomes 449; a child spanning 400 to 460 then moves it to 399.
    if(horizontalPageRule == BREAK_ON_COMPONENTS)
    {
      scaledWidth = w - scrollOffset.x;

      if(scaledWidth > horRemaining)
      {
        if(horRemaining <= (int)(getMaximumPaginationGap() *
                                 orgHorRemaining))
        {
          doneWidth = false;
          doneHeight = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        scaledWidth = horRemaining;

        if(component instanceof Container)
        {
          Component[] cc = ((Container)component).getComponents();

          for(int i = 0; i < cc.length; i++)
          {
            Rectangle b = cc[i].getBounds();
            int x1 = b.x - scrollOffset.x;
            int x2 = x1 + b.width;

            if(scaledWidth >= x1 && scaledWidth < x2)
            {
              scaledWidth = x1 - 1;
              // restart the scan from the first component
              i = -1;
            }
          }
        }

        // If a child starts at or before the offset, there is no earlier edge to cut at, so the
        // cut falls back to the full remaining width and runs through the child.
        if(scaledWidth < 0)
          scaledWidth = horRemaining;
      }
    }

    // Searches the last min columns before the right edge of the space and cuts after the
    // lowest-energy one. The scan runs right to left with a strict less-than, so ties keep the
    // rightmost column. With 500 remaining, 600 originally and a gap of 0.2, columns 499 down to
    // 380 are searched; a minimum at 430 gives a width of 431. The index stays below w because w -
    // scrollOffset.x > horRemaining here.
    if(horizontalPageRule == BREAK_ON_COLOR)
    {
      scaledWidth = w - scrollOffset.x;

      if(scaledWidth > horRemaining)
      {
        int min = (int)(getMaximumPaginationGap() * orgHorRemaining);

        if(horRemaining <= min)
        {
          doneWidth = false;
          doneHeight = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        computeBreakEnergies();
        // "lookBackDistance" is how many pixels before
        // the rightmost pixel on the page to look for
        // a low-energy column.
        int lookBackDistance = min;
        long lowestEnergy = Long.MAX_VALUE;
        int columnWithLowestEnergy = -1;
        int startAt = Math.max(0, horRemaining - lookBackDistance);

        for(int i = horRemaining - 1; i >= startAt; i--)
        {
          long colEnergy = columnEnergy[scrollOffset.x + i];

          if(colEnergy < lowestEnergy)
          {
            lowestEnergy = colEnergy;
            columnWithLowestEnergy = i;
          }
        }

        scaledWidth = columnWithLowestEnergy + 1;
      }
    }

    if(verticalPageRule == TILE)
    {
      scaledHeight = h - scrollOffset.y;

      if(scaledHeight > vertRemaining)
      {
        if(vertRemaining <= (int)(getMaximumPaginationGap() *
                                  orgVertRemaining))
        {
          doneWidth = false;
          doneHeight = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        scaledHeight = vertRemaining;
      }
    }

    if(verticalPageRule == BREAK_ON_COMPONENTS)
    {
      scaledHeight = h - scrollOffset.y;

      if(scaledHeight > vertRemaining)
      {
        if(vertRemaining <= (int)(getMaximumPaginationGap() *
                                  orgVertRemaining))
        {
          doneWidth = false;
          doneHeight = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        scaledHeight = vertRemaining;

        if(component instanceof Container)
        {
          Component[] cc = ((Container)component).getComponents();

          for(int i = 0; i < cc.length; i++)
          {
            Rectangle b = cc[i].getBounds();
            int y1 = b.y - scrollOffset.y;
            int y2 = y1 + b.height;

            if(scaledHeight >= y1 && scaledHeight < y2)
            {
              scaledHeight = y1 - 1;
              // restart the scan from the first component
              i = -1;
            }
          }
        }

        if(scaledHeight < 0)
          scaledHeight = vertRemaining;
      }
    }

    // The same search runs down the rows, using rowEnergy and the vertical break color.
    if(verticalPageRule == BREAK_ON_COLOR)
    {
      scaledHeight = h - scrollOffset.y;

      if(scaledHeight > vertRemaining)
      {
        int min = (int)(getMaximumPaginationGap() * orgVertRemaining);

        if(vertRemaining <= min)
        {
          doneWidth = false;
          doneHeight = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        computeBreakEnergies();
        // "lookBackDistance" is how many pixels before
        // the bottommost pixel on the page to look for
        // a low-energy row.
        int lookBackDistance = min;
        long lowestEnergy = Long.MAX_VALUE;
        int rowWithLowestEnergy = -1;
        int startAt = Math.max(0, vertRemaining - lookBackDistance);

        for(int i = vertRemaining - 1; i >= startAt; i--)
        {
          long colEnergy = rowEnergy[scrollOffset.y + i];

          if(colEnergy < lowestEnergy)
          {
            lowestEnergy = colEnergy;
            rowWithLowestEnergy = i;
          }
        }

        scaledHeight = rowWithLowestEnergy + 1;
      }
    }

    // Alignment offsets lie inside the remaining area, in unscaled pixels; centering a 431-wide
    // slice in 500 gives ax = 34.5.
    double ax = 0;

    if(horizontalAlignment == 0) // center
      ax = (horRemaining - scaledWidth) / 2.0;
    else if(horizontalAlignment == 1) // right
      ax = horRemaining - scaledWidth;

    double ay = 0;

    if(verticalAlignment == 0) // center
      ay = (vertRemaining - scaledHeight) / 2.0;
    else if(verticalAlignment == 1) // bottom
      ay = vertRemaining - scaledHeight;

    // With overlap on, the clip reaches one pixel further left and up, so neighbouring slices
    // share their boundary line.
    int kluge = overlap ? 1 : 0;

    // With a null Graphics nothing is drawn, but the used sizes and the offset below still
    // advance.
    if(g != null)
    {
      Graphics2D g2 = (Graphics2D)g;
      AffineTransform af = g2.getTransform();
      // The scale is applied first, so the translations that follow are in component pixels. The
      // clip then limits drawing to the slice, set in component coordinates.
      g2.scale(scale, scale);
      g2.translate(ax, ay);
      g2.translate(-scrollOffset.x, -scrollOffset.y);
      g2.setClip(scrollOffset.x - kluge, scrollOffset.y - kluge,
                 scaledWidth + kluge, scaledHeight + kluge);

      // The component prints on white, and its own background is restored after printing,
      // including after a print that failed.
      if(whiteBackground)
      {
        bg = component.getBackground();
        component.setBackground(Color.white);
      }

      try
      {
        component.print(g2);
      }
      catch(Exception e)
      {
        System.err.println(encodedStrings[15]);
        e.printStackTrace();
      }

      if(whiteBackground)
      {
        component.setBackground(bg);
      }

      // The outline follows the component's full bounds, so only its part inside this slice's clip
      // appears.
      if(outsideLines)
      {
        g2.setColor(outsideLineColor);
        g2.drawRect(0, 0, w - 1, h - 1);
      }

      g2.setTransform(af);
    }

    // Each axis is done once the slice reaches the component's far edge. Used space is the slice
    // size when aligned left or top, otherwise the whole remaining area, and it is scaled back to
    // page units. The offset moves right, and once the width is done it wraps to x=0 and moves
    // down by the slice height. Slices of 431 and 569 across w=1000 wrap after the second.
    if(scaledWidth > 0 && scaledHeight > 0)
    {
      doneWidth = (scrollOffset.x + scaledWidth >= w);
      doneHeight = (scrollOffset.y + scaledHeight >= h);
      usedWidth = horizontalAlignment == -1 ?
                  scaledWidth : horRemaining;
      usedHeight = verticalAlignment == -1 ?
                   scaledHeight : vertRemaining;
      scrollOffset.x += scaledWidth;

      if(doneWidth)
      {
        scrollOffset.x = 0;
        scrollOffset.y += scaledHeight;
      }

      usedWidth = (int)(usedWidth * scale);
      usedHeight = (int)(usedHeight * scale);
    }
    else
    {
      // A cut of zero or less counts as printing nothing.
      doneWidth = false;
      doneHeight = false;
      usedWidth = 0;
      usedHeight = 0;
    }
  }

  /**
   * Fills the energy arrays that BREAK_ON_COLOR needs, only when a needed array is null. The
   * component is printed into 600-pixel square tiles. For each sampled pixel, the squared RGB
   * distance from the break color is added to its row and its column. A black pixel against a
   * white break color adds 3 x 255 x 255 = 195075. Rows use the vertical break color and columns
   * use the horizontal one.
   */
  private void computeBreakEnergies()
  {
    if((columnEnergy == null && horizontalPageRule == BREAK_ON_COLOR) ||
       (rowEnergy == null && verticalPageRule == BREAK_ON_COLOR))
    {
      int w = component.getWidth(), h = component.getHeight();

      if(horizontalPageRule == BREAK_ON_COLOR)
      {
        columnEnergy = new long[w];

        for(int i = 0; i < w; i++)
          columnEnergy[i] = 0;
      }

      if(verticalPageRule == BREAK_ON_COLOR)
      {
        rowEnergy = new long[h];

        for(int i = 0; i < h; i++)
          rowEnergy[i] = 0;
      }

      // the component is rendered in square tiles of this size
      int strip = 600;

      scratchImage = new BufferedImage(strip, strip,
                                       BufferedImage.TYPE_INT_RGB);
      scratchGraphics = scratchImage.createGraphics();

      int vrntRd = getVerticalBreakColor().getRed();
      int vrntGr = getVerticalBreakColor().getGreen();
      int vrntBl = getVerticalBreakColor().getBlue();

      int hrzRd = getHorizontalBreakColor().getRed();
      int hrzGr = getHorizontalBreakColor().getGreen();
      int hrzBl = getHorizontalBreakColor().getBlue();

      int increment = getBreakOnColorIncrement();

      for(int ix = 0; ix < w; ix += strip)
      {
        int sliceWidth = Math.min(strip, w - ix);

        for(int iy = 0; iy < h; iy += strip)
        {
          int sliceHeight = Math.min(strip, h - iy);
          // Translating by the tile's origin puts that tile at the image's 0,0. The clip is in
          // component coordinates, and translating back restores the graphics for the next tile.
          scratchGraphics.translate(-ix, -iy);
          scratchGraphics.setClip(ix, iy, sliceWidth, sliceHeight);
          component.print(scratchGraphics);
          scratchImage.flush();
          scratchGraphics.translate(ix, iy);

          if(verticalPageRule == BREAK_ON_COLOR)
          {
            // Each row sums every increment-th pixel across the tile; columns below sum every
            // increment-th pixel down it.
            for(int jy = 0; jy < sliceHeight; jy++)
            {
              int ky = iy + jy;

              for(int jx = 0; jx < sliceWidth; jx += increment)
              {
                int pele = scratchImage.getRGB(jx, jy);
                // Alpha is forced opaque before the color channels are extracted.
                pele |= 0xFF000000;
                int pRd = (pele >> 16) & 0x000000FF;
                int pGn = (pele >>  8) & 0x000000FF;
                int pBl = (pele      ) & 0x000000FF;
                pRd -= vrntRd;
                pGn -= vrntGr;
                pBl -= vrntBl;
                // Three squared channel differences stay within 195075, so the int arithmetic does
                // not overflow.
                long eng = (long)(pRd * pRd + pGn * pGn + pBl * pBl);
                rowEnergy[ky] += eng;
              }
            }
          }

          if(horizontalPageRule == BREAK_ON_COLOR)
          {
            for(int jx = 0; jx < sliceWidth; jx ++)
            {
              int kx = ix + jx;

              for(int jy = 0; jy < sliceHeight; jy += increment)
              {
                int pele = scratchImage.getRGB(jx, jy);
                pele |= 0xFF000000;
                int pRd = (pele >> 16) & 0x000000FF;
                int pGn = (pele >>  8) & 0x000000FF;
                int pBl = (pele      ) & 0x000000FF;
                pRd -= hrzRd;
                pGn -= hrzGr;
                pBl -= hrzBl;
                long eng = (long)(pRd * pRd + pGn * pGn + pBl * pBl);
                columnEnergy[kx] += eng;
              }
            }
          }
        }
      }

      scratchGraphics.dispose();
      scratchGraphics = null;
      scratchImage = null;
    }
  }

  public int usedX() { return(usedWidth); }

  public int usedY() { return(usedHeight); }

  public boolean doneX() { return(doneWidth); }

  public boolean doneY() { return(doneHeight); }

  /**
   * Starts the next print from the component's top-left corner and clears the last outcome. Cached
   * energies are dropped only when automatic recalculation is on or the component changed;
   * otherwise they carry over into the next sequence.
   */
  public void resetFlowable()
  {
    if(isAutomaticRecalculation() || dirty)
    {
      columnEnergy = null;
      rowEnergy = null;
    }

    scrollOffset = new Point(0, 0);
    doneHeight = false;
    doneWidth = false;
    usedHeight = 0;
    usedWidth = 0;
  }

  // ============= end Flowable ============

  final long checkKey()
  {
    // Combines PageLayout's seed with this class's fixed seed through PageLayout.computeKey; the
    // header-style getters below compare the result with PageLayout's key constant.
    return(PageLayout.computeKey(PageLayout.getSeed(), seed()));
  }

  private final long seed()
  {
    return(7341607337545417L);
  }

  /**
   * Returns a fixed string when the key check fails. Otherwise it returns the left header set for
   * the page, falling back to PageLayout.defaults when none is set.
   */
  final Object getHeader(int pageNumber)
  {
    if(checkKey() != PageLayout.getKeyConstant())
      return(encodedStrings[19]);
    else if(settings.getHeaderLeftAt(pageNumber) != null)
      return(settings.getHeaderLeftAt(pageNumber));
    else
      return(PageLayout.defaults.getHeaderLeftAt(pageNumber));
  }

  /**
   * Despite its name, this returns the center header entry, with the same key check and fallback
   * to the defaults.
   */
  final Object getFooter(int pageNumber)
  {
    if(checkKey() != PageLayout.getKeyConstant())
      return(encodedStrings[5]);
    else if(settings.getHeaderCenterAt(pageNumber) != null)
      return(settings.getHeaderCenterAt(pageNumber));
    else
      return(PageLayout.defaults.getHeaderCenterAt(pageNumber));
  }

  /**
   * Returns the right header entry, with the same key check and fallback to the defaults.
   */
  final Object getLabel(int pageNumber)
  {
    if(checkKey() != PageLayout.getKeyConstant())
      return(encodedStrings[7]);
    else if(settings.getHeaderRightAt(pageNumber) != null)
      return(settings.getHeaderRightAt(pageNumber));
    else
      return(PageLayout.defaults.getHeaderRightAt(pageNumber));
  }

  /**
   * When the key check fails, this returns a plain 10-point font; otherwise it returns the header
   * font set for the page, or the default one.
   */
  final Font getFont(int pageNumber)
  {
    if(checkKey() != PageLayout.getKeyConstant())
      return(new Font(encodedStrings[14], Font.PLAIN, 10));
    else if(settings.getHeaderFontAt(pageNumber) != null)
      return(settings.getHeaderFontAt(pageNumber));
    else
      return(PageLayout.defaults.getHeaderFontAt(pageNumber));
  }

  /**
   * Null is replaced by an empty panel unless J2Pageable.controlFlag is nonzero, in which case the
   * component stays null. Marking the printer dirty makes the next print lay the new component out
   * again.
   */
  public void setComponent(Component c)
  {
    if(c == null)
    {
      this.component = new JPanel();
      if(J2Pageable.controlFlag != 0)
        this.component = c;
    }
    else
    {
      this.component = c;
    }

    dirty = true;
    fire(encodedStrings[6]);
  }

  public synchronized Component getComponent()
  {
    return(component);
  }

  public void setPanel(JPanel panel)
  {
    setComponent(panel);
  }

  public void setImage(Image image)
  {
    setComponent(new ImagePanel(image));
  }

  public void setHorizontalAlignment(int horizontalAlignment)
  {
    this.horizontalAlignment = horizontalAlignment;
    fire(encodedStrings[2]);
  }

  public synchronized int getHorizontalAlignment()
  {
    return(horizontalAlignment);
  }

  public void setVerticalAlignment(int verticalAlignment)
  {
    this.verticalAlignment = verticalAlignment;
    fire(encodedStrings[18]);
  }

  public synchronized int getVerticalAlignment()
  {
    return(verticalAlignment);
  }

  public void setHorizontalPageRule(int horizontalPageRule)
  {
    this.horizontalPageRule = horizontalPageRule;
    fire(encodedStrings[1]);
  }

  public synchronized int getHorizontalPageRule()
  {
    return(horizontalPageRule);
  }

  public void setVerticalPageRule(int verticalPageRule)
  {
    this.verticalPageRule = verticalPageRule;
    fire(encodedStrings[8]);
  }

  public synchronized int getVerticalPageRule()
  {
    return(verticalPageRule);
  }

  public void setWhiteBackground(boolean whiteBackground)
  {
    this.whiteBackground = whiteBackground;
    fire(encodedStrings[13]);
  }

  public synchronized boolean isWhiteBackground()
  {
    return(whiteBackground);
  }

  public void setOverlap(boolean overlap)
  {
    this.overlap = overlap;
    fire(encodedStrings[3]);
  }

  public synchronized boolean isOverlap()
  {
    return(overlap);
  }

  public void setOutsideLines(boolean outsideLines)
  {
    this.outsideLines = outsideLines;
    fire(encodedStrings[0]);
  }

  public synchronized boolean isOutsideLines()
  {
    return(outsideLines);
  }

  public void setOutsideLineColor(Color outsideLineColor)
  {
    this.outsideLineColor = outsideLineColor;
    fire(encodedStrings[9]);
  }

  public synchronized Color getOutsideLineColor()
  {
    return(outsideLineColor);
  }

  public void setHorizontalBreakColor(Color horizontalBreakColor)
  {
    this.horizontalBreakColor = horizontalBreakColor;
    fire(encodedStrings[12]);
  }

  public synchronized Color getHorizontalBreakColor()
  {
    return(horizontalBreakColor);
  }

  public void setVerticalBreakColor(Color verticalBreakColor)
  {
    this.verticalBreakColor = verticalBreakColor;
    fire(encodedStrings[11]);
  }

  public synchronized Color getVerticalBreakColor()
  {
    return(verticalBreakColor);
  }

  /**
   * Values of 1.0 or more are capped at 0.99; there is no lower bound.
   */
  public synchronized void setMaximumPaginationGap(double maximumPaginationGap)
  {
    this.maximumPaginationGap = maximumPaginationGap;

    if(this.maximumPaginationGap >= 1.0)
      this.maximumPaginationGap = 0.99;

    fire(encodedStrings[4]);
  }

  public synchronized double getMaximumPaginationGap()
  {
    return(maximumPaginationGap);
  }

  public void setAutomaticRecalculation(boolean automaticRecalculation)
  {
    this.automaticRecalculation = automaticRecalculation;
    fire(encodedStrings[10]);
  }

  public synchronized boolean isAutomaticRecalculation()
  {
    return(automaticRecalculation);
  }

  /**
   * A stride below 1 becomes 1, so the sampling loops always advance.
   */
  public void setBreakOnColorIncrement(int breakOnColorIncrement)
  {
    this.breakOnColorIncrement = Math.max(1, breakOnColorIncrement);
    fire(encodedStrings[17]);
  }

  public synchronized int getBreakOnColorIncrement()
  {
    return(breakOnColorIncrement);
  }

  public void addPropertyChangeListener(PropertyChangeListener pcl)
  {
    changeSupport.addPropertyChangeListener(pcl); 
  }

  public void removePropertyChangeListener(PropertyChangeListener pcl)
  {
    changeSupport.removePropertyChangeListener(pcl); 
  }

  /**
   * Old and new values are both null, so PropertyChangeSupport never treats them as equal and
   * every call reaches the listeners.
   */
  protected void fire(String p)
  {
    changeSupport.firePropertyChange(p, null, null); 
  }

  // XOR-encoded strings

  private static String[] encodedStrings = new String[]
  {
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars("")), xorToString(toXorChars("")),
    xorToString(toXorChars("")),
    xorToString(toXorChars(""))
  };

  private static char[] toXorChars(String s)
  {
    char[] cs = s.toCharArray();

    if(cs.length < 2)
      cs[0] ^= 0x24;

    return(cs);
  }

  /**
   * XORs each character with one of five keys, chosen in turn by position modulo 5, and returns
   * the interned result.
   */
  private static String xorToString(char[] cs)
  {
    for(int i = 0; i < cs.length; i++)
    {
      int key;

      switch(i % 5)
      {
        case 0:
          key = 124;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 17;
          break;
        case 3:
          key = 69;
          break;
        default:
          key = 36;
          break;
      }

      cs[i] = (char)(cs[i] ^ key);
    }

    return(new String(cs).intern());
  }
}
