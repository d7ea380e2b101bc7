package jbc.beans;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import javax.swing.JButton;

/** A push button with a rectangular metallic face shaded from its background colour. */
public class JbcMetallicPushButton extends JButton {

  public JbcMetallicPushButton() {
    this(null);
  }

  public JbcMetallicPushButton(String text) {
    super(text);
    setContentAreaFilled(false);
  }

  protected void paintComponent(Graphics g) {
    Color bg = getBackground();
    boolean pressed = getModel().isArmed() && getModel().isPressed();
    Color top = pressed ? bg.darker() : bg.brighter(), bottom = pressed ? bg.brighter() : bg.darker();
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setPaint(new LinearGradientPaint(0, 0, 0, Math.max(getHeight(), 1),
        new float[] {0f, 0.5f, 1f}, new Color[] {top, bg, bottom}));
    g2.fillRect(0, 0, getWidth(), getHeight());
    g2.dispose();
    super.paintComponent(g);
  }
}
