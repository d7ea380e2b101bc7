/*
 * Adapts ArchiveWriter calls to a ZipArchiveWriter core that writes to a RandomAccessSink wrapped
 * around the file. Each method is a single delegation. Across an entry's life the calls map to
 * startEntry, writeEntryData, finishEntry, then finishArchive and closeArchive; markRestore and
 * rollbackToRestore support the restore point.
 */
package VelreNia;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ZipWriterImpl implements ArchiveWriter {
   private ZipArchiveWriter core;

   public void addEntries(ZipFileEntry[] entries) {
      core.addEntries(entries);
   }

   /**
    * Sets where the core starts writing; ZipFileWriter passes the old central directory offset
    * here.
    */
   public void setOffset(long archiveOffset) {
      core.archiveOffset = archiveOffset;
   }

   public void setCompressionLevel(int level) {
      core.setCompressionLevel(level);
   }

   /**
    * The core is cast to ArchiveOutput to reach its settings field.
    */
   public void setEncrypted(boolean encrypted) {
      ((ArchiveOutput) core).settings.setEncrypted(encrypted);
   }

   public ZipWriterImpl(RandomAccessFile out, String encoding) {
      core = new ZipArchiveWriter(new RandomAccessSink(out), encoding);
   }

   public void checkLocalHeader(ZipFileEntry e) throws IOException {
      core.startEntry(e);
   }

   public void commit() throws IOException, ArchiveException {
      core.finishEntry();
   }

   public void write(byte[] buf, int offset, int length) throws IOException {
      core.writeEntryData(buf, offset, length);
   }

   public void write(int b) throws IOException {
      // Only the low 8 bits of b are kept, and a one-element array is allocated on every call.
      byte[] buf = new byte[1];
      buf[0] = (byte) b;
      write(buf, 0, 1);
   }

   public void flushEntries() throws IOException {
      core.finishArchive();
   }

   public void close() throws IOException {
      core.closeArchive();
   }

   public void setPassword(byte[] password) {
      core.setPassword(password);
   }

   public void setComment(String comment) {
      core.comment = comment;
   }

   public void finishWriting() throws IOException {
      core.markRestore();
   }

   public void rewind() throws ZipException, IOException {
      core.rollbackToRestore();
   }
}
