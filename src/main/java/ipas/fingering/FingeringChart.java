/*
 * A fingering chart for one instrument, loaded from an ini file. The "Instrument" section names
 * the instrument and the default picture, and each "Note:" section becomes a Fingering stored by
 * MIDI note number, 0 to 127. Picture icons are loaded once into a cache keyed by name. save
 * writes the picture and every fingering back, then saves the file.
 */
package ipas.fingering;

import ipas.Constants;
import ipas.equipment.Instruments;

import java.util.Hashtable;

import javax.swing.ImageIcon;

import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.IniFile;

public class FingeringChart
{
   public MusicInstrument instrument = null;
   private String defaultPict = "";
   /**
    * Indexed by MIDI note number; a section for a note above 127 makes setFingering throw.
    */
   private Fingering[] fingerings = new Fingering[128];
   private Hashtable images = new Hashtable();
   
   public FingeringChart(Instruments equipment, IniFile iniFile)
   {
      String instrumentName = iniFile.getLine("Instrument", "Name", null);
      instrument = equipment.getInstrument(instrumentName);
      
      defaultPict = iniFile.getLine("Instrument", "Picture", defaultPict);
      loadFingerings(iniFile);
      loadImages();
   }
   
   public FingeringChart(Instruments equipment,
                         String fingeringPath) 
   {
      this(equipment, new IniFile(fingeringPath));
   }

   private void loadFingerings(IniFile iniFile) 
   {
      String[] notes = iniFile.getListOfSections();
      for (int i=0; i < notes.length; i++) {
         // The prefix test ignores case; Fingering reads the note number after the first five
         // characters.
         if (notes[i].toUpperCase().startsWith("NOTE:")) {
            // The new fingering registers itself with this chart.
            new Fingering(this, iniFile, notes[i]);
         }
      }
   }
   
   private void loadImages() 
   {
      if (defaultPict != null && !images.containsKey(defaultPict)) {
         ImageIcon image = new ImageIcon(Constants.FINGERINGS_PATH + defaultPict);
         if (image != null)
            images.put(defaultPict, image);
      }
      
      // getFingering creates and registers an empty Fingering for each note that has none, so
      // after this loop all 128 slots are filled. Those empty fingerings remove their section on
      // save.
      for (int i=0; i < fingerings.length; i++) {
         Fingering fingering = getFingering(i);
         if (fingering != null) {
            for (int j=0; j<3; j++) {
               String s = fingering.getFingeringPict(j);
               if (s != null && !images.containsKey(s)) {
                  ImageIcon image = new ImageIcon(Constants.FINGERINGS_PATH + s);
                  if (image != null)
                     images.put(s, image);
               }
            }
         }
      }
   }
   
   public void save(IniFile iniFile) throws Exception
   {
      iniFile.setLine("Instrument", "Picture", defaultPict);
      
      for (int i=0; i < fingerings.length; i++) {
         if (fingerings[i] != null) {
            fingerings[i].save(iniFile);
         }
      }
      iniFile.save();
   }

   public void setFingering(Fingering fingering)
   {
      fingerings[fingering.getNoteNum()] = fingering;
   }
   
   public ImageIcon getImage(String key) 
   {
      Object o = images.get(key);
      if (o == null)
         return null;
      return (ImageIcon)o;
   }
   
   public String getDefaultFingerPict()
   {
      return defaultPict;
   }
   
   public void setDefaultFingerPict(String defaultFingerPict) 
   {
      this.defaultPict = defaultFingerPict;
   }

   /**
    * Returns null for negative notes. A note with no fingering gets a new empty one that registers
    * itself, so the chart keeps it. Notes above 127 throw.
    */
   public Fingering getFingering(int midiNote)
   {
      if (midiNote < 0)
         return null;
      
      if (fingerings[midiNote] == null) {
         return new Fingering(this, midiNote);
      }
      else {
         return fingerings[midiNote];
      }
      
   }
   
   public MusicInstrument getInstrument() {
      return instrument;
   }

} // FingeringChart
