/*
 * Shared base for archivers and extractors: it guards settings while an operation runs, prepares
 * output files, copies decompressed streams to disk and relays progress, overwrite and error
 * events to an ArchiveListener. Errors go through checkError, which asks the listener whether to
 * continue and throws when it does not, so a listener can turn failures into skips.
 * extractFromStream runs prepareOutputFile for each target, reports progress per chunk and calls
 * pumpEvents between chunks. save performs the same preparation for the archive itself, and
 * subclasses supply finish, which close2 calls.
 */
package VelreNia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ZipComponent extends EventComponent {

    public long position = 0;
    /**
     * States 2 and 3 count as busy, and setStreaming, setArchiveName and save refuse to run then,
     * raising error 125.
     */
    public int state;  // Archiver/dearchiver state

    public String encoding = "";

    public boolean aborted;

    public static int bufferSize = 1000;
    public ArchiveListener listener = null;
    public static char separator = java.io.File.separatorChar;
    public static boolean unixSeparator = '/' == separator;

    public boolean confirmOverwrite = true;  // default answer passed to overwrite events
    public boolean continueOnError = false;
    public boolean overwriteReadOnly = false; // whether to delete readonly files

    public int compressionLevel = 4; // 0-6
    public boolean streaming = false;
    public int bytesProcessed = 0; // used for builtin progress events
    public int totalSize = 0;
    public String archiveName = "";

    public boolean isBusy() {
        return (state == 2) || (state == 3);
    }

    public ZipComponent(Object owner) {
        super(owner);
        setThreadState(0);
    }

    public int getFileAttributes(File file) {
        // Bit flags combine, so a hidden read-only directory gives 0x10 | 2 | 1 = 0x13.
        int attributes = 0;
        if (file.isDirectory())
            attributes |= 0x10; // directory
        if (file.isHidden())
            attributes |= 2; // hidden
        if (!file.canWrite())
            attributes |= 1; // read-only
        return attributes;
    }

    public void applyFileAttributes(File file, int attributes) throws IOException {
        // Only the read-only bit is applied; the other flags are ignored.
        if ((0 != (attributes & 1)))
            file.setReadOnly();
    }

    public void throwError(int errorCode, String description) throws ArchiveIOException {
        resetState();
        throw new ArchiveIOException(errorCode, description);
    }

    public void throwIoError(IOException ex) throws ArchiveIOException {
        resetState();
        throw new ArchiveIOException(ex);
    }

    public void checkError(String description, int errorCode, int opType, String fileName) throws ArchiveException {
        // The one-element array lets the listener override continueOnError; with no listener, the
        // field alone decides whether the error is thrown.
        boolean[] tmpContinue = new boolean[]{
                continueOnError
        };
        notifyError(description, errorCode, opType, fileName, tmpContinue);
        if (!tmpContinue[0]) {
            throw new ArchiveIOException(errorCode, description);
        }
    }

    private void resetState() {
    }

    /**
     * A failure inside finish is discarded, and state ends at 0 either way.
     */
    public void close2() {
        if (state != 0) {
            try {
                finish();
            } catch (IOException e) {
            }
        }
        state = 0;
    }

    public abstract void finish() throws IOException;


    public void setCompressionLevel(int value) throws ArchiveException {
        // Clamps to 0..6, so 9 becomes 6 and -1 becomes 0.
        compressionLevel = value;
        if (this.compressionLevel < 0)
            compressionLevel = 0;
        if (compressionLevel > 6)
            compressionLevel = 6;
    }

    public void setEncoding(String value) throws ArchiveException {
        encoding = value;
    }

    public void setStreaming(boolean value) throws ArchiveException {
        if (isBusy())
            throwError(125, "Component is busy.");
        streaming = value;
    }

    public void setArchiveName(String value) throws ArchiveException {
        if (isBusy())
            throwError(125, "Component is busy.");
        archiveName = value;
    }

    public void abort() throws ArchiveException {
        aborted = true;
    }

    /**
     * fileName is a one-element array so that the overwrite listener can rename the target, and
     * the caller reads the possibly new name back from it. The result tells whether writing should
     * go ahead.
     */
    public boolean prepareOutputFile(String[] fileName, int opType) throws ArchiveException, IOException {
        boolean ret = true;

        if (new File(fileName[0]).exists()) {
            String nameBefore = fileName[0];
            boolean[] tmpConfirm = new boolean[]{
                    confirmOverwrite
            };
            notifyOverwrite(fileName, tmpConfirm);
            // Writing goes ahead if the listener renamed the file or left the confirm flag set.
            ret = !nameBefore.equals(fileName[0]) || tmpConfirm[0];
        }

        File existing = new File(fileName[0]);
        // A read-only target is deleted when overwriteReadOnly is set; otherwise checkError
        // reports 112 and throws unless told to continue, and the file is skipped.
        if (existing.exists() && ret && !existing.canWrite()) {
            if (overwriteReadOnly)
                existing.delete();
            else {
                ret = false;
                checkError("File " + fileName[0] + " exists and is readonly.", 112, opType, fileName[0]);
            }            
        }
        if (ret) {
            try {
                // Opening and closing the stream creates the file or empties an existing one,
                // which proves it is writable before any data is copied.
                FileOutputStream fos = new FileOutputStream(fileName[0]);
                fos.close();
            }
            catch (IOException ex) {
                checkError("Unable to write file: " + ArchiveException.fromExc(ex), 112, opType, fileName[0]);
                ret = false;
            }
        }
        return ret;
    }

    public boolean save() throws ArchiveException, IOException {
        if (isBusy()) {
            throwError(125, "Component is busy.");
        }
        bytesProcessed = 0;
        aborted = false;

        // With no archive name, streaming mode succeeds without a file, and otherwise error 119 is
        // raised.
        if (archiveName.equals("")) {
            if (this.streaming) {
                return true;
            }
            throwError(119, "No output would be produced. Specify an archive or enable streaming.");
        }
        try {
            String[] tmp = new String[]{
                    archiveName
            };
            // Operation type 0 is passed along, and the possibly renamed name is stored back
            // before the parent directories are created.
            boolean ret = prepareOutputFile(tmp, 0);
            archiveName = tmp[0];
            if (ret) {
                createParentDirs(archiveName);
            }
            return ret;
        }
        catch (IOException ex) {
            throwIoError(ex);
        }
        return false; // just to keep compiler happy, since code path never reaches here
    }

    public void createParentDirs(String fileName) throws ArchiveException {
        String dir = getDirectory(fileName);
        if (!dir.equals("") && !new File(dir).exists() && !new File(dir).mkdirs()) {
            throwError(113, "Failed to create necessary directories.");
        }
    }

    public boolean extractFromStream(String fileName, String archiveFileName, InputStream sourceStream, long dateTime, int opType) throws ArchiveException, IOException {

        // An empty target name is allowed only in streaming mode, where data reaches the listener
        // but no file.
        if (fileName.equals("") && !streaming)
            return false;

        FileOutputStream fos = null;

        if (!fileName.equals("")) {
            // Comparing canonical paths also catches other spellings of the archive's own path.
            if (new File(fileName).getCanonicalPath().equals(new File(archiveName).getCanonicalPath()))
                throw new IOException("Archive may not be overwritten when decompressing.");
            String[] tmpName = new String[]{
                    fileName
            };
            if (!prepareOutputFile(tmpName, opType))
                return false;
            fileName = tmpName[0];
            fos = new FileOutputStream(fileName);
        }

        try {
        byte[] buf = new byte[bufferSize];
        int bytesRead;

        // The read happens before the abort test, so a chunk read after an abort is dropped
        // without being written.
        while ((bytesRead = sourceStream.read(buf, 0, bufferSize)) > 0 && !aborted) {
            // For a GzipInputStream the count comes from its own totalRead instead of the sum of
            // chunk sizes.
            if (sourceStream instanceof GzipInputStream) {
                bytesProcessed = ((GzipInputStream) sourceStream).totalRead;
            }
            else
                bytesProcessed += bytesRead;

            // Only streaming mode hands the data itself to the listener; otherwise progress
            // carries counts only.
            if (streaming)
                notifyProgress(buf, bytesRead, archiveFileName, bytesProcessed);
            else
                notifyProgress(null, 0, archiveFileName, bytesProcessed);
            if (!fileName.equals(""))
                fos.write(buf, 0, bytesRead);
            // A zero wait lets queued events run with little or no sleep and rethrows a pending
            // error between chunks.
            pumpEvents(0);
        }
        try {
            sourceStream.close();
        }
        catch (ChecksumException c) {
            if (!aborted) {
                checkError("The CRC checksum is incorrect.", 1, opType, fileName);
            }
        }
        } finally {
            if (fos != null)
                fos.close();
        }
        if (!fileName.equals("")) {
            // An aborted run deletes the partial file, while a completed one takes the given
            // timestamp, with any failure reported as code 2.
            if (aborted) {
                try {
                    new File(fileName).delete();
                }
                catch (Exception ex) {
                }
            }
            else if (!new File(fileName).setLastModified(dateTime)) {
                checkError("Unable to set file date.", 2, opType, fileName);
            }
        }
        return true;
    }

    /**
     * Only "encoding" and "overwritereadonlyfiles" are handled here; any other key returns an
     * empty string without reaching the inherited handlers.
     */
    public String handleOption(ArchiveSettings pair) throws ArchiveException {
        if (pair.matches("encoding")) {
            if (!pair.isGet) {
                encoding = pair.value;
                return "";
            }
            return encoding;
        }
        if (pair.matches("overwritereadonlyfiles")) {
            if (!pair.isGet) {
                overwriteReadOnly = pair.booleanValue();
                return "";
            }
            return "" + overwriteReadOnly;
        }
        return "";
    }

    public void notifyProgress(byte[] chunk, int bytesInChunk, String fileName, int bytesProcessed) {
        if (null != listener) {
            long totalCompleted = 0;
            if (totalSize != 0)
                totalCompleted = (100L * bytesProcessed / totalSize);

            // A partly filled buffer is copied to its exact length, and a zero count passes chunk
            // through unchanged, which is null from non-streaming calls.
            if (bytesInChunk != 0 && bytesInChunk < chunk.length) {
                byte[] trimmedChunk = new byte[bytesInChunk];
                System.arraycopy(chunk, 0, trimmedChunk, 0, bytesInChunk);
                listener.fireProgress(trimmedChunk, fileName, bytesProcessed, (int) totalCompleted);
            }
            else
                listener.fireProgress(chunk, fileName, bytesProcessed, (int) totalCompleted);
        }
    }

    public void notifyOverwrite(String[] fileName, boolean[] confirm) {
        if (null != listener) {
            listener.fireOverwrite(fileName, confirm);
        }
    }

    public void notifyError(String description, int errorCode, int opType, String systemErrorMessage, boolean[] shouldContinue) {
        if (null != listener) {
            listener.fireError(description, errorCode, opType, systemErrorMessage, shouldContinue);
        }
    }

    public void notifyBeginFile(int optype) {
        if (null != listener) {
            listener.fireBeginFile(optype);
        }
    }

    public void notifyEndFile(int optype) {
        if (null != listener) {
            listener.fireEndFile(optype);
        }
    }

    
    public String toNativeSeparators(String path) {
        return path.replace('/', separator);
    }

    public String toArchivePath(String who) {
        // Everything up to the last colon is dropped, so on Windows "C:\dir\a.txt" becomes
        // "\dir\a.txt" and then "/dir/a.txt".
        int colonIndex = who.lastIndexOf(58);
        if (colonIndex != -1) {
            who = who.substring(colonIndex + 1);
        }
        return who.replace(separator, '/');
    }

    public String getDirectory(String fileName) {
        int slashIndex = lastSeparatorIndex(fileName);
        // A separator at index 0 keeps the root, so "/a" gives "/".
        if (slashIndex == 0) {
            return fileName.substring(0, 1);
        } else if (slashIndex == -1) {
            return "";
        } else {
            // After a drive letter the separator is kept, so "C:\a" gives "C:\", while "dir/a.txt"
            // gives "dir".
            if (slashIndex > 1 && fileName.charAt(slashIndex - 1) == ':') {
                return fileName.substring(0, slashIndex + 1);
            }
            return fileName.substring(0, slashIndex);
        }
    }

    public String getFileName(String fileName) {
        int slashIndex = lastSeparatorIndex(fileName);
        if (slashIndex == -1) {
            return fileName;
        }
        return fileName.substring(slashIndex + 1);
    }

    public int lastSeparatorIndex(String fileName) {
        // Both separator kinds count on any platform and the later one wins, so "a/b\c" gives 3.
        int poslastSlash = fileName.lastIndexOf('\\');
        int poslastUnixSlash = fileName.lastIndexOf('/');
        if (poslastSlash > poslastUnixSlash) {
            poslastUnixSlash = poslastSlash;
        }
        return poslastUnixSlash;
    }


}
