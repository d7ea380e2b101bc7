/*
 * An event that carries only a lock option integer. Its source is the event class object itself,
 * because no sender is passed in.
 */
package ipas.downloader.events;

import java.util.EventObject;

public class FTPSFileStatusEvent extends EventObject {
   private int lockOption;
   public FTPSFileStatusEvent(int lockOption) {
      super(FTPSFileStatusEvent.class);
      this.lockOption = lockOption;
   }

   public int getLockOption() {
      return lockOption;
   }
}
