/*
 * Shows a grading result as text typed out one character per timer tick over a background image.
 * setValue turns an Evaluation into a few lines and starts the timer. When the last character is
 * shown, the timer stops and the grade goes to the score panel given at construction. Decorator
 * change events from the crew set the image, font and colour.
 */
package ipas.mainPanels;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.articles.Evaluation;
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
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class AccuracyPanel extends JPanel {
  private JTextArea textArea = new JTextArea();
  private JPanel textContainer = new JPanel();
  private VerticalFlowLayout verticalLayout = new VerticalFlowLayout();
  private Crew crew;
  private String text;
  /**
   * Ticks every 40 ms on the event thread, from setValue until advanceTyping finishes or clear
   * runs.
   */
  private Timer typeTimer = new Timer(40, new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      advanceTyping();
    }
  });
  /**
   * Number of characters the next tick shows; it runs from 0 up to text.length() + 1, where typing
   * ends.
   */
  private int charIndex = 0;
  private ThisScorePanel scorePanel;
  private Evaluation evaluation = null;
  private ImageIcon icon = null;

  public AccuracyPanel() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public AccuracyPanel(Crew crew, ThisScorePanel lastScorePanel) {
    this();
    this.crew = crew;
    this.scorePanel = lastScorePanel;

    crew.addListener(new CrewListener() {
      public void decoratorChanged(CrewEvent e) {
        decorate(e.getDecorator());
      }
    });
  }
  //Component initialization
  void jbInit() throws Exception {
    this.setPreferredSize(new Dimension(110,95));
    verticalLayout.setAlignment(1);
    verticalLayout.setHorizontalFill(false);
    textArea.setEditable(false);
    textArea.setForeground(Color.green);
    textArea.setOpaque(false);
    textArea.setFont(new java.awt.Font("SansSerif", 0, 12));
    textArea.setBackground(Color.darkGray);
    textContainer.setLayout(verticalLayout);
    textContainer.setPreferredSize(new Dimension(0, 70));
    textContainer.setBounds(new Rectangle(6, 25, 100, 70));
    textContainer.setOpaque(false);
    textContainer.setBackground(Color.darkGray);
    textContainer.add(textArea, null);
    this.setOpaque(false);
    this.setLayout(null);
    this.add(textContainer, null);
  }

  public void decorate(Decorator decorator) {
    icon = new ImageIcon(decorator.getImage("AccuracyPanel.png"));
    textArea.setFont(decorator.accuracyFont);
    textArea.setForeground(decorator.accuracyFontColor);
    repaint();
  }

  /**
   * The background image is drawn first so that super.paint then draws the transparent text area
   * on top of it.
   */
  public void paint(Graphics g) {
    if (icon != null) {
      g.drawImage(icon.getImage(),0,0,this);
    }
    super.paint(g);
  }

  private void advanceTyping() {
    // Typing ends one tick after the full text appears: for "abc" the ticks show "", "a", "ab" and
    // "abc", and on the fifth tick charIndex is 4, so the timer stops.
    if (charIndex > text.length()) {
      typeTimer.stop();
      if (evaluation != null) {
        scorePanel.setValue(evaluation.grade,evaluation.soundEffects);
      }
      return;
    }

    // A click plays on ticks where charIndex is 0, 4, 8 and so on, and only when sound effects are
    // on.
    if ((charIndex % 4 == 0) && (evaluation != null) && (evaluation.soundEffects)) {
      crew.playEffect("MOUSE_CLICK");
    }
    textArea.setText(text.substring(0,charIndex++));
  }

  /**
   * With question results, 3 correct of 5 gives "3 out of 5", "answers", "were correct.", and
   * equal totals, even 0 of 0, use "All of your" instead. Otherwise each accuracy report entry
   * becomes a line, indented three spaces under the SOE method.
   */
  public void setValue(Evaluation evaluation) {
    this.evaluation = evaluation;
    // A null evaluation is stored but the timer is not restarted. A run already in progress keeps
    // typing the old text with no sound and ends without setting a score.
    if (evaluation == null) return;
    StringBuffer s = new StringBuffer();
    if (evaluation.questionResults != null) {
      if(evaluation.questionResults.getTotalCorrectQuestions() == evaluation.questionResults.getTotalQuestions()) {
	s.append("All of your\n");
      }
      else {
	s.append(evaluation.questionResults.getTotalCorrectQuestions() + " out of " +
	  evaluation.questionResults.getTotalQuestions() + "\n");
      }
      s.append("answers\n");
      s.append("were correct.");
    }
    else {
      String[] rslt = evaluation.getAccuracyReport();

      for(int i=0; i<rslt.length; i++) {
	if (i>0) s.append('\n');
	if (evaluation.gradeMethod==evaluation.METHOD_SOE) {
	  s.append("   ");
	}
	s.append(rslt[i]);
      }
    }
    text = s.toString();
    textArea.setText("");
    charIndex = 0;
    typeTimer.start();
  }

  /**
   * Stopping before the final tick means the score panel is not updated for the interrupted text.
   */
  public void clear() {
    typeTimer.stop();
    text = "";
    textArea.setText("");
  }
}
