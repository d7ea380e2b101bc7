/*
 * A state change event that pairs a numeric state with its message. The message is the event
 * source, read back by getStateString.
 */
package ipas.downloader.events;

import java.util.EventObject;

public class FTPSStateChangedEvent extends EventObject {
   private int state = 0;
   public FTPSStateChangedEvent(int state, String stateMessage) {
      super(stateMessage);
      this.state = state;
   }

   public int getState() {
      return state;
   }

   public String getStateString() {
      return (String)getSource();
   }
}
