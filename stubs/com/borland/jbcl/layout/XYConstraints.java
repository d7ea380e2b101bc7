/*
 * Stand-in for XYConstraints of the outside component library com.borland.jbcl, which no registry
 * serves. Written from the project's calls only: a position and a size for XYLayout, where a
 * width or height of -1 (or 0) means the preferred one.
 */
package com.borland.jbcl.layout;

public class XYConstraints {
  final int x, y, width, height;

  public XYConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }
}
