/*
 * Shows a note's fingering in three bottom-placed tabs: a primary fingering and two alternates,
 * each a staff notation panel stacked above a fingering panel. setFingering pushes one Fingering
 * to all six child panels, then titles and enables tabs 2 and 3 only when the fingering has those
 * alternates. When built with a Crew, a listener calls decorate on each decorator change, which
 * swaps in a title image and a tab colour. paint draws that image centred above the tabs before
 * the children are painted.
 */
package ipas.fingering;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class FingeringDisplay extends JPanel {

      /**
       * Last fingering shown, or null for a blank display; setFingering compares note numbers
       * against it to skip redundant updates.
       */
      private Fingering currentFingering = null;
	  private ImageIcon titleIcon = null;
      private JPanel titlePanel = new JPanel();
      private FingeringPanel alternate1Panel = new FingeringPanel();
      private FingeringPanel primaryPanel = new FingeringPanel();
      private JTabbedPane tabbedPane = new JTabbedPane();
      private JPanel alternate2Tab = new JPanel();
      /**
       * Each notation panel builds its own symbol table from the same two paths, so the three
       * tables are separate instances.
       */
      private NotationPanel alternate2Notation = new NotationPanel(60,8,Constants.NOTATION_PATH,Constants.NOTATION_SYMBOL_TABLE_PATH);
      private JPanel alternate1Tab = new JPanel();
      private JPanel primaryTab = new JPanel();
      private NotationPanel alternate1Notation = new NotationPanel(60,8,Constants.NOTATION_PATH,Constants.NOTATION_SYMBOL_TABLE_PATH);
      private NotationPanel primaryNotation = new NotationPanel(60,8,Constants.NOTATION_PATH,Constants.NOTATION_SYMBOL_TABLE_PATH);
      private VerticalFlowLayout alternate2Layout = new VerticalFlowLayout();
      private VerticalFlowLayout alternate1Layout = new VerticalFlowLayout();
      private VerticalFlowLayout primaryLayout = new VerticalFlowLayout();
      private FingeringPanel alternate2Panel = new FingeringPanel();
      private JPanel titleSpacer = new JPanel();
      private BorderLayout titleLayout = new BorderLayout();
      private VerticalFlowLayout rootLayout = new VerticalFlowLayout();
    
    public FingeringDisplay() {
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the whole layout through this() first, so the listener's decorate call always finds
     * the tabbed pane in place.
     */
    public FingeringDisplay(Crew crew) {
        this();
        crew.addListener(new CrewListener() {
            public void decoratorChanged(CrewEvent e) {
                decorate(e.getDecorator());
            }
        });
    }
    
    void jbInit() throws Exception {
        this.setLayout(rootLayout);
        this.setOpaque(false);
        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        tabbedPane.setBackground(Color.darkGray);
        tabbedPane.setForeground(Color.green);
        tabbedPane.setBorder(BorderFactory.createLoweredBevelBorder());
        tabbedPane.setOpaque(true);
        alternate2Tab.setLayout(alternate2Layout);
        alternate2Tab.setBackground(Color.darkGray);
        alternate2Notation.setPreferredSize(new Dimension(104, 120));
        alternate1Tab.setLayout(alternate1Layout);
        alternate1Tab.setBackground(Color.darkGray);
        primaryTab.setLayout(primaryLayout);
        primaryTab.setBackground(Color.darkGray);
        primaryTab.setPreferredSize(new Dimension(105, 285));
        alternate1Notation.setPreferredSize(new Dimension(104, 120));
        primaryNotation.setOpaque(false);
        primaryNotation.setPreferredSize(new Dimension(104, 120));
        alternate2Layout.setHgap(0);
        alternate2Layout.setHorizontalFill(false);
        alternate1Layout.setHgap(0);
        alternate1Layout.setHorizontalFill(false);
        primaryLayout.setHgap(0);
        primaryLayout.setHorizontalFill(false);
        titlePanel.setLayout(titleLayout);
        titleSpacer.setOpaque(false);
        // A 25 pixel transparent strip at the top of the title panel leaves room for the title
        // image that paint draws at titlePanel.getY().
        titleSpacer.setPreferredSize(new Dimension(10, 25));
        titlePanel.setOpaque(false);
        rootLayout.setAlignment(1);
        rootLayout.setHgap(0);
        rootLayout.setVgap(0);
        rootLayout.setHorizontalFill(false);
        add(titlePanel, null);
        titlePanel.add(titleSpacer, BorderLayout.NORTH);
        titlePanel.add(tabbedPane, BorderLayout.CENTER);
        primaryTab.add(primaryNotation, null);
        primaryTab.add(primaryPanel, null);
        // The add order fixes the tab indices 0, 1 and 2 that setFingering uses in setTitleAt,
        // setEnabledAt and setSelectedIndex.
        tabbedPane.add(primaryTab, "1");
        tabbedPane.add(alternate1Tab, "2");
        tabbedPane.add(alternate2Tab, "3");
        alternate1Tab.add(alternate1Notation, null);
        alternate1Tab.add(alternate1Panel, null);
        alternate2Tab.add(alternate2Notation, null);
        alternate2Tab.add(alternate2Panel, null);
    }
    
    /**
     * Only stores the icon and recolours the tabs; the title image appears on the next paint of
     * this panel.
     */
    public void decorate(Decorator decorator) {
        titleIcon = new ImageIcon(decorator.getImage("FingeringTitle.png"));
        tabbedPane.setBackground(decorator.colorScheme.darker());
    }
    
    /**
     * Centres the icon over the title panel: a panel 120 wide and an icon 100 wide give x = (120 -
     * 100) / 2 = 10. It is drawn before super.paint so the children paint over it, and it stays
     * visible because this panel is not opaque.
     */
    public void paint(Graphics g) {
        if (titleIcon != null) {
            int x = (titlePanel.getWidth() - titleIcon.getIconWidth()) / 2;
            g.drawImage(titleIcon.getImage(), x, titlePanel.getY(), this);
        }
          
	  	super.paint(g);
    }
    
    /**
     * Does nothing when both the old and the new fingering are null, or when both have the same
     * note number, so repeating a note keeps whichever tab the user selected; otherwise it updates
     * every panel and returns to the first tab.
     */
    public void setFingering(Fingering fingering) {
        
        if (fingering == null && currentFingering == null)
            // do nothing if previous fingering tab was blank
            
            return;
            
        if (fingering != null && currentFingering != null)
           
            if ( fingering.getNoteNum() == currentFingering.getNoteNum() )
                    
                return;
            
        currentFingering = fingering; // possibly NULL
        
        primaryPanel.setFingering(fingering, 0);
        alternate1Panel.setFingering(fingering, 1);
        alternate2Panel.setFingering(fingering, 2);
        
        primaryNotation.setNote(fingering);
        alternate1Notation.setNote(fingering);
        alternate2Notation.setNote(fingering);
        
        // Tab index 1 gets the title "2" and is enabled only if an alternate exists; otherwise it
        // gets a blank title and is disabled so it cannot be selected. The same holds for a null
        // fingering.
        if (fingering != null && fingering.hasAlternate1()) {
            
            tabbedPane.setTitleAt(1, "2");
            tabbedPane.setEnabledAt(1, true);
            
        } else {
            
            tabbedPane.setTitleAt(1, "");
            tabbedPane.setEnabledAt(1, false);
        }
        
        if (fingering != null && fingering.hasAlternate2()) {
            
            tabbedPane.setTitleAt(2, "3");
            tabbedPane.setEnabledAt(2, true);
            
        } else {
            
            tabbedPane.setTitleAt(2, "");
            tabbedPane.setEnabledAt(2, false);
        }
        
        // A newly shown note always opens on its primary fingering, even if an alternate tab was
        // selected before.
        tabbedPane.setSelectedIndex(0);
    }

}
