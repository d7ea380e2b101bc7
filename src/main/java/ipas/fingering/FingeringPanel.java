package ipas.fingering;

import ipas.Constants;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class FingeringPanel extends JPanel {
      
	  ImageIcon background = null;
	  int symbolSet = 0;
	  Fingering fingering = null;
	
      public FingeringPanel() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
      }
      
      void jbInit() throws Exception {
        this.setPreferredSize(new Dimension(100, 150));
        this.setLayout(null);
        this.setOpaque(false);
     }
     
     // loads the specified image and displays it as the background of this panel
     
     public void setImage(String fileName) {
         
         if (fileName.length() == 0)
             setImage((ImageIcon)null);
         else
            setImage(new ImageIcon(Constants.FINGERINGS_PATH + fileName));
     }
     
     public void setImage(ImageIcon image) {
         background = image;
         repaint();
     }
     
     public void paint(Graphics g) {
     
	  	if(background != null)
	   		background.paintIcon(this, g, 0, 0);
	  	super.paint(g);
     }
     
     // displays this fingering on this panel
     
     public void setFingering(Fingering fingering, int symbolSet) {
  
	  	this.symbolSet = symbolSet;
	  	this.fingering = fingering;
         
         if (fingering != null)
            fingering.setFingeringPanel(this, symbolSet);
     }
     
     // returns the number of symbols currently displayed on the panel
     
     public int getSymbolCount() {
         
         return this.getComponentCount();
         
     }
     
     // returns the Symbol at the specified index
     
     public FingerSymbol symbolAt(int index) {
         
         return (FingerSymbol) this.getComponent(index);
     }
     
     // adds the specified Symbol to the panel
     
     public void addSymbol(FingerSymbol symbol) {
   		this.add(symbol);
     	fingering.getSymbols(symbolSet).add(symbol);
     }
     
     // removes the specified Symbol from this Fingering Panel
     
     public void removeSymbol(FingerSymbol symbol) {
       	this.remove(symbol);
     	fingering.getSymbols(symbolSet).remove(symbol);
     }

    
 }
