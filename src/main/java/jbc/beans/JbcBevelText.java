package jbc.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;

/**
 * A label whose text is drawn with a bevel: a light and a shadow copy offset by the depth,
 * then the text in the foreground colour. Both depths 0 paint a plain JLabel.
 */
public class JbcBevelText extends JLabel {
  private int depthX = 1, depthY = 1;
  private boolean raisedBevel = true;

  public JbcBevelText() {}

  public JbcBevelText(String text) {
    super(text);
  }

  public void setRaisedBevel(boolean raised) {
    raisedBevel = raised;
    repaint();
  }

  public void setDepthX(int depth) {
    depthX = depth;
    revalidate();
    repaint();
  }

  public void setDepthY(int depth) {
    depthY = depth;
    revalidate();
    repaint();
  }

  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    if (!isPreferredSizeSet()) d = new Dimension(d.width + 2 * depthX, d.height + 2 * depthY);
    return d;
  }

  protected void paintComponent(Graphics g) {
    String text = getText();
    if ((depthX == 0 && depthY == 0) || text == null || text.isEmpty()
        || getClientProperty(BasicHTML.propertyKey) != null) {
      super.paintComponent(g);
      return;
    }
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();
    Insets in = getInsets();
    Rectangle view = new Rectangle(in.left + depthX, in.top + depthY,
        getWidth() - in.left - in.right - 2 * depthX, getHeight() - in.top - in.bottom - 2 * depthY);
    Rectangle textR = new Rectangle();
    text = SwingUtilities.layoutCompoundLabel(this, fm, text, null, getVerticalAlignment(),
        getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(),
        view, new Rectangle(), textR, 0);
    int x = textR.x, y = textR.y + fm.getAscent(), s = raisedBevel ? 1 : -1;
    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(Color.white);
    BasicGraphicsUtils.drawString(this, g2, text, x - s * depthX, y - s * depthY);
    g2.setColor(Color.black);
    BasicGraphicsUtils.drawString(this, g2, text, x + s * depthX, y + s * depthY);
    g2.setColor(getForeground());
    BasicGraphicsUtils.drawString(this, g2, text, x, y);
  }
}
