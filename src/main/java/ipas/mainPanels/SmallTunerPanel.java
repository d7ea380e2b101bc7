/*
 * Small tuner gauge: a needle shows a cent offset from setCent, and a vertical bar beside it shows
 * a velocity from setVelocity, under a title label. jbInit fixes the needle scale and places the
 * three parts at absolute positions. Decorator change events from the crew then recolour the
 * background, the bar and the title.
 */
package ipas.mainPanels;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Decorator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jbc.beans.JbcNeedleIndicator;
import jbc.beans.JbcProgressBar;

public class SmallTunerPanel extends JPanel {
  private JbcNeedleIndicator needleIndicator = new JbcNeedleIndicator();
  private JbcProgressBar progressBar = new JbcProgressBar();

  public SmallTunerPanel() {
    {
      try {
	jbInit();
      }
      catch(Exception ex) {
	ex.printStackTrace();
      }
    }
  }

  public SmallTunerPanel(Crew crew) {
    this();

    crew.addListener(new CrewListener() {
      public void decoratorChanged(CrewEvent e) {
        decorate(e.getDecorator());
      }
    });
  }
  //Component initialization
  private XYLayout xYLayout = new XYLayout();
  private JLabel titleLabel = new JLabel();
  void jbInit() throws Exception {
    progressBar.setOrientation(javax.swing.JProgressBar.VERTICAL);
    progressBar.setOpaque(false);
    progressBar.setBorder(null);
    progressBar.setPreferredSize(new Dimension(14, 50));
    // Velocity values fill the bar up to this maximum.
    progressBar.setMaximum(24575);
    progressBar.setBackground(Color.darkGray);
    // The needle scale runs from -20 to 20, with cyan warning lines at -5 and 5 and blue red lines
    // at -10 and 10. No ticks and no printed value are shown.
    needleIndicator.setRightRedLine(10);
    needleIndicator.setValuePrinted(false);
    needleIndicator.setPreferredSize(new Dimension(100, 50));
    needleIndicator.setRightRedLineColor(Color.blue);
    needleIndicator.setLargeNeedle(true);
    needleIndicator.setMinorTickSpacing(0);
    needleIndicator.setPaintTicks(false);
    needleIndicator.setLargeNeedleColor(Color.green);
    needleIndicator.setMinimum(-20);
    needleIndicator.setRightWarningLine(5);
    needleIndicator.setBevelSize(4);
    needleIndicator.setLeftRedLineColor(Color.blue);
    needleIndicator.setMajorTickSpacing(5);
    needleIndicator.setRightWarningColor(Color.cyan);
    needleIndicator.setMaximum(20);
    needleIndicator.setLeftRedLine(-10);
    needleIndicator.setBackground(Color.darkGray);
    needleIndicator.setFont(new Font("Dialog", 0, 10));
    needleIndicator.setLeftWarningLine(-5);
    needleIndicator.setLeftWarningColor(Color.cyan);
    this.setLayout(xYLayout);
    this.setBackground(Color.darkGray);
    this.setBorder(BorderFactory.createLoweredBevelBorder());
    this.setPreferredSize(new Dimension(130, 60));
    titleLabel.setFont(new java.awt.Font("Dialog", 1, 9));
    titleLabel.setForeground(Color.green);
    titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
    titleLabel.setText("Tuner");
    // The title starts just left of the needle and spans 108 pixels. The bar at x 90 overlaps the
    // needle's 95-pixel width by 5 pixels.
    this.add(titleLabel, new XYConstraints(-1, 0, 108, -1));
    this.add(needleIndicator, new XYConstraints(0, 0, 95, 56));
    this.add(progressBar, new XYConstraints(90, 14, 15, 42));
  }

  public void setCent(int cent) {
    needleIndicator.setValue(cent);
  }

  public void setVelocity(int velocity) {
    progressBar.setValue(velocity);
  }

  public void setTitle(String title) {
    titleLabel.setText(title);
  }

  /**
   * The panel and the bar take a darker shade of the decorator's colour scheme, while the needle
   * keeps its dark grey background.
   */
  public void decorate(Decorator decorator) {
    this.setBackground(decorator.colorScheme.darker());
    titleLabel.setForeground(decorator.coverFontColor);
    progressBar.setBackground(decorator.colorScheme.darker());
  }
}
