/*
 * Stand-in for OverlayLayout2 of the outside component library com.borland.jbcl, which no registry
 * serves. Written from the project's calls only: javax.swing.OverlayLayout with a no-arg
 * constructor; the delegate is built for the first container laid out.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import javax.swing.OverlayLayout;

public class OverlayLayout2 implements LayoutManager2 {
  private OverlayLayout overlay;
  private Container target;

  private OverlayLayout overlay(Container c) {
    if (overlay == null || target != c) {
      overlay = new OverlayLayout(c);
      target = c;
    }
    return overlay;
  }

  public void addLayoutComponent(String name, Component comp) {}

  public void addLayoutComponent(Component comp, Object constraints) {}

  public void removeLayoutComponent(Component comp) {}

  public Dimension preferredLayoutSize(Container c) { return overlay(c).preferredLayoutSize(c); }

  public Dimension minimumLayoutSize(Container c) { return overlay(c).minimumLayoutSize(c); }

  public Dimension maximumLayoutSize(Container c) { return overlay(c).maximumLayoutSize(c); }

  public float getLayoutAlignmentX(Container c) { return overlay(c).getLayoutAlignmentX(c); }

  public float getLayoutAlignmentY(Container c) { return overlay(c).getLayoutAlignmentY(c); }

  public void invalidateLayout(Container c) { overlay(c).invalidateLayout(c); }

  public void layoutContainer(Container c) { overlay(c).layoutContainer(c); }
}
