/*
 * Groups the performer's equipment: the instrument set built from the theater frame, a march pad
 * and a key pad. All three are created once in the constructor. getSoloInstrument and hasMarchPad
 * forward to the contained objects.
 */
package ipas.equipment;

import ipas.Theater;

import drasanor.pyMusicTools.MusicInstrument;

public class Equipment {
   private Instruments instruments;
   private MarchPad marchPad;
   private KeyPad keyPad;

   public Equipment(Theater theater) {
      instruments = new Instruments(theater);
      marchPad = new MarchPad();
      keyPad = new KeyPad();
   }

   public Instruments getInstruments() {
      return instruments;
   }

   public MusicInstrument getSoloInstrument() {
      return instruments.getSoloInstrument();
   }

   public MarchPad getMarchPad() {
      return marchPad;
   }

   public boolean hasMarchPad() {
      return marchPad.hasMarchPad();
   }

   public KeyPad getKeyPad() {
      return keyPad;
   }
}
