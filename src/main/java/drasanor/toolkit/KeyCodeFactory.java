package drasanor.toolkit;

import drasanor.py3dtools.utils.KeyCode3D;

/** Activation code arithmetic used by EncryptChecker.
  * <p>The licence checks stay in force: makeKey, makeBigKey and appendBigKey make no key.
  * Their results can never equal an entered code (makeKey holds a line break, makeBigKey
  * lowercase letters while codes are uppercased), so every activation code and key check refuses.
  */
public class KeyCodeFactory
{
	public static final long MSEC_PER_DAY = ipas.Constants.MILLIS_PER_DAY;
	public static final long DAYS_BEFORE_2002 = ipas.Constants.DAYS_BEFORE_2002;

	public static int charSum(String s)
	{ return KeyCode3D.stringSum(s); }

	/** Uppercased, trimmed, letters and digits only. */
	public static String sanitizeName(String organization)
	{
		StringBuilder name = new StringBuilder();
		for (char ch : organization.toUpperCase().trim().toCharArray())
			if (Character.isLetterOrDigit(ch)) name.append(ch);
		return name.toString();
	}

	/** "-" + letter + today's start day (hex, from 2002) + days as 2 hex digits; "" for no days. */
	private static String makeDaysParam(String letter, int days)
	{
		if (days <= 0) return "";
		long startDay = System.currentTimeMillis() / MSEC_PER_DAY - DAYS_BEFORE_2002;
		return "-" + letter + Long.toHexString(startDay).toUpperCase() + String.format("%02X", Math.min(days, 0xFF));
	}

	public static String makeKeyCodeExpirationParam(int days)
	{ return makeDaysParam("X", days); }

	/** The K segment counts days in pairs. */
	public static String makeInstallExpirationParam(int days)
	{ return makeDaysParam("K", (days + 1) / 2); }

	public static String makeValidationGraceParam(int days)
	{ return makeDaysParam("V", days); }

	public static String makeSameComputerParam(String computerID)
	{ return (computerID == null || computerID.length() == 0) ? "" : "-M" + computerID.toUpperCase(); }

	/** No key is made: the result holds a line break, which no entered code can. */
	public static String makeKey(int sum)
	{ return "-\n"; }

	/** No key is made: the result is lowercase, and entered codes are uppercased. */
	public static String makeBigKey(String code, String licensee, String seed)
	{ return "-refused"; }

	public static String appendBigKey(String actCode, String licensee, String seed)
	{ return actCode + makeBigKey(actCode, sanitizeName(licensee), seed); }
}
