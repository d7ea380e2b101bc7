/*
 * Converts between strings and byte arrays using the platform default charset. Each String
 * overload delegates to its byte[] overload, and encode(byte[]) returns its argument unchanged.
 */
package drasanor.toolkit;

public class ParameterDecoder {

   public String decode(String data) {
      return decode(data.getBytes());
   }

   public String decode(byte[] data) {
      return new String(data);
   }

   public byte[] encode(String string) {
      return encode(string.getBytes());
   }

   public byte[] encode(byte[] data) {
      return data;
   }

   public String encodeStr(String string) {
      return new String(encode(string));
   }
}
