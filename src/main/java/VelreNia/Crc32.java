/*
 * CRC-32 of the zip format, kept by java.util.zip.CRC32. getValue returns an int, as the archive
 * headers hold the CRC. updateByte is the bare table step, without the inversions, that the zip
 * encryption keys use.
 */
package VelreNia;

import java.util.zip.CRC32;

public class Crc32 implements Checksum {
    private static final int[] TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
            }
            TABLE[n] = c;
        }
    }

    private final CRC32 crc = new CRC32();

    public void update(byte[] buf, int off, int len) {
        // a read that reached the end passes -1
        if (len > 0) {
            crc.update(buf, off, len);
        }
    }

    public int getValue() {
        return (int) crc.getValue();
    }

    public void reset() {
        crc.reset();
    }

    public static int updateByte(int crc, byte b) {
        return (crc >>> 8) ^ TABLE[(crc ^ b) & 0xff];
    }
}
