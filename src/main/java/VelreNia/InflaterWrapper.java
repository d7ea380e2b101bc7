/*
 * Streams DEFLATE-compressed bytes into plain bytes as a resumable state machine. Callers feed
 * compressed bytes into an InputBuffer with setInput and pull results with inflate, which
 * alternates between draining the OutputWindow and calling decode for more work. decode walks
 * through block headers, stored blocks and Huffman blocks, and decodeBlock handles the literal,
 * length and distance symbols. When input runs short, the current state, the subState and the
 * partial copyLength, distance and extraBits stay in fields. The next call then resumes at the
 * same step once more input arrives.
 */
package VelreNia;

public class InflaterWrapper {

    /**
     * Base match length for each length symbol 257..285, indexed by symbol minus 257; lengthExtra
     * gives how many extra bits are added to it. Example: symbol 266 gives index 9, base 13 with 1
     * extra bit, so the length is 13 or 14.
     */
    private static int[] lengthBase = new int[29];
    private static int[] lengthExtra = new int[29];
    /**
     * Base backward distance for each distance code 0..29, with its extra-bit count in distExtra;
     * code 4 gives base 5 with 1 extra bit, so the distance is 5 or 6.
     */
    private static int[] distBase = new int[30];
    private static int[] distExtra = new int[30];
    private InputBuffer input;
    private OutputWindow window;
    private int bytesIn;
    private int bytesOut;
    /**
     * Block-level step: 0 reads a block header, 1 to 3 read and copy a stored block, 6 reads
     * dynamic tables, 8 decodes Huffman data and 7 means the final block is done.
     */
    public int state;
    /**
     * Step inside a Huffman block: 10 decodes a literal or length, 11 adds the length extra bits,
     * 12 decodes a distance code and 13 adds the distance extra bits.
     */
    public int subState;
    /**
     * Partial match values kept between calls, so a match cut off by missing input can be finished
     * later.
     */
    public int extraBits = 0;
    public int copyLength = 0;
    public int distance = 0;
    /**
     * Bytes of the current stored block still to be copied.
     */
    public int storedLength = 0;
    /**
     * Set from the header of the block being decoded; checked at the next header so decoding stops
     * after that block.
     */
    private boolean lastBlock = false;
    private HuffmanTable literalTree;
    private HuffmanTable distanceTree;
    private InflaterState dynamicTables;

    /**
     * Fills the static tables; every constructor call refills them with the same values.
     */
    private void initTables() {
        int n = 0;
        lengthBase[n++] = 3;
        lengthBase[n++] = 4;
        lengthBase[n++] = 5;
        lengthBase[n++] = 6;
        lengthBase[n++] = 7;
        lengthBase[n++] = 8;
        lengthBase[n++] = 9;
        lengthBase[n++] = 10;
        lengthBase[n++] = 11;
        lengthBase[n++] = 13;
        lengthBase[n++] = 15;
        lengthBase[n++] = 17;
        lengthBase[n++] = 19;
        lengthBase[n++] = 23;
        lengthBase[n++] = 27;
        lengthBase[n++] = 31;
        lengthBase[n++] = 35;
        lengthBase[n++] = 43;
        lengthBase[n++] = 51;
        lengthBase[n++] = 59;
        lengthBase[n++] = 67;
        lengthBase[n++] = 83;
        lengthBase[n++] = 99;
        lengthBase[n++] = 115;
        lengthBase[n++] = 131;
        lengthBase[n++] = 163;
        lengthBase[n++] = 195;
        lengthBase[n++] = 227;
        lengthBase[n++] = 258;
        n = 0;
        lengthExtra[n++] = 0;
        lengthExtra[n++] = 0;
        lengthExtra[n++] = 0;
        lengthExtra[n++] = 0;
        lengthExtra[n++] = 0;
        lengthExtra[n++] = 0;
        lengthExtra[n++] = 0;
        lengthExtra[n++] = 0;
        lengthExtra[n++] = 1;
        lengthExtra[n++] = 1;
        lengthExtra[n++] = 1;
        lengthExtra[n++] = 1;
        lengthExtra[n++] = 2;
        lengthExtra[n++] = 2;
        lengthExtra[n++] = 2;
        lengthExtra[n++] = 2;
        lengthExtra[n++] = 3;
        lengthExtra[n++] = 3;
        lengthExtra[n++] = 3;
        lengthExtra[n++] = 3;
        lengthExtra[n++] = 4;
        lengthExtra[n++] = 4;
        lengthExtra[n++] = 4;
        lengthExtra[n++] = 4;
        lengthExtra[n++] = 5;
        lengthExtra[n++] = 5;
        lengthExtra[n++] = 5;
        lengthExtra[n++] = 5;
        lengthExtra[n++] = 0;
        n = 0;
        distBase[n++] = 1;
        distBase[n++] = 2;
        distBase[n++] = 3;
        distBase[n++] = 4;
        distBase[n++] = 5;
        distBase[n++] = 7;
        distBase[n++] = 9;
        distBase[n++] = 13;
        distBase[n++] = 17;
        distBase[n++] = 25;
        distBase[n++] = 33;
        distBase[n++] = 49;
        distBase[n++] = 65;
        distBase[n++] = 97;
        distBase[n++] = 129;
        distBase[n++] = 193;
        distBase[n++] = 257;
        distBase[n++] = 385;
        distBase[n++] = 513;
        distBase[n++] = 769;
        distBase[n++] = 1025;
        distBase[n++] = 1537;
        distBase[n++] = 2049;
        distBase[n++] = 3073;
        distBase[n++] = 4097;
        distBase[n++] = 6145;
        distBase[n++] = 8193;
        distBase[n++] = 12289;
        distBase[n++] = 16385;
        distBase[n++] = 24577;
        n = 0;
        distExtra[n++] = 0;
        distExtra[n++] = 0;
        distExtra[n++] = 0;
        distExtra[n++] = 0;
        distExtra[n++] = 1;
        distExtra[n++] = 1;
        distExtra[n++] = 2;
        distExtra[n++] = 2;
        distExtra[n++] = 3;
        distExtra[n++] = 3;
        distExtra[n++] = 4;
        distExtra[n++] = 4;
        distExtra[n++] = 5;
        distExtra[n++] = 5;
        distExtra[n++] = 6;
        distExtra[n++] = 6;
        distExtra[n++] = 7;
        distExtra[n++] = 7;
        distExtra[n++] = 8;
        distExtra[n++] = 8;
        distExtra[n++] = 9;
        distExtra[n++] = 9;
        distExtra[n++] = 10;
        distExtra[n++] = 10;
        distExtra[n++] = 11;
        distExtra[n++] = 11;
        distExtra[n++] = 12;
        distExtra[n++] = 12;
        distExtra[n++] = 13;
        distExtra[n++] = 13;
    }

    public InflaterWrapper() {
        this.initTables();
        this.bytesIn = 0;
        this.bytesOut = 0;
        this.input = new InputBuffer();
        this.window = new OutputWindow();
        this.state = 0;
    }

    public boolean isFinished() {
        // Finished only when the final block has been decoded and every decoded byte has been
        // copied out.
        return this.state == 7 && this.window.available == 0;
    }

    public boolean needsInput() {
        return this.input.isEmpty();
    }

    /**
     * Decodes symbols of the current Huffman block while the window has room for at least 258
     * bytes, the longest match, so a copy never overwrites bytes not yet handed out. Returns false
     * when input runs out mid-symbol, with subState keeping the step to resume. Returns true when
     * the block ends or the window needs draining.
     */
    private boolean decodeBlock() {
        int free = this.window.freeSpace();
        while (free >= 258) {
            // Cases fall through, so one match is decoded from start to end when input allows;
            // each case stores the next subState first, so a false return resumes there.
            switch (this.subState) {
                case 10: {
                    int symbol;
                    // A result with no bits above the low eight is a literal byte 0..255; -1 (not
                    // enough input) and values 256 and up leave the loop.
                    while (((symbol = this.literalTree.decodeSymbol(this.input)) & -256) == 0) {
                        this.window.write(symbol);
                        // Room is rechecked after every literal, since each one uses a byte of
                        // free space.
                        if (--free < 258) {
                            return true;
                        }
                    }
                    if (symbol == -1) {
                        return false;
                    }
                    if (symbol == 256) {
                        // Symbol 256 ends the block; state 0 reads the next block header.
                        this.state = 0;
                        return true;
                    }
                    // Length symbols start at 257, so symbol 257 maps to index 0 (length 3, no
                    // extra bits).
                    this.copyLength = lengthBase[symbol - 257];
                    this.extraBits = lengthExtra[symbol - 257];
                    this.subState = 11;
                }
                case 11: {
                    if (this.extraBits > 0) {
                        // Bits are peeked before they are dropped, so short input leaves them
                        // unread and copyLength unchanged for the retry.
                        int i = this.input.peekBits(this.extraBits);
                        if (i < 0) {
                            return false;
                        }
                        this.copyLength += i;
                        this.input.dropBits(this.extraBits);
                    }
                    this.subState = 12;
                }
                case 12: {
                    int distCode = this.distanceTree.decodeSymbol(this.input);
                    if (distCode == -1) {
                        return false;
                    }
                    this.distance = distBase[distCode];
                    this.extraBits = distExtra[distCode];
                    this.subState = 13;
                }
                // Leaving the switch here adds the distance extra bits below; this is also where a
                // call resumes after input ran out at that step.
                case 13: {
                    break;
                }
                default: {
                    continue;
                }
            }
            if (this.extraBits > 0) {
                int i = this.input.peekBits(this.extraBits);
                if (i < 0) {
                    return false;
                }
                this.distance += i;
                this.input.dropBits(this.extraBits);
            }
            // Copies copyLength bytes from distance bytes back in the window; free drops by the
            // same amount, so the loop test still guarantees room for another longest match.
            this.window.copyMatch(this.copyLength, this.distance);
            free -= this.copyLength;
            this.subState = 10;
        }
        return true;
    }

    /**
     * Performs one step of the state machine. Returns true when progress was made and another call
     * may do more, and false when more input is needed or decoding has finished.
     */
    private boolean decode() throws CorruptZipException, ZipException {
        try {
            switch (this.state) {
                case 0: {
                    // The previous block was marked final, so no further header is read.
                    if (this.lastBlock) {
                        this.state = 7;
                        return false;
                    }
                    // Three header bits: the lowest is the final-block flag and the upper two are
                    // the block type. For example, t = 5 is a final block of type 2 (dynamic
                    // tables).
                    int t = this.input.readBits(3);
                    this.lastBlock = (t & 1) == 1;
                    switch (t >> 1) {
                        case 0: {
                            // Stored data starts on a byte boundary, so the leftover bits of the
                            // current byte are discarded.
                            this.input.alignToByte();
                            this.state = 1;
                            return true;
                        }
                        case 1: {
                            // Type 1 uses the fixed tables, so no table header follows.
                            this.literalTree = HuffmanTable.fixedLiteralTable();
                            this.distanceTree = HuffmanTable.fixedDistanceTable();
                            this.subState = 10;
                            this.state = 8;
                            return true;
                        }
                        case 2: {
                            this.state = 6;
                            this.dynamicTables = new InflaterState();
                            return true;
                        }
                        default: {
                            throw new CorruptZipException("Unknown block type.");
                        }
                    }
                }
                case 1: {
                    // The length and its check value fall through and are read in one call when
                    // input allows; if readBits throws, state stays put and the value is read
                    // again later.
                    this.storedLength = this.input.readBits(16);
                    this.state = 2;
                }
                case 2: {
                    int n = this.input.readBits(16);
                    // The second 16-bit value must be the one's complement of the length; for
                    // example, a length of 5 needs 0xFFFA.
                    if (n != (this.storedLength ^ 0xFFFF)) {
                        throw new CorruptZipException();
                    }
                    this.state = 3;
                }
                case 3: {
                    // Copies as much as the window's free space and the available input allow; the
                    // rest is copied on later calls.
                    int copied = this.window.readFrom(this.input, this.storedLength);
                    this.storedLength -= copied;
                    if (this.storedLength == 0) {
                        this.state = 0;
                        return true;
                    }
                    // With input left over the window is full, so true lets the caller drain it
                    // and call again; false asks for more input.
                    if (!this.input.isEmpty()) {
                        return true;
                    }
                    return false;
                }
                case 6: {
                    // The table header must be read before either table can be built.
                    this.dynamicTables.readHeader(this.input);
                    this.literalTree = this.dynamicTables.buildLiteralTable();
                    this.distanceTree = this.dynamicTables.buildDistanceTable();
                    this.state = 8;
                    this.subState = 10;
                }
                case 8: {
                    return this.decodeBlock();
                }
                case 7: {
                    return false;
                }
            }
            throw new ZipException("End of case statement!");
        } catch (InflateException ie) {
            return false;
        } catch (Exception e) {
            throw new CorruptZipException("Error decoding compressed data.");
        }
    }

    public void setInput(byte[] data) throws ZipException {
        this.setInput(data, 0, data.length);
    }

    public void setInput(byte[] data, int off, int len) throws ZipException {
        this.input.setInput(data, off, len);
        // Counts every byte handed in, including a byte that InputBuffer holds back as pending.
        this.bytesIn += len;
    }

    /**
     * Fills buffer from offset with up to length decoded bytes and returns how many were written.
     * The count is lower only when decode stops making progress and the window is empty.
     */
    public int inflate(byte[] buffer, int offset, int length) throws CorruptZipException, ZipException {
        if (length <= 0) {
            throw new ZipException("Can't inflate <= 0 bytes of input!");
        }
        int count = 0;
        while (true) {
            // Already decoded bytes are drained first, which frees window space before more
            // decoding.
            int copied = this.window.copyOut(buffer, offset, length);
            offset += copied;
            count += copied;
            this.bytesOut += copied;
            if ((length -= copied) == 0) {
                return count;
            }
            // Stops only when decode reports no progress and the window holds nothing more;
            // otherwise it loops to copy out what decode produced.
            if (!this.decode() && this.window.available <= 0) {
                return count;
            }
        }
    }

    public int getAvailable() {
        return this.input.available();
    }

    public byte[] getOutput() {
        // Returns the compressed input not yet consumed, after skipping to a byte boundary,
        // including whole bytes still held in the bit buffer.
        byte[] b = new byte[this.input.available()];
        this.input.alignToByte();
        this.input.readBytes(b, 0, b.length);
        return b;
    }
}
