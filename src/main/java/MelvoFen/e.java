/*
 * Event sink of the DNS engine: the component that owns the engine receives its callbacks here.
 */
package MelvoFen;

public interface e {
    void fireResponse(int requestId, String domain, int statusCode, String description, boolean authoritative);

    void fireError(int errorCode, String description);
}
