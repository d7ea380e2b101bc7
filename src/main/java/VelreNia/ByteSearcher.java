/*
 * Growable byte buffer with forward and backward pattern search and conversion to an array or a
 * string. Only the first len bytes count as contents. setBuffer takes over a caller's array
 * directly, while appendRange copies bytes in and enlarges the storage when needed.
 */
package VelreNia;

public class ByteSearcher {
   private byte[] buf = new byte[256];
   private int len;
   private String encoding = "";

   public ByteSearcher setBuffer(byte[] newBuf, int len) {
      // The array is adopted by reference, so later appends can write into the caller's array
      // while it has spare room.
      buf = newBuf;
      this.len = len;
      return this;
   }

   public ByteSearcher setData(byte[] newBuf) {
      // Replaces the contents with the given array instead of adding to them.
      return setBuffer(newBuf, newBuf.length);
   }

   public ByteSearcher appendRange(byte[] newBuf, int off, int end) {
      if (newBuf != null) {
         int n = end - off;
         if (buf.length < len + n) {
            // Enlarges the storage to 25% beyond what is needed; e.g. len 200 plus n 100 gives a
            // new array of 375.
            byte[] newArray = new byte[len + n + (len + n) / 4];
            System.arraycopy(buf, 0, newArray, 0, len);
            buf = newArray;
         }
         System.arraycopy(newBuf, off, buf, len, n);
         len += n;
      }
      return this;
   }

   public static int indexOfPattern(byte[] buffer, byte[] pattern, int start, int end) {
      // lim is one past the last start position where the whole pattern fits; e.g. end 10 with a
      // 3-byte pattern tries starts up to 7. An empty pattern, or one longer than the range, gives
      // -1.
      int lim = end - pattern.length + 1;
      if (pattern.length == 0 || lim < 0) {
         return -1;
      }
      byte pat0 = pattern[0];
      for (int i = start; i < lim; i++) {
         if (buffer[i] == pat0) {
            int j = 1;
            while (true) {
               if (j < pattern.length) {
                  if (buffer[i + j] != pattern[j]) {
                     break;
                  }
                  j++;
               } else {
                  return i;
               }
            }
         }
      }
      return -1;
   }

   public int indexOfBytes(byte[] pattern) {
      return indexOfPattern(buf, pattern, 0, len);
   }

   public static int lastIndexOfPattern(byte[] buffer, byte[] pattern, int start, int end) {
      // start is the last index to search; stop is the latest start where the whole pattern fits,
      // and the scan moves down while i stays above end, so end is an exclusive lower bound.
      // lastIndexOfBytes passes len-1 and -1 to cover the whole buffer; e.g. len 10 with a 4-byte
      // pattern tries starts 6 down to 0.
      int stop = start - (pattern.length - 1);
      if (stop < 0) {
         return -1;
      } else {
         byte pat0 = pattern[0];
         for (int i = stop; i > end; i--) {
            if (buffer[i] == pat0) {
               int j = 1;
               while (true) {
                  if (j < pattern.length) {
                     if (buffer[i + j] != pattern[j]) {
                        break;
                     }
                     j++;
                  } else {
                     return i;
                  }
               }
            }
         }
         return -1;
      }
   }

   public int lastIndexOfBytes(byte[] pattern) {
      return lastIndexOfPattern(buf, pattern, len - 1, -1);
   }

   public byte[] toByteArray() {
      byte[] result = new byte[len];
      System.arraycopy(buf, 0, result, 0, len);
      return result;
   }

   public String toString() {
      return CharsetUtil.toStringRange(buf, 0, len);
   }

   public String getText() throws ArchiveException {
      return CharsetUtil.decodeRange(buf, 0, len, encoding);
   }

}
