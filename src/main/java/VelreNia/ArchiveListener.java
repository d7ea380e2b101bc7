/*
 * Receives the engine's callbacks; the array arguments are in/out, so the receiver can change them.
 */
package VelreNia;

public interface ArchiveListener {
    void fireProgress(byte[] data, String fileName, int bytesProcessed, int percentProcessed);

    void fireOverwrite(String[] fileName, boolean[] overwrite);

    void fireError(String description, int errorCode, int index, String fileName, boolean[] ignore);

    void fireBeginFile(int index);

    void fireEndFile(int index);
}
