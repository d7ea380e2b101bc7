/*
 * Supplies a one-page Pageable whose page format comes from PageLayout defaults and whose
 * printable is a PagePrintable bound to this instance and the page index. The two fonts are
 * static, so they are built once when the class loads and are shared by every page. Images are
 * loaded from class resources through this instance.
 */
package com.pridarel.j2printerworks;

import java.awt.Font;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.net.URL;

import javax.swing.ImageIcon;

/************************************
 *  Provides actual print pages.   *
 ************************************/
class PrintablePages implements Pageable {

  /**
   * Italic 16-point for headers and plain 14-point for body text; the family names are produced by
   * decode at class load.
   */
  static Font headerFont = new Font(decode(toChars("")), Font.ITALIC, 16);
  static Font bodyFont = new Font(decode(toChars("")), Font.PLAIN, 14);

  /**************************
   *  Pageable Methods.    *
   **************************/
  public int getNumberOfPages() {
    return 1;
  }

  public PageFormat getPageFormat(int pageIndex) {
    // A new PageFormat is built from the shared defaults on each call.
    return PageLayout.defaults.createPageFormat();
  }

  public Printable getPrintable(final int pageIndex) {
    return new PagePrintable(this, pageIndex);
  }

  private Image loadImage(String location) {
    try {
      URL imageLoc = getClass().getResource(location);
      ImageIcon icon = new ImageIcon(imageLoc);
      return icon.getImage();
    }

    catch (Exception e) {
      // Any failure while resolving or loading the resource yields null, so callers must handle a
      // missing image.
      return null;
    }
  }

  // lets the page printable load images through this instance
  static Image loadImageFor(PrintablePages pages, String location) {
    return pages.loadImage(location);
  }

  private static char[] toChars(String s) {
    char[] cl = s.toCharArray();
    if (cl.length < 2) {
      // One-character strings get an extra XOR with 0x08 on top of what decode applies.
      cl[0] ^= 0x08;
    }
    return cl;
  }

  private static String decode(char[] cl) {
    int d;
    char[] clo = cl;
    // The five keys cycle by index mod 5, so index 7 uses the same key as index 2, which is 0x77.
    for (int i = 0, j = cl.length; i < j; i++) {
      switch (i % 5) {
        case 0:
          d = 0x44;
          break;
        case 1:
          d = 0x15;
          break;
        case 2:
          d = 0x77;
          break;
        case 3:
          d = 0x5b;
          break;
        default:
          d = 0x08;
      }
      clo[i] ^= d;
    }
    return (new String(clo)).intern();
  }
}
