/*
 * Describes one instrument: its name, transposition key, clef, bias, ordering and tolerance
 * factors. The URL constructor fills these fields from a ParameterReader and keeps the reader for
 * later getIntValue and getBooleanValue lookups. The name constructor keeps the field defaults and
 * no reader, so those lookups return the caller's default. The static methods convert key names to
 * ids and transpose sounding MIDI notes to written ones.
 */
package drasanor.pyMusicTools;

import java.net.URL;
import java.util.Vector;

import drasanor.toolkit.ParameterReader;

/**
 * This class defines a range and key for a given instrument
 */
public class MusicInstrument
	{
	/**
	 * Each id equals its entry's position in instKeyNames, and transposeToWritten selects an
	 * offset by these values.
	 */
	public static int INST_KEY_C=0;
	public static int INST_KEY_C_DOWN=1;
	public static int INST_KEY_C_UP=2;
	public static int INST_KEY_F=3;
	public static int INST_KEY_F_UP=4;
	public static int INST_KEY_Bb=5;
	public static int INST_KEY_Bb_UP=6;
	public static int INST_KEY_Bb_UP2=7;
	public static int INST_KEY_Eb=8;
	public static int INST_KEY_Eb_UP=9;
	public static int INST_KEY_A=10;
	public static int INST_KEY_D=11;
	public static int INST_KEY_G=12;
	public static int INST_KEY_VOICE=13;
	public static int TOTAL_INST_KEYS=14;

	/**
	 * Each entry is padded to 5 characters and followed by a comma, so entry i starts at 6*i; the
	 * entries with a caret map to ids whose transposition adds an extra octave.
	 */
	private static String instKeyNames=
		"C...." +
		 ",Cv..." +
		 ",C^..." +
		 ",F...." +
		 ",F^..." +
		 ",Bb..." +
		 ",Bb^.." +
		 ",Bb^^." +
		 ",Eb..." +
		 ",Eb^.." +
		 ",A...." +
		 ",D...." +
		 ",G...." +
		 ",Voice";

	private URL location;
	private String name;
	private String genMidiName="Flute";

	private int scoreOrder=0;

	private String locationHelp="Locate microphone near the instrument";

	/**
	 * The clef is stored as a name string, not as a MusicConstants clef id.
	 */
	private String clef=MusicConstants.toClefString(MusicConstants.CLEF_TREBLE);
	private int instKey=INST_KEY_C;
	private int bias=MusicConstants.BIAS_FLAT;
	private double attackFactor=1;
	private double releaseFactor=1;

	/**
	 * It stays null for instruments built by name, and the value getters check for that.
	 */
	private ParameterReader reader;
	private int listOrder=0;

	/**
	 * Any exception from reading the parameters propagates, so no instrument is returned.
	 */
	public MusicInstrument(URL instURL)
		throws Exception
		{
		this.location=instURL;
		loadParameters();
		}

	/**
	 * The name doubles as the General MIDI name, and every other field keeps its declared default.
	 */
	public MusicInstrument(String name)
		{
		this.name=name;
		genMidiName=name;
		}

	private void loadParameters()
		throws Exception
		{
		reader=new ParameterReader(location, null);
		name=reader.getStringValue("Name");

		genMidiName=reader.getStringValue("GenMidiName");

		String keyValue=reader.getStringValue("Key", "C");
		// An unrecognised key name stores -1, and transposeToWritten then leaves notes unchanged.
		instKey=parseInstKeyString(keyValue);
		scoreOrder=reader.getIntValue("Score");
		listOrder=reader.getIntValue("List");
		locationHelp=reader.getStringValue("LocationHelp");
		clef=reader.getStringValue("Clef");
		// This overrides the flat default, because parseBiasString returns sharp for anything not
		// starting with "flat".
		bias=MusicConstants.parseBiasString(reader.getStringValue("Bias"));

		// A factor of 1.0 leaves tolerances untouched in modifyAttackTolerance and
		// modifyReleaseTolerance.
		attackFactor=reader.getDoubleValue("AttackFactor", 1.0);
		releaseFactor=reader.getDoubleValue("ReleaseFactor", 1.0);
		}

	public static MusicInstrument createDefault()
		{
		return new MusicInstrument("Default Instrument");
		}

	public String getName()
		{ return name; }
	public String getGeneralMidiName()
		{ return genMidiName; }

	public int getInstKey()
		{ return instKey; }

	public int getIntValue(String name, int defaultValue)
		{
		if (reader == null)
			{ return defaultValue; }

		return reader.getIntValue(name, defaultValue);
		}

	public boolean getBooleanValue(String name, boolean defaultValue)
		{
		if (reader == null)
			{ return defaultValue; }

		return reader.getBooleanValue(name, defaultValue);
		}

	public URL getLocation()
		{ return location; }

	public String getClef()
		{ return clef; }

	public int getScoreOrder()
		{ return scoreOrder; }

	public int getListOrder()
		{ return listOrder; }

	public String getLocationHelp()
		{ return locationHelp; }

	public int getBias()
		{ return bias; }

	public int modifyAttackTolerance(int attackTolerance)
		{
		if (attackFactor == 1.0)
			{ return attackTolerance; }

		// The product is truncated toward zero: a tolerance of 10 with factor 1.25 gives 12.5,
		// which becomes 12.
		return new Double(attackTolerance * attackFactor).intValue();
		}

	public int modifyReleaseTolerance(int releaseTolerance)
		{
		if (releaseFactor == 1.0)
			{ return releaseTolerance; }

		return new Double(releaseTolerance * releaseFactor).intValue();
		}

	public String toString()
		{
		return name;
		}

	/**
	 * The name is upper-cased, padded to five characters and followed by a comma before the
	 * search; for example "Bb^" becomes "BB^..," found at 36, giving 36/6 = 6 (INST_KEY_Bb_UP).
	 * Names that are not found return -1.
	 */
	public static int parseInstKeyString(String tmpKeyStr)
		{
		tmpKeyStr=tmpKeyStr.toUpperCase();
		for (int i=tmpKeyStr.length(); i < 5; i++)
			{ tmpKeyStr+='.'; }
		tmpKeyStr+=",";

		// the list has no trailing comma, so append one to match the last entry
		int pos=(instKeyNames + ",").toUpperCase().indexOf(tmpKeyStr);

		if (pos == -1)
			{ return -1; }
		else
			{ return pos / 6; }
		}

	public static String toKeyString(int value)
		{
		// No range check is made, so ids outside 0..13 make substring throw.
		int pos=value * 6;
		return instKeyNames.substring(pos, pos + 5).replace('.', ' ').trim();
		}

	public static Vector getKeyList()
		{
		Vector list=new Vector();
		for (int i=0; i < TOTAL_INST_KEYS; i++)
			{
			list.addElement(toKeyString(i));
			}
		return list;
		}

	/**
	 * The offset is in semitones added to the sounding note: a Bb instrument sounding MIDI 60 is
	 * written as 62. INST_KEY_VOICE and unknown ids such as -1 return the note unchanged.
	 */
	public static int transposeToWritten(int instKey, int midiNote)
		{
		if (instKey == INST_KEY_C)
			{ return midiNote; }
		if (instKey == INST_KEY_C_UP)
			{ return midiNote + 12; }
		if (instKey == INST_KEY_C_DOWN)
			{ return midiNote - 12; }
		if (instKey == INST_KEY_A)
			{ return midiNote + 3; }
		if (instKey == INST_KEY_Bb)
			{ return midiNote + 2; }
		if (instKey == INST_KEY_Bb_UP)
			{ return midiNote + 14; }
		if (instKey == INST_KEY_Bb_UP2)
			{ return midiNote + 26; }
		if (instKey == INST_KEY_D)
			{ return midiNote - 2; }
		if (instKey == INST_KEY_Eb)
			{ return midiNote + 9; }
		if (instKey == INST_KEY_Eb_UP)
			{ return midiNote + 21; }
		if (instKey == INST_KEY_F)
			{ return midiNote + 7; }
		if (instKey == INST_KEY_F_UP)
			{ return midiNote + 19; }
		if (instKey == INST_KEY_G)
			{ return midiNote + 5; }
		return midiNote;
		}

	public int transposeToWritten(int midiNote)
		{
		return transposeToWritten(instKey, midiNote);
		}

	} /* END CLASS DEFINITION MusicInstrument */
