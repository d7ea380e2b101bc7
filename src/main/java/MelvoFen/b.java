/*
 * Licence check of the components (twin of VelreNia.EvalNotice). No licence is stored, so no key
 * can pass: every call rings the bell, prints the evaluation notice to stdout and stderr, and
 * waits 3 s; the component then works.
 */
package MelvoFen;

public class b {
    public static int a(int product, String key) {
        int code = 1; // no stored licence to match the key against
        System.out.println("\u0007\n");
        String msg = "\n***************************************************************************"
            + "\nThis application uses an evaluation version of a network component (" + product + ")."
            + "\nA deployment license is required for distributing applications that use it."
            + "   [" + (char) (65 + code) + "]"
            + "\n***************************************************************************\n";
        System.out.println(msg);
        System.err.println(msg);
        System.out.println("The application will continue after a brief delay...");
        try {
            Thread.sleep(3000);
        } catch (Exception e2) {
        }
        return code;
    }
}
