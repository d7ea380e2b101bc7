/*
 * Root of the component hierarchy: it holds the owner object, a per-instance CharsetUtil and
 * shared byte and string constants. Options arrive as text through applyOptions, are parsed into
 * an ArchiveSettings and are answered by handleOption. Subclasses override handleOption to check
 * their own keys first and pass the rest upward, and this level answers only the "charset" key.
 */
package VelreNia;

import java.io.File;

public class BaseComponent {
    /**
     * Object whose monitor the subclasses lock, wait on and notify; the one-argument constructor
     * sets it.
     */
    public Object owner;
    /**
     * Created per instance, so its mode already follows the default locale once construction
     * finishes.
     */
    public CharsetUtil charsetSettings = new CharsetUtil();
    public boolean stopped = false;
    /** True while the wrapper applies its defaults. */
    public boolean initializing = false;

    public BaseComponent() {
    }

    public BaseComponent(Object owner) {
        this.owner = owner;
    }

    public void setEventsEnabled(boolean value) throws ArchiveException {
    }

    public void setCharsetMode(int value) {
        charsetSettings.setMode(value);
    }

    public int getCharsetMode() {
        return charsetSettings.mode;
    }

    public void setCharset(String value) {
        charsetSettings.setCharset(value);
    }

    public String getCharset() {
        return charsetSettings.getCharset();
    }


    /**
     * A set request stores the value and returns an empty string, and a get request returns the
     * current charset; any other key raises error 202.
     */
    public String handleOption(ArchiveSettings pair) throws ArchiveException {
        if (pair.matches("charset")) {
            if (!pair.isGet) {
                setCharset(pair.value);
                return "";
            }
            return getCharset();
        }
        throw new ArchiveException(202);
    }

    public String applyOptions(String options) throws ArchiveException {
        return handleOption(
                new ArchiveSettings(options));
    }
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final char[] EMPTY_CHARS = new char[0];
    public static final String EMPTY_STRING = "";

    // CONSTANTS

    public static final int LF = (byte)'\n';
    public static final int CR = (byte)'\r';
    public static final String CR_STRING = "\r";
    public static final String LF_STRING = "\n";
    public static final String CRLF_STRING = CR_STRING + LF_STRING;
    public static final String COLON_STRING = ":";
    public static final byte[] CR_BYTES = {13};
    public static final byte[] LF_BYTES = {10};
    public static final byte[] CRLF_BYTES = {13, 10};
    public static final byte[] DOUBLE_CRLF_BYTES = {13, 10, 13, 10};
    /**
     * Falls back to CRLF when the property is absent.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\r\n");
    /**
     * Encoded with the platform default charset.
     */
    public static final byte[] LINE_SEPARATOR_BYTES = LINE_SEPARATOR.getBytes(); // default encoding
    public static final String FILE_SEPARATOR = File.separator;

    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_ZERO = 0;

    public static final int CODE_ONE_B = 1;
    public static final int CODE_TWO_B = 2;
    public static final int CODE_THREE_B = 3;

    public static final String EMPTY_NAME = "";
    public static final String WILDCARD = "*";
    public static final String KEY_MANAGER_ALGORITHM = "SunX509*SunX509";

    public static final int OPT_0 = 0;
    public static final int OPT_1 = 1;
    public static final int OPT_2 = 2;
    public static final int OPT_3 = 3;
    public static final int OPT_NONE = 0;

}
