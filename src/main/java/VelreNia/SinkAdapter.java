/*
 * ArchiveSink over an OutputStream, for streaming. Without a stream each range is handed to the
 * options' writeBytes, copied to start at index 0. A stream cannot seek, so restoreToMark returns
 * false and the writer appends a data descriptor; supportsReset returns true, which makes the
 * writer set the data descriptor flag.
 */
package VelreNia;

import java.io.IOException;
import java.io.OutputStream;

public class SinkAdapter implements ArchiveSink {
    private OutputStream out;
    private ZipOptions options;
    private boolean closeOnFinish = false;

    public SinkAdapter(OutputStream out, ZipOptions options) {
        this.out = out;
        this.options = options;
    }

    public void writeBytes(byte[] ba, int start, int count) throws IOException {
        if (out != null) {
            out.write(ba, start, count);
        } else {
            byte[] chunk = new byte[count];
            System.arraycopy(ba, start, chunk, 0, count);
            options.writeBytes(chunk, 0, count);
        }
    }

    public void writeByte(int b) throws IOException {
        writeBytes(new byte[] {(byte) b}, 0, 1);
    }

    public void flush() throws IOException {
        if (out != null) {
            out.flush();
        }
    }

    public void finish() throws IOException {
        flush();
        if (closeOnFinish && out != null) {
            out.close();
        }
    }

    public void markRestorePoint(String name) {
    }

    public boolean restoreToMark(String name) {
        return false;
    }

    public void resetToRestorePoint() {
    }

    public boolean supportsReset() {
        return true;
    }

    public void setCloseOnFinish(boolean close) {
        closeOnFinish = close;
    }
}
