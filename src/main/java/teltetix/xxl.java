/*
 * Supplies fixed product data: an edition code and a display name derived from it.
 */
package teltetix;

public class xxl {
  public static byte b() {
    return 74;
  }

  public static String c() {
    // The code is always 74, the personal edition, so this returns "Desktop".
    if (b() == 74)
      return "Desktop";
    else if (b() == 69)
      return "Server";
    else
      return "";
  }
}
