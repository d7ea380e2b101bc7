/*
 * Displays an image on the stage for the IMAGE command. The constructor looks for the file in the
 * script's directory, then in the shared images directory, then in the local images directory. It
 * loads the first match into a JLabel and reads an optional Pos. start() places the label and
 * moves straight on to the next command, so the image stays up until stop() removes it. A resize
 * listener on the label re-places it each time its size changes, so centring uses the real image
 * size.
 */
package ipas.commands;

import com.borland.jbcl.layout.XYConstraints;

import ipas.Constants;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import drasanor.toolkit.FileUtils;
import drasanor.toolkit.Utils;

// ===========================================================================
// Purpose: Command class for the IMAGE command of the iPAS scripting language.
// ---------------------------------------------------------------------------
//
//**************************************************************************************
public class CmdImage extends CmdBase {

  public static String ID = "IMAGE";

  private String        imagePath = null;
  private int           xPos;
  private int           yPos;
  private JLabel        imageLabel  = new JLabel();
  /**
   * This fires when the label itself is resized, not the stage.
   */
  private ComponentListener resizeListener = new ComponentAdapter() {
    public void componentResized(ComponentEvent e) {
      processStageResized();
    }
  };

  //**************************************************************************************
  public CmdImage(CmdParameters params) {
    super(params, ID);

    // Lookup an image file to display.
    //   1) Check the path to the script's directory.
    //   2) Check in the shared files images directory
    //   3) Check the local images directory (IMAGES_PATH)

    String fileName  = params.getValue();
    // The search starts in the directory that holds the performance's script file.
    String scriptFilePath = FileUtils.extractPath(params.getPerformance().getScriptFilePath());
    String path1 = scriptFilePath + fileName;
    String path2 = getSharedFilesPathTo("images/" + fileName);
    String path3 = Constants.IMAGES_PATH + fileName;

    if (FileUtils.isFile(path1))
      imagePath = path1;
    else
    if (FileUtils.isFile(path2))
      imagePath = path2;
    else
    if (FileUtils.isFile(path3))
      imagePath = path3;

    // If no file was found, an error is dispatched and the label stays without an icon.
    if (imagePath != null)
      imageLabel.setIcon(new ImageIcon(Utils.loadImage(getPerformance().getMainFrame(), imagePath)));
    else
      getPerformance().dispatchError("Unable to find image: " + fileName);

    // Get the position parameter (OPTIONAL)
    String coordStr = params.getParamStr("Pos", "-1,-1");
    xPos = CmdParameters.parseXCoord(coordStr);
    yPos = CmdParameters.parseYCoord(coordStr);
  }

  //**************************************************************************************
  private int computeScreenX() {
    // With no X given, the label is centred. For example, a stage 800 wide and a label 200 wide
    // give 300. Otherwise the script coordinate is converted by xCoordToScreen.
    if (xPos == -1)
      return getStage().getWidth()/2 - imageLabel.getWidth()/2;
    return xCoordToScreen(xPos);
  }

  //**************************************************************************************
  private int computeScreenY() {
    if (yPos == -1)
      return getStage().getHeight()/2 - imageLabel.getHeight()/2;
    return yCoordToScreen(yPos);
  }

  //**************************************************************************************
  public void processStageResized() {
    // Removing and re-adding the label with fresh constraints is how it is moved within the XY
    // layout.
    getStage().removeComponent(imageLabel);
    getStage().addComponent(imageLabel, new XYConstraints(computeScreenX(), computeScreenY(), -1, -1));
  }

  //**************************************************************************************
  public synchronized void start() {
    if (isRunning())
      return;
    // The listener is attached before the label is added, so the first sizing by the layout
    // triggers a re-placement.
    imageLabel.addComponentListener(resizeListener);
    // A width of 0 means the label has not been laid out yet, so centring would be wrong. It is
    // parked off-screen at (-1000,-1000) until the resize listener moves it into place.
    if (imageLabel.getWidth() == 0)
      getStage().addComponent(imageLabel, new XYConstraints(-1000, -1000, -1, -1));
    else
      getStage().addComponent(imageLabel, new XYConstraints(computeScreenX(), computeScreenY(), -1, -1));
    super.start();
    // The command advances at once, so later commands run while the image stays on screen.
    next();
  }

  //**************************************************************************************
  public synchronized void stop() {
    super.stop();
    // The listener is detached before removal so that a later resize does not put the label back.
    imageLabel.removeComponentListener(resizeListener);
    getStage().removeComponent(imageLabel);
  }
}
