package jbc.beans;

import java.awt.Graphics;

/** Shared helper of a bean: paints it by calling back its paintInterface. */
public class JbcBeansUtilities {
  private final JbcBeansInterface bean;

  public JbcBeansUtilities(JbcBeansInterface bean) {
    this.bean = bean;
  }

  public void paint(Graphics g) {
    bean.paintInterface(g);
  }
}
