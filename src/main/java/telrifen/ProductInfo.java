/*
 * Supplies fixed product data: an edition code parsed from a constant, a display name derived from
 * it, and a byte block cut out of a constant string.
 */
package telrifen;

public class ProductInfo {
  public static byte[] loadBlob() {
    String blobString = "poegjeteketedhesidomospomundetalexoshnadergodygjishtljeterseekehaktepaktennjekopjefalaskerkoandinosegentinok?315A4A3656413153554252414E585246354434443038353800000000000000000000000000000000324230335732594E000047425257473235593939424B0000                       ";
    int blobStart = blobString.indexOf("?") + 1;
    if (blobString.charAt(blobStart) == ' ')
      return null;
    // Takes the 129 characters after the first '?' and zeroes the last one, giving 128 bytes and a
    // terminator; a space right after the '?' returns null instead.
    byte[] blob = blobString.substring(blobStart, blobStart+129).getBytes();
    blob[128] = 0;
    return blob;
  }

  public static byte getEditionCode() {
    String code = "74";
    return Byte.parseByte(code);
  }

  public static String getEditionName() {
    // The code is always 74, equal to PLATFORM_PERSONAL, so this returns "Desktop".
    if (getEditionCode() == ProductInfo.PLATFORM_PERSONAL)
      return "Desktop";
    else if (getEditionCode() == ProductInfo.PLATFORM_ENTERPRISE)
      return "Server";
    else
      return "";
  }

  public static final byte PLATFORM_PERSONAL          = 74;
  public static final byte PLATFORM_ENTERPRISE        = 69;
}
