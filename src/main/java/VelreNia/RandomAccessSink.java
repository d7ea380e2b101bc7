/*
 * Writes archive bytes into a RandomAccessFile and lets the caller record named file positions and
 * jump back to them. restoreToMark saves the current position in markPosition before seeking to
 * the latest mark with that name, so resetToRestorePoint can return there afterward. finish cuts
 * the file at the current pointer and closes it if asked.
 */
package VelreNia;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessSink implements ArchiveSink
{
	public void setCloseOnFinish(boolean close) {
		closeOnFinish = close;

	}

	public RandomAccessSink(RandomAccessFile output) {
		file = output;
	}

	private RandomAccessFile file;
	private boolean closeOnFinish = false;

	public void writeBytes(byte[] ba, int start, int count) throws IOException {
		file.write(ba, start, count);

	}

	public void writeByte(int b) throws IOException {
		file.write(b);

	}


	public void flush() throws IOException {
	}

	public void finish() throws IOException {
		// Truncating drops any bytes past the pointer left by earlier writes before a seek.
		file.setLength(file.getFilePointer());
		if(closeOnFinish) file.close();
	}

	public long markPosition = 0; //for resetToRestorePoint


	public java.util.Vector markNames = new java.util.Vector();
	public java.util.Vector markOffsets = new java.util.Vector();

	public void markRestorePoint(String name) throws IOException {
		markNames.add(name);
		markOffsets.add(new Long(file.getFilePointer()));
	}

	public boolean restoreToMark(String name) throws IOException {
         markPosition = file.getFilePointer();
		// Searching from the end picks the most recent mark when a name has been reused.
		for(int i = markNames.size() - 1; i >= 0; i--) {
			if((markNames.get(i).equals(name))) {
				file.seek(((Long) (markOffsets.get(i))).longValue());
				return true;
			}
		}
		return false;
	}

	public void truncate() throws IOException {
		file.setLength(file.getFilePointer());
	}

	public void resetToRestorePoint() throws IOException {
		file.seek(markPosition);
	}

	public boolean supportsReset() {
		return false;
	}
}
