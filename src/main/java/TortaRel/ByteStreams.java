/*
 * Static helpers that write a byte array, or a slice of one, through a FlushingOutputStream and
 * flush it. The copy methods collect that output in memory and return it as a new array.
 */
package TortaRel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ByteStreams {
	public static byte[] copy(byte[] data) throws IOException {
		return copyRange(data, 0, data.length); 
	}
	
	public static byte[] copyRange(byte[] data, int offset, int length) throws IOException { 
		ByteArrayOutputStream output = new ByteArrayOutputStream();    
		writeRange(output, data, offset, length);  
		return output.toByteArray(); 
	}
	
	public static void writeAll(OutputStream output, byte[] buf) throws IOException {
		writeRange(output, buf, 0, buf.length);
	}
	
	/**
	 * Each call wraps output in a fresh FlushingOutputStream and flushes it once after the single
	 * write.
	 */
	public static void writeRange(OutputStream output, byte[] buf, int offset, int length) throws IOException { 
		FlushingOutputStream fos = new FlushingOutputStream(output);
		fos.write(buf, offset, length);
		fos.flush();
	}
}
