/*
 * Deflate core of the zip writer, using java.util.zip.Deflater in raw mode. Deflated bytes are
 * encrypted when a password is set, then written to the sink and counted per entry. Levels run
 * from 0 to 6; level 0 entries are stored and never reach the deflater.
 */
package VelreNia;

import java.io.IOException;
import java.util.zip.Deflater;

public class ArchiveWriterBase extends ArchiveOutput {
    public ArchiveSink sink;
    /** Empty means no encryption. */
    public byte[] password = new byte[0];
    public ZipKeys cipher;
    public Compressor compressor = new Compressor();
    private int level = 4;
    private byte[] outBuffer = new byte[4096];

    public ArchiveWriterBase(ArchiveSink sink) {
        this.sink = sink;
    }

    /** One raw deflate stream per entry. */
    public class Compressor {
        public Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        /** Compressed bytes written for the current entry. */
        public long compressedBytes = 0;

        public void reset() {
            deflater.reset();
            // levels 1-6 spread over the Deflater's 1-9; the default 4 gives 6
            deflater.setLevel(Math.max(1, level * 3 / 2));
            compressedBytes = 0;
        }

        private void drain() throws IOException {
            int n = deflater.deflate(outBuffer);
            if (password.length > 0) {
                for (int i = 0; i < n; i++) {
                    byte plain = outBuffer[i];
                    outBuffer[i] = (byte) (plain ^ cipher.nextKeyByte());
                    cipher.updateKeys(plain);
                }
            }
            sink.writeBytes(outBuffer, 0, n);
            compressedBytes += n;
        }
    }

    public void setCompressionLevel(int level) {
        this.level = level;
    }

    public void writeInt(int value) throws IOException {
        writeShort(value);
        writeShort(value >>> 16);
    }

    public void writeShort(int value) throws IOException {
        sink.writeByte(value & 0xff);
        sink.writeByte((value >>> 8) & 0xff);
    }

    public void writeEntryData(byte[] buf, int offset, int length) throws IOException {
        compressor.deflater.setInput(buf, offset, length);
        while (!compressor.deflater.needsInput()) {
            compressor.drain();
        }
    }

    /** Ends the current deflate stream and writes what is left of it. */
    public void finishArchive() throws IOException {
        compressor.deflater.finish();
        while (!compressor.deflater.finished()) {
            compressor.drain();
        }
    }
}
