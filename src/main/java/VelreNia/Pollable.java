/*
 * Contract for components that can let queued events run for a number of milliseconds.
 */
package VelreNia;

public interface Pollable {
    void processEvents(int milliseconds) throws ArchiveException;

}
