/*
 * Builds a transparent scrolling page that stacks a leading gap, lines of raised bevel text, a
 * trailing gap and an optional image, placed either before or after everything else. The text, the
 * trailing gap and the image start hidden and appear only once addText or setImage supplies
 * content. startAnimation moves the vertical scroll bar back to the top, and a Swing timer then
 * moves it down 2 units every 10 ms until it stops moving. The child order of contentPanel is the
 * shared state, and updateSplashPosition rewrites it from the imageBottom flag.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import jbc.beans.JbcBevelText;

public class InfoPanel extends JPanel
{
  /**
   * True puts the splash image after the other content, and false puts it first. Only
   * updateSplashPosition reads it.
   */
  private boolean imageBottom = true;

  private JScrollPane scrollPane = new JScrollPane();

  private JPanel contentPanel = new JPanel();

  private BorderLayout borderLayout = new BorderLayout();

  private VerticalFlowLayout textPanelLayout = new VerticalFlowLayout();

  private BorderLayout splashLayout = new BorderLayout();

  private JPanel splashPanel = new JPanel();

  private JPanel leadingGapPanel = new JPanel();

  private JPanel trailingGapPanel = new JPanel();

  private JPanel textPanel = new JPanel();

  private JLabel imageLabel = new JLabel();

  private VerticalFlowLayout contentLayout = new VerticalFlowLayout();

  // Scrolls the content down until the scroll bar stops moving.
  private Timer scrollTimer = new Timer(10,
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
          int oldValue = scrollBar.getValue();
          scrollBar.setValue(oldValue + 2);
          // When setValue leaves the value unchanged, the bar can go no further. For example, with
          // a furthest position of 98, value 97 becomes 98 (clamped), the next tick sees 98 stay
          // 98, and the timer stops itself.
          if (oldValue == scrollBar.getValue())
            scrollTimer.stop();
        }
      }
      );

  public InfoPanel()
  {
    try
    {
      initComponents();
      // These three stay hidden until content arrives: addText reveals the text and the trailing
      // gap, and setImage reveals the splash.
      textPanel.setVisible(false);
      trailingGapPanel.setVisible(false);
      splashPanel.setVisible(false);
      scrollTimer.setRepeats(true);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void initComponents() throws Exception
  {
    leadingGapPanel.setOpaque(false);

    imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    imageLabel.setPreferredSize(new Dimension(150, 150));

    splashPanel.setLayout(splashLayout);
    splashPanel.setOpaque(false);
    splashPanel.setPreferredSize(new Dimension(150, 150));
    splashPanel.add(imageLabel, BorderLayout.CENTER);

    textPanel.setLayout(textPanelLayout);
    textPanel.setOpaque(false);

    trailingGapPanel.setOpaque(false);
    trailingGapPanel.setPreferredSize(new Dimension(10, 50));

    contentPanel.setLayout(contentLayout);
    contentPanel.setOpaque(false);
    // The starting order is leading gap, text, trailing gap, splash; later code moves only the
    // splash.
    contentPanel.add(leadingGapPanel, null);
    contentPanel.add(textPanel, null);
    contentPanel.add(trailingGapPanel, null);
    contentPanel.add(splashPanel, null);

    scrollPane.getViewport().setBackground(Constants.DEFAULT_PAGE_BACKGROUND);
    scrollPane.setBorder(null);
    scrollPane.setOpaque(false);
    scrollPane.getViewport().add(contentPanel);

    this.setLayout(borderLayout);
    this.setOpaque(false);

    this.add(scrollPane, BorderLayout.CENTER);
  }

  private void updateSplashPosition()
  {
    // Removing first keeps the splash from appearing twice. Adding with no index appends it at the
    // end, while index 0 places it ahead of even the leading gap.
    contentPanel.remove(splashPanel);
    if (imageBottom)
      contentPanel.add(splashPanel);
    else
      contentPanel.add(splashPanel, 0);
  }

  // Publics
  public void addText(String text)
  {
    JbcBevelText label = new JbcBevelText(text);
    label.setFont(new Font("Dialog", 0, 18));
    label.setRaisedBevel(true);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    textPanel.add(label);
    textPanel.setVisible(true);
    // The trailing gap appears together with the first line of text, so it separates the text from
    // a splash that sits below.
    trailingGapPanel.setVisible(true);
  }

  public void setImagePosn(boolean bottom)
  {
    imageBottom = bottom;
    updateSplashPosition();
  }

  public void setImage(String filePath)
  {
    try
    {
      ImageIcon icon = new ImageIcon(filePath);
      imageLabel.setIcon(icon);
      // The preferred size follows the icon's pixel size and replaces the 150x150 default. A later
      // setSplashHeight call overrides it with a width of 10.
      splashPanel.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
      updateSplashPosition();
      splashPanel.setVisible(true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setLeadingGap(int height)
  {
    // Only the height varies here. Unlike setTrailingGap, this call does not revalidate, so the
    // change shows up on the next layout pass.
    leadingGapPanel.setPreferredSize(new Dimension(10, height));
  }

  public void setTrailingGap(int height)
  {
    trailingGapPanel.setPreferredSize(new Dimension(10, height));
    // Revalidating makes the layout recalculate with the new gap height right away.
    this.revalidate();
  }

  public void setSplashHeight(int height)
  {
    splashPanel.setPreferredSize(new Dimension(10, height));
  }

  public void decorate(Decorator decorator)
  {
    // Only JbcBevelText children, which addText creates, receive the decorator's stage font. They
    // get size 18, the same size addText gives them.
    for (int i = 0, len = textPanel.getComponentCount(); i < len; i++)
    {
      Component component = textPanel.getComponent(i);
      if (JbcBevelText.class.isInstance(component))
      {
        JbcBevelText text = (JbcBevelText)component;
        decorator.setupStageFont(text, 18);
      }
    }
  }

  public void setBackgroundColor(Color aColor)
  {
    scrollPane.getViewport().setBackground(aColor);
  }

  public void startAnimation()
  {
    JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
    // Resetting to 0 means every start scrolls again from the top, even if an earlier run stopped
    // partway.
    scrollBar.setValue(0);
    scrollTimer.start();
  }

  public void stopAnimation()
  {
    scrollTimer.stop();
  }
}
