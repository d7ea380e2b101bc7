/*
 * Stand-in for BoxLayout2 of the outside component library com.borland.jbcl, which no registry
 * serves. Written from the project's calls only: javax.swing.BoxLayout with a no-arg constructor
 * (default X_AXIS) and a settable axis; the delegate is built for the first container laid out.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import javax.swing.BoxLayout;

public class BoxLayout2 implements LayoutManager2 {
  private int axis = BoxLayout.X_AXIS;
  private BoxLayout box;
  private Container target;

  public void setAxis(int axis) {
    this.axis = axis;
    box = null;
  }

  public int getAxis() { return axis; }

  private BoxLayout box(Container c) {
    if (box == null || target != c) {
      box = new BoxLayout(c, axis);
      target = c;
    }
    return box;
  }

  public void addLayoutComponent(String name, Component comp) {}

  public void addLayoutComponent(Component comp, Object constraints) {}

  public void removeLayoutComponent(Component comp) {}

  public Dimension preferredLayoutSize(Container c) { return box(c).preferredLayoutSize(c); }

  public Dimension minimumLayoutSize(Container c) { return box(c).minimumLayoutSize(c); }

  public Dimension maximumLayoutSize(Container c) { return box(c).maximumLayoutSize(c); }

  public float getLayoutAlignmentX(Container c) { return box(c).getLayoutAlignmentX(c); }

  public float getLayoutAlignmentY(Container c) { return box(c).getLayoutAlignmentY(c); }

  public void invalidateLayout(Container c) { box(c).invalidateLayout(c); }

  public void layoutContainer(Container c) { box(c).layoutContainer(c); }
}
