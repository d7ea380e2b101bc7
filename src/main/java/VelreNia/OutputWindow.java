/*
 * Holds decoded bytes in a 32768-byte ring buffer that serves both as the history that matches
 * copy from and as the queue that copyOut drains. writePos is the next write index and available
 * counts bytes written but not yet copied out, so the oldest of them sits available positions
 * behind writePos. All index arithmetic wraps with windowMask, which works because the size is a
 * power of two.
 */
package VelreNia;

public class OutputWindow {

    private static int windowSize = 32768;
    private static int windowMask = OutputWindow.windowSize - 1;
    private byte[] window = new byte[OutputWindow.windowSize];
    public int available = 0;
    private int writePos = 0;

    public void write(int value) {
        ++this.available;
        this.window[this.writePos++] = (byte) value;
        this.writePos &= OutputWindow.windowMask;
    }

    /**
     * Byte-by-byte copy in which both source and destination wrap at the end of the array.
     */
    private void copyBytes(int srcPos, int length, int dist) {
        for (int i = 0; i < length; ++i) {
            this.window[this.writePos++] = this.window[srcPos++];
            this.writePos &= OutputWindow.windowMask;
            srcPos &= OutputWindow.windowMask;
        }
    }

    /**
     * Appends length bytes copied from dist bytes behind writePos. When neither range reaches the
     * array end, a non-overlapping copy uses arraycopy. An overlapping copy goes byte by byte, so
     * bytes just written are read again; for example, dist 1 and length 4 repeat the last byte
     * four times.
     */
    public void copyMatch(int length, int dist) {
        this.available += length;
        int pos = this.writePos - dist;
        pos &= OutputWindow.windowMask;
        int border = OutputWindow.windowSize - length;
        if (pos <= border && this.writePos < border) {
            if (length <= dist) {
                System.arraycopy(this.window, pos, this.window, this.writePos, length);
                this.writePos += length;
            } else {
                for (int i = 0; i < length; ++i) {
                    this.window[this.writePos++] = this.window[pos + i];
                }
            }
        } else {
            this.copyBytes(pos, length, dist);
        }
    }

    public int readFrom(InputBuffer input, int length) throws ZipException {
        // Limits the copy to the free space and to the bytes the input still holds.
        if (OutputWindow.windowSize - this.available < length) {
            length = OutputWindow.windowSize - this.available;
        }
        if (input.available() < length) {
            length = input.available();
        }
        int readBytes;
        int copied = OutputWindow.windowSize - this.writePos;
        // Splits a copy that would pass the array end; the wrapped part is read only when the
        // first part was filled completely.
        if (length > copied) {
            readBytes = input.readBytes(this.window, this.writePos, copied);
            if (readBytes == copied) {
                readBytes += input.readBytes(this.window, 0, length - copied);
            }
        } else {
            readBytes = input.readBytes(this.window, this.writePos, length);
        }
        this.writePos = (this.writePos + readBytes) & OutputWindow.windowMask;
        this.available += readBytes;
        return readBytes;
    }

    public int freeSpace() {
        return OutputWindow.windowSize - this.available;
    }

    public int copyOut(byte[] output, int offset, int len) throws ZipException {
        // copy ends up as the window index just past the last byte to hand out.
        int copy = this.writePos;
        if (len > this.available) {
            len = this.available;
        } else {
            copy = (this.writePos - this.available + len & OutputWindow.windowMask);
        }
        int copied = len;
        // A positive tailLen means the range wraps. Example: writePos 100, available 300 and len
        // 300 give copy 100 and tailLen 200, so indices 32568..32767 are copied first, then 0..99.
        int tailLen = len - copy;
        if (tailLen > 0) {
            System.arraycopy(this.window, OutputWindow.windowSize - tailLen, output, offset, tailLen);
            offset += tailLen;
            len = copy;
        }
        System.arraycopy(this.window, copy - len, output, offset, len);
        this.available -= copied;
        if (this.available < 0) {
            throw new ZipException("window not filled");
        }
        return copied;
    }

    public void reset() {
        this.available = (this.writePos = 0);
    }
}
