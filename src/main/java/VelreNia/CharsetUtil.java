/*
 * Holds one component's charset choice and offers static helpers for converting between strings
 * and bytes, clamping byte ranges and pulling PEM bodies out of text. An instance keeps a mode,
 * chosen from the default locale at construction and reset by setMode, plus primary and secondary
 * charsets that setCharset fills from a "primary/secondary" string. getBytes encodes with the
 * secondary charset when one is set. extractPem finds its markers with ByteSearcher, trims line
 * breaks and runs text bodies through transcode, which wraps Base64Codec, and decodeRange checks
 * each decode by re-encoding it.
 */
package VelreNia;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Vector;

public class CharsetUtil
{

    public static final byte[] EMPTY = new byte[0];
    public static final byte[] CRLF = new byte[]{13, 10};
    public static final byte[] SPACE = new byte[]{32};
    public static final byte[] TAB = new byte[]{9};

    public static final byte[] CERT_BEGIN_MARKER = getAsciiBytes("-----BEGIN CERTIFICATE-----");
    public static final byte[] CERT_END_MARKER = getAsciiBytes("-----END CERTIFICATE-----");
    private static Vector ENCODING_NAMES = new Vector();
    private Vector charsetNames = new Vector();
    public int mode; // 0 = ASCII only, 1 = ASCII and Japanese
    private String primaryCharset;
    private String secondaryCharset;

    public static byte[] extractCertificate(byte[] source)
    {
        return extractPem(source, "CERTIFICATE");
    }

    static
    {
        ENCODING_NAMES.addElement("");
        ENCODING_NAMES.addElement("US-ASCII");
    }

    /**
     * A Japanese default locale selects mode 1, and every other locale selects mode 0.
     */
    public CharsetUtil()
    {
        Locale l = Locale.getDefault();
        if (l.equals(Locale.JAPAN) || l.equals(Locale.JAPANESE))
        {
            setMode(1);
        }
        else
        {
            setMode(0);
        }
    }

    /**
     * Values outside 0..1 become 0, so setMode(5) acts like setMode(0); each call also overwrites
     * both charsets and rebuilds the name list.
     */
    public void setMode(int newMode)
    {
        mode = (newMode >= 0 && newMode < 2) ? newMode : 0;
        charsetNames = new Vector();
        switch (mode)
        {
        case 0:
            primaryCharset = null;
            secondaryCharset = null;
            charsetNames.addElement("");
            charsetNames.addElement("US-ASCII");
            break;
        case 1:
            primaryCharset = "";
            secondaryCharset = "ISO-2022-JP";
            charsetNames.addElement("");
            charsetNames.addElement("US-ASCII");
            charsetNames.addElement("ISO-2022-JP");
            break;
        }
    }


    public String getCharset()
    {
        // A null primary reads as empty, and the secondary is appended after a slash only when it
        // is non-empty and differs from the primary, so after setCharset("UTF-8") this returns
        // "UTF-8", not "UTF-8/UTF-8".
        String temp = primaryCharset == null ? "" : primaryCharset;
        if (secondaryCharset != null && secondaryCharset.length() > 0 && !temp.equals(secondaryCharset))
        {
            temp += ("/" + secondaryCharset);
        }
        return temp;
    }

    public void setCharset(String value)
    {
        value = value == null ? "" : value;
        // Without a slash, the same value becomes both primary and secondary; with one, "A/B"
        // splits into primary "A" and secondary "B".
        int slashIdx = value.indexOf("/");
        primaryCharset = slashIdx == -1 ? value : value.substring(0, slashIdx);
        secondaryCharset = slashIdx == -1 ? value : value.substring(slashIdx + 1);
    }

    public byte[] getBytes(String source) throws ArchiveException
    {
        return (secondaryCharset != null && secondaryCharset.length() > 0) ? getBytesWithCharset(source, secondaryCharset) : getDefaultBytes(source);
    }

    public static byte[] orEmpty(byte[] source)
    {
        return source == null ? EMPTY : source;
    }

    public static byte[] subBytes(byte[] source, int offset, int length)
    {
        // Clamps instead of throwing: for a 10-byte source, offset 8 with length 5 yields the last
        // 2 bytes, and a negative offset or length counts as 0.
        if (source == null)
            return EMPTY;
        if (offset < 0)
            offset = 0;
        else if (offset > source.length)
            offset = source.length;

        if (length < 0)
            length = 0;
        if ((offset + length) > source.length)
            length = source.length - offset;

        byte[] retArray = new byte[length];
        System.arraycopy(source, offset, retArray, 0, length);
        return retArray;
    }

    public static byte[] transcode(int options, byte[] val)
    {
        return transcodeRange(options, val, 0, val.length);
    }

    public static byte[] transcodeRange(int options, byte[] val, int offset, int length)
    {
        // Any ArchiveException from the codec yields an empty array instead of propagating;
        // otherwise the codec's output buffer is returned.
        Base64Codec codec = new Base64Codec(null, new Object());
        codec.setInput(val, offset, length);
        codec.operation = options;
        try
        {
            codec.process();
        }
        catch (ArchiveException e)
        {
            return EMPTY;
        }

        return codec.output;
    }

    private static boolean looksBinary(byte[] source)
    {
        // Only the first 5000 bytes are scanned; Java bytes are signed, so any value at or above
        // 0x80 reads as negative.
        int nLength = (source.length < 5000 ? source.length : 5000);
        for (int i = 0; i < nLength; i++)
        {
            if (source[i] < 0) // high bit set
            {
                return true;
            }
        }
        return false;
    }

    public static byte[] extractPem(byte[] source, String pemObjectType)
    {
        if (source == null || source.length == 0)
            return EMPTY;

        byte[] beginMarker = getAsciiBytes(("-----BEGIN " + pemObjectType.toUpperCase() + "-----"));
        byte[] endMarker = getAsciiBytes(("-----END " + pemObjectType.toUpperCase() + "-----"));
        ByteSearcher searcher = new ByteSearcher().setData(source);


        // find begin, skip past the marker
        int markerPos = searcher.indexOfBytes(beginMarker);
        // Without a begin marker the body starts at byte 0, so bare bodies are accepted too.
        int startPos = markerPos == -1 ? 0 : markerPos + beginMarker.length;

        // Skip line breaks
        while (startPos < source.length && (source[startPos] == 13 || source[startPos] == 10))
        {
            startPos++;
        }

        // find end
        int endPos = searcher.lastIndexOfBytes(endMarker);
        // A missing end marker, or one found before the body start, makes the body run to the end
        // of the source.
        endPos = endPos < startPos ? source.length : endPos;


        // skip past prev CRLF
        while (endPos > startPos && (source[endPos - 1] == 13 || source[endPos - 1] == 10))
        {
            endPos -= 1;
        }

        // For example, "-----BEGIN CERTIFICATE-----\r\nMIIB\r\n-----END CERTIFICATE-----" gives
        // the slice "MIIB", which has no high-bit bytes and so goes through transcode with
        // operation 1.
        byte[] ret = subBytes(source, startPos, endPos - startPos);
        if (!looksBinary(ret))
        {
            return transcode(1, ret);
        }
        else
        {
            return ret;
        }
    }

    public static String decodeRange(final byte[] source, int offset, int length, String charsetName)
    {
        String decoded;
        if (length == 0)
        {
            return "";
        }
        try
        {
            decoded = new String(source, offset, length, charsetName);
        }
        catch (Exception ex)
        {
            decoded = "";
        }
        // Keep the decoded text only if it re-encodes to the same length
        try
        {
            if (decoded.getBytes(charsetName).length == length)
                return decoded;
        }
        catch (Exception ex)
        {
        }

        // When the length check fails, ISO-2022-JP input is retried as SJIS, and that retry cannot
        // recurse again because "SJIS" does not match this name. Every other charset ends in
        // Latin-1, which maps each byte to exactly one char.
        if (charsetName.equals("ISO-2022-JP"))
        {
            return decodeRange(source, offset, length, "SJIS");
        }
        return toLatin1StringRange(source, offset, length);
    }

    public static String decodeWithCharset(final byte[] source, String charsetName)
    {
        return decodeRange(source, 0, source.length, charsetName);
    }

    public static String toStringDefault(byte[] data)
    {
        return new String(data);
    }

    public static String toStringRange(byte[] data, int offset, int length)
    {

        return new String(data, offset, length);
    }

    public static String toLatin1String(byte[] data)
    {
        try
        {
            return new String(data, "ISO-8859-1");
        }
        catch (UnsupportedEncodingException e)
        {
            return new String(data);
        }
    }

    public static String toLatin1StringRange(byte[] data, int offset, int length)
    {
        try
        {
            return new String(data, offset, length, "ISO-8859-1");
        }
        catch (UnsupportedEncodingException e)
        {
            return new String(data, offset, length);
        }
    }


    public static byte[] getBytesWithCharset(String source, String charsetName) throws ArchiveException
    {
        try
        {
            // A null or empty name encodes with the platform default, and an unsupported name is
            // wrapped in an ArchiveException.
            return (charsetName == null || charsetName.length() == 0) ? source.getBytes() : source.getBytes(charsetName);
        }
        catch (Exception ex)
        {
            throw new ArchiveException(ex);
        }
    }

    public static byte[] getDefaultBytes(String val)
    {
        return val.getBytes();
    }

    public static byte[] getAsciiBytes(String val)
    {
        try
        {
            // Falls back to the platform default only if the runtime lacks US-ASCII.
            return val.getBytes("US-ASCII");
        }
        catch (UnsupportedEncodingException e)
        {
            return val.getBytes();
        }
    }

    public static String toHexString(int num)
    {
        return Integer.toHexString(num);
    }

    public static long parseHexLong(String val)
    {
        // Parses base 16, so "ff" gives 255, and invalid text throws NumberFormatException.
        return Long.parseLong(val, 16);
    }

}
