/*
 * Creates and checks license codes. A code is normalized to a 32-symbol Base32 alphabet,
 * optionally followed by '*' and a normalized time stamp, and chained through TEA blocks into an
 * eight-byte MAC whose first twelve Base32 characters form the check code. buildLicense packs
 * code, time stamp and check code into a 64-byte record and hex-encodes it. verifyLicense decodes
 * that record, recomputes the check code through validateFields, then uses the sixth code
 * character to choose a version check, an expiry check or neither.
 */
package TortaRel;

import java.net.InetAddress;
import java.util.Calendar;

public class LicenseCodec {

    // Return codes of the validation methods.
    public static final int RESULT_CODE_0 = 0x00;
    /**
     * validateFields returns 1, 2 and 3, checkExpired returns 9 and 12, and verifyLicense itself
     * returns 10, 11, 17 and 18.
     */
    public static final int RESULT_CODE_1 = 0x01;
    public static final int RESULT_CODE_2 = 0x02;
    public static final int RESULT_CODE_3 = 0x03;
    public static final int RESULT_CODE_4 = 0x04;
    public static final int RESULT_CODE_5 = 0x05;
    public static final int RESULT_CODE_6 = 0x06;
    public static final int RESULT_CODE_7 = 0x07;
    public static final int RESULT_CODE_8 = 0x08;
    public static final int RESULT_CODE_9 = 0x09;
    public static final int RESULT_CODE_12 = 0x0C;
    public static final int RESULT_CODE_10 = 0x0A;
    public static final int RESULT_CODE_11 = 0x0B;
    public static final int RESULT_CODE_17 = 0x11;
    public static final int RESULT_CODE_18 = 0x12;
    public static final int RESULT_CODE_19 = 0x13;
    public static final int RESULT_CODE_20 = 0x14;
    public static final int RESULT_CODE_25 = 0x19;

    /**
     * Thirty-two symbols: the ten digits and every letter except I, L, O and Q, so each five-bit
     * value maps to one character and decodeChar can read the look-alikes I, L and O as digits.
     */
    public static byte[] BASE32_ALPHABET;
    static {
	BASE32_ALPHABET = new byte[0x20];
	byte[] b = BASE32_ALPHABET;
	int i = 0;
	b[i++] = '0';
	b[i++] = '1';
	b[i++] = '2';
	b[i++] = '3';
	b[i++] = '4';
	b[i++] = '5';
	b[i++] = '6';
	b[i++] = '7';
	b[i++] = '8';
	b[i++] = '9';
	b[i++] = 'A';
	b[i++] = 'B';
	b[i++] = 'C';
	b[i++] = 'D';
	b[i++] = 'E';
	b[i++] = 'F';
	b[i++] = 'G';
	b[i++] = 'H';
	b[i++] = 'J';
	b[i++] = 'K';
	b[i++] = 'M';
	b[i++] = 'N';
	b[i++] = 'P';
	b[i++] = 'R';
	b[i++] = 'S';
	b[i++] = 'T';
	b[i++] = 'U';
	b[i++] = 'V';
	b[i++] = 'W';
	b[i++] = 'X';
	b[i++] = 'Y';
	b[i++] = 'Z';
    }

    public static boolean isKnownType(byte t) {
	switch (t) {
	case 0x41: // 'A'
	    return true;
	case 0x42: // 'B'
	    return true;
	case 0x43: // 'C'
	    return true;
	case 0x54: // 'T'
	    return true;
	case 0x53: // 'S'
	    return true;
	case 0x58: // 'X'
	    return true;
	}
	return false;
    }

    public static boolean isTypeX(byte t) {
	return t == 'X';
    }

    public static boolean isBasicType(byte t) {
	switch (t) {
	case 0x41: // 'A'
	    return true;
	case 0x42: // 'B'
	    return true;
	case 0x43: // 'C'
	    return true;
	}
	return false;
    }

    public static boolean isSpecialType(byte t) {
	return (t == 'C' || t == 'T');
    }

    public static boolean isTypeB(byte t) {
	return t == 'B';
    }

    /*
     * Tiny Encryption Algorithm: enciphers one 64-bit block in 32 rounds.
     */
    public static void encipher(int v[], int k[]) {
	// Java binds + tighter than ^, so each round adds ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) +
	// k[1]). Int overflow wraps modulo 2^32, as the cipher needs.
	int y = v[0], z = v[1], sum = 0, delta = 0x9e3779b9, n = 32;
	while (n-- > 0) {
	    sum += delta;
	    y += (z << 4) + k[0] ^ z + sum ^ (z >>> 5) + k[1];
	    z += (y << 4) + k[2] ^ y + sum ^ (y >>> 5) + k[3];
	}
	v[0] = y;
	v[1] = z;
    }

    // Little-endian int access

    public static int readInt(final byte[] b, int i) {
	// Example: bytes 01 02 03 04 at b[i..i+3] give 0x04030201. The 0xFF masks stop negative bytes
	// from sign-extending.
	int accu = b[i + 3] & 0xFF;
	accu = accu * 0x100 + (b[i + 2] & 0xFF);
	accu = accu * 0x100 + (b[i + 1] & 0xFF);
	accu = accu * 0x100 + (b[i] & 0xFF);
	return accu;
    }

    public static void writeInt(int i, byte[] b, int j) {
	b[j++] = (byte) i;
	b[j++] = (byte) ((i >>> 8) & 0xFF);
	b[j++] = (byte) ((i >>> 16) & 0xFF);
	b[j++] = (byte) ((i >>> 24) & 0xFF);
    }

    /**
     * Reads two data words from b at i and four key words from encKey at the same offset i, then
     * writes the enciphered words to b[0..7]. The only caller passes i = 0 with a 16-byte key.
     */
    public static void encryptBlock(byte[] b, int i, byte[] encKey) {
	int[] v = new int[2];
	int[] ek = new int[4];
	for (int j = 0; j < 2; j++) {
	    v[j] = readInt(b, i + j * 4);
	}
	for (int j = 0; j < 4; j++) {
	    ek[j] = readInt(encKey, i + j * 4);
	}
	encipher(v, ek);
	for (int j = 0; j < 2; j++) {
	    writeInt(v[j], b, j * 4);
	}
    }

    // Bit twiddlers for Base32 encoding

    public static void repackBits(byte[] b, int nBits) {
	// Spreads nBits packed bits in place into five-bit groups, one per byte: bit i moves from byte
	// i / 8 to bit i % 5 of byte i / 5. Walking down from the highest bit works because i / 5 is
	// never below i / 8, so no source byte is overwritten before it is read. For example, 80 bits
	// become sixteen values from 0 to 31.
	for (int i = nBits - 1; i >= 0; i--) {
	    if ((b[i / 8] & (1 << (i % 8))) != 0) {
		b[i / 5] |= (1 << (i % 5));
	    } else {
		b[i / 5] &= ~(1 << (i % 5));
	    }
	    // A group's lowest bit is written last, so clearing the top three bits here removes
	    // leftover source bits from that byte.
	    if (i % 5 == 0) {
		b[i / 5] &= 0x1f;
	    }
	}
    }

    public static byte encodeChar(byte b) {
	return BASE32_ALPHABET[b % 0x20];
    }

    public static byte decodeChar(byte c) {

	// Example: 'o' folds to 'O', then maps to '0' and decodes to 0. Any character outside the
	// alphabet yields -1.
	if (c >= 'a' && c <= 'z') {
	    c = (byte) (c - 0x20);
	}
	// Add a few conventions to avoid confusion

	if (c == 'I')
	    c = '1';
	if (c == 'L')
	    c = '1';
	if (c == 'O')
	    c = '0';

	byte i;
	for (i = 0; i < 0x20; i++) {
	    if (c == BASE32_ALPHABET[i])
		return i;
	}

	return -1; // Only for invalid characters
    }

    public static byte toUpper(byte c) {
	if (c >= 'a' && c <= 'z') {
	    c = (byte) (c - 0x20);
	}
	return c;
    }

    /*
     * Get rid of invalid characters in the code. Squish all B32 characters
     * together.
     */

    public static int normalizeCode(byte[] b, int i) {
	// j is the write position and k the read position, and j never passes k, so compaction can
	// happen in place. Example: "ab-c" followed by a zero becomes "ABC", and the method returns 3.
	// A zero must follow at or after i.
	int j = i;
	int k = i;
	while (b[k] != 0) {
	    byte c = decodeChar(b[k]);
	    if (-1 != c) {
		b[j++] = encodeChar(c);
	    } else {
		b[k] = 0;
	    }
	    k += 1;
	}
	for (int m = j; m < k; m++) {
	    b[m] = 0;
	}
	return j - i;
    }

    /*
     * Pads the input to a multiple of five bytes and encodes it as
     * zero-terminated Base32 text.
     */
    public static byte[] encodeBase32(byte[] b, int i) {
	// b needs room for the padding plus one more byte. Example: i = 8 pads to 10 bytes, which
	// gives 16 characters and a zero in a 17-byte array.
	while (i % 5 != 0)
	    b[i++] = 0;
	b[i] = 0;
	byte[] b32 = new byte[(i / 5) * 8 + 1];
	for (int k = 0; k < i; k++) {
	    b32[k] = b[k];
	}
	repackBits(b32, i * 8);
	for (int k = 0; k < b32.length - 1; k++) {
	    b32[k] = encodeChar(b32[k]);
	}
	b32[b32.length - 1] = 0;
	return b32;
    }

    public static void mixDigits(byte[] b, byte date, byte stamp) {
	for (int i = 0; i < 16; i++) {
	    b[i] += (date - '0') + (stamp - '0');
	}
    }

    /*
     * Calculate an eight-byte Message Authentication Code over the normalized
     * code and the optional time stamp by chaining TEA blocks.
     */

    public static byte[] computeMac(byte[] b, byte[] timeStamp, byte[] encKey) {
	// Normalization and padding work on this copy and leave the caller's array as it was. b may
	// hold at most 301 bytes, and a zero must follow its text.
	byte[] localCopy = new byte[301];
	byte[] mac = new byte[14];
	System.arraycopy(b, 0, localCopy, 0, b.length);
	int d = normalizeCode(localCopy, 0);
	if (d == 0) {
	    return mac;
	}
	int j;
	if (timeStamp != null && timeStamp.length > 0) {
	    // The '*' stays in the buffer because the next normalization starts after it. For example,
	    // code "ABC" with stamp "12" gives "ABC*12", which zero padding turns into one eight-byte
	    // block.
	    localCopy[d++] = '*';
	    for (j = d; !(j >= localCopy.length - 1)
		    && !(j - d >= timeStamp.length) && timeStamp[j - d] != 0; j++) {
		localCopy[j] = timeStamp[j - d];
	    }
	    localCopy[j] = 0;
	    d += normalizeCode(localCopy, d);
	}
	while (d % 8 != 0) {
	    localCopy[d++] = 0;
	}
	// Each block is XORed into the running MAC and then enciphered, so every input byte affects
	// the result. Only mac[0..7] are used.
	for (int i = 0; i < d / 8; i++) {
	    for (j = 0; j < 8; j++) {
		mac[j] = (byte) (mac[j] ^ localCopy[8 * i + j]);
	    }
	    encryptBlock(mac, 0, encKey);
	}
	return mac;
    }

    public static byte[] makeCode(byte[] b, byte[] timeStamp, byte[] encKey) {
	// The eight MAC bytes become 16 Base32 characters, and the zero at index 12 cuts the check
	// code to twelve.
	byte[] c = computeMac(b, timeStamp, encKey);
	byte[] c32 = encodeBase32(c, 8);
	c32[12] = 0;
	return c32;
    }

    public static int validateFields(byte[] b, byte[] timeStamp, byte[] codeIn,
	    byte[] encKey) {
	byte[] codeCopy = new byte[31];
	int k = 0;
	for (; k < codeIn.length && codeIn[k] != 0; k++) {
	    codeCopy[k] = codeIn[k];
	}
	codeCopy[k] = 0;
	int d = normalizeCode(codeCopy, 0);
	byte[] c32 = makeCode(b, timeStamp, encKey);

	boolean allZero = true;
	// A zero before the twelfth character returns 1, the first mismatch returns 2, and a
	// thirteenth character returns 3.
	for (d = 0; d < 12; d++) {
	    if (codeCopy[d] != 0)
		allZero = false;
	    if (codeCopy[d] == 0)
		return RESULT_CODE_1; // Code too short
	    if (codeCopy[d] != c32[d])
		return RESULT_CODE_2;
	}
	if (codeCopy[d] != 0)
	    return RESULT_CODE_3; // Code too long
	if (allZero)
	    return RESULT_CODE_4; // Empty code

	return RESULT_CODE_0; // Everything's OK
    }

    public static String hostId() {
	// The host name is stored after a leading 'A' and must fit in 99 bytes. The empty time stamp
	// means no '*' suffix is added, and only the first 8 check characters are returned.
	byte[] hostIdBytes = new byte[100];
	byte[] name;
	try {
	    name = InetAddress.getLocalHost().getHostName().getBytes();
	} catch (Exception e) {
	    return "00000000";
	}
	System.arraycopy(name, 0, hostIdBytes, 1, name.length);
	hostIdBytes[0] = 'A';
	byte[] key = new byte[16];
	key[0] = 'K';
	key[1] = 'E';
	key[2] = 'Y';
	key[3] = '_';
	key[4] = 'P';
	key[5] = 'L';
	key[6] = 'A';
	key[7] = 'C';
	key[8] = 'E';
	key[9] = 'H';
	key[10] = 'O';
	key[11] = 'L';
	key[12] = 'D';
	key[13] = 'E';
	key[14] = 'R';
	key[15] = '!';
	byte[] c32 = makeCode(hostIdBytes, new byte[0], key);
	return new String(c32, 0, 8);
    }

    /*
     * Converts the first len bytes in place into 2 * len uppercase hex
     * digits.
     */

    public static byte[] toHex(byte[] str, int len) {
	byte[] hexCodes = new byte[16];
	hexCodes[0] = (byte) '0';
	hexCodes[1] = (byte) '1';
	hexCodes[2] = (byte) '2';
	hexCodes[3] = (byte) '3';
	hexCodes[4] = (byte) '4';
	hexCodes[5] = (byte) '5';
	hexCodes[6] = (byte) '6';
	hexCodes[7] = (byte) '7';
	hexCodes[8] = (byte) '8';
	hexCodes[9] = (byte) '9';
	hexCodes[10] = (byte) 'A';
	hexCodes[11] = (byte) 'B';
	hexCodes[12] = (byte) 'C';
	hexCodes[13] = (byte) 'D';
	hexCodes[14] = (byte) 'E';
	hexCodes[15] = (byte) 'F';
	byte[] h = new byte[2 * len];
	// Works backwards, so each byte is read before positions 2i and 2i+1 overwrite it. str must
	// hold 2 * len bytes. Example: 0x3A becomes "3A".
	for (int i = len - 1; i >= 0; i--) {
	    byte b = str[i];
	    str[2 * i + 1] = hexCodes[b & 0xF];
	    b >>=  4;
	    str[2 * i] = hexCodes[b];
	}
	return str;
    }

    public static byte[] fromHex(byte[] hex, int len) {
	for (int i = 0; i < len / 2; i++) {
	    if (hex[2 * i] >= '0' && hex[2 * i] <= '9') {
		hex[i] = (byte) ((hex[2 * i] - '0') << 4);
	    } else if (hex[2 * i] >= 'A' && hex[2 * i] <= 'F') {
		hex[i] = (byte) ((10 + hex[2 * i] - 'A') << 4);
	    } else {
		// An invalid digit, including lower-case a-f, zeroes the first len bytes, and
		// verifyLicense treats b[0] == 0 as bad hex.
		for (int j = 0; j < len; j++) {
		    hex[j] = 0;
		}
		return hex;
	    }
	    if (hex[2 * i + 1] >= '0' && hex[2 * i + 1] <= '9') {
		hex[i] += (byte) (hex[2 * i + 1] - '0');
	    } else if (hex[2 * i + 1] >= 'A' && hex[2 * i + 1] <= 'F') {
		hex[i] += (byte) (10 + hex[2 * i + 1] - 'A');
	    } else {
		for (int j = 0; j < len; j++) {
		    hex[j] = 0;
		}
		return hex;
	    }
	}
	return hex;
    }

    public static byte[] buildLicense(byte[] b, byte[] code, byte[] timeStamp,
	    byte[] encKey) {
	// b needs at least 129 bytes, since the 64-byte record becomes 128 hex characters plus a zero.
	// code needs 40 bytes and timeStamp needs 8.
	if (b != null)
	    b[0] = 0;
	int strLen = normalizeCode(code, 0);
	if (code[0] == 0)
	    return b;

	byte[] codeBytes = makeCode(code, timeStamp, encKey);

	// Layout: bytes 0-39 hold the normalized code, 40-47 the time stamp and 50-61 the twelve check
	// characters. Bytes 48, 49, 62 and 63 keep whatever b held before.
	int i = 0;
	for (i = 0; i < 40; i++) {
	    b[i] = code[i];
	}
	for (i = 40; i < 48; i++) {
	    b[i] = timeStamp[i - 40];
	}
	for (i = 50; i < 62; i++) {
	    b[i] = codeBytes[i - 50];
	}
	byte[] s = toHex(b, 64);
	s[128] = 0;
	return s;
    }

    public static byte[] buildLicenseForHost(byte[] b, byte[] code,
	    byte[] encKey) {
	// The host id serves as the time stamp, so the check code depends on this machine's name.
	return buildLicense(b, code, hostId().getBytes(), encKey);
    }

    public static int verifyLicense(byte[] codeString, byte[] encKey,
	    int encVersion) {
	if (codeString == null)
	    return RESULT_CODE_17; // Missing
	if (codeString.length - 1 < 128)
	    return RESULT_CODE_17; // Too short
	// fromHex decodes into codeString itself, so b is the caller's array and later steps modify
	// it.
	byte[] b = fromHex(codeString, 128);
	b[64] = 0;
	if (b[0] == 0) {
	    return RESULT_CODE_18; // Not valid hex
	}
	byte[] codeIn = new byte[40];
	byte[] timeStampIn = new byte[9];
	byte[] codeOut = new byte[16];
	int i;
	for (i = 0; i < 40; i++) {
	    codeIn[i] = b[i];
	}
	for (i = 40; i < 49; i++) {
	    timeStampIn[i - 40] = b[i];
	}
	for (i = 50; i < 62; i++) {
	    codeOut[i - 50] = b[i];
	}
	int codeStatus = validateFields(codeIn, timeStampIn, codeOut, encKey);
	if (codeStatus != 0)
	    return codeStatus;

	// Decide what kind of license this is
	byte licType = toUpper(b[5]);
	if (!isKnownType(licType))
	    return RESULT_CODE_10; // code: type unknown
	// T, S and X go to checkExpired, which returns 0 for any type other than X.
	if (!isBasicType(licType)) {
	    byte[] h = hostId().getBytes();
	    int expired = checkExpired(b);
	    return expired;
	}

	if (isSpecialType(licType)) {
	    // Example: version digits "07" match encVersion 7.
	    if (encVersion != 10 * (b[6] - '0') + (b[7] - '0'))
		return RESULT_CODE_11; // code: version does not match
	}

	return RESULT_CODE_0;
    }

    // Expiry check for X-type codes
    public static int checkExpired(byte[] codeString) {
	// Terminates and normalizes the record so that characters sit at fixed positions: month at
	// 6-7, day at 8-9, years since 2000 at 10-11 and an allowed offset in days at 12-13.
	codeString[codeString.length - 1] = 0;
	int codeLen = LicenseCodec.normalizeCode(codeString, 0);
	if (!isTypeX(codeString[5])) {
	    return 0;
	}
	int stampOffsetInDays = (codeString[12] - '0') * 10
		+ (codeString[13] - '0');
	Calendar then = Calendar.getInstance();
	// Uses a rough calendar of 365-day years and 30-day months. Example: month 06, day 15 and year
	// 24 give 24*365 + 6*30 + 15 = 8955 days, and an offset of 30 accepts days 8925 to 8985.
	int nowInDays = (then.get(Calendar.YEAR) - 2000) * 365
		+ (then.get(Calendar.MONTH) + 1) * 30
		+ then.get(Calendar.DAY_OF_MONTH);
	int thenInDays = (codeString[10] - '0') * 10
		+ (codeString[11] - '0');
	thenInDays *= 365;
	thenInDays += ((codeString[6] - '0') * 10 + (codeString[7] - '0')) * 30;
	thenInDays += (codeString[8] - '0') * 10 + (codeString[9] - '0');
	if (nowInDays > stampOffsetInDays + thenInDays) {
	    return RESULT_CODE_9; // Expired
	}
	if (nowInDays < -stampOffsetInDays + thenInDays) {
	    return RESULT_CODE_12; // Expiry more than stamp offset in the
	    // future
	}
	return RESULT_CODE_0;
    }

    public static int daysRemaining(byte[] codeString) {
	codeString[codeString.length - 1] = 0;
	int codeLen = LicenseCodec.normalizeCode(codeString, 0);
	if (!isTypeX(codeString[5])) {
	    return 0;
	}
	int stampOffsetInDays = (codeString[12] - '0') * 10
		+ (codeString[13] - '0');
	Calendar then = Calendar.getInstance();
	int nowInDays = (then.get(Calendar.YEAR) - 2000) * 365
		+ (then.get(Calendar.MONTH) + 1) * 30
		+ then.get(Calendar.DAY_OF_MONTH);
	int thenInDays = (codeString[10] - '0') * 10
		+ (codeString[11] - '0');
	thenInDays *= 365;
	thenInDays += ((codeString[6] - '0') * 10 + (codeString[7] - '0')) * 30;
	thenInDays += (codeString[8] - '0') * 10 + (codeString[9] - '0');
	if (nowInDays > stampOffsetInDays + thenInDays) {
	    return 0;
	}
	// Before the date itself, after it, or beyond the offset, the result is 0. Example: date 8955,
	// offset 30 and today 8960 give 25.
	if (nowInDays < thenInDays) {
	    return 0;
	}
	return thenInDays + stampOffsetInDays - nowInDays;
    }
}
