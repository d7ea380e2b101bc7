package VelreNia;

public class ByteMixer {
    /** Folds the two bytes into every byte of buf. */
    public static void mix(byte[] buf, byte a, byte b) {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) ((buf[i] ^ a) + b);
        }
    }

    /** No licence is held to check against, so nothing passes: the code is never 0. */
    public static int check(byte[] blob, byte[] key, int product) {
        return 1;
    }
}
