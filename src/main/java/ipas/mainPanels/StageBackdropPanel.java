package ipas.mainPanels;

import com.borland.jbcl.layout.XYLayout;

import ipas.Constants;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JPanel;

import drasanor.toolkit.Utils;

/**
 * Image panel for stage background
 */
public class StageBackdropPanel extends JPanel {

  private Image backdropImage = null;
  private XYLayout panelLayout = new XYLayout();
  private boolean sizeToFit = false; // If true, images with smaller or bigger size are scaled
  private String backdropPath  = "";

  /**
   * Constructor
   */
  public StageBackdropPanel() {
    try {
      configure();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Configure this panel
   */
  private void configure()throws Exception{
    
    this.setOpaque(false);
    this.setLayout(panelLayout);
    this.setBackground(Constants.DEFAULT_PAGE_BACKGROUND);
    this.setOpaque(true);
  }

  /**
   * Draw appropriate image
   *
   * @param g Graphics object to paint on
   * @param alpha Alpha transaparency of image (0 is completely transparent image,
   * 255 - completely opaque image); default, non-transparent image should be 255
   */
  public boolean drawBackdropImage(Graphics g, int alpha) {
    if (backdropImage == null) {
      return false;
    }
    // Format of image on screen
    Graphics2D g2d = (Graphics2D)g;
    g2d.setComposite(AlphaComposite.getInstance
        (AlphaComposite.SRC_OVER, alpha/255.0f));

    if(backdropImage != null) {
      if (sizeToFit) {
        g.drawImage(backdropImage, 0, 0, this.getWidth()+2, this.getHeight()+2, this);
      } else { // Center
        g.setColor(Constants.DEFAULT_PAGE_BACKGROUND);
        Rectangle r = g.getClipBounds();
        g.fillRect(r.x, r.y, r.width, r.height);
        int xPos = (this.getWidth() - backdropImage.getWidth(this))/2;
        int yPos = (this.getHeight() - backdropImage.getHeight(this))/2;
        g.drawImage(backdropImage, xPos, yPos,
          backdropImage.getWidth(this), backdropImage.getHeight(this), this);
      }
    }
    // restore normal image format
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

    return true;
  }

  
  /**
   * Overridden paint method. Draw the image first, then call super to paint the children
   *
   * @param g Graphics object
   */
  public void paint(Graphics g) {
    drawBackdropImage(g, 255);
    super.paint(g);
  }

  /**
   * Set the backdropImage
   */
  public synchronized void setBackdrop(String filePath) {
    System.out.println(new StringBuffer().append("Setting backdrop: ").append(filePath).toString());
    if (filePath == null) {
        backdropImage = null;
        this.setOpaque(true);
        backdropPath = null;
        return;
    }
    if (filePath.equalsIgnoreCase(backdropPath))
      return; // Backdrop already set, unchanged
    backdropImage = Utils.loadImage(this, filePath);
    this.setOpaque(false); // Should look through image, if available
    backdropPath = filePath;
  }

 /**
   * Set the backdropImage and set the resize option
   *
   * @param filePath - path to the back drop image
   * @param sizeToFit Setting this value to true causes the image to scale
   * to fit the image panel size; false causes the image to be drawn actual size.
   */
  public synchronized void setBackdrop(String filePath, boolean sizeToFit) {
    this.sizeToFit = sizeToFit;
    setBackdrop(filePath);
  }
}
