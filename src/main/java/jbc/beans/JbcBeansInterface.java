package jbc.beans;

import java.awt.Graphics;

/** A bean whose painting is routed through JbcBeansUtilities. */
public interface JbcBeansInterface {
  void paintInterface(Graphics g);

  void setAbout(String about);

  String getAbout();
}
