/*
 * Exposes the byte range [start, start+len) of a RandomAccessFile as an InputStream. It keeps its
 * own position and seeks before every read, so the stream does not depend on where the file
 * pointer was left.
 */
package VelreNia;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class SegmentInputStream extends InputStream
{
   public RandomAccessFile file;
   public long position;
   public long end;
   public SegmentInputStream(RandomAccessFile file, long start, long len)
   {
      this.file = file;
      this.position = start;
      this.end = start + len;
   }

   public int available() 
   {
      return(int) (end - position);
   }


   public int read() throws IOException
   {
      if(position == end)
	  return -1;
      file.seek(position++);
      return file.readByte() & 0xff;
   }

   public int read(byte[] b, int off, int len) throws IOException
      {
	  // Reads are clamped to the bytes left in the segment; -1 is returned only when nothing is
	  // left.
	  if(len > end - position)
	  {
	      len = (int) (end - position);
	      if(len == 0)
		  return -1;
	  }
	  file.seek(position);
	  int bytes = file.read(b, off, len);
	  if(bytes > 0)
	      position += bytes;
	  return bytes;
      }
   public long skip(long n)
      {
	  // A negative n skips nothing; a larger one is capped at the remaining length, and only the
	  // position moves, with no file access.
	  if(n < 0)
	      return 0;
	  if(n > end - position)
	      n = end - position;
	  position += n;
	  return n;
      }
}
