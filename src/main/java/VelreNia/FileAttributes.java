/*
 * Holds an integer attribute value, given directly or parsed as a decimal string; bad text throws
 * NumberFormatException.
 */
package VelreNia;

/**
 * Wraps a file attribute value.
 */
public class FileAttributes {
   public int value;

   public FileAttributes(int value) {
      this.value = value;
   }

   public FileAttributes(String value) throws NumberFormatException {
      this.value = FileAttributes.parseInt(value);
   }

   public static int parseInt(String s) throws NumberFormatException {
      return Integer.parseInt(s);
   }

}
