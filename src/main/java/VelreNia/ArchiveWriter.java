/*
 * Lists what an archive writer offers: settings (compression level, encryption, password,
 * comment), then for each entry checkLocalHeader, write calls and commit, and finally flushEntries
 * and close.
 */
package VelreNia;

import java.io.IOException;

/**
 * The interface to be implemented by any zip file writer.
 */
public interface ArchiveWriter {
   /** Sets the compression level. */
   public void setCompressionLevel(int compressionLevel);
   /**
    Starts writing the given entry.
    @param e The entry that has been added.
    */
   void checkLocalHeader(ZipFileEntry e) throws ArchiveException, IOException;


   /**
    To be called when an entry has been written.
    */
   public void commit() throws IOException, ArchiveException;

   /**
    Sets whether entries are encrypted.
    */
   void setEncrypted(boolean v);

   /**
    Writes entry data to the output.
    @see #commit
    */
   void write(byte[] buf, int off, int len) throws IOException;

   /**
    Writes one byte to the output.
    */
   public void write(int b) throws IOException;

   /**
    Finishes the archive.
    */
   void flushEntries() throws IOException, ArchiveException;

   /** Closes the file. */
   void close() throws IOException;


   /** Sets the password to use for encryption. */
   void setPassword(byte[] password);

   /**
    * Sets the archive comment; ZipWriterImpl stores it on its core writer.
    */
   void setComment(String comment);
}
