/*
 * Holds the loaded instrument list, the notation symbol table and the current solo instrument with
 * its optional fingering chart. Construction loads the instruments from the configured directory
 * and registers every font in the fonts directory with the local graphics environment. Choosing a
 * solo instrument sets its index, loads a fingering chart named after the instrument if that file
 * exists, and then notifies the registered performance listeners.
 */
package ipas.equipment;

import ipas.Constants;
import ipas.PerformanceEvent;
import ipas.PerformanceListener;
import ipas.fingering.Fingering;
import ipas.fingering.FingeringChart;
import ipas.notation.NotationSymbolTable;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.FileInputStream;
import java.util.Vector;

import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.FileUtils;

public class Instruments {
   private InstrumentList instrumentList;
   private FingeringChart fingeringChart = null;
   private NotationSymbolTable notationSymbols = new NotationSymbolTable(Constants.NOTATION_PATH, Constants.NOTATION_SYMBOL_TABLE_PATH);
   /**
    * This is an index into instrumentList. -1 means there is no solo instrument, and
    * getSoloInstrument then returns an instrument built from an empty name.
    */
   private int soloIndex = 0;
   private Vector listeners = new Vector();
   private Frame frame;

   public Instruments(Frame frame) {
      this.frame = frame;
      instrumentList = new InstrumentList(Constants.INSTRUMENTS_FILE_PATH);
      loadFonts();
   }

   public NotationSymbolTable getSymbols() {
      return notationSymbols;
   }

   private void loadFonts() {
      FileInputStream in = null;
      String[] list = FileUtils.getFileList(Constants.FONTS_PATH);

      for (int i = 0; i < list.length; i++) {
         try {
            in = new FileInputStream(Constants.FONTS_PATH + list[i]);
            // Each file is read as a TrueType font. Any file that cannot be opened or parsed is
            // ignored.
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(Font.createFont(Font.TRUETYPE_FONT, in));
         } catch (Exception e) {
         } finally {
            if (in != null) {
               try {
                  in.close();
               } catch (Exception e2) {
               }
            }
         }
      }
   }

   public Fingering getFingering(int midiNote) {
      return (fingeringChart == null) ? null : fingeringChart.getFingering(midiNote);
   }

   public MusicInstrument getSoloInstrument() {
      if (soloIndex == -1) {
         return new MusicInstrument("");
      }
      return instrumentList.getInstrumentAt(soloIndex);
   }

   private void selectSoloInstrument(int index) {
      soloIndex = index;
      MusicInstrument instrument = getSoloInstrument();
      // The chart file is the fingerings directory plus the instrument name plus ".txt". If no
      // such file exists, the previous chart is dropped and getFingering returns null.
      String fingerFilePath = Constants.FINGERINGS_PATH + instrument.getName() + ".txt";
      if (FileUtils.isFile(fingerFilePath)) {
         fingeringChart = new FingeringChart(this, fingerFilePath);
      } else {
         fingeringChart = null;
      }
      // Listeners are notified only after the chart has been replaced, so a handler that calls
      // getFingering sees the new instrument's chart.
      dispatchSoloInstrumentChanged();
   }

   public void setSoloInstrument(String name) {
      // An unknown name gives -1 from the lookup, which selects the empty-named placeholder
      // instrument.
      selectSoloInstrument(instrumentList.indexOfInstrument(name));
   }

   public void setSoloInstrument(MusicInstrument instrument) {
      if (instrument == null) {
         selectSoloInstrument(-1);
      } else {
         // getIndexOf finds the instrument by equality. An instrument that is not in the list
         // gives -1, the same as passing null.
         selectSoloInstrument(instrumentList.getIndexOf(instrument));
      }
   }

   public MusicInstrument getInstrument(String name) {
      return instrumentList.getInstrument(name);
   }

   public InstrumentList getInstrumentList() {
      return instrumentList;
   }

   // Performance Listener Methods --------------------------------------------------

   public void dispatchSoloInstrumentChanged() {
      PerformanceEvent e = PerformanceEvent.createSoloInstrumentChanged(this);
      // Every listener receives the same event object on the caller's thread, in registration
      // order.
      for (int i = 0; i < listeners.size(); i++) {
         ((PerformanceListener) listeners.elementAt(i)).soloInstrumentChanged(e);
      }
   }

   public synchronized void addListener(PerformanceListener listener) {
      listeners.addElement(listener);
   }

   public synchronized void removeListener(PerformanceListener listener) {
      listeners.removeElement(listener);
   }
}
