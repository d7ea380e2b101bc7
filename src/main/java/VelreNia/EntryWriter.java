package VelreNia;

/** An ArchiveWriter that writes to a stream. */
public interface EntryWriter extends ArchiveWriter {
}
