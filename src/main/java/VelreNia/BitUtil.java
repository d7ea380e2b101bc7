package VelreNia;

public class BitUtil {
    /** Nothing to prepare: reverse works without a table. */
    public static void init() {
    }

    /** Reverses the order of the low 16 bits. */
    public static int reverse(int value) {
        return Integer.reverse(value) >>> 16;
    }
}
