/*
 * Growable list of strings whose reads do not throw on a bad index. getItem turns an out-of-range
 * index or a null slot into an empty string, and getInt turns an unparsable item into 0.
 */
package TortaRel;

import java.util.Vector;

public class StringList2 {

	private Vector items = new Vector();

    public StringList2() {
    }

    public String getItem(int index) {
       return index >= 0 && index < this.items.size()?(this.items.elementAt(index) != null?this.items.elementAt(index).toString():""):"";
    }

    public int addInt(int value) {
       this.items.addElement("".concat(String.valueOf(String.valueOf(value))));
       return 0;
    }

    public int addItem(String value) {
       this.items.addElement(value);
       return 0;
    }

    /**
     * length is clamped to the string's length, so addTruncated("abc", 5) stores abc.
     */
    public int addTruncated(String value, int length) {
       if(length > value.length()) {
          length = value.length();
       }

       this.items.addElement(value.substring(0, length));
       return 0;
    }

    public int setSize(int value) {
       this.items.setSize(value);
       return 0;
    }

    /**
     * Unlike getItem, setItem relies on Vector.setElementAt, which throws for an index at or past
     * the current size, so setSize must come first.
     */
    public int setItem(int index, String value) {
       this.items.setElementAt(value, index);
       return 0;
    }

    public int setIntItem(int index, int value) {
       this.items.setElementAt("".concat(String.valueOf(String.valueOf(value))), index);
       return 0;
    }

    public int size() {
       return this.items.size();
    }

    public void clear() {
       // Clearing sets the size to 0, so a later setItem needs setSize again.
       this.items.setSize(0);
    }

    public int getInt(int index) {
       try {
          return Integer.parseInt(this.getItem(index));
       } catch (Exception e) {
          return 0;
       }
    }
}
