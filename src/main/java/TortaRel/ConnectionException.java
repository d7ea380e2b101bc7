/*
 * Holds a numeric error code and a message for connection failures. getMessage overrides
 * Throwable's: when message is null, it builds a fixed text for the code on the first call and
 * stores it. Throwable's toString and getLocalizedMessage call getMessage, so they show the same
 * text.
 */
package TortaRel;

public class ConnectionException extends Exception {
    public static final int TIMEOUT = 201;
    public static final int INVALID_ARGUMENT = 202;
    public static final int SYSTEM_ERROR = 700;
    public static final int TEMP_FILE_FAILED = 285;
    public static final int INTERRUPTED = 301;
    public static final int UNAVAILABLE = 702;

    public int errorCode;
    /**
     * Starts as "" rather than null, so the no-argument constructor gives an empty message, not a
     * text built from errorCode 0.
     */
    public String message = "";
    public ConnectionException() {
    }

    public ConnectionException(String s) {
        errorCode = 0;
        message = s;
    }

    public ConnectionException(int i, String s) {
        errorCode = i;
        message = s;
    }

    public ConnectionException(int i) {
        // Passing null lets getMessage supply the text later, so 201 gives "Timeout.".
        this(i, null);
    }

    public ConnectionException(Throwable throwable) {
        // A null throwable throws NullPointerException at toString().
        this(700, "System error: ".concat(String.valueOf(String.valueOf(throwable.toString()))));
    }

    public String getMessage() {
        // Runs only while message is null and writes the result back, so later calls return the
        // stored text.
        if(message == null)
            switch(errorCode) {
            case 301:
                message = "Interrupted.";
                break;

            case 201:
                message = "Timeout.";
                break;

            case 202:
                message = "Invalid argument.";
                break;

            case 702:
                message = "This functionality is not available.";
                break;

            case 285:
                message = "Could not create a temporary file to decode the data.";
                break;

            default:
                // Reached for codes with no case, such as 700, which gives "Unknown error (code
                // 700).".
                message = String.valueOf(String.valueOf(new StringBuffer("Unknown error (code ").append(errorCode).append(").")));
                break;
            }
        return message;
    }

    public static String messageOf(Exception exception) {
        return exception.getMessage();
    }

    public void initialize() {
    }
}
