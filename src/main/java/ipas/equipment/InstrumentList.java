/*
 * A combo box model of music instruments, loaded from the instrument files in one directory and
 * sorted by each instrument's list order. Lookups by name ignore case. They return -1 or null when
 * nothing matches, so an unknown name flows safely through getInstrument.
 */
package ipas.equipment;

import ipas.Constants;

import java.net.URL;

import javax.swing.DefaultComboBoxModel;

import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.FileUtils;

public class InstrumentList extends DefaultComboBoxModel {

   public InstrumentList() {
   }

   public InstrumentList(String instrumentsFilePath) {
      loadInstruments(instrumentsFilePath);
      sortByListOrder();
   }

   private void loadInstruments(String instrumentsFilePath) {
      try {
         // Only files with the instrument suffix are loaded. A file that fails to load is reported
         // to stderr and skipped, so the list may be shorter than the file count.
         String[] list = FileUtils.getFileList(instrumentsFilePath);
         for (int i = 0; i < list.length; i++) {
            if (!FileUtils.hasSuffix(list[i], Constants.INSTRUMENT_FILE_SUFFIX))
               continue;
            try {
               // The URL joins the directory path and the file name directly, so
               // instrumentsFilePath must end with a separator.
               addElement(new MusicInstrument(new URL("file:" + instrumentsFilePath + list[i])));
            } catch (Exception ex) {
               System.err.println("Cannot load instrument file " + list[i] + ": " + ex);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sorts the model in place. For each position i, any later element with a smaller list order is
    * swapped into i. Orders 3,1,2 become 1,3,2, then 1,2,3. Each swap removes and reinserts
    * elements, so list data events fire during the sort.
    */
   private void sortByListOrder() {
      int j, value, min, len = getSize();
      MusicInstrument holdI, holdJ;
      for (int i = 0; i < len; i++) {
         min = getInstrumentAt(i).getListOrder();
         for (j = i + 1; j < len; j++) {
            value = getInstrumentAt(j).getListOrder();
            if (value < min) {
               // swap i and j
               holdI = getInstrumentAt(i);
               holdJ = getInstrumentAt(j);
               // After removeElementAt(i), the element formerly at j sits at j-1. Inserting holdJ
               // at i shifts it back to j, so the next two calls replace position j with holdI.
               removeElementAt(i);
               insertElementAt(holdJ, i);
               removeElementAt(j);
               insertElementAt(holdI, j);
               min = value;
            }
         }
      }
   }

   public MusicInstrument getInstrumentAt(int index) {
      // A negative index returns null. This lets getInstrument pass through the -1 from
      // indexOfInstrument.
      if (index < 0)
         return null;
      return (MusicInstrument) getElementAt(index);
   }

   public int indexOfInstrument(String name) {
      int len = getSize();
      for (int i = 0; i < len; i++)
         if (getInstrumentAt(i).getName().compareToIgnoreCase(name) == 0)
            return i;

      return -1;
   }

   public MusicInstrument getInstrument(String name) {
      return getInstrumentAt(indexOfInstrument(name));
   }

}
