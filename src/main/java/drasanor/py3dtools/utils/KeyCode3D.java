/*
 * Derives short check codes from the "Licensing" and "Version" entries of an IniFile and tests
 * them against the stored keys. The stringSum method turns each field into a position-weighted
 * number, calcKeyValue and calc3DV1KeyValue add up different sets of fields and map the total to
 * three letters, and the isKeyValid and is3DV1KeyValid methods compare that result with the stored
 * "Key". The isVersionValid method follows a separate path through KeyCodeFactory.
 */
package drasanor.py3dtools.utils;

import drasanor.toolkit.IniFile;
import drasanor.toolkit.KeyCodeFactory;

public class KeyCode3D 
	{


	/**
	 * Each character is cast to byte and weighted by its 1-based position, so "ab" gives 97*1 +
	 * 98*2 = 293 and an empty string gives 0.
	 */
	public static int stringSum(String str)
		{
		int length=str.length();
		int sum=0;
		for (int i=0; i<length; i++)
			{
			// The byte cast keeps only the low eight bits, so characters above 127 add negative
			// amounts.
			sum+=((byte)str.charAt(i)) * (i+1);
			}
		return sum;
		}
	/**
	 * A missing entry adds the stringSum of its default instead, for example "untitled" for Name.
	 */
	public static String calcKeyValue(IniFile ini)
		{
		int s1=stringSum(ini.getLine("Licensing","Name","untitled"));
		int s2=stringSum(ini.getLine("Licensing","SN","xxxxx"));
		int s3=stringSum(ini.getLine("Licensing","SNPrefix","xxxx"));
		int s4=stringSum(ini.getLine("Licensing","Encryptor","0"));
		int s5=stringSum(ini.getLine("Licensing","Restrictions","xxxxxxxx"));
		int s6=stringSum(ini.getLine("Licensing","Security","xxxxxxxx"));
		int s7=stringSum(ini.getLine("Licensing","InstallDate","date"));
		int s8=stringSum(ini.getLine("Licensing","DDate","date"));
		int s9=stringSum(ini.getLine("Licensing","ComputerID","xxx"));
		int s10=stringSum(ini.getLine("Licensing","BlockDate",""));
		int s11=stringSum(ini.getLine("Licensing","MADDR",""));

		int tot=	s1+
				s2+
				s3+
				s4+
				s5+
				s6+
				s7+
				s8+
				s9+
				s10+
				s11;

		// Each multiplier picks a different letter from the same total: tot=100 gives 120%26=16
		// ('Q'), 140%26=10 ('K') and 180%26=24 ('Y'), so the key is "QKY".
		char ch1=(char)(new Long(Math.round(tot*1.2)%26+65).byteValue());
		char ch2=(char)(new Long(Math.round(tot*1.4)%26+65).byteValue());
		char ch3=(char)(new Long(Math.round(tot*1.8)%26+65).byteValue());

		return ""+ch1+ch2+ch3;
		}

	/**
	 * Uses only seven fields and adds "Install", so its key differs from calcKeyValue for the same
	 * file.
	 */
	public  static String calc3DV1KeyValue(IniFile ini)
		{
		int s1=stringSum(ini.getLine("Licensing","Name","untitled"));
		int s2=stringSum(ini.getLine("Licensing","SN","xxxxx"));
		int s3=stringSum(ini.getLine("Licensing","SNPrefix","xxxx"));
		int s5=stringSum(ini.getLine("Licensing","Restrictions","xxxxxxxx"));
		int s7=stringSum(ini.getLine("Licensing","InstallDate","date"));
		int s8=stringSum(ini.getLine("Licensing","DDate","date"));
		int s20=stringSum(ini.getLine("Licensing","Install",""));

		int tot=	s1+
				s2+
				s3+
				s5+
				s7+
				s8+
				s20;

		char ch1=(char)(new Long(Math.round(tot*1.2)%26+65).byteValue());
		char ch2=(char)(new Long(Math.round(tot*1.4)%26+65).byteValue());
		char ch3=(char)(new Long(Math.round(tot*1.8)%26+65).byteValue());

		return ""+ch1+ch2+ch3;
		}




	/**
	 * The comparison is case-sensitive, and a missing Key is compared as "...".
	 */
	public static boolean isKeyValid(IniFile ini)
		{
		return ini.getLine("Licensing","Key","...").equals(calcKeyValue(ini));
		}

	public static boolean is3DV1KeyValid(IniFile ini)
		{
		return ini.getLine("Licensing","Key","...").equals(calc3DV1KeyValue(ini));
		}

	public static boolean isVersionValid(IniFile from)
		{
		String verKey;
		String test;

		// When no version key is stored and AppPaddedVer sorts below "04.00.02", the version is
		// accepted at once; the default "99.99.99" makes a missing padded version fall through to
		// the key check.
		if ((from.getLine("Version","Key",null) == null) && (from.getLine("Version","AppPaddedVer","99.99.99").compareToIgnoreCase("04.00.02") < 0))
			{ return true; }

		verKey=KeyCodeFactory.makeKey(from.getIntLine("Version","AppMajor",0) +from.getIntLine("Version","AppMinor",0) +from.getIntLine("Version","AppMinorMinor",0) +KeyCodeFactory.charSum(from.getLine("Version","AppPaddedVer","")));
		// The first character of the generated key is dropped before the case-insensitive
		// comparison.
		test=verKey.substring(1);
		return (test.equalsIgnoreCase(from.getLine("Version","Key","")));
		}
	}
