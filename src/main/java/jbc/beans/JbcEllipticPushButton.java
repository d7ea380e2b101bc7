package jbc.beans;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import javax.swing.JButton;

/** A push button with an elliptical face filled from its background, edged while the border is painted. */
public class JbcEllipticPushButton extends JButton {

  public JbcEllipticPushButton() {
    setContentAreaFilled(false);
  }

  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    boolean pressed = getModel().isArmed() && getModel().isPressed();
    g2.setColor(pressed ? getBackground().darker() : getBackground());
    g2.fillOval(0, 0, getWidth() - 1, getHeight() - 1);
    g2.dispose();
    super.paintComponent(g);
  }

  protected void paintBorder(Graphics g) {
    if (!isBorderPainted()) return;
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setColor(getForeground());
    g2.drawOval(0, 0, getWidth() - 1, getHeight() - 1);
    g2.dispose();
  }
}
