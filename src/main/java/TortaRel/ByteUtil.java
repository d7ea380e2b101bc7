/*
 * A growable byte buffer holding a gateway reply while it is searched and cut; its text is
 * single-byte (ISO-8859-1).
 */
package TortaRel;

import java.util.Arrays;

public class ByteUtil {
	private byte[] data = ConnectionBase.EMPTY_BYTES;

	public void append(byte[] bytes) {
		byte[] joined = Arrays.copyOf(data, data.length + bytes.length);
		System.arraycopy(bytes, 0, joined, data.length, bytes.length);
		data = joined;
	}

	public void setContent(byte[] bytes) {
		data = bytes.clone();
	}

	public void clear() {
		data = ConnectionBase.EMPTY_BYTES;
	}

	/** Position of the first occurrence of pattern, or -1. */
	public int indexOf(byte[] pattern) {
		for (int i = 0; i + pattern.length <= data.length; i++)
			if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length))
				return i;
		return -1;
	}

	public byte[] substringFrom(int from) {
		return Arrays.copyOfRange(data, from, data.length);
	}

	public byte[] slice(int from, int to) {
		return Arrays.copyOfRange(data, from, to);
	}

	public byte[] toByteArray() {
		return data.clone();
	}

	public String toString() {
		return ByteUtils.toText(data);
	}

	/** True when the pattern is empty or equals the data. */
	public static boolean matchBytes(byte[] data, byte[] pattern) {
		return pattern.length == 0 || Arrays.equals(data, pattern);
	}
}
