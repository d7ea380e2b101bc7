/*
 * IOException subtype, so callers catching IOException also get password failures.
 */
package VelreNia;

import java.io.IOException;

/** Thrown when a password problem prevents reading encrypted data. */
public class PasswordRequiredException extends IOException {

   public PasswordRequiredException(String message) {
      super(message);
   }

   public PasswordRequiredException() {
      super();
   }

}
