/*
 * Shows the logo as a borderless button that opens a dialog when clicked. It starts with a loading
 * image from the images path. Each decorator change from the crew swaps in the normal, rollover
 * and pressed images and also clears any stored logo command. The command set through setLogoInfo
 * decides whether a click opens the glossary or the About dialog.
 */
package ipas.mainPanels;

import ipas.Constants;
import ipas.articles.About;
import ipas.articles.GlossaryDialog;
import ipas.commands.CmdLogo;
import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LogoPanel extends JPanel {
  private BorderLayout borderLayout = new BorderLayout();
  private JButton logoButton = new JButton();
  private Frame frame;
  private CmdLogo logoCommand = null;
  private Decorator decorator = null;
  private Crew crew;

  public LogoPanel() {
    try {
      jbInit();
      setLogo(new ImageIcon(Constants.IMAGES_PATH + "Logo.Loading.gif"));
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public LogoPanel(Frame frame, Crew crew) {
    this();
    this.frame = frame;
    this.crew = crew;

    crew.addListener(new CrewListener() {
      public void decoratorChanged(CrewEvent e) {
        decorate(e.getDecorator());
      }
    });

    // Clicks reach doClick through a mouse listener rather than an action listener, so activating
    // the button from the keyboard opens no dialog.
    logoButton.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        doClick();
      }
    });
  }
  //Component initialization
  void jbInit() throws Exception {
    this.setLayout(borderLayout);
    this.setOpaque(false);
    this.setPreferredSize(new Dimension(140, 0));
    logoButton.setOpaque(false);
    logoButton.setBorderPainted(false);
    logoButton.setContentAreaFilled(false);
    logoButton.setFocusPainted(false);
    logoButton.setVerticalAlignment(SwingConstants.NORTH);
    this.add(logoButton, BorderLayout.CENTER);
  }

  /**
   * Needs decorate to have run first, since the image comes from the stored decorator.
   */
  public void resetLogo() {
    setLogo(decorator.getImage("Logo.Loading.gif"));
  }

  /**
   * Clears the logo command, so setLogoInfo has to follow any setLogo with an Image, including the
   * one inside decorate; the ImageIcon overload keeps the command.
   */
  public void setLogo(Image image) {
    setLogo(new ImageIcon(image));
    logoCommand = null;
  }

  public void setLogo(ImageIcon image) {
    logoButton.setIcon(image);
    // The height follows the icon plus 4 pixels while the width stays at 140.
    setPreferredSize(new Dimension(140, image.getIconHeight() + 4));
    logoButton.revalidate();
  }

  /**
   * No command, or the About action, opens About. The glossary action opens the glossary only when
   * its path is valid and About otherwise. Any other action type does nothing.
   */
  public void doClick() {
    if(logoCommand == null || logoCommand.getActionType() == CmdLogo.ABOUT_ACTION) {
      new About(frame,crew).setVisible(true);
      return;
    }

    if(logoCommand.getActionType() == CmdLogo.GLOSSARY_ACTION) {
      if(logoCommand.isGlossaryPathValid()) {
        new GlossaryDialog(frame, decorator, logoCommand.getGlossaryPath(), logoCommand.getGlossaryFile()).setVisible(true);
      }
      else {
        new About(frame,crew).setVisible(true);
      }
    }
  }

  public void decorate(Decorator decorator) {
    this.decorator = decorator;
    setLogo(decorator.getImage("Logo.png"));
    logoButton.setRolloverIcon(new ImageIcon(decorator.getImage("Logo.MouseOver.png")));
    logoButton.setPressedIcon(new ImageIcon(decorator.getImage("Logo.MouseDown.png")));
    logoButton.revalidate();
    logoButton.repaint();
  }

  public void setLogoInfo(CmdLogo cmdLogo) {
    logoCommand = cmdLogo;
  }
}
