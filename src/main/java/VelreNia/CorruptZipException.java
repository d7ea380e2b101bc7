/*
 * IOException subtype that decode uses to report malformed compressed data, with an optional
 * message.
 */
package VelreNia;

import java.io.IOException;

public class CorruptZipException extends IOException {

    public CorruptZipException(String msg) {
        super(msg);
    }

    public CorruptZipException() {
    }
}
