package ipas.commands.components;

import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Decorator;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.Timer;

public class NavButton extends JButton {

  private String text = null;
  private Timer flashTimer = null;
  private boolean flashOn = false;

  private Color colorScheme;
  private Font buttonFont;
  private boolean buttonFont3D;
  private Color buttonFontColor;
  private int buttonFontYOffset = 0;


  public NavButton() {
  }

  public NavButton(String text, Crew crew) {
    this.text = text;

    // No border, focus or background is painted; only the icons and the
    // label drawn in paint() are shown.

    this.setOpaque(false);
    this.setBorderPainted(false);
    this.setFocusPainted(false);
    this.setContentAreaFilled(false);

    this.decorate(crew.getDecorator());

    crew.addListener(new CrewListener() {
      public void decoratorChanged(CrewEvent e) {
        decorate(e.getDecorator());
      }
    });
  }

  public void decorate(Decorator decorator) {
    colorScheme = decorator.colorScheme;

    this.setSelectedIcon(new ImageIcon(decorator.getImage("Button.Selected.png")));
    this.setPressedIcon(new ImageIcon(decorator.getImage("Button.Selected.png")));
    this.setRolloverSelectedIcon(new ImageIcon(decorator.getImage("Button.MouseOver.png")));

    this.setRolloverIcon(new ImageIcon(decorator.getImage("Button.MouseOver.png")));
    this.setIcon(new ImageIcon(decorator.getImage("Button.Deselected.png")));

    buttonFont = decorator.buttonFont;
    buttonFontColor = decorator.buttonFontColor;
    buttonFont3D = decorator.buttonFont3D;
    buttonFontYOffset = decorator.buttonFontYOffset;
  }

  public void setFlashing(boolean value) {
    if (value) {
      // Turn flashing on. Creates the timer first if necessary.
      if (flashTimer == null) {
        flashTimer = new Timer(500, new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            // The timer was hit. Toggle the flash state and repaint.
            flashOn = !flashOn;
            repaint();
          }
        });
      }
      flashTimer.start();
    }
    else {
      // Turn flashing off. Make sure the timer exists first.
      if (flashTimer != null)
        flashTimer.stop();
    }
  }
  public boolean isFlashing() {
    if (flashTimer == null)
      return false;
    else
      return flashTimer.isRunning();
  }

  public void setText(String text) {this.text = text;}
  public String getButtonText() {return text.trim();}

  public void paint(Graphics g) {
    super.paint(g);

    if (text != null) {
      g.setFont(buttonFont);

      // Calculates the center of the button label taking the font size into account.

      FontMetrics fontMetrics = g.getFontMetrics();
      int labelWidth = fontMetrics.stringWidth(text);
      int labelHeight = fontMetrics.getHeight();
      int labelX = (this.getWidth() / 2) - (labelWidth / 2);
      int labelY = (this.getHeight() / 2) + (fontMetrics.getAscent() / 2) - fontMetrics.getDescent();

      labelY += buttonFontYOffset;

      if (this.isFlashing()) {


        if (buttonFont3D) {

          /* THIS DRAWS THE 3D FONT (INVERT COLORS) */

          if (flashOn) {
            g.setColor(colorScheme);
            g.drawString(text, labelX, labelY);
            g.setColor(Color.white);
            g.drawString(text, labelX + 1, labelY + 1);
          }
          else {
            g.setColor(Color.white);
            g.drawString(text, labelX, labelY);
            g.setColor(colorScheme);
            g.drawString(text, labelX + 1, labelY + 1);
          }
        }
        else {

          /* THIS DRAWS THE FLAT FONT (ALTERNATING COLORS) */

          if (flashOn) {
            g.setColor(buttonFontColor);
            g.drawString(text, labelX + 1, labelY + 1);
          }
          else {
            g.setColor(colorScheme);
            g.drawString(text, labelX + 1, labelY + 1);
          }
        }
      }
      else {


        if (buttonFont3D) {

          /* THIS DRAWS THE 3D FONT (STANDARD) */

          g.setColor(colorScheme);
          g.drawString(text, labelX, labelY);
          g.setColor(buttonFontColor);
          g.drawString(text, labelX + 1, labelY + 1);
        }
        else {

          /* THIS DRAWS THE FLAT FONT (STANDARD) */

          g.setColor(buttonFontColor);
          g.drawString(text, labelX + 1, labelY + 1);
        }
      }
    }
  }
}
