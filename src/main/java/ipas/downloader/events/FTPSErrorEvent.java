/*
 * An error event whose source is the error message string, and which also carries a numeric error
 * code. getMessage casts the source back to a String.
 */
package ipas.downloader.events;

import java.util.EventObject;

public class FTPSErrorEvent extends EventObject {
   private int errorCode;
   public FTPSErrorEvent(int errorCode, String errorMessage) {
      super(errorMessage);
      this.errorCode = errorCode;
   }

   public String getMessage() {
      return (String)getSource();
   }

   public int getErrorCode() {
      return errorCode;
   }
}
