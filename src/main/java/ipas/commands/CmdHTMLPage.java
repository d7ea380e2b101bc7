/*
 * Shows a web page on the stage while the HTMLPAGE command runs. The constructor reads the URL and
 * an optional BackColor once, and builds one HTMLPanel that every run reuses. start() applies the
 * colour on the first run only, points the panel at the URL, switches the stage to a border layout
 * and adds the panel. stop() halts the crew's wave-file and video players, removes the panel and
 * puts the stage back in XY layout.
 */
package ipas.commands;

import ipas.commands.components.HTMLPanel;
import ipas.mainPanels.Stage;

import java.awt.Color;

// ===========================================================================
// Purpose: Command class for the HTMLPAGE command of the iPAS scripting language.
// ---------------------------------------------------------------------------
//
//**************************************************************************************
public class CmdHTMLPage extends CmdBase {

  public static String ID = "HTMLPAGE";

  private HTMLPanel htmlPanel;
  private Color     backColor        = null;
  private boolean   backColorApplied = false;
  private String    url;

  //**************************************************************************************
  public CmdHTMLPage(CmdParameters params) {
    super(params, ID);

    // Pipe characters in the URL parameter become forward slashes, so "help|index.html" is loaded
    // as "help/index.html".
    url = params.getParamStr("URL", null).replace('|', '/');
    htmlPanel = new HTMLPanel(getCrew());

    String backColorStr = params.getParamStr("BackColor", "");
    if (backColorStr.length() > 0) {
      // BackColor is read at fixed offsets as three three-digit fields with one separator between
      // them. For example, "255,128,000" gives r=255, g=128, b=0. A string shorter than 11
      // characters throws StringIndexOutOfBoundsException, and a field above 255 makes Color
      // throw.
      int r    = Integer.parseInt(backColorStr.substring(0, 3));
      int g    = Integer.parseInt(backColorStr.substring(4, 7));
      int b    = Integer.parseInt(backColorStr.substring(8, 11));
      backColor = new Color(r, g, b);
    }
  }

  //**************************************************************************************
  public synchronized void start() {
    if (isRunning())
      return;

    Stage stage = getStage();

    // The flag is set even when no colour was given, so this block runs on the first start only.
    if (!backColorApplied) {
      if (backColor != null)
        htmlPanel.setBackgroundColor(backColor);
      backColorApplied = true;
    }

    htmlPanel.setURL(url);
    htmlPanel.decorate(getCrew().getDecorator());
    htmlPanel.setVisible(true);

    // The border layout lets the panel fill the stage. stop() switches the stage back to XY
    // layout.
    stage.setBorderLayout();
    stage.addComponent(htmlPanel);

    super.start();
  }

  //**************************************************************************************
  public synchronized void stop() {
    super.stop();
    // Both media players are stopped here, so no audio or video keeps playing after the page is
    // gone.
    getCrew().getWaveFilePlayer().stop();
    getCrew().getVideoPlayer().stop();

    Stage stage = getStage();
    stage.removeComponent(htmlPanel);
    stage.setXYLayout();
  }
}
