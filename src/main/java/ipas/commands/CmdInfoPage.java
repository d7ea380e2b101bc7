/*
 * Shows an InfoPanel with an optional image and text lines, filling the stage while the INFOPAGE
 * command runs. The constructor finds the image using the same three-place search as the image
 * command, sets the image position and parses BackColor. mergeParams() appends each further line's
 * text to the panel. start() does one-time sizing and colouring, decorates the panel, adds it in
 * border layout and starts its animation without advancing to the next command. stop() reverses
 * these steps.
 */
package ipas.commands;

import ipas.Constants;
import ipas.commands.components.InfoPanel;
import ipas.mainPanels.Stage;

import java.awt.Color;

import drasanor.toolkit.FileUtils;

// ===========================================================================
// Purpose: Command class for the INFOPAGE command of the iPAS scripting language.
// ---------------------------------------------------------------------------
//
//**************************************************************************************
public class CmdInfoPage extends CmdBase {

  public static String ID = "INFOPAGE";

  private InfoPanel infoPanel;
  private String    imageFile;
  private boolean   imageAtBottom;
  private Color     backColor        = null;
  private boolean   backColorApplied = false;

  //**************************************************************************************
  public CmdInfoPage(CmdParameters params) {
    super(params, ID);

    imageFile     = params.getParamStr("Image", null);
    // ImagePosn defaults to Bottom. Any value starting with "BOTTOM", ignoring case, puts the
    // image at the bottom; "Top" does not.
    imageAtBottom = params.getParamStr("ImagePosn", "Bottom").toUpperCase().startsWith("BOTTOM");
    infoPanel     = new InfoPanel();

    if (imageFile != null) {
      // Create image path.
      String scriptFilePath = FileUtils.extractPath(params.getPerformance().getScriptFilePath());
      String path1          = scriptFilePath + imageFile;
      String path2          = getSharedFilesPathTo("images/" + imageFile);
      String path3          = Constants.IMAGES_PATH + imageFile;
      String path           = null;

      // Pass the appropriate flag to the splash page object.
      infoPanel.setImagePosn(imageAtBottom);

      // Find the image.
      if (FileUtils.isFile(path1))
        path = path1;
      else
      if (FileUtils.isFile(path2))
        path = path2;
      else
      if (FileUtils.isFile(path3))
        path = path3;

      // If the image is not found, no error is dispatched and the panel simply shows no image.
      if (path != null)
        infoPanel.setImage(path);
    }

    String backColorStr = params.getParamStr("BackColor", "");
    if (backColorStr.length() > 0) {
      // This uses the same fixed-offset "rrr,ggg,bbb" format, so "000,064,128" gives (0,64,128). A
      // shorter string throws.
      int r    = Integer.parseInt(backColorStr.substring(0, 3));
      int g    = Integer.parseInt(backColorStr.substring(4, 7));
      int b    = Integer.parseInt(backColorStr.substring(8, 11));
      backColor = new Color(r, g, b);
    }
  }

  //**************************************************************************************
  public void mergeParams(CmdParameters params) {
    // Each merged script line adds its value, after text-variable translation, as another block of
    // panel text.
    infoPanel.addText(translateTextVars(params.getValue()));
  }

  //**************************************************************************************
  public synchronized void start() {
    if (isRunning())
      return;

    Stage stage = getStage();

    // This runs on the first start only. Gaps and splash height come from the stage height at that
    // moment, so later starts keep those sizes.
    if (!backColorApplied) {
      if (imageAtBottom) {
        infoPanel.setLeadingGap(stage.getStageSize().height);
        infoPanel.setSplashHeight(stage.getStageSize().height);
      }
      else
        infoPanel.setTrailingGap(0);
      if (backColor != null)
        infoPanel.setBackgroundColor(backColor);
      backColorApplied = true;
    }

    infoPanel.decorate(getCrew().getDecorator());

    stage.setBorderLayout();
    stage.addComponent(infoPanel);

    // The animation starts only after the panel is on the stage. stop() halts it before removing
    // the panel.
    infoPanel.startAnimation();
    super.start();
  }

  //**************************************************************************************
  public synchronized void stop() {
    // The guard makes stop() on an idle command a no-op, so it never removes a panel that was not
    // added.
    if (!isRunning())
      return;

    infoPanel.stopAnimation();

    Stage stage = getStage();
    stage.removeComponent(infoPanel);
    stage.setXYLayout();
    super.stop();
  }
}
