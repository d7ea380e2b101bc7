/*
 * A progress event whose only data is a message string, held as the event source and returned by
 * getMessage.
 */
package ipas.downloader.events;

import java.util.EventObject;

public class FTPSProgressEvent extends EventObject {
   private int progressValue;
   public FTPSProgressEvent(String message) {
      super(message);
   }

   public String getMessage() {
      return (String)getSource();
   }
}
