package VelreNia;

import java.io.IOException;

public interface ArchiveHandler extends ZipOptions {
    /** Writes the entry at fileIndex through writer. */
    void addEntry(int fileIndex, ArchiveWriter writer) throws ArchiveException, IOException;

    void closeArchive() throws IOException;
}
