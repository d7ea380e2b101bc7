/*
 * Growable byte buffer; b holds the number of bytes in use.
 */
package MelvoFen;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class o {
    private byte[] data = new byte[64];
    public int b;

    public o() {
    }

    public void a() {
        b = 0;
    }

    public void a(byte v) {
        grow(1);
        data[b++] = v;
    }

    /** Appends src[start..end), end exclusive. */
    public void a(byte[] src, int start, int end) {
        grow(end - start);
        System.arraycopy(src, start, data, b, end - start);
        b += end - start;
    }

    /** Replaces the contents with the first len bytes of src. */
    public void a(byte[] src, int len) {
        b = 0;
        a(src, 0, len);
    }

    public void c(byte[] src) {
        a(src, 0, src.length);
    }

    public byte[] b() {
        return Arrays.copyOf(data, b);
    }

    public byte[] b(int start, int end) {
        return Arrays.copyOfRange(data, start, end);
    }

    public byte[] c(int start) {
        return b(start, b);
    }

    /** Last index of the given bytes, or -1. */
    public int e(byte[] v) {
        for (int i = b - v.length; i >= 0; i--)
            if (Arrays.equals(data, i, i + v.length, v, 0, v.length))
                return i;
        return -1;
    }

    public String toString() {
        return new String(data, 0, b, StandardCharsets.ISO_8859_1);
    }

    private void grow(int n) {
        if (b + n > data.length)
            data = Arrays.copyOf(data, Math.max(data.length * 2, b + n));
    }
}
