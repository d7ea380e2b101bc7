/*
 * Holds the metadata for one archive entry in public, mutable fields, along with constants for the
 * compression method, flag bits, attribute bits and version values. The modification time is kept
 * in two forms: modifiedTime in milliseconds and dosTime packed in MS-DOS format. Both getters
 * prefer a nonzero dosTime. The time setters reset dosTime to 0, so the millisecond value is used
 * again.
 */
package VelreNia;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ZipFileEntry {
   /** The no compression method. */
   public static final int STORED = 0;
   /** The Deflate compression method. */
   public static final int DEFLATED = 8;

   public static final int FLAG_ENCRYPTED = 1;
   public static final int FLAG_DEFLATE_OPTION = 2;
   public static final int FLAG_DATA_DESCRIPTOR = 4;

   public static final int ATTR_DIRECTORY = 0x10;
   public static final int ATTR_ARCHIVE = 0x20;
   public static final int ATTR_HIDDEN = 0x02;

   public static final int NO_VALUE = -1;

   public static final int VERSION_1_0 = 10;
   public static final int VERSION_2_0 = 20;

   public String name;

   public int compressionMethod = DEFLATED;

   /**
    * -1 until a size is assigned; the same marker is used for the CRC below.
    */
   public long compressedSize = -1;

   public long uncompressedSize = -1;

   public long crc = -1;

   /** 0, or some combination of FLAG_ENCRYPTED, FLAG_DEFLATE_OPTION, and FLAG_DATA_DESCRIPTOR */
   public int flags = 0;

   public boolean encrypted = false;

   public boolean textFile = false;


   /** Last modification time in milliseconds since January 1, 1970. */
   public long modifiedTime = 0;

   /** 4 byte time in MS-DOS format */
   public int dosTime = 0;

   public int diskNumber = NO_VALUE;

   public int versionNeeded = VERSION_2_0;

   public byte[] extra = new byte[0];

   public String comment = "";
   
   /** The file offset. */
   public long headerOffset = NO_VALUE;

   public int externalAttributes = NO_VALUE;

   /** General purpose flags to write as they are; -1 computes them. */
   public int rawFlags = NO_VALUE;

   /** Position in the central directory. */
   public int index;

   public ZipFileEntry(String name) {
      this.name = name;
   }

   public void addFlags(int flags) {
      // Bitwise OR keeps the flags already set, so this method can add bits but never clear them.
      this.flags |= flags;
   }

   /** Returns the DOS time, computed from modifiedTime when it is not set.  Dates before 1980 give 0. */
   public int getDosTime() {
      if (dosTime != 0) {
         return dosTime;
      } else {
         Date d = new Date(modifiedTime);
         Calendar c = new GregorianCalendar();
         c.setTime(d);
         // The year field counts from 1980, so earlier dates cannot be encoded; 0 is returned,
         // which both getters also read as "no DOS time set".
         if (c.get(Calendar.YEAR) < 1980) {
            return 0;
         }
         // Bits 25-31 hold years since 1980, 21-24 the month (Calendar is 0-based, hence +1),
         // 16-20 the day, 11-15 the hour, 5-10 the minute and 0-4 the seconds halved; shifts bind
         // tighter than OR, so only the seconds are shifted right. Example: 1990-03-15 10:20:30
         // packs 10<<25 | 3<<21 | 15<<16 | 10<<11 | 20<<5 | 15.
         return ((c.get(Calendar.YEAR) - 1980) & 0x7f) << 25
             | (c.get(Calendar.MONTH) + 1) << 21
             | (c.get(Calendar.DAY_OF_MONTH)) << 16
             | (c.get(Calendar.HOUR_OF_DAY)) << 11
             | (c.get(Calendar.MINUTE)) << 5
             | (c.get(Calendar.SECOND)) >> 1;
      }
   }

   public void setTimeToNow() {
      // Clearing dosTime makes getDosTime and getModifiedTime derive their results from the new
      // millisecond value.
      dosTime = 0;
      modifiedTime = new Date().getTime();
   }

   public void setModifiedTime(long modifiedTime) {
      this.dosTime = 0;
      this.modifiedTime = modifiedTime;
   }

   public long getModifiedTime() {
      if (dosTime != 0) {
         return dosTimeToMillis(dosTime);
      } else {
         return modifiedTime;
      }
   }

   public long dosTimeToMillis(int dosTime) {
      // Inverts the packing in getDosTime; seconds were stored halved, so odd seconds come back
      // one lower, e.g. a field of 15 gives 30.
      int second = 2 * (dosTime & 0x1f);
      int minute = (dosTime >>> 5) & 0x3f;
      int hour = (dosTime >>> 11) & 0x1f;
      int day = (dosTime >>> 16) & 0x1f;
      int month = (dosTime >>> 21) & 0xf;
      int year = ((dosTime >>> 25) & 0x7f) + 1980;
      // The DOS month is 1-based, but the GregorianCalendar constructor expects 0-based months;
      // the calendar uses the default time zone.
      month -= 1;
      return (new GregorianCalendar(year, month, day, hour, minute, second)).getTime().getTime();
   }

}
