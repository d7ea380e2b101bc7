/*
 * Checked exception for inflate failures; InflaterState throws it when input runs short.
 */
package VelreNia;

public class InflateException extends Exception {

   public InflateException(String message) {
      super(message);
   }

   public InflateException() {
      super();
   }

}
