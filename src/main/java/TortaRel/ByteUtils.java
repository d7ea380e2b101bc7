/*
 * Static byte and text helpers: single-byte (ISO-8859-1) text conversion, copies, Base64 and PEM,
 * URL-decoding of reply values and the MD5/hex transforms of the reply hash checks.
 */
package TortaRel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

public class ByteUtils {
	/** Mode 3 (the only one used) URL-decodes: "+" is a space, "%XX" a byte; other text stays. */
	public static String encode(int mode, String value) {
		if (mode != 3)
			return value;
		byte[] in = toBytes(value);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			int hex = in[i] == '%' && i + 2 < in.length ? hexValue(in[i + 1], in[i + 2]) : -1;
			if (hex >= 0) {
				out.write(hex);
				i += 2;
			} else
				out.write(in[i] == '+' ? ' ' : in[i]);
		}
		return toText(out.toByteArray());
	}

	private static int hexValue(byte high, byte low) {
		int h = Character.digit(high, 16), l = Character.digit(low, 16);
		return h < 0 || l < 0 ? -1 : h * 16 + l;
	}

	/** Mode 6: MD5 digest; mode 8: upper-case hex text of the bytes. */
	public static byte[] transform(int mode, byte[] data) throws ConnectionException {
		if (mode == 6)
			try {
				return MessageDigest.getInstance("MD5").digest(data);
			} catch (NoSuchAlgorithmException e) {
				throw new ConnectionException(e);
			}
		StringBuilder hex = new StringBuilder();
		for (byte b : data)
			hex.append(String.format("%02X", b & 0xFF));
		return toBytes(hex.toString());
	}

	/** Base64 text of the bytes (a DER certificate). */
	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	/** Base64 or PEM text to bytes; binary input passes through. */
	public static byte[] decode(byte[] data) {
		String text = toText(data).trim();
		if (text.startsWith("-----BEGIN"))
			text = text.replaceAll("-----[^-]*-----", "");
		if (!text.matches("[A-Za-z0-9+/=\\s]+"))
			return data;
		return Base64.getMimeDecoder().decode(text);
	}

	/** PEM with the given label to DER; non-PEM input passes through. */
	public static byte[] decodePem(byte[] data, String label) {
		String text = toText(data);
		int begin = text.indexOf("-----BEGIN " + label + "-----"), end = text.indexOf("-----END " + label + "-----");
		if (begin < 0 || end < begin)
			return data;
		return Base64.getMimeDecoder().decode(text.substring(begin + label.length() + 16, end));
	}

	public static byte[] encodePem(byte[] der, String label) {
		return toBytes("-----BEGIN " + label + "-----\r\n" + Base64.getMimeEncoder().encodeToString(der)
				+ "\r\n-----END " + label + "-----\r\n");
	}

	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	public static String toText(byte[] data) {
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	/** A key-store path held as bytes. */
	public static String bytesToString(byte[] data) {
		return new String(data);
	}

	/** null gives "", other text is trimmed. */
	public static String clean(String value) {
		return value == null ? "" : value.trim();
	}

	public static byte[] copyOf(byte[] data) {
		return data == null ? ConnectionBase.EMPTY_BYTES : data.clone();
	}

	public static byte[] copyOfRange(byte[] data, int offset, int length) {
		return Arrays.copyOfRange(data, offset, offset + length);
	}

	public static boolean equalBytes(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}
}
