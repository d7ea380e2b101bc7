/*
 * Base64 step over one input range: operation 1 decodes (line breaks are skipped), any other
 * value encodes. The result is left in output.
 */
package VelreNia;

import java.util.Arrays;
import java.util.Base64;

public class Base64Codec {
    public int operation;
    public byte[] output;
    private byte[] input = new byte[0];

    public Base64Codec(Object owner, Object lock) {
    }

    public void setInput(byte[] data, int offset, int length) {
        input = Arrays.copyOfRange(data, offset, offset + length);
    }

    public void process() throws ArchiveException {
        try {
            output = operation == 1 ? Base64.getMimeDecoder().decode(input) : Base64.getEncoder().encode(input);
        } catch (IllegalArgumentException ex) {
            throw new ArchiveException(ex);
        }
    }
}
