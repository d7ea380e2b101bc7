/*
 * Supplies the decoder with bits taken lowest first from byte arrays that belong to the caller,
 * which it keeps a reference to instead of copying. Bytes are pulled into bitBuffer two at a time,
 * so the unread span readPos..limit is kept at an even length. setInput and readBytes move a
 * leftover odd byte into bitBuffer, and a lone one-byte input goes straight into bitBuffer.
 * When bits run short, readBits throws InflateException, while peekBits and tryReadBits
 * return -1.
 */
package VelreNia;

public class InputBuffer {

    private byte[] buffer;
    /**
     * A single byte held back from a one-byte setInput call, or -1 when there is none.
     */
    private int pending = -1;
    private int readPos = 0;
    private int limit = 0;
    private int bitBuffer = 0;
    public int bitCount = 0;

    /**
     * Returns the next n bits (n at most 16) without consuming them, or -1 when fewer than n are
     * buffered and no bytes remain. Example: with 3 bits buffered and n = 5, two bytes are added
     * above those 3 bits, bitCount becomes 19 and the low 5 bits are returned.
     */
    public int peekBits(int n) {
        if (this.bitCount < n) {
            if (this.readPos == this.limit) {
                return -1;
            }
            int b1 = this.buffer[this.readPos++] & 0xFF;
            int b2 = this.buffer[this.readPos++] & 0xFF;
            this.bitBuffer |= (b1 | (b2 << 8)) << this.bitCount;
            this.bitCount += 16;
        }
        return this.bitBuffer & (1 << n) - 1;
    }

    public void dropBits(int n) {
        this.bitBuffer >>= n;
        this.bitCount -= n;
    }

    public int readBits(int n) throws InflateException {
        int bits = this.peekBits(n);
        if (bits == -1) {
            throw new InflateException();
        }
        this.dropBits(n);
        return bits;
    }

    public int tryReadBits(int n) {
        int bits = this.peekBits(n);
        if (bits != -1) {
            this.dropBits(n);
        }
        return bits;
    }

    public int available() {
        // Whole bytes still in bitBuffer count as available.
        return this.limit - this.readPos + (this.bitCount >> 3);
    }

    public void alignToByte() {
        // Drops the bits of a partly read byte; with bitCount 13, five bits are dropped and 8
        // remain.
        this.bitBuffer >>= (this.bitCount & 7);
        this.bitCount &= 0xFFF8;
    }

    /**
     * Looks only at the byte array; bits still in bitBuffer are not counted.
     */
    public boolean isEmpty() {
        return this.readPos == this.limit;
    }

    /**
     * Copies whole bytes still in bitBuffer first, then bytes straight from the array. Returns how
     * many were copied, which is fewer than len when input runs out.
     */
    public int readBytes(byte[] buffer, int off, int len) {
        int count = 0;
        while (this.bitCount > 0 && len > 0) {
            buffer[off++] = (byte) this.bitBuffer;
            this.bitBuffer >>= 8;
            this.bitCount -= 8;
            --len;
            ++count;
        }
        if (len == 0) {
            return count;
        }
        int copy = this.limit - this.readPos;
        if (len > copy) {
            len = copy;
        }
        System.arraycopy(this.buffer, this.readPos, buffer, off, len);
        this.readPos += len;
        // If the copy left an odd number of unread bytes, one more is moved into bitBuffer so
        // peekBits can keep reading two at a time.
        if ((this.readPos - this.limit & 0x1) != 0x0) {
            this.bitBuffer = (this.buffer[this.readPos++] & 0xFF);
            this.bitCount = 8;
        }
        return count + len;
    }

    public void reset() {
        this.readPos = (this.limit = 0);
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    public void setInput(byte[] buffer, int off, int len) throws ZipException {
        // New input is refused while bytes of the old array are still unread.
        if (this.readPos < this.limit) {
            throw new ZipException("Old input was not completely processed");
        }
        int end = off + len;
        if (off < 0 || end > buffer.length || off > end) {
            throw new ZipException("Argument out of range");
        }
        // A one-byte input goes into bitBuffer; a byte still in pending forms a two-byte buffer
        // with it.
        if (len == 1) {
            if (this.pending == -1) {
                this.bitBuffer |= (buffer[off++] & 0xFF) << this.bitCount;
                this.bitCount += 8;
                this.buffer = new byte[0];
                this.readPos = (this.limit = 0);
            } else {
                this.buffer = new byte[] {
                    (byte) this.pending, buffer[off]
                };
                this.readPos = 0;
                this.limit = 2;
                this.pending = -1;
            }
        } else {
            if (this.pending != -1) {
                // The pending byte goes above any bits already buffered, ahead of the new bytes.
                this.bitBuffer |= this.pending << this.bitCount;
                this.bitCount += 8;
                this.pending = -1;
            }
            // For an odd length the first byte goes into bitBuffer, leaving an even span in the
            // array.
            if ((len & 0x1) != 0x0) {
                this.bitBuffer |= (buffer[off++] & 0xFF) << this.bitCount;
                this.bitCount += 8;
            }
            this.buffer = buffer;
            this.readPos = off;
            this.limit = end;
        }
    }
}
