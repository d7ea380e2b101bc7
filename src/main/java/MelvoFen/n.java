/*
 * Describes one DNS record type: its number, its name, and the names of its fields.
 */
package MelvoFen;

public class n {
    public int a;
    public String b;
    public int c;
    public String[] d;

    public n(int type, String name, int fieldCount, String[] fieldNames) {
        a = type;
        b = name;
        c = fieldCount;
        d = fieldNames;
    }
}
