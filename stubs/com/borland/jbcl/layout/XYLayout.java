/*
 * Stand-in for XYLayout of the outside component library com.borland.jbcl, which no registry
 * serves. Written from the project's calls only: places each child at its XYConstraints, relative
 * to the insets; other constraint objects are ignored.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {
  private final Map<Component, XYConstraints> constraints = new HashMap<>();

  public void addLayoutComponent(Component comp, Object c) {
    if (c instanceof XYConstraints) constraints.put(comp, (XYConstraints) c);
  }

  public void addLayoutComponent(String name, Component comp) {}

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  /** The child's bounds relative to the insets: (0, 0) and preferred size when unconstrained. */
  private int[] bounds(Component comp) {
    XYConstraints c = constraints.get(comp);
    Dimension d = comp.getPreferredSize();
    if (c == null) return new int[] {0, 0, d.width, d.height};
    return new int[] {c.x, c.y, c.width > 0 ? c.width : d.width, c.height > 0 ? c.height : d.height};
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets in = target.getInsets();
      for (Component comp : target.getComponents()) {
        if (!comp.isVisible()) continue;
        int[] b = bounds(comp);
        comp.setBounds(in.left + b[0], in.top + b[1], b[2], b[3]);
      }
    }
  }

  public Dimension preferredLayoutSize(Container target) {
    synchronized (target.getTreeLock()) {
      int w = 0, h = 0;
      for (Component comp : target.getComponents()) {
        if (!comp.isVisible()) continue;
        int[] b = bounds(comp);
        w = Math.max(w, b[0] + b[2]);
        h = Math.max(h, b[1] + b[3]);
      }
      Insets in = target.getInsets();
      return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }
  }

  public Dimension minimumLayoutSize(Container target) { return preferredLayoutSize(target); }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container target) { return 0.5f; }

  public float getLayoutAlignmentY(Container target) { return 0.5f; }

  public void invalidateLayout(Container target) {}
}
