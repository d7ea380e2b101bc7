/*
 * Shows a question that types itself out one character at a time over a background image, with a
 * column of answer buttons below it. The two-argument constructor stores the question and the
 * crew. startAnimation then runs a 40 ms Swing timer whose ticks call advanceTyping, which plays a
 * typewriter sound through the crew and stops the timer once the whole question is shown. Each
 * button made by addChoice carries its points string as its action command. addButtonListener and
 * removeButtonListener reach only the buttons that exist when they are called, so add the choices
 * first.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.crew.Crew;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcMetallicPushButton;

//===============================================================================
/**
 * Panel that shows a question and its answer choices.
 */
public class AskPanel extends JPanel
{
   //-------------------------------------------------------------------------------
   // PRIVATE

   private VerticalFlowLayout mainLayout = new VerticalFlowLayout ();
   /**
    * Keeps every choice button so listeners can be attached or removed as a group; each button is
    * also placed in choicesPanel.
    */
   private Vector choiceButtons = new Vector ();
   private JPanel wrapperPanel = new JPanel ();
   private BackPanel backPanel = new BackPanel ();
   private JTextArea textArea = new JTextArea ();
   private BorderLayout borderLayout = new BorderLayout ();
   private JPanel choicesHolder = new JPanel ();
   private JPanel choicesPanel = new JPanel ();
   private VerticalFlowLayout choicesLayout = new VerticalFlowLayout ();

   //typewriter stuff
   private Timer typewriterTimer = new Timer (40, new ActionListener ()
      {
      public void actionPerformed (ActionEvent e)
         {
         advanceTyping ();
         }
      });
   /**
    * Count of question characters shown after the next tick; it is the end index passed to
    * substring.
    */
   private int revealedCount = 0;
   private String question = "";
   /**
    * Set only by the two-argument constructor; advanceTyping calls it on its first tick.
    */
   private Crew crew;

   private JbcBevelText promptLabel = new JbcBevelText ();
   private JPanel titlePanel = new JPanel ();
   private JbcBevelText titleText = new JbcBevelText ();

   private Border textBorder;

   //-------------------------------------------------------------------------------
   public AskPanel ()
      {
      try
         {
         jbInit ();
         }
      catch (Exception e)
         {
         e.printStackTrace ();
         }
      }
   //-------------------------------------------------------------------------------
   public AskPanel (String q, Crew c)
      {
      try
         {
         jbInit ();
         question = q;
         crew = c;
         titlePanel.setVisible (true);
         }
      catch (Exception e)
         {
         e.printStackTrace ();
         }
      }

   /**
    * Background for the question text, drawn at its fixed 250x130 size.
    */
   public class BackPanel extends JPanel 
       {
       private ImageIcon backgroundImage = new ImageIcon (
                       Constants.IMAGES_PATH + "Screen250x130.png");

       public void paint (Graphics g)
         {
         g.drawImage (backgroundImage.getImage(), 0, 0, this);
         // The image is drawn first so that super.paint draws the text area on top of it.
         super.paint (g);
         }
       }

   //-------------------------------------------------------------------------------
   private void advanceTyping ()
      {
      // The timer stops only once the count passes the length, so the full text is shown first.
      // For "Hi" the ticks show "", "H" and "Hi", and the fourth tick stops the timer.
      if (revealedCount > question.length())
         {
         typewriterTimer.stop();
         return;
         }
      // The sound plays on counts 0, 4, 8 and so on, which is one click for every four characters.
      if ( (revealedCount % 4) == 0)
         crew.playEffect ("TYPEWRITER");
      // The post-increment uses the current count as the end index and then moves it on for the
      // next tick.
      textArea.setText (question.substring (0, revealedCount++));
      }
   //-------------------------------------------------------------------------------
   void jbInit () throws Exception
      {
      // Pads the text inside the background image: 12 above, 24 on each side, 10 below.
      textBorder = BorderFactory.createEmptyBorder (12, 24, 10, 24);
      backPanel.setBackground (Color.darkGray);
      backPanel.setOpaque (false);
      backPanel.setPreferredSize (new java.awt.Dimension (250, 130));
      backPanel.setLayout (borderLayout);
      this.setLayout (mainLayout);
      mainLayout.setAlignment (1);
      mainLayout.setHgap (0);
      mainLayout.setVgap (0);
      // Bold (style 1), 16-point green text, wrapped at word boundaries within the panel width.
      textArea.setFont (new java.awt.Font ("Dialog", 1, 16));
      textArea.setForeground (Color.green);
      textArea.setBorder (textBorder);
      // Transparent, so the image painted by BackPanel shows through behind the text.
      textArea.setOpaque (false);
      textArea.setLineWrap (true);
      textArea.setWrapStyleWord (true);
      choicesPanel.setBorder (BorderFactory.createRaisedBevelBorder());
      choicesPanel.setPreferredSize (new java.awt.Dimension (250, 145));
      choicesPanel.setLayout (choicesLayout);
      choicesHolder.setOpaque (false);
      choicesHolder.setPreferredSize (new Dimension (400, 150));
      choicesLayout.setAlignment (1);
      setOpaque (false);
      setPreferredSize (new java.awt.Dimension (400, 500));
      wrapperPanel.setOpaque (false);
      promptLabel.setRaisedBevel (false);
      promptLabel.setText ("Pick an Answer");
      promptLabel.setFont (new java.awt.Font ("Dialog", 0, 14));
      titlePanel.setOpaque (false);
      titleText.setFont (new java.awt.Font ("Dialog", 0, 22));
      // The order of the add calls on this panel sets the vertical stacking: title text, title
      // panel, question area, then choices.
      wrapperPanel.add (backPanel, null);
      backPanel.add (textArea, BorderLayout.NORTH);
      choicesHolder.add (choicesPanel, null);
      choicesPanel.add (promptLabel, null);
      add (titleText, null);
      add (titlePanel, null);
      add (wrapperPanel, null);
      add (choicesHolder, null);
      }
   //-------------------------------------------------------------------------------
   public void addChoice (String text, String points)
      {
      JbcMetallicPushButton btn = new JbcMetallicPushButton (text);
      btn.setFont (new java.awt.Font ("Dialog", 0, 16));
      // The points string reaches listeners through ActionEvent.getActionCommand.
      btn.setActionCommand (points);
      choiceButtons.add (btn);
      // Buttons stack below the "Pick an Answer" label in the order they are added.
      choicesPanel.add (btn, null);
      }
   //-------------------------------------------------------------------------------
   public void startAnimation ()
      {
      typewriterTimer.start ();
      }
   //-------------------------------------------------------------------------------
   public void stopAnimation ()
      {
      typewriterTimer.stop ();
      }
   //-------------------------------------------------------------------------------
   public void setTitle (String title)
      {
      // An empty title is ignored and leaves the current title and visibility unchanged.
      if (title.length()==0)
         return;
      titlePanel.setVisible (true);
      titleText.setText (title);
      }
   //-------------------------------------------------------------------------------
   public void addButtonListener (ActionListener al)
      {
      // Only buttons already in choiceButtons get the listener; buttons added afterwards do not.
      for (int i=0; i < choiceButtons.size(); i++)
         {
         JbcMetallicPushButton btn = (JbcMetallicPushButton) choiceButtons.elementAt (i);
         btn.addActionListener (al);
         }
      }
   //-------------------------------------------------------------------------------
   public void removeButtonListener (ActionListener al)
      {
      for (int i=0; i < choiceButtons.size(); i++)
         {
         JbcMetallicPushButton btn = (JbcMetallicPushButton) choiceButtons.elementAt (i);
         btn.removeActionListener (al);
         }
      }

   }
