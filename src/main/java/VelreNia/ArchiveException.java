/*
 * Checked exception of the zip engine: a numeric code and a message. When no message was given,
 * getMessage supplies a fixed text for the code, as TortaRel.ConnectionException does.
 */
package VelreNia;

public class ArchiveException extends Exception {
    public int errorCode;
    public String message = "";

    public ArchiveException() {
    }

    public ArchiveException(int errorCode) {
        this(errorCode, null);
    }

    public ArchiveException(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public ArchiveException(Exception ex) {
        this(700, "System error: " + ex);
    }

    public String getMessage() {
        if (message == null) {
            switch (errorCode) {
            case 201:
                message = "Timeout.";
                break;
            case 202:
                message = "Invalid argument.";
                break;
            case 285:
                message = "Could not create a temporary file to decode the data.";
                break;
            default:
                message = "Unknown error (code " + errorCode + ").";
            }
        }
        return message;
    }

    public static String fromExc(Exception ex) {
        return ex.getMessage();
    }
}
