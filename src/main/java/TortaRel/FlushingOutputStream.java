/*
 * Passes every write straight on and flushes after it.
 */
package TortaRel;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FlushingOutputStream extends FilterOutputStream {
	public FlushingOutputStream(OutputStream out) {
		super(out);
	}

	public void write(int b) throws IOException {
		out.write(b);
		out.flush();
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		out.flush();
	}
}
