/*
 * Stand-in for the outside Mac OS runtime library (com.apple.mrj), which no registry serves. It
 * holds only the member the project calls, openURL, and hands the work to java.awt.Desktop.
 */
package com.apple.mrj;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class MRJFileUtils {

  /** Opens the URL in the default browser, or a mailto: URL in the default mail program. */
  public static void openURL(String url) throws IOException {
    URI uri;
    try {
      uri = new URI(url);
    } catch (URISyntaxException ex) {
      throw new IOException(ex);
    }
    boolean mail = url.regionMatches(true, 0, "mailto:", 0, 7);
    Desktop.Action action = mail ? Desktop.Action.MAIL : Desktop.Action.BROWSE;
    if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action))
      throw new IOException("Desktop action not supported: " + action);
    if (mail)
      Desktop.getDesktop().mail(uri);
    else
      Desktop.getDesktop().browse(uri);
  }
}
