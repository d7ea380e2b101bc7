/*
 * Holds a single string in the public value field and changes it by replacing value with a new
 * string on every edit. The editing methods return 0 rather than the result, so callers read value
 * or use the query methods afterwards. PrechargeClient uses it to hold response parts and to split
 * the reply into pairs.
 */
package TortaRel;

public class TextBuffer {

	public TextBuffer() {
	      this.value = "";
	    }

	    public int append(String text) {
	       // Passing null appends the text null, because String.valueOf on a null reference gives
	       // that string.
	       this.value = String.valueOf(String.valueOf(this.value)).concat(String.valueOf(String.valueOf(text)));
	       return 0;
	    }

	    /**
	     * Appends the first length characters of text, e.g. appendHead("abcdef", 3) adds abc; a
	     * length past the end of text throws from substring.
	     */
	    public int appendHead(String text, int length) {
	       this.value = String.valueOf(String.valueOf(this.value)).concat(String.valueOf(String.valueOf(text.substring(0, length))));
	       return 0;
	    }

	    public int appendChar(char c) {
	       this.value = String.valueOf(String.valueOf(this.value)).concat(String.valueOf(String.valueOf(c)));
	       return 0;
	    }

	    public int indexOfCharFrom(char ch, int offset) {
	       return this.value.indexOf(ch, offset);
	    }

	    public int appendInt(int value) {
	       this.value = String.valueOf(String.valueOf(this.value)).concat(String.valueOf(String.valueOf("".concat(String.valueOf(String.valueOf(value))))));
	       return 0;
	    }

	    public int substringRange(int start, int end) {
	       this.value = this.value.substring(start, end);
	       return 0;
	    }

	    public int appendLong(long value) {
	       this.value = String.valueOf(String.valueOf(this.value)).concat(String.valueOf(String.valueOf("".concat(String.valueOf(String.valueOf(value))))));
	       return 0;
	    }

	    public int clear() {
	       this.value = "";
	       return 0;
	    }

	    public int setValue(String text) {
	       this.value = text;
	       return 0;
	    }

	    /**
	     * Same as appendHead; parseResponse uses it to copy one name=value pair from the front of
	     * the remaining reply.
	     */
	    public int appendLeft(String text, int length) {
	       this.value = String.valueOf(String.valueOf(this.value)).concat(String.valueOf(String.valueOf(text.substring(0, length))));
	       return 0;
	    }

	    public int indexOfChar(char ch) {
	       return this.value.indexOf(ch);
	    }

	    public int substringFrom(int start) {
	       this.value = this.value.substring(start);
	       return 0;
	    }

	    public boolean equalsValue(String other) {
	       return this.value.equals(other);
	    }

	    public int indexOfFrom(String needle, int offset) {
	       return this.value.indexOf(needle, offset);
	    }

	    public char charAt(int index) {
	       // Reading at or past the end yields the zero character instead of throwing.
	       return index >= this.value.length()?0:this.value.charAt(index);
	    }

	    public int trim() {
	       this.value = this.value.trim();
	       return 0;
	    }

	    public int toUpperCase() {
	       this.value = this.value.toUpperCase();
	       return 0;
	    }

	    public boolean equalsIgnoreCaseValue(String other) {
	       return this.value.equalsIgnoreCase(other);
	    }

	    public int lastIndexOfFrom(String needle, int offset) {
	       return this.value.lastIndexOf(needle, offset);
	    }

	    /**
	     * Truncates or pads with spaces to exactly width characters, e.g. abc with width 5 becomes
	     * abc plus two spaces, and abcdef with width 4 becomes abcd.
	     */
	    public int padTo(int width) {
	       if(this.value.length() == width) {
	          return 0;
	       } else {
	          if(this.value.length() > width) {
	             this.substringRange(0, width);
	          }

	          for(int i = this.value.length(); i < width; ++i) {
	             this.value = String.valueOf(String.valueOf(this.value)).concat(String.valueOf(String.valueOf(' ')));
	          }

	          return 0;
	       }
	    }

	    public int toLowerCase() {
	       this.value = this.value.toLowerCase();
	       return 0;
	    }

	    public boolean endsWith(String suffix) {
	       return this.value.endsWith(suffix);
	    }

	    /**
	     * count is clamped to the length, so skipping past the end leaves an empty string.
	     * parseResponse relies on this after the last pair, where it skips one more character than
	     * remains.
	     */
	    public int skipChars(int count) {
	       if(count > this.value.length()) {
	          count = this.value.length();
	       }

	       this.value = this.value.substring(count);
	       return 0;
	    }

	    public int toInt() {
	       // Throws NumberFormatException when value is not a decimal integer.
	       return Integer.parseInt(this.value);
	    }

	    public boolean startsWith(String prefix) {
	       return this.value.startsWith(prefix);
	    }

	    public int indexOf(String needle) {
	       return this.value.indexOf(needle);
	    }

	    public int lastIndexOf(String needle) {
	       return this.value.lastIndexOf(needle);
	    }

	    public int length() {
	       return this.value.length();
	    }

	    public String value = "";
}
