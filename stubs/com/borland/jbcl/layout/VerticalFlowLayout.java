/*
 * Stand-in for VerticalFlowLayout of the outside component library com.borland.jbcl, which no
 * registry serves. Written from the project's calls only: a FlowLayout that stacks the children
 * in a column (more columns to the right on overflow).
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class VerticalFlowLayout extends FlowLayout {
  public static final int TOP = 0, MIDDLE = 1, BOTTOM = 2;

  private boolean horizontalFill = true, verticalFill = false;

  public VerticalFlowLayout() {
    super(TOP, 5, 5);
  }

  public void setHorizontalFill(boolean fill) { horizontalFill = fill; }

  public void setVerticalFill(boolean fill) { verticalFill = fill; }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets in = target.getInsets();
      int hgap = getHgap(), vgap = getVgap(), n = target.getComponentCount();
      int maxHeight = target.getHeight() - in.top - in.bottom;
      int fillWidth = target.getWidth() - in.left - in.right - 2 * hgap;
      int x = in.left + hgap, used = vgap, columnWidth = 0, first = 0;
      for (int i = 0; i < n; i++) {
        Component c = target.getComponent(i);
        if (!c.isVisible()) continue;
        Dimension d = c.getPreferredSize();
        if (used > vgap && used + d.height + vgap > maxHeight) {
          placeColumn(target, x, first, i, maxHeight - used, in.top);
          x += columnWidth + hgap;
          first = i;
          used = vgap;
          columnWidth = 0;
        }
        int w = horizontalFill ? fillWidth : d.width;
        c.setSize(w, d.height);
        used += d.height + vgap;
        columnWidth = Math.max(columnWidth, w);
      }
      placeColumn(target, x, first, n, maxHeight - used, in.top);
    }
  }

  /** Moves children [from, to) of one column to x, shifted down by the alignment's share of free. */
  private void placeColumn(Container target, int x, int from, int to, int free, int top) {
    int align = getAlignment(), shift = Math.max(free, 0);
    int y = top + getVgap() + (verticalFill || align == TOP ? 0 : align == MIDDLE ? shift / 2 : shift);
    Component last = null;
    for (int i = from; i < to; i++) {
      Component c = target.getComponent(i);
      if (!c.isVisible()) continue;
      c.setLocation(x, y);
      y += c.getHeight() + getVgap();
      last = c;
    }
    if (verticalFill && last != null && free > 0) last.setSize(last.getWidth(), last.getHeight() + free);
  }

  public Dimension preferredLayoutSize(Container target) {
    return size(target, true);
  }

  public Dimension minimumLayoutSize(Container target) {
    return size(target, false);
  }

  private Dimension size(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      int width = 0, height = getVgap();
      for (Component c : target.getComponents()) {
        if (!c.isVisible()) continue;
        Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
        width = Math.max(width, d.width);
        height += d.height + getVgap();
      }
      Insets in = target.getInsets();
      return new Dimension(width + 2 * getHgap() + in.left + in.right, height + in.top + in.bottom);
    }
  }
}
