/*
 * Maps clef, key and accidental-bias names to the int ids declared here and back. Clef and key
 * names are kept as comma-separated lists with fixed-width entries padded with '.', so the parse
 * methods build a padded search string and divide its position by the entry stride, and the
 * toString methods slice that entry back out. The bias methods use plain string tests instead.
 */
package drasanor.pyMusicTools;

import java.util.Vector;

/**
 * Contains various defines, extensions, and string utilities relating
	* to classes in this package.
 */
public class MusicConstants
	{
	/**
	 * Each clef id equals the entry's position in clefNames, so the order of these values and of
	 * that list must stay the same.
	 */
	public static int CLEF_TREBLE=0;
	public static int CLEF_ALTO=1;
	public static int CLEF_TENOR=2;
	public static int CLEF_BASS=3;
	public static int CLEF_TREBLE_UP8=4;
	public static int CLEF_TREBLE_DN8=5;
	public static int CLEF_BASS_UP8=6;
	public static int CLEF_BASS_DN8=7;
	public static int CLEF_BARITONE=8;
	public static int CLEF_MEZZO_SOP=9;
	public static int CLEF_SOPRANO=10;
	public static int TOTAL_CLEFS=11;

	/**
	 * Each name is padded to 8 characters and followed by a comma, so entry i starts at 9*i.
	 */
	private static String clefNames=
		"Treble.." +
		 ",Alto...." +
		 ",Tenor..." +
		 ",Bass...." +
		 ",Treble+8" +
		 ",Treble-8" +
		 ",Bass+8.." +
		 ",Bass-8.." +
		 ",Baritone" +
		 ",MezzoSop" +
		 ",Soprano.";

	/**
	 * Names longer than 8 characters or not in the list return 0, the treble id; for example
	 * "bass" becomes "BASS....," found at 27, giving 27/9 = 3.
	 */
	public static int parseClefString(String clefStr)
		{
		clefStr=clefStr.toUpperCase();
		for (int i=clefStr.length(); i < 8; i++)
			{ clefStr+='.'; }
		clefStr+=",";

		// the list has no trailing comma, so append one to match the last entry
		int pos=(clefNames + ",").toUpperCase().indexOf(clefStr);

		if (pos == -1)
			{ return 0; }
		else
			{ return pos / 9; }
		}

	public static String toClefString(int value)
		{
		if (value < 0 | value >= TOTAL_CLEFS)
			{ return null; }

		// For value 6 the slice is "Bass+8..", and the dots become spaces that trim removes,
		// giving "Bass+8".
		int pos=value * 9;
		return clefNames.substring(pos, pos + 8).replace('.', ' ').trim();
		}

	/**
	 * The names are added in id order, so a list index equals its clef id.
	 */
	public static Vector getClefList()
		{
		Vector list=new Vector();
		for (int i=0; i < TOTAL_CLEFS; i++)
			{
			list.addElement(toClefString(i));
			}
		return list;
		}

	/* Key Stuff */
	public static int KEY_C=0;
	public static int KEY_CSharp=1;
	public static int KEY_Db=2;
	public static int KEY_D=3;
	public static int KEY_Eb=4;
	public static int KEY_E=5;
	public static int KEY_F=6;
	public static int KEY_FSharp=7;
	public static int KEY_Gb=8;
	public static int KEY_G=9;
	public static int KEY_Ab=10;
	public static int KEY_A=11;
	public static int KEY_Bb=12;
	public static int KEY_B=13;
	public static int KEY_Cb=14;
	public static int KEY_SolFeg=15;
	public static int TOTAL_KEYS=16;

	/**
	 * Entries are two characters with a comma after each, including the last one, so entry i
	 * starts at 3*i.
	 */
	private static String keyNames=
		"C." +
		 ",C#" +
		 ",Db" +
		 ",D." +
		 ",Eb" +
		 ",E." +
		 ",F." +
		 ",F#" +
		 ",Gb" +
		 ",G." +
		 ",Ab" +
		 ",A." +
		 ",Bb" +
		 ",B." +
		 ",Cb" +
		 ",So,";

	public static int parseKeyString(String keyStr)
		{
		// Only the first two characters count; "Sol" becomes "SO," at 45, giving 15, and "Db"
		// matches at 6, giving 2.
		keyStr=keyStr.substring(0, Math.min(2, keyStr.length())).toUpperCase();
		if (keyStr.length() == 1)
			{ keyStr+='.'; }
		keyStr=keyStr + ",";

		int pos=keyNames.toUpperCase().indexOf(keyStr);

		// Unknown keys return 0 (C); an empty string becomes "," and matches the first comma at 2,
		// which also gives 0.
		if (pos == -1)
			{ return 0; }
		else
			{ return pos / 3; }
		}

	public static String toKeyString(int value)
		{
		// There is no range check here, so values outside 0..15 make substring throw.
		int pos=value * 3;
		return keyNames.substring(pos, pos + 2).replace('.', ' ').trim();
		}

	/* FREQUENCY BIAS DEFINES. Used in toString methods in this class */
	public static int BIAS_SHARP=0;
	public static int BIAS_FLAT=1;
	public static int BIAS_NEUTRAL=2;
	public static int TOTAL_BIAS_TYPES=3;

	/**
	 * Any text not starting with "flat" in any case, including "neutral", returns BIAS_SHARP.
	 */
	public static int parseBiasString(String biasStr)
		{
		if (biasStr.toUpperCase().startsWith("FLAT"))
			{ return BIAS_FLAT; }
		else
			{ return BIAS_SHARP; }
		}

	public String toBiasString(int value)
		{
		if (value == BIAS_FLAT)
			{ return "Flat"; }
		else if (value == BIAS_SHARP)
			{ return "Sharp"; }
		else
			{ return ""; }
		}
	}
