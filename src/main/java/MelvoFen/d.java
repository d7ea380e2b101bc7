/*
 * Engine exception: a numeric error code and a message (twin of TortaRel.ConnectionException).
 * Without a message, getMessage gives the fixed text for the code.
 */
package MelvoFen;

public class d extends Exception {
    public int errorCode;
    public String message;

    public d(int i) {
        this(i, null);
    }

    public d(int i, String s) {
        errorCode = i;
        message = s;
    }

    public String getMessage() {
        if (message == null)
            switch (errorCode) {
            case 301: message = "Interrupted."; break;
            case 201: message = "Timeout."; break;
            case 202: message = "Invalid argument."; break;
            default: message = "Unknown error (code " + errorCode + ").";
            }
        return message;
    }
}
