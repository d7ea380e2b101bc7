/*
 * IOException subtype with an optional message, named for corrupt gzip data.
 */
package VelreNia;

import java.io.IOException;

public class CorruptGzipException extends IOException {

    public CorruptGzipException(String msg) {
        super(msg);
    }

    public CorruptGzipException() {
    }
}
