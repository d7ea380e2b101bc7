/*
 * Shows either a scrollable text pane that loads a page from a URL or a "Launching your
 * browser..." notice, with a card layout choosing which one is visible. Callers load content
 * through setURL and switch between the two views with setShowBrowserMsg, while decorate recolours
 * the notice text.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import jbc.beans.JbcBevelText;

public class HTTPPanel extends JPanel
{
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane jTextPane1 = new JTextPane();
  JPanel panelHTTPPage = new JPanel();
  JPanel panelBrowserNotice = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  CardLayout cardLayout1 = new CardLayout();
  JbcBevelText jbcBevelText1 = new JbcBevelText();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

  public HTTPPanel()
  {
    try
    {
      initComponents();
    }
    catch (Exception e)
    {
      // Initialization errors are only printed, so the constructor can still return a partly built
      // panel.
      e.printStackTrace();
    }
  }

  // Component initialization.
  private void initComponents() throws Exception
  {
    // The card layout keeps one child visible at a time, and the first card added ("httpPage") is
    // the one shown until setShowBrowserMsg picks another.
    setLayout(cardLayout1);
    panelHTTPPage.setLayout(borderLayout2);
    panelBrowserNotice.setLayout(verticalFlowLayout1);
    verticalFlowLayout1.setAlignment(1);
    panelBrowserNotice.setOpaque(false);
    setOpaque(false);
    panelHTTPPage.add(jScrollPane1, java.awt.BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTextPane1);
    // These card names must match the strings in setShowBrowserMsg, because CardLayout.show does
    // nothing for an unknown name.
    this.add(panelHTTPPage, "httpPage");
    this.add(panelBrowserNotice, "seeBrowser");
    panelBrowserNotice.add(jbcBevelText1);

    jbcBevelText1.setText("Launching your browser...");
    jbcBevelText1.setFont(new Font("Dialog", 0, 18));
  }

  public void setURL(URL url) throws Exception
  {
    // JTextPane.setPage loads the URL's content into the pane, and any load failure reaches the
    // caller as an exception.
    jTextPane1.setPage(url);
  }

  public void decorate(Decorator decorator)
  {
    jbcBevelText1.setForeground(decorator.colorScheme);
  }

  public void setShowBrowserMsg(boolean show)
  {
    if (show) {
      cardLayout1.show(this, "seeBrowser");
    } else {
      cardLayout1.show(this, "httpPage");
    }
  }
}
