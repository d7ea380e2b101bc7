package ipas.mainPanels;

import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Decorator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Displays the score of the student panel
 */
public class ThisScorePanel extends JPanel {
  private JLabel scoreLabel = new JLabel();
  private Timer scoreTimer = new Timer(
    40, new ActionListener(){
    public void actionPerformed(ActionEvent evt){
      rollScore();
    }
  }
  );
  private Crew crew;
  private int rollCount = 0;
  private String scoreText;
  private ImageIcon backgroundIcon = null;

  /**
   * Constructor for use by UI builder
   */
  public ThisScorePanel() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Default constructor
   */
  public ThisScorePanel(Crew crew) {
    this();
    this.crew = crew;
    crew.addListener(new CrewListener() {
      public void decoratorChanged(CrewEvent e) {
        decorate(e.getDecorator());
      }
    });
  }

  /**
   * GUI initialization
   * 
   * @throws Exception
   */
  void jbInit() throws Exception{

    this.setPreferredSize(new Dimension(110, 65));
    this.setOpaque(false);
    this.setLayout(null);
    scoreLabel.setText("");
    scoreLabel.setBounds(new Rectangle(0, 24, 110, 41));
    scoreLabel.setForeground(Color.green);
    scoreLabel.setHorizontalAlignment(SwingConstants.CENTER);
    scoreLabel.setBackground(Color.darkGray);
    scoreLabel.setFont(new Font("Dialog", Font.BOLD, 28));
    this.add(scoreLabel, null);
  }

  /**
   * Animate rolling score
   */
  private void rollScore() {
    rollCount--;
    if (rollCount <= 0){
      scoreTimer.stop();
      scoreLabel.setText(scoreText);
    }
    else {
      scoreLabel.setText(Integer.toString(new Double(Math.random() * 100).intValue()));
    }
  }

  /**
   * Set the score panel decoration
   * @param decorator
   */
  public void decorate(Decorator decorator) {
    backgroundIcon = new ImageIcon(decorator.getImage("ThisScorePanel.png"));
    scoreLabel.setFont(decorator.scoreFont);
    scoreLabel.setForeground(decorator.scoreFontColor);
    repaint();
  }

  /**
   * Draw the background image behind the score label
   *
   * @param g Graphics object
   */
  @Override
  public void paint(Graphics g) {
    if (backgroundIcon != null)
      g.drawImage(backgroundIcon.getImage(), 0, 0, this);
    super.paint(g);
  }

  /**
   * Set the panel's score value
   *
   * @param score the value of the score
   * @param effects Turn on transition effects and sounds
   */
  public void setValue(int score, boolean effects) {
    scoreText = score + "";
    scoreLabel.setText("");
    if (effects){
      crew.playEffect("SCORING");
      scoreTimer.start();
      rollCount = 15;
    }
    else {
      scoreLabel.setText(scoreText);
    }
  }

  /**
   * Blank-out the scorePanel text field
   */
  public void clear() {
    scoreText = "";
    scoreLabel.setText(scoreText);
  }
}
