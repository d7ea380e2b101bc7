package ipas.mainPanels;

import com.borland.jbcl.layout.OverlayLayout2;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import ipas.Constants;
import ipas.crew.Director;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

/**
 * The Stage portrays the iPAS lighting and screen resolution, and serves
 * as the container for the IPanels that are projected onto the user's screen
 */
public class Stage extends JPanel {
  private Director director;
  private BorderLayout borderLayout = new BorderLayout();
  private boolean wideScreen = true;
  private StageBackdropPanel backdropPanel = new StageBackdropPanel();
  private JPanel stageArea = new JPanel();
  private XYLayout stageXYLayout = new XYLayout();
  private BorderLayout backdropLayout = new BorderLayout();
  private OverlayLayout2 overlayLayout = new OverlayLayout2();
  private StageLightPanel lightPanel = new StageLightPanel(this);

  /**
   * No parameter constructor (for designers only)
   */
  public Stage() {
    try {
      buildLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Defult method for creating the Stage.  Pass a pointer to the Director
   * to give the Stage access to the Crew, MidiPlayer, etc.
   */
  public Stage(Director director){
    try {
      buildLayout();
      this.director = director;
      addResizeListener();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Set up the visual layout of the Stage.  This includes a lights panel
   * overlaid on the backdrop panel that holds the stage area.
   *
   * @throws Exception Layout errors
   */
  private void buildLayout() throws Exception{
    
    this.stageArea.setLayout(stageXYLayout);
    this.stageArea.setBackground(Constants.DEFAULT_PAGE_BACKGROUND);
    this.stageArea.setOpaque(false);
    this.setLayout(overlayLayout);
    this.backdropPanel.setLayout(backdropLayout);
    this.backdropPanel.add(stageArea, BorderLayout.CENTER);
    this.add(lightPanel);
    this.add(backdropPanel);
  }
  
  /**
   * Notify the Director whenever the stage is resized
   */
  private void addResizeListener() {
    this.addComponentListener(
      new ComponentListener() {
        public void componentHidden(ComponentEvent e) {}
        public void componentShown(ComponentEvent e) {}
        public void componentMoved(ComponentEvent e) {}
        public void componentResized(ComponentEvent e) {
          director.processStageResized();
        }
      }
    );
  }

  /**
   * Return a pointer to the BackdropPanel
   * 
   * @return The contained BackdropPanel
   */
  public StageBackdropPanel getBackdropPanel() {
    return backdropPanel;
  }
  
  /**
   * Set the stage area to a BorderLayout
   */
  public void setBorderLayout() {
    stageArea.setLayout(borderLayout);
  }
  
  /**
   * Set the stage area to the default XYLayout
   */
  public void setXYLayout() {
    stageArea.setLayout(stageXYLayout);
  }
  
  /**
   * Set stage to wide/normal format.
   *
   * @param wide True for wide screen, false for normal
   */
  public void setWideScreen(boolean wide) {
    this.wideScreen = wide;
  }
  
  /**
   * Is this virtual stage in a wide-screen mode?
   * 
   * @return True for wide screen, false for normal
   */
  public boolean isWideScreen() {
    return this.wideScreen;
  }

  /**
   * Add a component to the stage area
   * 
   * @param component New component object
   */
  public void addComponent(Component component) {
    if (component == null) return;
    
    stageArea.add(component, BorderLayout.CENTER);
    stageArea.revalidate();
    stageArea.repaint();
  }
  
  /**
   * Add a component to the stage area
   * 
   * @param component New component object
   */
  public void addComponent(Component component, XYConstraints constraints) {
    if (component == null) return;
    
    stageArea.add(component, constraints);
    stageArea.revalidate();
    stageArea.repaint();
  }

  /**
   * Remove a component from the stage area
   * 
   * @param component Existing component object
   */
  public void removeComponent(Component component) {
    if (component == null) return;

    stageArea.remove(component);
    stageArea.revalidate();
    stageArea.repaint();
  }

  /**
   * Return the current stage size
   * 
   * @return Size dimensions of the stage, in pixels
   */  
  public Dimension getStageSize() {
    return stageArea.getSize();
  }
  
  /**
   * Fade out the stage lights
   * 
   * @param actionLlstener Fired when lights faded out
   */
  public void lightsDown(ActionListener actionLlstener) {
    lightPanel.fadeOut(actionLlstener, backdropPanel.getBackground());
  }
  
  /**
   * Fade in the stage lights
   * 
   * @param actionLlstener Fired when lights faded in
   */
  public void lightsUp(ActionListener actionLlstener) {
    lightPanel.fadeIn(actionLlstener);
  }
  
  /**
   * Turn off and then fade in the stage ligths
   */
  public void lightsUp() {
    lightsOff();
    lightPanel.fadeIn(null);
  }
  
  /**
   * Turn off the lights immediately
   */
  public void lightsOff() {
    lightPanel.setFaded(true, backdropPanel.getBackground());
  }
  
  /**
   * Turn on the lights immediately
   */
  public void lightsOn() {
    lightPanel.setFaded(false, null);
  }
}
