/*
 * Prints numbered debug lines and hex dumps of byte arrays to standard output. Each header starts
 * with the shared static counter, the current time in milliseconds and the thread name. Both
 * methods post-increment the same counter, so output from either method is numbered in one
 * sequence.
 */
package VelreNia;

/**
 * Internal debugging class.
 */
public class DebugLog {

    public static int count = 0;
    public static long timestamp = 0;

    public static void log(String s) {
        System.out.println(count++ + " " +
                (System.currentTimeMillis()) + " " +
                Thread.currentThread().getName() + " " +
                s);
    }

    public static void dumpBytes(byte[] buffer) {
        System.out.println(count++ + " " +
                (System.currentTimeMillis()) + " " + 
                Thread.currentThread().getName() +
                "----------------");
        // A null buffer prints the word "null" between the two separator lines.
        if (buffer == null) {
            System.out.println(buffer);
        }
        else {
            String b;
            boolean wrap = false;
            for (int i = 0; i < buffer.length; i++) {
                // Integer.toHexString sign-extends negative bytes: -1 gives "ffffffff", which is
                // cut to its last two digits "FF". The byte 5 gives "5", which is padded to "05".
                b = Integer.toHexString(buffer[i]).toUpperCase();
                if (b.length() == 1) {
                    b = "0" + b;
                }
                else if (b.length() > 2) {
                    b = b.substring(b.length() - 2);
                }
                // The newline for a full row of 16 is held back until the next byte. A buffer of
                // exactly 16 bytes therefore ends with the single println after the loop and no
                // blank line.
                if (wrap) {
                    System.out.println();
                    wrap = false;
                }
                System.out.print(b + " ");
                if (i % 16 == 15) {
                    wrap = true;
                }
            }
            System.out.println();
        }
        System.out.println("----------------");
    }

}
