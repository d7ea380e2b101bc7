/*
 * Where an archive writer puts its bytes. A restore point lets the writer go back and fill in a
 * local header once the entry's sizes are known; a sink that cannot seek returns false from
 * restoreToMark.
 */
package VelreNia;

import java.io.IOException;

public interface ArchiveSink {
    void writeBytes(byte[] ba, int start, int count) throws IOException;

    void writeByte(int b) throws IOException;

    void flush() throws IOException;

    void finish() throws IOException;

    void markRestorePoint(String name) throws IOException;

    boolean restoreToMark(String name) throws IOException;

    void resetToRestorePoint() throws IOException;

    boolean supportsReset();

    void setCloseOnFinish(boolean close);
}
