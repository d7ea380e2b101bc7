/*
 * Event sink of the SMTP engine: the component that owns the engine receives its callbacks here.
 */
package MelvoFen;

public interface x {
    void fireConnectionStatus(String connectionEvent, int statusCode, String description);

    void fireEndTransfer();

    void fireError(int errorCode, String description);

    void firePITrail(int direction, String message);

    void fireStartTransfer();

    void fireTransfer(long bytesTransferred);
}
