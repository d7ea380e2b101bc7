/*
 * Passes stored (uncompressed) entry data through and updates a CRC-32 on every bulk read. On
 * close it compares the result with the expected value and throws ChecksumException if they
 * differ. Only read(byte[], int, int) is supported; single-byte read and available throw.
 */
package VelreNia;

import java.io.IOException;
import java.io.InputStream;

public class StoredInputStream extends InputStream
{
   public InputStream input;
   public Crc32 crcChecker;
   public int expectedCrc;

   public StoredInputStream(InputStream input, int expectedCrc)
   {
      this.input = input;
      crcChecker = new Crc32();
      this.expectedCrc = expectedCrc;
   }

   public int available() throws IOException
   {
           /* Unsupported operation */
      throw new IOException("Method not supported");
   }

   public int read() throws IOException
   {
           /* Unsupported method */
      throw new IOException("Method not supported");
   }

   public long skip(long n) throws IOException
   {
      // Skipped bytes bypass the CRC, so the check in close covers only the bytes actually read.
      return input.skip(n);
   }

   public int read(byte[] b, int off, int len) throws IOException
   {
      int bytes = input.read(b, off, len);
      if(crcChecker != null) crcChecker.update(b, off, bytes);
      return bytes;
   }

   public void close() throws IOException
   {
      // The input is closed before the comparison, so a CRC mismatch still leaves it closed.
      input.close();
      if(crcChecker != null && expectedCrc != crcChecker.getValue())
	  throw new ChecksumException("The CRC checksum is incorrect.");
   }
}
