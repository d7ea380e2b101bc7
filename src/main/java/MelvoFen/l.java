/*
 * Byte utilities of the engine.
 */
package MelvoFen;

import java.nio.charset.StandardCharsets;

public class l {
    /** ASCII bytes of a string. */
    public static byte[] j(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** Big-endian unsigned value of n bytes at off. */
    public static long e(byte[] buf, int off, int n) {
        long v = 0;
        for (int i = 0; i < n; i++)
            v = (v << 8) | (buf[off + i] & 0xFF);
        return v;
    }

    /** Hex text (lower case, no leading zeros) of n bytes at off; opt 8 is the only format used. */
    public static byte[] b(int opt, byte[] buf, int off, int n) {
        return j(Long.toHexString(e(buf, off, n)));
    }
}
