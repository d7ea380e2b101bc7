/*
 * Decrypts data protected by the traditional zip encryption scheme. The constructor uses up the
 * 12-byte encryption header and checks the password against its last byte. Each data byte is then
 * XORed with a key byte, and the keys are updated with the decrypted byte, so the bytes must be
 * read in stream order.
 */
package VelreNia;

import java.io.IOException;
import java.io.InputStream;

public class DecryptingInputStream extends InputStream {
   public InputStream input;
   public ZipKeys keys;
   public long crc;
   public long modTime;


   public DecryptingInputStream(InputStream input, byte[] password, long crc, long modTime) throws IOException {
      this.input = input;
      keys = new ZipKeys(password);
      this.crc = crc;
      this.modTime = modTime;
      readEncryptionHeader();
   }

   private void readEncryptionHeader() throws IOException {
      for (int i = 0; i < 12; i++) {
         int byteRead = input.read();
         // The last header byte is the check byte; after decryption it must equal either the high
         // byte of the CRC or the second byte of the modification time.
         if (i == 11) {
            byte third = (byte) (byteRead ^ (byte) keys.nextKeyByte());
            byte crcByte = (byte) (((int) crc) >> 24);
            byte timeByte = (byte) (((int) modTime) >> 8);
            // Either match is accepted; if neither matches, the password is rejected.
            if (third != crcByte && third != timeByte) {
               throw new PasswordRequiredException("The password supplied is incorrect.");
            }
         }

         byte decrypted = (byte) (byteRead ^ (byte) keys.nextKeyByte());
         // Header bytes also advance the key state, so the data decrypts correctly only after all
         // 12 have been processed.
         keys.updateKeys((byte) decrypted);
      }
   }

   public int read() throws IOException {
      int byteRead = input.read();
      if (byteRead == -1) {
         return -1;
      }
      byte decrypted = (byte) ((byteRead & 0xff) ^ keys.nextKeyByte());
      keys.updateKeys(decrypted);

      return (int) decrypted & 255;
   }

   public int read(byte[] b, int off, int len) throws IOException {
      // Decrypts in place, covering only the r bytes actually read; at end of stream r is -1, the
      // loop is skipped and -1 is returned.
      int r = input.read(b, off, len);
      for (int i = 0; i < r; i++) {
         b[off + i] = (byte) ((b[off + i] & 255) ^ (byte) keys.nextKeyByte());
         keys.updateKeys(b[off + i]);
      }
      return r;
   }

}
