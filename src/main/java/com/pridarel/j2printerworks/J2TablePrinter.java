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
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;

/**
 *  Multi-page table printing.
 */
public class J2TablePrinter extends J2Pageable {

  private JTable table = null;

  private int horizontalPageRule, verticalPageRule;

  public static final int SHRINK_TO_FIT  = 0;
  public static final int BREAK_ON_ROWS  = 5;
  public static final int BREAK_ON_COLUMNS  = 5;
  public static final int BREAK_ON_COLOR = 4;

  private int columnHeaderPrinting, rowHeaderPrinting;

  public static final int NO_PAGES = 0;
  public static final int TOP_PAGES = 1;
  public static final int LEFT_PAGES = 1;
  public static final int ALL_PAGES = 2;

  private int horizontalAlignment, verticalAlignment;

  private boolean printing, outsideLines;

  private int printAreaX, printAreaY, printAreaWidth, printAreaHeight;
  private double maximumPaginationGap;

  private Color horizontalBreakColor, verticalBreakColor;
  private boolean overlap, automaticRecalculation;
  private int breakOnColorIncrement;

  private JFrame tableFrame = null;
  private boolean needsLayout = true, includeIntercellSpacing =
      System.getProperty(encodedStrings[2]).startsWith(encodedStrings[1]);
  private Point startCell, pageOrigin, lastPageOrigin;
  private int columnOffset, rowOffset;
  private int[] rowHeights, columnWidths;

  // Reflection parameter types and arguments used by reflectRowHeight.
  Class[] methodParamTypes = {Integer.TYPE};
  Object[] methodArgs = new Object[1];

  // Cost of breaking at each pixel column / row, used by BREAK_ON_COLOR:
  // the summed distance of the pixels' colors from the break color.
  private long[] columnBreakCosts, rowBreakCosts;
  private static BufferedImage breakBuffer;
  private static Graphics2D breakGraphics;

  private int usedWidth = 0, usedHeight = 0;
  private boolean columnsDone = false, rowsDone = false;


  /**
   * Construct with an empty JTable.
   */
  public J2TablePrinter() {
    setTable(new JTable());
    applyDefaults();
  }

  /**
   *  Construct with existing JTable
   *  @param table  Prebuilt table to print across one or more pages
   */

  public J2TablePrinter(JTable table) {
    setTable(table);
    applyDefaults();
  }

  private void applyDefaults() {
    setColumnHeaderPrinting(ALL_PAGES);
    setRowHeaderPrinting(ALL_PAGES);
    setHorizontalAlignment(0);
    setVerticalAlignment(-1);
    setOutsideLines(true);
    setPrintArea(-1, -1, -1, -1);
    setMaximumPaginationGap(.2);
    setHorizontalPageRule(BREAK_ON_COLUMNS);
    setVerticalPageRule(BREAK_ON_ROWS);
    setHorizontalBreakColor(table.getGridColor());
    setVerticalBreakColor(table.getGridColor());
    setOverlap(true);
    setAutomaticRecalculation(true);
    setBreakOnColorIncrement(1);
  }

  public void dispose() {
    super.dispose();
    table = null;
    if (tableFrame != null) {
      tableFrame.setVisible(false);
      tableFrame.dispose();
      tableFrame = null;
    }
    needsLayout = true;
    startCell = null;
    pageOrigin = null;
    verticalBreakColor = null;
    horizontalBreakColor = null;
    rowHeights = null;
    columnWidths = null;
    rowBreakCosts = null;
    columnBreakCosts = null;
    breakBuffer = null;
    breakGraphics = null;
  }

  /**
   * Render a defined region of a table onto a context using the Graphics2D
   * library.
   *
   * @param graphics Graphics2D context.
   * @param xPrintable How much horizontal space we have
   * @param yPrintable How much vertical space we have
   * @param xPaper Full horizontal size of the paper
   * @param yPaper Full vertical size of the paper
   */
  public void printFlowable(Graphics graphics, int xPrintable, int yPrintable,
                            int xPaper, int yPaper) {
    if (needsLayout && !isInFrame(table)) {
      if (tableFrame == null) {
        tableFrame = new JFrame(encodedStrings[7]);
        try {
          Dimension dim =
              Toolkit.getDefaultToolkit().getScreenSize();
          tableFrame.setLocation(dim.width - 1, dim.height - 1);
        } catch (Exception xx) {
        }
      }
      tableFrame.getContentPane().removeAll();
      tableFrame.getContentPane().add(new JScrollPane(table),
                                      encodedStrings[9]);
      tableFrame.pack();
      table.setSize(table.getPreferredSize());
      // Width taken up by the frame's borders
      int framePad =
        tableFrame.getWidth() - tableFrame.getContentPane().getSize().width;
      tableFrame.setSize(
        sumColumnWidths(0, table.getColumnCount() - 1) + framePad + 2,
        yPaper );
    }
    needsLayout = false;
    int columnHeaderHeight = table.getTableHeader().getHeight();
    JViewport rowHeader;
    int rowHeaderWidth;
    try {
      rowHeader = ( (JScrollPane) table.getParent().getParent() ).getRowHeader();
    } catch ( Exception xx ) { rowHeader = null; }
    rowHeaderWidth = 0;
    if ( rowHeader != null ) rowHeaderWidth = rowHeader.getSize().width;
    int rowMargin = table.getRowMargin();
    if ( System.getProperty( encodedStrings[2] ).equals( encodedStrings[6] ) ) {
      columnHeaderHeight -= rowMargin;
    }

    if (columnHeaderPrinting == NO_PAGES) {
      columnHeaderHeight = 0;
    }
    if (columnHeaderPrinting == TOP_PAGES &&
        pageOrigin.y > lastPageOrigin.y) {
      columnHeaderHeight = 0;
    }
    if ( rowHeaderPrinting == NO_PAGES ) {
      rowHeaderWidth = 0;
    }
    if ( rowHeaderPrinting == LEFT_PAGES && pageOrigin.x > lastPageOrigin.x ) {
      rowHeaderWidth = 0;
    }
    int rightestColumn = startCell.x;
    int bottomRow = startCell.y;
    int tableWidth = sumColumnWidths(getFirstColumn(), getLastColumn());
    int tableHeight = sumRowHeights(getFirstRow(), getLastRow());
    if (tableWidth == 0 || tableHeight == 0) {
      usedWidth = 0;
      usedHeight = 0;
      columnsDone = true;
      rowsDone = true;
      return;
    }
    double scaleFactor = 1.0;
    int startX = 0, startY = 0;
    int contentWidth = 0, contentHeight = 0;
    int columnOffsetNew = 0, rowOffsetNew = 0;
    if (horizontalPageRule == SHRINK_TO_FIT) {
      startX = sumColumnWidths(0, getFirstColumn() - 1);
      contentWidth = tableWidth + rowHeaderWidth;
      if (contentWidth > xPrintable) {
        if (xPrintable <= (int )(getMaximumPaginationGap() * xPaper)) {
          columnsDone = false;
          rowsDone = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        double scaleFactor1 = 1.0;
        if (contentWidth > xPrintable) {
          scaleFactor1 = (double)xPrintable / contentWidth;
        }
        scaleFactor = scaleFactor1;
        xPrintable = (int)(xPrintable / scaleFactor1);
        yPrintable = (int)(yPrintable / scaleFactor1);
      }
    }
    if (this.verticalPageRule == SHRINK_TO_FIT) {
      startY = sumRowHeights(0, getFirstRow() - 1);
      contentHeight = tableHeight + columnHeaderHeight;
      if (contentHeight > yPrintable) {
        if (yPrintable <= (int )(getMaximumPaginationGap() * yPaper)) {
          columnsDone = false;
          rowsDone = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        double scaleFactor2 = 1.0;
        if (contentHeight > yPrintable) {
          scaleFactor2 = (double)yPrintable/contentHeight;
        }
        scaleFactor *= scaleFactor2;
        xPrintable = (int)(xPrintable / scaleFactor2);
        yPrintable = (int)(yPrintable / scaleFactor2);
      }
    }
    if (horizontalPageRule == BREAK_ON_COLUMNS) {
      startX = pageOrigin.x;
      contentWidth = -columnOffset + rowHeaderWidth;
      for (int col = startCell.x; col <= getLastColumn(); col++) {
        contentWidth += columnWidths[col];
        rightestColumn = col;
        if (contentWidth > xPrintable) {
          // this column does not fit; it goes to the next page
          contentWidth -= columnWidths[col];
          rightestColumn--;
          break;
        }
      }
      if (rightestColumn < getLastColumn()) {
        int gpos = (int) (getMaximumPaginationGap() * xPaper);
        int leftover = xPrintable - contentWidth;
        if (leftover > gpos) {
          // too much space left: fill the page with part of the next column
          columnOffsetNew = leftover;
          contentWidth = xPrintable;
        } else if (rightestColumn < startCell.x) {
          columnsDone = false;
          rowsDone = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
      }
    } else if (horizontalPageRule == BREAK_ON_COLOR) {
      startX = pageOrigin.x;
      contentWidth =
          lastPageOrigin.x + tableWidth + rowHeaderWidth - pageOrigin.x;
      if (contentWidth > xPrintable) {
        int gpos = (int)(getMaximumPaginationGap() * xPaper);
        if (xPrintable <= gpos) {
          columnsDone = false;
          rowsDone = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        computeBreakCosts();
        long lowestCost = Long.MAX_VALUE;
        int req = -1;
        int asc =
          Math.max(0, xPrintable - rowHeaderWidth - gpos);
        // cheapest break position, scanning back from the page edge
        for (int col = xPrintable - rowHeaderWidth - 1; col >= asc; col--) {
          long cost = columnBreakCosts[startX + col];
          if (cost < lowestCost) {
            lowestCost = cost;
            req = col;
          }
        }
        contentWidth = req + rowHeaderWidth + 1;
      }
    }
    if (this.verticalPageRule == BREAK_ON_ROWS) {
      startY = pageOrigin.y;
      contentHeight = -rowOffset + columnHeaderHeight;
      for (int row = startCell.y; row <= getLastRow(); row++) {
        contentHeight += rowHeights[row];
        bottomRow = row;
        if (contentHeight > yPrintable) {
          // this row does not fit; it goes to the next page
          contentHeight -= rowHeights[row];
          bottomRow--;
          break;
        }
      }
      if (bottomRow < getLastRow()) {
        int gpos = (int) (getMaximumPaginationGap() * yPaper);
        int leftover = yPrintable - contentHeight;
        if (leftover > gpos) {
          // too much space left: fill the page with part of the next row
          rowOffsetNew = leftover;
          contentHeight = yPrintable;
        } else if (bottomRow < startCell.y) {
          columnsDone = false;
          rowsDone = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
      }
    } else if (this.verticalPageRule == BREAK_ON_COLOR) {
      startY = pageOrigin.y;
      contentHeight =
          lastPageOrigin.y + tableHeight + columnHeaderHeight - pageOrigin.y;
      if (contentHeight > yPrintable) {
        int gpos = (int)(getMaximumPaginationGap() * yPaper);
        if (yPrintable <= gpos) {
          columnsDone = false;
          rowsDone = false;
          usedWidth = 0;
          usedHeight = 0;
          return;
        }
        computeBreakCosts();
        long lowestCost = Long.MAX_VALUE;
        int req = -1;
        int asc =
          Math.max(0, yPrintable - columnHeaderHeight - gpos);
        // cheapest break position, scanning back from the page edge
        for (int row = yPrintable - columnHeaderHeight - 1; row >= asc; row--) {
          long cost = rowBreakCosts[startY + row];
          if (cost < lowestCost) {
            lowestCost = cost;
            req = row;
          }
        }
        contentHeight = req + columnHeaderHeight + 1;
      }
    }
    double startXC = 0;
    if ( horizontalAlignment == 0 ) {
      // centred
      startXC = Math.ceil( ( xPrintable - contentWidth ) / 2.0 );
    } else if ( horizontalAlignment == 1 ) {
      // right-aligned
      startXC = xPrintable - contentWidth;
    }
    double startYC = 0;
    if ( verticalAlignment == 0 ) {
      // centred
      startYC = Math.ceil( ( yPrintable - contentHeight ) / 2.0 );
    } else if ( verticalAlignment == 1 ) {
      // bottom-aligned
      startYC = yPrintable - contentHeight;
    }
    int height = contentHeight - columnHeaderHeight;
    int width = contentWidth - rowHeaderWidth;
    int extent = overlap ? 1 : 0;
    if ((graphics != null) && ((width > 0) ||
               ( contentWidth <= xPrintable && table.getColumnCount() == 0 ) ) &&
        ((height > 0) ||
         ( contentHeight <= yPrintable && table.getRowCount() == 0 ) ) ) {
      Graphics2D g2 = (Graphics2D)graphics;
      AffineTransform orig = g2.getTransform();
      g2.scale(scaleFactor, scaleFactor);
      g2.translate(startXC, startYC);
      if (outsideLines) {
        g2.translate(1, 1);
      }
      g2.translate(rowHeaderWidth, columnHeaderHeight);
      g2.translate( -startX, -startY);
      g2.setClip(startX - extent, startY - extent,
                 width + extent, height + extent);
      try {
        table.print(g2);
      }
      catch (Exception x) {
        System.err.println(encodedStrings[5]);
        x.printStackTrace();
      }
      if (outsideLines) {
        g2.translate( -1, -1);
      }
      if ( outsideLines && table.getRowCount() > 0) {
        g2.setClip(startX - 1, startY - 1,
                   width + 2, height + 2);
        g2.setColor(table.getGridColor());
        if (rowHeaderWidth == 0) {
          g2.drawLine(0, startY, 0, startY + height);
        }
        if (columnHeaderHeight == 0) {
          g2.drawLine(startX, 0, startX + width, 0);
        }
      }
      boolean topheaders = columnHeaderHeight > 0 &&
          (columnHeaderPrinting == ALL_PAGES ||
           (columnHeaderPrinting == TOP_PAGES &&
            startCell.y == getFirstRow()));
      if (topheaders) {
        g2.setTransform(orig);
        g2.scale(scaleFactor, scaleFactor);
        g2.translate(startXC, startYC);
        if (outsideLines) {
          g2.translate(1, 1);
        }
        g2.translate(rowHeaderWidth, 0);
        g2.translate( -startX, 0);
        g2.setClip(startX - extent, -extent,
                   width + extent, columnHeaderHeight + extent);
        table.getTableHeader().print(g2);
        if (outsideLines) {
          g2.setColor(table.getGridColor());
          g2.setClip(startX - 2, -1, width + 3, columnHeaderHeight + 2);
          g2.drawLine( -1, 0, -1, columnHeaderHeight - 1);
          g2.drawLine(startX, 0, startX + width - 1, 0);
        }
      }
      boolean leftheaders =
          rowHeader != null && (rowHeaderPrinting == ALL_PAGES ||
          (rowHeaderPrinting == LEFT_PAGES &&
           startCell.x == getFirstColumn()));
      if (leftheaders) {
        g2.setTransform(orig);
        g2.scale(scaleFactor, scaleFactor);
        g2.translate(startXC, startYC);
        if (outsideLines) {
          g2.translate(1, 1);
        }
        g2.translate(0, columnHeaderHeight);
        g2.translate(0, -startY);
        int yOffset = rowHeader.getViewPosition().y;
        g2.translate(0, yOffset);
        g2.setClip(-1, -yOffset + startY - 1,
                   rowHeaderWidth + 2, height + 1);
        rowHeader.print(g2);
        g2.translate(0, -yOffset);
        if (outsideLines) {
          g2.setColor(table.getGridColor());
          g2.setClip( -2, startY - 1, rowHeaderWidth + 2, height + 1);
          if (columnHeaderHeight == 0) {
            g2.drawLine(0, startY - 1,
                        rowHeaderWidth - 1, startY - 1);
          }
          g2.drawLine( -1, startY, -1, startY + height);
        }
      }
      if (topheaders && leftheaders) {
        g2.setTransform(orig);
        g2.scale(scaleFactor, scaleFactor);
        g2.translate(startXC, startYC);
        if (outsideLines) {
          g2.translate(1, 1);
        }
        g2.setClip( -2, -1, rowHeaderWidth + 2, columnHeaderHeight + 1);
        JTable lowerLeft;
        try {
          lowerLeft = (JTable) ( ( JScrollPane ) table.getParent().getParent() )
              .getRowHeader().getView();
        }
        catch (Exception x) {
          lowerLeft = null;
        }
        if (lowerLeft != null) {
          lowerLeft.getTableHeader().print(g2);
        } else {
          // no row header table: paint an empty header cell in the corner
          JLabel placer = new JLabel();
          placer.setSize(rowHeaderWidth, columnHeaderHeight);
          placer.setOpaque(true);
          placer.setBorder(UIManager.getBorder(
            encodedStrings[8]));
          placer.setBackground(table.getTableHeader().getBackground());
          placer.print(g2);
        }
        if (outsideLines) {
          g2.setColor(table.getGridColor());
          g2.drawLine( -1, 0, -1, columnHeaderHeight);
          g2.drawLine( -1, 0, rowHeaderWidth - 1, 0);
        }
      }
      g2.setTransform(orig);
    } // graphics
    if (((width > 0) ||
         ( contentWidth <= xPrintable && table.getColumnCount() == 0 ) ) &&
        ((height > 0) ||
         ( contentHeight <= yPrintable && table.getRowCount() == 0 ) ) ) {
      columnsDone = (pageOrigin.x - lastPageOrigin.x + width) >= tableWidth;
      rowsDone = (pageOrigin.y - lastPageOrigin.y + height) >= tableHeight;
      int lineWidth = outsideLines ? 1 : 0;
      usedWidth = (horizontalAlignment == -1) ? contentWidth + lineWidth :
          xPrintable;
      usedHeight = (verticalAlignment == -1) ? contentHeight + lineWidth :
          yPrintable;
      pageOrigin.x = pageOrigin.x + width;
      startCell.x = rightestColumn + 1;
      columnOffset = columnOffsetNew;
      if ( columnsDone ) {
        pageOrigin.x = sumColumnWidths(0, getFirstColumn() - 1);
        startCell.x = getFirstColumn();
        columnOffset = 0;
        pageOrigin.y = pageOrigin.y + height;
        startCell.y = bottomRow + 1;
        rowOffset = rowOffsetNew;
      }
      usedWidth *= scaleFactor;
      usedHeight *= scaleFactor;
    } else {
      columnsDone = false;
      rowsDone = false;
      usedWidth = 0;
      usedHeight = 0;
    }
  }//printFlowable

  /**
   * Get the render height of each row if not done already.
   */
  private void computeRowHeights() {
    int rows = table.getRowCount();
    if (rowHeights != null && rowHeights.length == rows) {
      return;
    }
    rowHeights = new int[rows];
    for (int rowz = 0; rowz < rows; rowz++) {
      rowHeights[rowz] = measureRowHeight(rowz);
    }
  }

  /**
   * Get the render width of each column if not done already.
   */
  private void computeColumnWidths() {
    int cols = table.getColumnCount();
    if (columnWidths != null && columnWidths.length == cols) {
      return;
    }
    columnWidths = new int[cols];
    for (int coln = 0; coln < cols; coln++) {
      columnWidths[coln] = measureColumnWidth(coln);
    }
  }

  /**
   * First column of the print area, or 0 when the area is out of range.
   */
  private int getFirstColumn() {
    if (printAreaX <= 0) {
      return 0;
    } else if (printAreaX >= table.getColumnCount()){
      return 0;
    } else {
      return printAreaX;
    }
  }

  private int getFirstRow() {
    if (printAreaY <= 0) {
      return 0;
    } else if (printAreaY >= table.getRowCount()){
      return 0;
    } else {
      return printAreaY;
    }
  }

  private int getLastColumn() {
    if (printAreaWidth <= 0) {
      return table.getColumnCount() - 1;
    } else {
      return Math.min( table.getColumnCount() - 1, getFirstColumn() +
                       printAreaWidth - 1);
    }
  }

  private int getLastRow() {
    if (printAreaHeight <= 0) {
      return table.getRowCount() - 1;
    } else {
      return Math.min( table.getRowCount() - 1, getFirstRow() +
                       printAreaHeight - 1);
    }
  }

  private int measureColumnWidth(int column) {
    int result = table.getColumnModel().getColumn(column).getWidth();
    if (includeIntercellSpacing) {
      result += table.getIntercellSpacing().width;
    }
    return result;
  }

  private int measureRowHeight(int row) {
    if (includeIntercellSpacing) {
      return (table.getRowHeight() + table.getRowMargin());
    } else {
      return reflectRowHeight(row);
    }
  }

  private int sumColumnWidths(int startColumn, int endColumn) {
    int width = 0;
    if (endColumn < startColumn) {
      return 0;
    }
    computeColumnWidths();
    for (int i = startColumn; i <= endColumn; i++) {
      width += columnWidths[i];
    }
    return width;
  }

  private int sumRowHeights(int startRow, int endRow) {
    int height = 0;
    if (endRow < startRow) {
      return 0;
    }
    computeRowHeights();
    for (int i = startRow; i <= endRow; i++) {
      height += rowHeights[i];
    }
    return height;
  }

  private int reflectRowHeight(int row) {
    try {
      Method m = table.getClass().getMethod(
          encodedStrings[15], methodParamTypes);
      methodArgs[0] = new Integer(row);
      return ( (Integer) m.invoke(table, methodArgs)).intValue();
    }
    catch (Exception x) {
      return table.getRowHeight();
    }
  }

  private void computeBreakCosts() {
    if (columnBreakCosts == null && horizontalPageRule == BREAK_ON_COLOR ||
        rowBreakCosts == null && verticalPageRule == BREAK_ON_COLOR) {
      int width = table.getWidth();
      int height = table.getHeight();
      if (horizontalPageRule == BREAK_ON_COLOR) {
        columnBreakCosts = new long[width];
        for (int i = 0; i < width; i++) {
          columnBreakCosts[i] = 0;
        }
      }
      if (verticalPageRule == BREAK_ON_COLOR) {
        rowBreakCosts = new long[height];
        for (int i = 0; i < height; i++) {
          rowBreakCosts[i] = 0;
        }
      }
      // the table is rendered in tiles of slice x slice pixels
      final int slice = 600;
      breakBuffer =
          new BufferedImage(slice, slice, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = breakGraphics = breakBuffer.createGraphics();
      final int vt_red = getVerticalBreakColor().getRed();
      final int vt_green = getVerticalBreakColor().getGreen();
      final int vt_blue = getVerticalBreakColor().getBlue();
      final int hz_red = getHorizontalBreakColor().getRed();
      final int hz_green = getHorizontalBreakColor().getGreen();
      final int hz_blue = getHorizontalBreakColor().getBlue();
      final int increment = getBreakOnColorIncrement();
      int remainder;
      int bite;
      int imgrgb, diff_red, diff_green, diff_blue;
      for (int j = 0; j < width; j += slice) {
        remainder = Math.min(slice, width - j);
        for (int i = 0; i < height; i += slice) {
          bite = Math.min(slice, height - i);
          g.translate( -j, -i);
          g.setClip(j, i, remainder, bite);
          table.print(g);
          breakBuffer.flush();
          g.translate(j, i);
          // determine cost of breaking vertically
          if (verticalPageRule == BREAK_ON_COLOR) {
            for (int yitr2 = 0; yitr2 < bite; yitr2++) {
              int row = i + yitr2;
              for (int xitr2 = 0; xitr2 < remainder;
                                 xitr2 += increment) {
                imgrgb = breakBuffer.getRGB(xitr2, yitr2) | 0xFF000000;
                diff_red = ((imgrgb >> 16) & 0xff) - vt_red;
                diff_green = ((imgrgb >> 8) & 0xff) - vt_green;
                diff_blue = ((imgrgb) & 0xff) - vt_blue;
                rowBreakCosts[row] += (diff_red * diff_red) +
                                    (diff_green * diff_green) +
                                    (diff_blue * diff_blue);
              }
            }
          }
          // determine cost of breaking horizontally
          if (horizontalPageRule == BREAK_ON_COLOR) {
            for (int xitr2 = 0; xitr2 < remainder; xitr2++) {
              int column = j + xitr2;
              for (int yitr2 = 0; yitr2 < bite;
                                 yitr2 += increment) {
                imgrgb = breakBuffer.getRGB(xitr2, yitr2) | 0xFF000000;
                diff_red = ((imgrgb >> 16) & 0xff) - hz_red;
                diff_green = ((imgrgb >> 8) & 0xff) - hz_green;
                diff_blue = ((imgrgb) & 0xff) - hz_blue;
                columnBreakCosts[column] +=
                    (diff_red * diff_red) +
                    (diff_green * diff_green) +
                    (diff_blue * diff_blue);
              }
            }
          }
        } // y
      } // x
      g.dispose();
      breakGraphics = null;
      breakBuffer = null;
    } // if rowBreakCost null, etc.
  }

  /**
   *  Amount of print-space used in x-dimension.
   *
   *  @return width, in pixels.
   */
  public int usedX() {
    return usedWidth;
  }

  /**
   *  Amount of print-space used in y-dimension.
   *
   *  @return height, in pixels.
   */
  public int usedY() {
    return usedHeight;
  }

  /**
   *  Partial signal of end-print in x-dimension.
   *
   *  @return true when entire table has been printed in x-dimension
   */
  public boolean doneX() {
    return columnsDone;
  }

  /**
   *  Partial signal of end-print in y-dimension.
   *
   *  @return true when entire table has been printed in y-dimension
   */
  public boolean doneY() {
    return rowsDone;
  }

  /**
   *  Prepare table for (next) printing
   */
  public void resetFlowable() {
    if (isAutomaticRecalculation() || needsLayout) {
      columnWidths = null;
      rowHeights = null;
      columnBreakCosts = null;
      rowBreakCosts = null;
    }
    int wx = getFirstColumn();
    int wy = getFirstRow();
    startCell = new Point(wx, wy);
    int oc = sumColumnWidths(0, wx - 1);
    int orr = sumRowHeights(0, wy - 1);
    pageOrigin = new Point(oc, orr);
    lastPageOrigin = new Point(oc, orr);
    rowOffset = 0;
    columnOffset = 0;
    columnsDone = false;
    rowsDone = false;
    usedWidth = 0;
    usedHeight = 0;
  }

  final long getVersionStamp() {
    return PageLayout.computeKey(PageLayout.getSeed(), getKeyConstant());
  }

  private final long getKeyConstant() {
    return 5288833781010011L;
  }

  // Each of the following returns a fixed value when the key check fails.

  final Object resolveLeftHeader(int pageNo) {
    return getVersionStamp() != PageLayout.getKeyConstant() ?
        encodedStrings[23]:
        (
         ( settings.getHeaderLeftAt( pageNo ) != null ) ?
          settings.getHeaderLeftAt( pageNo ) :
          PageLayout.defaults.getHeaderLeftAt( pageNo )
        );
  }

  final Object resolveCenterHeader(int pageNo) {
    return getVersionStamp() != PageLayout.getKeyConstant() ?
        encodedStrings[18]:
        (
         ( settings.getHeaderCenterAt( pageNo ) != null ) ?
          settings.getHeaderCenterAt( pageNo ) :
          PageLayout.defaults.getHeaderCenterAt( pageNo )
        );
  }

  final Object resolveRightHeader(int pageNo) {
    return getVersionStamp() != PageLayout.getKeyConstant() ?
        encodedStrings[25]:
        (
         ( settings.getHeaderRightAt( pageNo ) != null ) ?
          settings.getHeaderRightAt( pageNo ) :
          PageLayout.defaults.getHeaderRightAt( pageNo )
        );
  }

  final Font resolveHeaderFont(int pageNo) {
    return getVersionStamp() != PageLayout.getKeyConstant() ?
        new Font(encodedStrings[0], Font.PLAIN, 10):
        (
         ( settings.getHeaderFontAt( pageNo ) != null ) ?
          settings.getHeaderFontAt( pageNo ) :
          PageLayout.defaults.getHeaderFontAt( pageNo )
         );
  }

  /**
   *  Prepare the renderer of every cell of the table.
   */
  public void prepareRenderer() {
    JTable printing = getTable();
    for (int wy = 0; wy < printing.getRowCount(); wy++) {
      for (int i = 0; i < printing.getColumnCount(); i++) {
        printing.prepareRenderer( printing.getCellRenderer( wy, i ), wy,
                                i );
      }
    }
  }

  /**
   * Set JTable to send to renderer.
   * @param selectTable JTable to render; null uses an empty table
   */
  public void setTable(JTable selectTable) {
    if (selectTable == null) {
      this.table = new JTable();
    } else {
      this.table = selectTable;
    }
    needsLayout = true;
    notifyPropertyChanged2(encodedStrings[24]);
  }

  /**
   *  Reference to table in question
   *  @return Table to be printed
   */
  public synchronized JTable getTable() {
    return table;
  }

  /**
   *  Set which page shall receive the column header.  Default is ALL_PAGES.
   *  <p>
   *  <table summary="Column headers">
   *   <tr><td>NO_PAGES</td><td>Column headers not printed</td></tr>
   *   <tr><td>TOP_PAGES</td><td>Column headers on top pages only</td></tr>
   *   <tr><td>ALL_PAGES</td><td>Column headers on all pages</td></tr>
   *  </table>
   *
   *  @param setting NO_PAGES / TOP_PAGES / ALL_PAGES
   */
  public void setColumnHeaderPrinting(int setting) {
    this.columnHeaderPrinting = setting;
    notifyPropertyChanged2(encodedStrings[4]);
  }

  /**
   *  Retrieve the current column header setting
   *  @return NO_PAGES / TOP_PAGES / ALL_PAGES
   */
  public synchronized int getColumnHeaderPrinting() {
    return columnHeaderPrinting;
  }

  /**
   *  Set the row header printing.
   *  Applies only when the table is in a JScrollPane.
   *  <p>
   *  Values are similar to {@link #setColumnHeaderPrinting(int)}.
   *  The default is ALL_PAGES
   *
   *  @param setting NO_PAGES / LEFT_PAGES / ALL_PAGES
   */
  public void setRowHeaderPrinting(int setting) {
    this.rowHeaderPrinting = setting;
    notifyPropertyChanged2(encodedStrings[26]);
  }

  /**
   *  Current row header print setting
   *  @return NO_PAGES / LEFT_PAGES / ALL_PAGES
   */
  public synchronized int getRowHeaderPrinting() {
    return rowHeaderPrinting;
  }

  /**
   *  Set horizontal page alignment
   *  @param pos 0 centres, 1 aligns right, -1 aligns left
   */
  public void setHorizontalAlignment(int pos) {
    horizontalAlignment = pos;
    notifyPropertyChanged2(encodedStrings[10]);
  }

  /**
   *  Current horizontal page alignment
   *  @return 0 centred, 1 right, -1 left
   */
  public synchronized int getHorizontalAlignment() {
    return horizontalAlignment;
  }

  /**
   *  Set vertical page alignment
   *  @param pos 0 centres, 1 aligns to the bottom, -1 aligns to the top
   */
  public void setVerticalAlignment(int pos) {
    verticalAlignment = pos;
    notifyPropertyChanged2(encodedStrings[22]);
  }

  /**
   *  Current vertical page alignment
   *  @return 0 centred, 1 bottom, -1 top
   */
  public synchronized int getVerticalAlignment() {
    return verticalAlignment;
  }

  /**
   *  Encompass the current page's table with a line.
   *  <p>
   *  Default is true
   */
  public void setOutsideLines(boolean outsideLines) {
    this.outsideLines = outsideLines;
    notifyPropertyChanged2(encodedStrings[20]);
  }

  /**
   *  Whether to draw a line encompassing the printed table
   *  @return whether outside lines are drawn
   */
  public synchronized boolean isOutsideLines() {
    return outsideLines;
  }

  /**
   *  Select which rows/columns get drawn.
   *
   *  @param x Index of first column to show, starting with zero
   *  @param y Index of first row to show, starting with zero
   *  @param width Total columns to render; zero or less means up to the last column
   *  @param height Total rows to render; zero or less means up to the last row
   */
  public void setPrintArea(int x, int y, int width, int height) {
    printAreaX = x;
    printAreaY = y;
    printAreaWidth = width;
    printAreaHeight = height;
    notifyPropertyChanged2(encodedStrings[17]);
  }

  /**
   *  Select which rows/columns get drawn.
   *  <p>
   *  See details in
   *  {@link #setPrintArea(int, int, int, int)}.
   *
   *  @param rect Rectangular region to be printed
   */
  public void setPrintArea(Rectangle rect) {
    setPrintArea(rect.x, rect.y, rect.width, rect.height);
  }

  /**
   * Retrieve currently selected printing area.
   * @return printable area of table
   */
  public Rectangle getPrintArea() {
    return new Rectangle(printAreaX, printAreaY, printAreaWidth,
                         printAreaHeight);
  }

  /**
   * Set the criteria on which columns are split up.
   * The available values are
   * {@link #SHRINK_TO_FIT}, {@link #BREAK_ON_COLUMNS}, and
   * {@link #BREAK_ON_COLOR}.
   * BREAK_ON_COLOR breaks at the pixel column whose colors are closest to
   * the horizontal break color.
   *  @param breakRule How to break table
   *  @see #setMaximumPaginationGap
   */
  public void setHorizontalPageRule(int breakRule) {
    this.horizontalPageRule = breakRule;
    notifyPropertyChanged2(encodedStrings[3]);
  }

  /**
   * The page width criteria for printing.
   * See details in {@link #setHorizontalPageRule(int)}.
   * @return page break rule
   */
  public synchronized int getHorizontalPageRule() {
    return horizontalPageRule;
  }

  /**
   * Set the criteria on which rows are split up.
   * @param breakRule How to break table up.  See setHorizontalPageRule for
   * details on the smart vertical break rule.
   * @see #setHorizontalPageRule
   * @see #setMaximumPaginationGap
   */
  public void setVerticalPageRule(int breakRule) {
    this.verticalPageRule = breakRule;
    notifyPropertyChanged2(encodedStrings[12]);
  }

  /**
   * The page height rule used for printing.
   * See details in {@link #setVerticalPageRule(int)}.
   * @return page break rule
   */
  public synchronized int getVerticalPageRule() {
    return verticalPageRule;
  }

  /**
   *  Whether the printed region extends one pixel beyond the page's cells,
   *  so that bordering grid lines are printed.  Default is true.
   *
   *  @param overlap whether to include the extra pixel
   */
  public void setOverlap(boolean overlap) {
    this.overlap = overlap;
    notifyPropertyChanged2(encodedStrings[19]);
  }

  /**
   *  Whether the printed region extends one pixel beyond the page's cells.
   *  @return whether the extra pixel is included
   */
  public synchronized boolean isOverlap() {
    return overlap;
  }

  /**
   * The color treated as a column boundary when the horizontal page rule is
   * BREAK_ON_COLOR.
   * The default is the table gridlines color.
   *
   * @param horizontalBreakColor Horizontal color (default is table gridlines)
   * @see #setHorizontalPageRule
   */
  public void setHorizontalBreakColor(Color horizontalBreakColor) {
    this.horizontalBreakColor = horizontalBreakColor;
    notifyPropertyChanged2(encodedStrings[16]);
  }

  /**
   * Retrieve the horizontal break color.
   * @return Color considered to be a column gridline
   */
  public synchronized Color getHorizontalBreakColor() {
    return horizontalBreakColor;
  }

  /**
   * The color treated as a row boundary when the vertical page rule is
   * BREAK_ON_COLOR.
   * The default is the table gridlines color.
   *
   * @param verticalBreakColor Vertical color (default is table gridlines)
   * @see #setVerticalPageRule
   */
  public void setVerticalBreakColor(Color verticalBreakColor) {
    this.verticalBreakColor = verticalBreakColor;
    notifyPropertyChanged2(encodedStrings[21]);
  }

  /**
   * Retrieve the vertical break color.
   * @return Color considered to be a row gridline
   */
  public synchronized Color getVerticalBreakColor() {
    return verticalBreakColor;
  }

  /**
   * Largest fraction of the paper size that may be left empty when a page
   * is broken.  When the space left on a page is no more than this fraction
   * of the paper, nothing is printed there.  The default is 0.2; values of
   * 1.0 or more are stored as 0.99.
   *
   * @param gap Fraction of the paper size
   * @see #setHorizontalPageRule
   */
  public synchronized void setMaximumPaginationGap(double gap) {
    this.maximumPaginationGap = gap;
    if (maximumPaginationGap >= 1.0) {
      maximumPaginationGap = 0.99;
    }
    notifyPropertyChanged2(encodedStrings[11]);
  }

  /**
   * Gap in pagination according to number set.
   * @return fraction from 0 to 1
   * @see #setMaximumPaginationGap
   */
  public synchronized double getMaximumPaginationGap() {
    return maximumPaginationGap;
  }

  /**
   * Set whether to recalculate column heights and widths and break costs.
   * @param verdict Recalculate when resetFlowable is called
   * @see #resetFlowable
   */
  public void setAutomaticRecalculation(boolean verdict) {
    this.automaticRecalculation = verdict;
    notifyPropertyChanged2(encodedStrings[13]);
  }

  /**
   * Whether to recalculate column heights and widths.
   * @return whether automatically recalc
   * @see #setAutomaticRecalculation
   */
  public synchronized boolean isAutomaticRecalculation() {
    return automaticRecalculation;
  }

  /**
   * Granularity of color compare analysis.
   * The smaller the number, the longer the processing time.  Default is 1;
   * values below 1 are stored as 1.
   * A value of two translates into analysis of every other pixel.
   *  @param increment the granularity
   */
  public void setBreakOnColorIncrement(int increment) {
    this.breakOnColorIncrement = Math.max(1, increment);
    notifyPropertyChanged2(encodedStrings[14]);
  }

  /**
   * Amount of pixel-steps recognized by smart break algorithm.
   * @return resolution of color analysis engine
   */
  public synchronized int getBreakOnColorIncrement() {
    return breakOnColorIncrement;
  }

  /**
   *  Subscribe printable property change events
   *
   *  @param l PropertyChangedListener event handler
   */
  public void addPropertyChangeListener(PropertyChangeListener l) {
    changeSupport2.addPropertyChangeListener(l);
  }

  /**
   *  Unsubscribe from property change events
   *
   *  @param l PropertyChangedListener event handler
   */
  public void removePropertyChangeListener(PropertyChangeListener l) {
    changeSupport2.removePropertyChangeListener(l);
  }

  /** Property change listeners */
  private PropertyChangeSupport changeSupport2 =
      new PropertyChangeSupport(this);

  private void notifyPropertyChanged2(String propertyName) {
    changeSupport2.firePropertyChange(propertyName, null, null);
  }

  private static char[] stringToChars( String  strN ) {
    char[] c = strN.toCharArray();
    if ( c.length < 2 ) c[0] = (char) (c[0] ^ 0x2f );
    return c;
  }

  private static String charsToString(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch ( i % 5 ) {
        case 0  : key = 0x45; break;
        case 1  : key = 0x37; break;
        case 2  : key = 0x2;  break;
        case 3  : key = 0x7F; break;
        default : key = 0x2F; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }

    String s = new String(chars);
    return s.intern();
  }

  private static String[] encodedStrings = new String[] {
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) ), charsToString( stringToChars( "" ) ),
    charsToString( stringToChars( "" ) )
  };
};
