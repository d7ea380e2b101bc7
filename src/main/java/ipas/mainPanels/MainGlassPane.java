/*
 * Glass pane that paints the sequencer slider, when one is set, over the window's other content
 * after its own painting.
 */
package ipas.mainPanels;

import ipas.commands.components.SequencerSlider;

import java.awt.Graphics;

import javax.swing.JComponent;

public class MainGlassPane extends JComponent {
  SequencerSlider slider = null;

  public MainGlassPane() {
    super();
  }

  public void setSequencerSlider(SequencerSlider s) {
    slider = s;
  }

  public void paint(Graphics g) {
    super.paint(g);
    if (slider != null) {
      slider.paint(g);
    }
  }
}
