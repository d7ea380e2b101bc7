package ipas.mainPanels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Panel which is part of stage and paints all cover in its bounds
 */
public class StageLightPanel extends JPanel {
  private int fadeLevel = 0;
  private Color fadeColor = null;
  private ActionListener onFadedOut = null;
  private ActionListener onFadedIn = null;
  private boolean faded = false;

  /**
   * Code timer for fade effects
   */
  private Timer fadeOutTimer = new Timer(20,
      new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      fadeLevel += 32;
      if (fadeLevel > 255)
        finishFadeOut();
      repaint();
    }
  });

  /**
   * Code timer for fade effects
   */
  private Timer fadeInTimer = new Timer(20,
      new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      fadeLevel -= 32;
      if (fadeLevel < 0)
        finishFadeIn();
      repaint();
    }
  });


  /**
   * Constructor
   */
  public StageLightPanel(Stage owner) {
    try {
      initPanel();
      fadeOutTimer.setRepeats(true);
      fadeInTimer.setRepeats(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Set up appearance of this panel
   *
   * @throws Exception
   */
  private void initPanel() throws Exception {
    this.setOpaque(false); // Look through this panel;
  }

  /**
   * Correctly terminate the FadeOut animation, and fire listener
   */
  private void finishFadeOut() {
    if (!fadeOutTimer.isRunning()) return;
    
    fadeOutTimer.stop();
    if (onFadedOut != null)
      onFadedOut.actionPerformed(new ActionEvent(this, 0, "faddedOut"));
    onFadedOut = null;
  }

  /**
   * Correctly terminate the FadeIn animation, and fire listener
   */
  private void finishFadeIn() {
    if (!fadeInTimer.isRunning()) return;
    
    fadeInTimer.stop();
    if (onFadedIn != null)
      onFadedIn.actionPerformed(new ActionEvent(this, 0, "faddedIn"));
    onFadedIn = null;
  }

  /**
   * Stop all running fades, firing the listeners of those that were running
   */
  private void stopFades() {
    finishFadeIn();
    finishFadeOut();
  }

  /**
   * Covers all the stage
   * 
   * @param g Graphics object
   */
  public void paint(Graphics g) {
    super.paint(g);

    if ((fadeOutTimer.isRunning() | fadeInTimer.isRunning() | faded) && fadeColor != null) {
      if (faded) fadeLevel = 255;
      g.setColor(new Color(fadeColor.getRed(), fadeColor.getGreen(),fadeColor.getBlue(), fadeLevel)); // Prepare semi transparent overlay cover;
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }
  }

  /* Api *****************************************************************************************/

  /**
   * Begin fading from fully illuminated stage to total darkness
   *
   * @param fadeOutListener Will be called when fading out is finished
   * @param color Backdrop color to fade to
   */
  public void fadeOut(ActionListener fadeOutListener, Color color) {
    if (fadeOutTimer.isRunning()) return; // Current fade-out sequencing not finished

    stopFades();
    this.onFadedOut = fadeOutListener;
    this.fadeColor = color;
    faded = false;
    fadeLevel = 0;
    fadeOutTimer.start();
  }

  /**
   * Begin fading from total darkness to fully illuminated stage
   *
   * @param fadeInListener Will be called when fading in is finished
   */
  public void fadeIn(ActionListener fadeInListener) {
    stopFades();
    this.onFadedIn = fadeInListener;
    faded = false;
    fadeLevel = 255;
    fadeInTimer.start();
  }
  
  /**
   * Set the lights down or off
   * 
   * @param faded
   * @param color
   */
  public void setFaded(boolean faded, Color color) {
    if (this.faded == faded) return;
    this.fadeColor = color;
    this.faded = faded;
    repaint();
  } 
}
