/*
 * Displays a score card as small text over a decorator-supplied background image, and shows a
 * PRACTICE MODE label instead when disabled. setValue fills the text, and decorate sets the image,
 * font and colour from crew decorator events. paint draws the image and label beneath the child
 * text area.
 */
package ipas.mainPanels;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.articles.ScoreCard;
import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Decorator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ScoreCardPanel extends JPanel {
  /**
   * Own flag read by paint; setEnabled hides the text area while it is false.
   */
  private boolean enabled = true;
  private JTextArea textArea = new JTextArea();
  private VerticalFlowLayout verticalLayout = new VerticalFlowLayout();
  private JPanel textContainer = new JPanel();
  private ImageIcon icon = null;

  public ScoreCardPanel() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public ScoreCardPanel(Crew crew) {
    this();

    crew.addListener(new CrewListener() {
      public void decoratorChanged(CrewEvent e) {
        decorate(e.getDecorator());
      }
    });
  }
  //Component initialization
  void jbInit() throws Exception {
    this.setPreferredSize(new Dimension(110,174));
    textContainer.setLayout(verticalLayout);
    textContainer.setPreferredSize(new Dimension(0, 150));
    // With the null layout set below, these bounds alone place the text container, 10 pixels in
    // and 30 down.
    textContainer.setBounds(new Rectangle(10, 30, 100, 140));
    textContainer.setOpaque(false);
    textContainer.setBackground(Color.darkGray);
    textArea.setEditable(false);
    textArea.setOpaque(false);
    textArea.setForeground(Color.green);
    textArea.setFont(new Font("Monospaced", 0, 10));
    this.setLayout(null);
    this.setOpaque(false);
    textContainer.add(textArea, null);
    this.add(textContainer, null);
  }

  public void setValue(ScoreCard scoreCard) {
    textArea.setText(scoreCard.toString(9));
  }

  public void decorate(Decorator decorator) {
    icon = new ImageIcon(decorator.getImage("ScoreCardPanel.png"));
    textArea.setFont(decorator.scoreCardFont);
    textArea.setForeground(decorator.scoreCardFontColor);
    repaint();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    textArea.setVisible(enabled);
    repaint();
  }

  public void paint(Graphics g) {
    if (icon != null) {
      g.drawImage(icon.getImage(),0,0,this);
    }
    // The label is drawn before super.paint, and the text area is hidden in this state, so nothing
    // covers the label.
    if (!enabled) {
      g.setColor(Color.green);
      g.drawString("PRACTICE", 25, 90);
      g.drawString("MODE", 38, 110);
    }
    super.paint(g);
  }
}
