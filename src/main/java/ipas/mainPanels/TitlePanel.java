/*
 * Shows a command's title as an icon or as text, which may be centered, flashing or revealed by a
 * scroll, and recolors itself when the crew's decorator changes. A scroll chains three steps:
 * slideTimer widens the accent bar from 0 to 10 pixels and then starts scrollTimer. scrollTimer
 * reveals the padded title from its last character backwards, and when its index passes zero it
 * restarts slideTimer with accentOpen false to shrink the bar again. flashTimer swaps the text
 * between red and the title color every half second. setTitle and a scroll restart after a resize
 * both call stopAnimation first.
 */
package ipas.mainPanels;

import ipas.Constants;
import ipas.commands.CmdTitle;
import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;

public class TitlePanel extends JPanel {
  private BorderLayout outerLayout = new BorderLayout();
  private JPanel leftPanel = new JPanel();
  private JPanel accentBar = new JPanel();
  private BorderLayout accentLayout = new BorderLayout();
  private Border accentBorder;
  /**
   * Each 25 ms step reveals one more character of the scrolling title.
   */
  private Timer scrollTimer = new Timer(25,new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      scrollStep();
    }
  });
  private Timer flashTimer = new Timer(500,new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      toggleFlashColor();
    }
  });
  private Timer slideTimer = new Timer(25,new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      slideAccent();
    }
  });
  
  /**
   * Set only by the one-argument constructor; slideAccent uses it to play the pop sounds.
   */
  private Crew crew;
  
  private CmdTitle currentTitle = null;
  /**
   * Current preferred width of the accent bar, kept between 0 and 10 by slideAccent.
   */
  private int accentWidth = 0;
  private boolean accentOpen = false;
  /**
   * Start offset of the title suffix now shown; it counts down to -1, which ends the scroll.
   */
  private int scrollIndex = 0;
  private String scrollText;
  private JPanel centerPanel = new JPanel();
  private JbcBevelText titleText = new JbcBevelText();
  private BorderLayout centerLayout = new BorderLayout();
  private JLabel iconLabel = new JLabel();
  private Color currentColorScheme = Constants.DEFAULT_COLOR_SCHEME;
  private Color accentColor = currentColorScheme;
  private Color titleColor = Constants.DEFAULT_COLOR_SCHEME.brighter();
  
  public TitlePanel() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public TitlePanel(Crew crew) {
    this();
    this.crew = crew;
    
    // The bar stays hidden until a slide opens it.
    accentBar.setVisible(false);
    crew.addListener(new CrewListener() {
      public void decoratorChanged(CrewEvent e) {
        decorate(e.getDecorator());
      }
    });    
  }
  
  void jbInit() throws Exception {
    accentBorder = BorderFactory.createBevelBorder(
      BevelBorder.RAISED, Color.blue, Color.blue, new Color(0, 0, 124),
      new Color(0, 0, 178));
    this.setLayout(outerLayout);
    leftPanel.setMinimumSize(new Dimension(10, 10));
    leftPanel.setOpaque(false);
    leftPanel.setPreferredSize(new Dimension(20, 10));
    leftPanel.setLayout(accentLayout);
    accentBar.setBackground(Color.blue);
    accentBar.setBorder(accentBorder);
    accentBar.setMinimumSize(new Dimension(0, 0));
    accentBar.setPreferredSize(new Dimension(10, 10));
    this.setOpaque(false);
    this.setPreferredSize(new Dimension(40, 75));
    this.addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        this_componentResized(e);
      }});
    titleText.setBackground(Color.white);
    titleText.setForeground(titleColor);
    
    titleText.setPreferredSize(new Dimension(280, 45));
    titleText.setText("");
    titleText.setHorizontalAlignment(SwingConstants.LEFT);
    centerPanel.setOpaque(false);
    centerPanel.setLayout(centerLayout);
    this.add(leftPanel, BorderLayout.WEST);
    leftPanel.add(accentBar, BorderLayout.EAST);
    this.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(titleText, BorderLayout.CENTER);
  }
  /**
   * Title and accent both use the brighter scheme color, and the bevel edges use the darker one. A
   * running flash returns to the new titleColor because toggleFlashColor reads the field on each
   * swap.
   */
  public void decorate(Decorator decorator) {
    // Apply color scheme
    currentColorScheme = decorator.colorScheme;
    titleColor = currentColorScheme.brighter();
    titleText.setForeground(titleColor);
    accentColor = currentColorScheme.brighter();
    Color edge = currentColorScheme.darker();
    accentBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,accentColor,accentColor,
      							                               edge,edge);
    accentBar.setBorder(accentBorder);
    accentBar.setBackground(accentColor);
    
  }
  /**
   * Prepends enough spaces to roughly center the title. Example: width 280, text 100, space 5
   * gives (280-100)/5/2 = 18 spaces. If the text is wider than the field, or the field is not laid
   * out yet, the count is zero or negative and no spaces are added.
   */
  private String padToCenter(String title) {
    if (title == null) return "";
    FontMetrics metrics = titleText.getFontMetrics(titleText.getFont());
    int panelWidth = Math.max(titleText.getWidth(),0);
    int stringWidth = metrics.stringWidth(title);
    int spaceWidth = metrics.charWidth(' ');
    
    int numSpaces = (panelWidth - stringWidth) / spaceWidth / 2;
    StringBuffer str = new StringBuffer(title);
    for (int i = 0; i < numSpaces; i++) {
      str.insert(0,' ');
    }
    
    return str.toString();
  }
  private void slideAccent() {
    // The clamp keeps the exact 0 and 10 tests below reachable.
    accentWidth = Math.min(accentWidth,10);
    accentWidth = Math.max(accentWidth,0);
    if (accentOpen) {
      // Fully open: the slide stops and the text scroll takes over.
      if (accentWidth == 10) {
        // Display title
        slideTimer.stop();
        scrollTimer.start();
      } else {
        // The sound plays only on the first opening step. The bar is made visible at width 1, so
        // it never shows at zero width.
        if (accentWidth == 0) {
          crew.playEffect("POP_OUT");
        }
        accentBar.setPreferredSize(new Dimension(++accentWidth,accentBar.getHeight()));
        if (accentWidth == 1) {
          accentBar.setVisible(true);
        }
      }
    } else {
      // Closing ends by hiding the bar at zero width, and POP_IN plays only on the first closing
      // step from full width.
      if (accentWidth == 0) {
        slideTimer.stop();
        accentBar.setVisible(false);
      } else {
        if (accentWidth == 10) {
          crew.playEffect("POP_IN");
        }
        accentBar.setPreferredSize(new Dimension(--accentWidth,accentBar.getHeight()));
      }
    }
    // Revalidate so the layout applies the new preferred width.
    accentBar.revalidate();
  }
  private void openAccent() {
    accentOpen = true;
    slideTimer.start();
  }
  private void closeAccent() {
    accentOpen = false;
    slideTimer.start();
  }
  /**
   * Shows the suffix starting at scrollIndex, so the text grows leftwards: "  AB" shows "B", "AB",
   * " AB", "  AB". At -1 the full text stays and the bar closes.
   */
  private void scrollStep() {
    if (scrollIndex < 0) {
      scrollTimer.stop();
      accentOpen = false;
      slideTimer.start();
    } else {
      titleText.setText(scrollText.substring(scrollIndex--));
    }
  }
  private void toggleFlashColor() {
    // An identity test is enough because the only red ever set here is Color.red itself.
    if (titleText.getForeground() == Color.red) {
      titleText.setForeground(titleColor);
    } else {
      titleText.setForeground(Color.red);
    }
  }
  /**
   * Resets the bar to zero width and hidden at once, and leaves the text in its normal color.
   * accentOpen is left as it was.
   */
  public void stopAnimation() {
    slideTimer.stop();
    scrollTimer.stop();
    flashTimer.stop();
    accentWidth = 0;
    accentBar.setVisible(false);
    titleText.setForeground(titleColor);
  }
  /**
   * currentTitle must be non-null. The text is cleared and the bar opens first; characters appear
   * only after the bar reaches 10 pixels.
   */
  private void startScroll() {
    scrollText = padToCenter(currentTitle.getTitle());
    scrollIndex = scrollText.length() - 1;
    titleText.setText("");
    accentOpen = true;
    slideTimer.start();
  }
  /**
   * Both components are removed, and at most one is added back. A null title leaves the center
   * empty. An image wins and skips all font and text handling. Text modes are tested in the order
   * centered, scrolling, flashing, so only the first that holds applies.
   */
  public void setTitle(CmdTitle cmdTitle) {
    currentTitle = cmdTitle;
    stopAnimation();
    centerPanel.remove(iconLabel);
    centerPanel.remove(titleText);
    if (cmdTitle == null) {
      return;
    }
    if (cmdTitle.getImage() != null) {
      iconLabel.setIcon(cmdTitle.getImage());
      iconLabel.setHorizontalAlignment(iconLabel.CENTER);
      centerPanel.add(iconLabel,BorderLayout.CENTER);
      centerPanel.repaint();
      return;
    } else {
      centerPanel.add(titleText,BorderLayout.CENTER);
      centerPanel.repaint();
    }
    
    Font aFont = cmdTitle.getFont();
    if (aFont == null) {
      // With no font given, the title falls back to plain Dialog at 28 points.
      titleText.setFont(new Font("Dialog",Font.PLAIN,28));
    }
    else {
      titleText.setFont(aFont);
    }
    if (! cmdTitle.isVisible()) {
      titleText.setText("");
    } else {
      if (cmdTitle.isCentered()) {
        titleText.setText(padToCenter(cmdTitle.getTitle()));
      } else if (cmdTitle.isScrolling()) {
        startScroll();
      } else if (cmdTitle.isFlashing()) {
        titleText.setText(padToCenter(cmdTitle.getTitle()));
        flashTimer.start();
      } else {
        titleText.setText(cmdTitle.getTitle());
      }
    }
  }
  void this_componentResized(ComponentEvent e) {
    if (currentTitle == null) return;
    // Centered and flashing titles are padded again for the new width.
    if (currentTitle.isCentered() | currentTitle.isFlashing()) {
      titleText.setText(padToCenter(currentTitle.getTitle()));
    }
    if (currentTitle.isScrolling()) {
      // A scroll still running is restarted so its padding matches the new width. A finished
      // scroll is only padded again.
      if (scrollTimer.isRunning() | slideTimer.isRunning()) {
        // Update scroll text
        stopAnimation();
        startScroll();
      } else {
        titleText.setText(padToCenter(currentTitle.getTitle()));
      }
    }
    
  }
}
