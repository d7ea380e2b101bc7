/*
 * Stand-in for TransparentImage of the outside component library com.borland.jbcl, which no
 * registry serves. Written from the project's calls only: a lightweight component that paints
 * its image stretched to its bounds, optionally without background and with a 1-px edge.
 */
package com.borland.jbcl.control;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import javax.swing.JComponent;

public class TransparentImage extends JComponent {
  private Image image;
  private boolean drawEdge;

  public TransparentImage() {}

  public void setImage(Image image) {
    this.image = image;
    revalidate();
    repaint();
  }

  public void setTransparent(boolean transparent) { setOpaque(!transparent); }

  public void setDrawEdge(boolean drawEdge) {
    this.drawEdge = drawEdge;
    repaint();
  }

  public Dimension getPreferredSize() {
    if (image == null || isPreferredSizeSet()) return super.getPreferredSize();
    return new Dimension(Math.max(image.getWidth(this), 0), Math.max(image.getHeight(this), 0));
  }

  protected void paintComponent(Graphics g) {
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    if (image != null) g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
    if (drawEdge) {
      g.setColor(getForeground());
      g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }
  }
}
