/*
 * OutputStream front end for ZipArchiveWriter. checkLocalHeader starts an entry, each write
 * forwards entry data, commit finishes the entry, and close finishes the archive and then the
 * sink. An entry must be started before writing, because the writer rejects data when there is no
 * current entry.
 */
package VelreNia;

public class ZipOutput extends java.io.OutputStream implements EntryWriter {

	public ZipArchiveWriter zipWriter;

	/**
	 * Leaves zipWriter unset, so it must be assigned before any delegating method is called.
	 */
	public ZipOutput() {
	}

	public ZipOutput(java.io.OutputStream newSink, String newEncoding, ZipOptions options) {
		zipWriter = new ZipArchiveWriter(new SinkAdapter(newSink, options), newEncoding);
	}

	public void writeInt(int value) throws java.io.IOException
	{
		zipWriter.writeInt(value);
	}

	public void setCloseUnderlying(boolean close) {
		zipWriter.sink.setCloseOnFinish(close);
	}

	public void checkLocalHeader(ZipFileEntry newEntry)
		throws java.io.IOException
	{
		zipWriter.startEntry(newEntry);
	}

	public void commit()
		throws java.io.IOException
	{
		zipWriter.finishEntry();
	}

	public void write(byte[] ba, int start, int count)
		throws java.io.IOException
	{
		zipWriter.writeEntryData(ba, start, count);
	}

	public void write(int singleByte)
		throws java.io.IOException
	{
		// Wraps the byte in a new one-element array so single-byte writes take the same path as
		// array writes, checksum included.
		byte[] b = new byte[1]; b[0] = (byte)singleByte;
		write(b, 0, 1);
	}

	public void flushEntries() throws java.io.IOException {
		zipWriter.finishArchive();
	}

	public void close() throws java.io.IOException {
		zipWriter.closeArchive();
	}

	public void setPassword(byte[] password) {
		zipWriter.setPassword(password);
	}

	public void setCompressionLevel(int level) {
		zipWriter.setCompressionLevel(level);
	}

	public void setEncrypted(boolean encrypted) {
		zipWriter.settings.setEncrypted(encrypted);
	}

	public void setComment(String newComment) {
		zipWriter.comment = newComment;
	}
}
