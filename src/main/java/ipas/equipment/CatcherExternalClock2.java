/*
 * A clock for an audio catcher that follows a MIDI player's tick position. While the player is
 * wave-sync playing, the time is the player's current tick. Otherwise, ticks between player
 * updates are filled in by adding one sample's worth of ticks on each call. reset computes that
 * step from the owner's milliseconds per sample.
 */
package ipas.equipment;

import drasanor.iPasToolkit.MidiPlayer;
import drasanor.pitchRecog.AudioCatcher;
import drasanor.pitchRecog.utils.ExternalClock;

public class CatcherExternalClock2 extends ExternalClock {
   private long currentTick = -1;
   private long lastTickPosition = -1;
   private double msecPerSample = 0.0;
   private MidiPlayer midiPlayer;
   private int ticksPerSample = 0;

   public CatcherExternalClock2() {
   }

   public CatcherExternalClock2(MidiPlayer midiPlayer) {
      this.midiPlayer = midiPlayer;
   }

   public void setOwner(AudioCatcher owner) {
      super.setOwner(owner);
      reset();
   }

   public void reset() {
      super.reset();
      if (getOwner() != null) {
         this.msecPerSample = getOwner().getMSecPerSample();
         // The step is truncated toward zero. For example, 0.96 ticks per ms times 23.2 ms per
         // sample gives 22.272, so the step is 22 ticks.
         this.ticksPerSample = (new Double(midiPlayer.getTicksPerMSec() * msecPerSample)).intValue();
      }
      currentTick = -1;
      lastTickPosition = -1;
   }

   public long getTime() {

      if (midiPlayer.isWaveSyncPlaying()) {
         setTime(midiPlayer.getTickPosition());
         return super.getTime();
      }

      // While the player reports the same tick, advance by one sample's worth of ticks
      long playerTickPosition = midiPlayer.getTickPosition();
      // For example, with the player stuck at tick 480 and a step of 22, successive calls return
      // 480, 502, 524 until the player reports a new tick. The clock then jumps to that new tick.
      if (playerTickPosition == lastTickPosition) {
         currentTick += ticksPerSample;
      } else {
         lastTickPosition = playerTickPosition;
         currentTick = playerTickPosition;
      }

      setTime(currentTick);
      return super.getTime();
   }

   public double getTicksPerMSec() {
      return midiPlayer.getTicksPerMSec();
   }
}
