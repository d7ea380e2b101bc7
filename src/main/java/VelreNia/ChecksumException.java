/*
 * CorruptZipException subtype with an optional message, so catching corrupt-data errors also
 * catches it.
 */
package VelreNia;

public class ChecksumException extends CorruptZipException {

    public ChecksumException(String message) {
        super(message);
    }

    public ChecksumException() {
    }
}
