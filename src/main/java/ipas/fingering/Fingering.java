/*
 * One note's fingering: up to three symbol sets (a main one and two alternates), each with an
 * optional picture name that falls back to the chart's default. It is read from, and written back
 * to, an ini section named "Note:<number>", where each SymbolN line holds "[picture/]x,y:text"
 * entries separated by ';'. Both constructors register the new object with its chart by note
 * number, replacing any fingering already there. setFingeringPanel shows one set on a panel over
 * its picture.
 */
package ipas.fingering;

import java.awt.Point;
import java.util.Vector;

import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.IniFile;

public class Fingering
{
   private FingeringChart chart;
   private int noteNum;
   private String[] pictNames = new String[3];
   /**
    * Index 0 is the main set and 1 and 2 are the alternates; either constructor fills all three
    * slots.
    */
   private Vector[] symbolSets = new Vector[3];  // Vectors of FingerSymbols.
   
   public Fingering(FingeringChart ownerList, IniFile iniFile, String section)
   {
      chart = ownerList;
      // Skips the five characters of "Note:", so section "Note:60" gives note 60.
      noteNum = Integer.parseInt(section.substring(5));

      parseSymbols(0, iniFile.getLine(section, "Symbol1", ""));
      parseSymbols(1, iniFile.getLine(section, "Symbol2", ""));
      parseSymbols(2, iniFile.getLine(section, "Symbol3", ""));
      // Registration happens after parsing, so the chart never holds a half-built fingering.
      ownerList.setFingering(this);
   }
   
   public Vector getSymbols(int setNum)
   {
      return symbolSets[ setNum ];
   }

   /**
    * Builds an empty fingering: no symbols, and the default picture for every set.
    */
   public Fingering(FingeringChart ownerList, int noteNum)
   {
      chart = ownerList;
      this.noteNum = noteNum;
      
      for (int i=0;i<3;i++) {
         symbolSets[i] = new Vector();
      }
      
      ownerList.setFingering(this);
   }
   
   public void save(IniFile iniFile)
   {
      String section = "Note:" + noteNum;
      
      // An empty main set removes the whole section, even if the alternates hold symbols.
      if (symbolSets[0].size() == 0) {
         iniFile.removeSection(section);
         return;
      }
      
      saveSymbolSet(0, iniFile, section, "Symbol1");
      saveSymbolSet(1, iniFile, section, "Symbol2");
      saveSymbolSet(2, iniFile, section, "Symbol3");
   }
   
   public boolean hasAlternate1()
   {
      return symbolSets[1].size() > 0;
   }
   
   public boolean hasAlternate2()
   {
      return symbolSets[2].size() > 0;
   }

   private void parseSymbols(int setNum, String line)
   {
      Vector list = new Vector();
      
      // The added ';' terminates the last entry. An empty line becomes ";", whose ';' is at index
      // 0, so the loop below never runs and the set is empty.
      line += ';';
      // Check if an image is specified.
      int slash = line.indexOf('/');
      if (slash != -1) {
         pictNames[setNum] = line.substring(0, slash);
         line = line.substring(slash + 1);
      }
      else {
         pictNames[setNum] = null;
      }
      
      // Parse list.
      int lastSemiColon = 0;
      int posSemiColon = line.indexOf(';');
      // Each entry must hold a ',' before a ':', or substring or parseInt throws. From the
      // example, "10,20:~3" gives a LARGE_DOT centred at (10, 20) and "30,40:T" gives a text
      // symbol "T".
      while (posSemiColon > 0) {
         String coord = line.substring(lastSemiColon, posSemiColon);
         int posComma = coord.indexOf(',');
         int posColon = coord.indexOf(':');
         
         String s = coord.substring(0, posComma);
         int x = Integer.parseInt(s.trim());
         
         s = coord.substring(posComma + 1, posColon);
         int y = Integer.parseInt(s.trim());
         
         String text = coord.substring(posColon + 1);
         
         FingerSymbol symbol;
         // Codes are matched as prefixes, so "~XX" is tested before "~X"; text with no known code
         // becomes a text symbol.
         if (text.startsWith("~1"))
            symbol = FingerSymbol.createDot(FingerSymbol.SMALL_DOT);
         else if (text.startsWith("~2"))
            symbol = FingerSymbol.createDot(FingerSymbol.MEDIUM_DOT);
         else if (text.startsWith("~3"))
            symbol = FingerSymbol.createDot(FingerSymbol.LARGE_DOT);
         else if (text.startsWith("~5"))
            symbol = FingerSymbol.createDot(FingerSymbol.TRUMPET_VALVE);
         else if (text.startsWith("~6"))
            symbol = FingerSymbol.createDot(FingerSymbol.SOUSA_VALVE);
         else if (text.startsWith("~7"))
            symbol = FingerSymbol.createDot(FingerSymbol.HALF_DOT);
         else if (text.startsWith("~8"))
            symbol = FingerSymbol.createDot(FingerSymbol.BARITONE);
         else if (text.startsWith("~9"))
            symbol = FingerSymbol.createDot(FingerSymbol.EUPHONIUM);
         else if (text.startsWith("~A"))
            symbol = FingerSymbol.createDot(FingerSymbol.EbHORN);
         else if (text.startsWith("~B"))
            symbol = FingerSymbol.createDot(FingerSymbol.EbTUBA1);
         else if (text.startsWith("~C"))
            symbol = FingerSymbol.createDot(FingerSymbol.EbTUBA2);
         else if (text.startsWith("~XX"))
            symbol = FingerSymbol.createDot(FingerSymbol.XXTRASMALL_DOT);
         else if (text.startsWith("~X"))
            symbol = FingerSymbol.createDot(FingerSymbol.XTRASMALL_DOT);
         else
            symbol = FingerSymbol.createText(text);
         
         // The coordinates are the symbol's centre, because FingerSymbol.setLocation centres on
         // them.
         symbol.setLocation(x, y);
         list.add(symbol);
         
         lastSemiColon = posSemiColon + 1;
         posSemiColon = line.indexOf(';', lastSemiColon);
      } // while
      
      symbolSets[setNum] = list;
   } // parseSymbols()
   
   private void saveSymbolSet(int setNum, IniFile iniFile, String section, String key)
   {
      StringBuffer line = new StringBuffer();
      Vector list = symbolSets[setNum];
      if (list.size() == 0) {
         iniFile.removeLine(section, key);
         return;
      }
      
      // The picture is written only when it differs from the chart default, ignoring case;
      // parseSymbols then reads an omitted picture back as null.
      if (!isDefaultPict(setNum))
         line.append(pictNames[setNum] + '/');

      // Entries are joined with ';' and have no trailing one, which parseSymbols adds back. Each
      // entry is the centre point from getLocation plus the type's code, the inverse of
      // parseSymbols.
      for (int i=0;i < list.size(); i++) {
         FingerSymbol symbol = (FingerSymbol)list.elementAt(i);
         Point p = symbol.getLocation();
         
         if (i>0)
            line.append(';');
         
         line.append(p.x);
         line.append(',');
         line.append(p.y);
         line.append(':');
         
         if (symbol.getType() == FingerSymbol.TEXT)
            line.append(symbol.getText());
         
         if (symbol.getType() == FingerSymbol.SMALL_DOT)
            line.append("~1");
         
         if (symbol.getType() == FingerSymbol.MEDIUM_DOT)
            line.append("~2");
         
         if (symbol.getType() == FingerSymbol.LARGE_DOT)
            line.append("~3");
         
         if (symbol.getType() == FingerSymbol.TRUMPET_VALVE)
            line.append("~5");
         
         if (symbol.getType() == FingerSymbol.SOUSA_VALVE)
            line.append("~6");
         
         if (symbol.getType() == FingerSymbol.HALF_DOT)
            line.append("~7");
         
         if (symbol.getType() == FingerSymbol.BARITONE)
            line.append("~8");
         
         if (symbol.getType() == FingerSymbol.EUPHONIUM)
            line.append("~9");
         
         if (symbol.getType() == FingerSymbol.EbHORN)
            line.append("~A");
         
         if (symbol.getType() == FingerSymbol.EbTUBA1)
            line.append("~B");
         
         if (symbol.getType() == FingerSymbol.EbTUBA2)
            line.append("~C");
         
         if (symbol.getType() == FingerSymbol.XTRASMALL_DOT)
            line.append("~X");
         
         if (symbol.getType() == FingerSymbol.XXTRASMALL_DOT)
            line.append("~XX");
      } // for
      
      iniFile.setLine(section, key, line.toString());
   } // saveSymbolSet()

   /**
    * Clears the panel first and then adds this set's symbols. A Swing component has one parent, so
    * adding a symbol moves it off any panel that showed it before.
    */
   public void setFingeringPanel(FingeringPanel fingeringPanel, int setNum)
   {
      fingeringPanel.removeAll();
      Vector symbolSet = symbolSets[setNum];
      if (symbolSet != null)
         for (int i=0; i < symbolSet.size(); i++)
            fingeringPanel.add((FingerSymbol)symbolSet.elementAt(i));
      
      fingeringPanel.setImage(getFingeringPict(setNum));
      fingeringPanel.repaint();
   }
   
   public int getNoteNum()
   {
      return noteNum;
   }
   
   public MusicInstrument getInstrument()
   {
      return chart.getInstrument();
   }
   
   /**
    * Returns true when no picture is set or it equals the chart default ignoring case;
    * saveSymbolSet then leaves the picture out.
    */
   public boolean isDefaultPict(int setNum)
   {
      if (pictNames[setNum] == null)
         return true;

      if (pictNames[setNum].compareToIgnoreCase(chart.getDefaultFingerPict()) == 0)
         return true;

      return false;
   }
   
   public String getFingeringPict(int setNum)
   {
      return pictNames[setNum] == null ? chart.getDefaultFingerPict() : pictNames[setNum];
   }
   
   public void setFingeringPict(int setNum, String name)
   {
      pictNames[setNum] = name;
   }

} // Fingering
