/*
 * Turns an IOException into an archive error that carries a numeric code and a readable message,
 * so callers handle one exception type. describeError and errorCodeFor run parallel instanceof
 * chains over the same exception classes in the same order. The constructor that takes an
 * IOException feeds it to both, so the first matching test decides the case, and anything
 * unmatched gets the generic I/O prefix and code 150.
 */
package VelreNia;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ArchiveIOException extends ArchiveException {

    /**
     * A PasswordRequiredException keeps its text with no prefix, while every other case gets a
     * prefix in front of the text from ArchiveException.fromExc.
     */
    private static String describeError(IOException ex) {
        String msg = ArchiveException.fromExc(ex);
        if (ex instanceof ZipException)
            return "An internal error has occurred: " + msg;
        else if (ex instanceof ChecksumException)
            return "The checksum is incorrect: " + msg;
        else if (ex instanceof PasswordRequiredException)
            return msg;
        else if (ex instanceof CorruptZipException)
            return "The zip file is corrupt, or the password is incorrect: " + msg;
        else if (ex instanceof CorruptGzipException)
            return "The gzip file is corrupt or of a nonsupported format: " + msg;
        else if (ex instanceof ZipIOException)
            return "The tar file is corrupt or of a nonsupported format: " + msg;
        else if (ex instanceof FileNotFoundException)
            return "File access error: " + msg;
        return "An I/O error has occurred: " + msg;
    }

    /**
     * Keep this chain in the same order as describeError so that message and code describe the
     * same case; for example, a FileNotFoundException maps to 111 and "File access error: ".
     */
    private static int errorCodeFor(IOException ex)
    {
        int code = 0;
        if (ex instanceof ZipException)
            code = 199;
        else if (ex instanceof ChecksumException)
            code = 0;
        else if (ex instanceof PasswordRequiredException)
            code = 105;
        else if (ex instanceof CorruptZipException)
            code = 101;
        else if (ex instanceof CorruptGzipException)
            code = 102;
        else if (ex instanceof ZipIOException)
            code = 103;
        else if (ex instanceof FileNotFoundException)
            code = 111;
        else code = 150;
        return code;
    }


    public ArchiveIOException(int errorCode, String description) {
        super(errorCode, description);
    }


    public ArchiveIOException() {
    }


    public ArchiveIOException(IOException ex) {
        super(errorCodeFor(ex), describeError(ex));
    }

}
