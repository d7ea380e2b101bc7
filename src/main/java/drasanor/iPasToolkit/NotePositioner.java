/*
 * Maps note numbers 0 to 127 and key signatures to vertical staff positions. setYParameters, run
 * by each constructor, fills notePositions with the staff-step offset of every note from each
 * clef's middle line for every bias type. It also fills keySigPositions with the step offsets of
 * each key's sharps or flats. setInstrument then picks the clef and instrument key that
 * getHeardNoteToWrittenPosn uses to turn a note into a y coordinate, midLine - position *
 * halfStepSize. isBlackKey, isAccidental and getKeySigYPosn take their key (and clef) from
 * arguments rather than from setInstrument.
 */
package drasanor.iPasToolkit;

import drasanor.pyMusicTools.MusicConstants;
import drasanor.pyMusicTools.MusicInstrument;

public class NotePositioner {
	//---------------------------------------------------------------------------
	// constants
	//---------------------------------------------------------------------------
	public static int ACCIDENTAL_NONE     = 0;
	public static int ACCIDENTAL_FLAT     = 1;
	public static int ACCIDENTAL_SHARP    = 2;
	public static int ACCIDENTAL_NATURAL  = 3;

	//---------------------------------------------------------------------------
	// static attributes
	//---------------------------------------------------------------------------
	private static int MIN_NOTE = 0;
	private static int MAX_NOTE = 127;
	private static int NOTE_COUNT = 128;
	private static int STEPS_PER_OCTAVE = 12;

	//---------------------------------------------------------------------------
	// instance attributes
	//---------------------------------------------------------------------------
	private int[][][] notePositions = new int[MusicConstants.TOTAL_CLEFS][MusicConstants.TOTAL_BIAS_TYPES][NOTE_COUNT];
	/**
	 * Per clef and key, up to seven staff-step offsets of the signature's accidentals in drawing
	 * order; unused slots hold -255.
	 */
	private int[][][] keySigPositions = new int[MusicConstants.TOTAL_CLEFS][MusicConstants.TOTAL_KEYS][7];
	/**
	 * midLine is the y of the middle line and halfStepSize the y distance per staff step; y falls
	 * as notes rise.
	 */
	private int midLine = 0;
	private int halfStepSize = 1;
	/**
	 * Set by setInstrument and read when getHeardNoteToWrittenPosn computes a position.
	 */
	private int clef = MusicConstants.CLEF_TREBLE;
	private int instKey = MusicInstrument.INST_KEY_C;

	//---------------------------------------------------------------------------
	// constructors
	//---------------------------------------------------------------------------
	public NotePositioner() {
		// With midLine 0 and halfStepSize 1 the y coordinate is simply minus the staff step.
		this(0, 1);
	}

	public NotePositioner(int midLine, int halfStepSize) {
		setYParameters(midLine, halfStepSize);
	}

	//---------------------------------------------------------------------------
	// building methods
	//---------------------------------------------------------------------------
	public void setYParameters(int midLine, int halfStepSize) {
		// Both tables hold only staff steps, so the new midLine and halfStepSize take effect when
		// computeYPosn scales a position.
		this.midLine = midLine;
		this.halfStepSize = halfStepSize;
		buildNotePositions();
		buildKeySigPositions();
	}


	/**
	 * Walks outward from each clef's middle-line note, upward adding the increment of the current
	 * pitch class, then downward subtracting it; an increment of 0 puts two adjacent pitches on
	 * the same line or space.
	 */
	private void buildNotePositions() {
		int[][] stepDiff = new int[MusicConstants.TOTAL_BIAS_TYPES][STEPS_PER_OCTAVE]; //specifies y-position increments for generalized scalar structure 

		for (int clef=0; clef<MusicConstants.TOTAL_CLEFS; ++clef) {
			for (int keyType=0; keyType<MusicConstants.TOTAL_BIAS_TYPES; ++keyType) {

				// startStep is the middle note's pitch class (71 % 12 = 11, 60 → 0, 57 → 9, 50 →
				// 2); any clef value not matched gets the bass settings.
				int middleLine, startStep; //dependent on clef
				if (clef==MusicConstants.CLEF_TREBLE) {   //middle line is B //interval from C
					middleLine = 71;
					startStep = 11;
				} else if (clef==MusicConstants.CLEF_ALTO) {    //middle line is C and equals position 0
					middleLine = 60;
					startStep = 0;
				} else if (clef==MusicConstants.CLEF_TENOR) {   //middle line is A
					middleLine = 57;
					startStep = 9;
				} else                            { //CLEF_BASS    //middle line is D
					middleLine = 50;
					startStep = 2;
				}


				// Ascending table: entry p is the rise from pitch class p to p+1. Neutral puts C#
				// on C, Eb on E, F# on F, Ab on A and Bb on B; sharp puts each black key on the
				// note below, flat on the note above. These are reassigned every pass because the
				// descending tables overwrite them.
				stepDiff[MusicConstants.BIAS_NEUTRAL][0] = 0;  //C
				stepDiff[MusicConstants.BIAS_NEUTRAL][1] = 1;  //C#
				stepDiff[MusicConstants.BIAS_NEUTRAL][2] = 1;  //D
				stepDiff[MusicConstants.BIAS_NEUTRAL][3] = 0;  //D#
				stepDiff[MusicConstants.BIAS_NEUTRAL][4] = 1;  //E
				stepDiff[MusicConstants.BIAS_NEUTRAL][5] = 0;  //F
				stepDiff[MusicConstants.BIAS_NEUTRAL][6] = 1;  //F#
				stepDiff[MusicConstants.BIAS_NEUTRAL][7] = 1;  //G
				stepDiff[MusicConstants.BIAS_NEUTRAL][8] = 0;  //G#
				stepDiff[MusicConstants.BIAS_NEUTRAL][9] = 1;  //A
				stepDiff[MusicConstants.BIAS_NEUTRAL][10] = 0;  //Bb
				stepDiff[MusicConstants.BIAS_NEUTRAL][11] = 1;  //B
		
	    		stepDiff[MusicConstants.BIAS_SHARP][0] = 0;  //C
				stepDiff[MusicConstants.BIAS_SHARP][1] = 1;  //C#
				stepDiff[MusicConstants.BIAS_SHARP][2] = 0;  //D
				stepDiff[MusicConstants.BIAS_SHARP][3] = 1;  //D#
				stepDiff[MusicConstants.BIAS_SHARP][4] = 1;  //E
				stepDiff[MusicConstants.BIAS_SHARP][5] = 0;  //F
				stepDiff[MusicConstants.BIAS_SHARP][6] = 1;  //F#
				stepDiff[MusicConstants.BIAS_SHARP][7] = 0;  //G
				stepDiff[MusicConstants.BIAS_SHARP][8] = 1;  //G#
				stepDiff[MusicConstants.BIAS_SHARP][9] = 0;  //A
				stepDiff[MusicConstants.BIAS_SHARP][10] = 1;  //Bb
				stepDiff[MusicConstants.BIAS_SHARP][11] = 1;  //B
		
	    		stepDiff[MusicConstants.BIAS_FLAT][0] = 1;  //C
				stepDiff[MusicConstants.BIAS_FLAT][1] = 0;  //C#
				stepDiff[MusicConstants.BIAS_FLAT][2] = 1;  //D
				stepDiff[MusicConstants.BIAS_FLAT][3] = 0;  //D#
				stepDiff[MusicConstants.BIAS_FLAT][4] = 1;  //E
				stepDiff[MusicConstants.BIAS_FLAT][5] = 1;  //F
				stepDiff[MusicConstants.BIAS_FLAT][6] = 0;  //F#
				stepDiff[MusicConstants.BIAS_FLAT][7] = 1;  //G
				stepDiff[MusicConstants.BIAS_FLAT][8] = 0;  //G#
				stepDiff[MusicConstants.BIAS_FLAT][9] = 1;  //A
				stepDiff[MusicConstants.BIAS_FLAT][10] = 0;  //Bb
				stepDiff[MusicConstants.BIAS_FLAT][11] = 1;  //B
		

				// Trace for treble neutral: 71 → 0, 72 → 1 (B rises 1), 73 → 1 (C rises 0), 74 →
				// 2.
				int posn = 0;
				int step = startStep;
				for (int note=middleLine; note <= MAX_NOTE; ++note) {
					notePositions[clef][keyType][note] = posn;
					posn += stepDiff[keyType][step];
					++step;
					if (step >= STEPS_PER_OCTAVE)
						step = 0;
				}

				// Descending table: entry p is the drop from pitch class p to p-1, matching the
				// ascending spelling so neutral Bb still shares the B line below the middle.
				stepDiff[MusicConstants.BIAS_NEUTRAL][0] = 1;  //C
				stepDiff[MusicConstants.BIAS_NEUTRAL][1] = 0;  //C#
				stepDiff[MusicConstants.BIAS_NEUTRAL][2] = 1;  //D
				stepDiff[MusicConstants.BIAS_NEUTRAL][3] = 1;  //D#
				stepDiff[MusicConstants.BIAS_NEUTRAL][4] = 0;  //E
				stepDiff[MusicConstants.BIAS_NEUTRAL][5] = 1;  //F
				stepDiff[MusicConstants.BIAS_NEUTRAL][6] = 0;  //F#
				stepDiff[MusicConstants.BIAS_NEUTRAL][7] = 1;  //G
				stepDiff[MusicConstants.BIAS_NEUTRAL][8] = 1;  //G#
				stepDiff[MusicConstants.BIAS_NEUTRAL][9] = 0;  //A
				stepDiff[MusicConstants.BIAS_NEUTRAL][10] = 1;  //Bb
				stepDiff[MusicConstants.BIAS_NEUTRAL][11] = 0;  //B
		
	    		stepDiff[MusicConstants.BIAS_SHARP][0] = 1;  //C
				stepDiff[MusicConstants.BIAS_SHARP][1] = 0;  //C#
				stepDiff[MusicConstants.BIAS_SHARP][2] = 1;  //D
				stepDiff[MusicConstants.BIAS_SHARP][3] = 0;  //D#
				stepDiff[MusicConstants.BIAS_SHARP][4] = 1;  //E
				stepDiff[MusicConstants.BIAS_SHARP][5] = 1;  //F
				stepDiff[MusicConstants.BIAS_SHARP][6] = 0;  //F#
				stepDiff[MusicConstants.BIAS_SHARP][7] = 1;  //G
				stepDiff[MusicConstants.BIAS_SHARP][8] = 0;  //G#
				stepDiff[MusicConstants.BIAS_SHARP][9] = 1;  //A
				stepDiff[MusicConstants.BIAS_SHARP][10] = 0;  //Bb
				stepDiff[MusicConstants.BIAS_SHARP][11] = 1;  //B
		
	    		stepDiff[MusicConstants.BIAS_FLAT][0] = 1;  //C
				stepDiff[MusicConstants.BIAS_FLAT][1] = 1;  //C#
				stepDiff[MusicConstants.BIAS_FLAT][2] = 0;  //D
				stepDiff[MusicConstants.BIAS_FLAT][3] = 1;  //D#
				stepDiff[MusicConstants.BIAS_FLAT][4] = 0;  //E
				stepDiff[MusicConstants.BIAS_FLAT][5] = 1;  //F
				stepDiff[MusicConstants.BIAS_FLAT][6] = 1;  //F#
				stepDiff[MusicConstants.BIAS_FLAT][7] = 0;  //G
				stepDiff[MusicConstants.BIAS_FLAT][8] = 1;  //G#
				stepDiff[MusicConstants.BIAS_FLAT][9] = 0;  //A
				stepDiff[MusicConstants.BIAS_FLAT][10] = 1;  //Bb
				stepDiff[MusicConstants.BIAS_FLAT][11] = 0;  //B
		

				// The middle note is rewritten with 0; trace for treble neutral: 71 → 0, 70 → 0 (B
				// drops 0), 69 → -1, 68 → -1 (A drops 0).
				posn = 0;
				step = startStep;
				for (int note=middleLine; note >= MIN_NOTE; --note) {
					notePositions[clef][keyType][note] = posn;
					posn -= stepDiff[keyType][step];
					--step;
					if (step < 0)
						step = STEPS_PER_OCTAVE - 1;
				}
			}
		}
	}


	/**
	 * Copies the first size offsets of the key's bias row and pads the rest with -255, so size 0
	 * leaves every slot at -255.
	 */
	private void fillKeySig(int clef, int key, int size, int[][] keyItems) {
		int keyType = getKeyBias(key);

		for (int i=0; i<size; ++i)
			keySigPositions[clef][key][i] = keyItems[keyType][i]; 

		for (int i=size; i<7; ++i)
			keySigPositions[clef][key][i] = -255;
	}
		

	private void buildKeySigPositions() {
		// Treble offsets from the B middle line for each accidental in the order it is added to a
		// signature, e.g. F# at 4 is the top line; the other clefs are derived from these.
		int[][] keyItems = new int[MusicConstants.TOTAL_BIAS_TYPES][7];

		//sharps - G=1, D=2, A=3, E=4, B=5, F#=6, C#=7
		keyItems[MusicConstants.BIAS_SHARP][0] = 4;  //F#
		keyItems[MusicConstants.BIAS_SHARP][1] = 1;  //C#
		keyItems[MusicConstants.BIAS_SHARP][2] = 5;  //G#
		keyItems[MusicConstants.BIAS_SHARP][3] = 2;  //D#
		keyItems[MusicConstants.BIAS_SHARP][4] = -1;  //A#
		keyItems[MusicConstants.BIAS_SHARP][5] = 3;  //E#
		keyItems[MusicConstants.BIAS_SHARP][6] = 0;  //B#

		//flats - C=none, F=1, Bb=2, Eb=3, Ab=4, Db=5, Gb=6, Cb=7
		keyItems[MusicConstants.BIAS_FLAT][0] = 0;  //B
		keyItems[MusicConstants.BIAS_FLAT][1] = 3;  //E
		keyItems[MusicConstants.BIAS_FLAT][2] = -1;  //A
		keyItems[MusicConstants.BIAS_FLAT][3] = 2;  //D
		keyItems[MusicConstants.BIAS_FLAT][4] = -2;  //G
		keyItems[MusicConstants.BIAS_FLAT][5] = 1;  //C
		keyItems[MusicConstants.BIAS_FLAT][6] = -3;  //F

		//fill Treble, then derive the other clefs from it
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_C,  0, keyItems);
		// size is the number of accidentals in the key and the row comes from getKeyBias, so KEY_D
		// copies sharp offsets 4 and 1.
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_CSharp,  7, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_Db,  5, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_D,  2, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_Eb,  3, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_E,  4, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_F,  1, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_FSharp,  6, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_Gb,  6, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_G,  1, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_Ab,  4, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_A,  3, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_Bb,  2, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_B,  5, keyItems);
		fillKeySig(MusicConstants.CLEF_TREBLE, MusicConstants.KEY_Cb,  7, keyItems);

		// Each other clef is the treble offset shifted by a fixed number of steps: alto -1, bass
		// -2, tenor +1; the -255 checks keep the marker exact instead of shifting it.
		for (int key=0; key<MusicConstants.TOTAL_KEYS; ++key) {
			for (int posn=0; posn<7; ++posn) {
				if (keySigPositions[MusicConstants.CLEF_TREBLE][key][posn] == -255)
					keySigPositions[MusicConstants.CLEF_ALTO][key][posn] = -255;
				else
					keySigPositions[MusicConstants.CLEF_ALTO][key][posn] = keySigPositions[MusicConstants.CLEF_TREBLE][key][posn] - 1;
			}

			for (int posn=0; posn<7; ++posn) {
				if (keySigPositions[MusicConstants.CLEF_TREBLE][key][posn] == -255)
					keySigPositions[MusicConstants.CLEF_BASS][key][posn] = -255;
				else
					keySigPositions[MusicConstants.CLEF_BASS][key][posn] = keySigPositions[MusicConstants.CLEF_TREBLE][key][posn] - 2;
			}

			for (int posn=0; posn<7; ++posn) {
				if (keySigPositions[MusicConstants.CLEF_TREBLE][key][posn] == -255)
					keySigPositions[MusicConstants.CLEF_TENOR][key][posn] = -255;
				else {
					// A sharp landing above 4 in tenor is lowered seven steps, so F# goes from 4
					// to 5 and then to -2; flats are never wrapped.
					keySigPositions[MusicConstants.CLEF_TENOR][key][posn] = keySigPositions[MusicConstants.CLEF_TREBLE][key][posn] + 1;
					if (getKeyBias(key)==MusicConstants.BIAS_SHARP && keySigPositions[MusicConstants.CLEF_TENOR][key][posn] > 4)
						keySigPositions[MusicConstants.CLEF_TENOR][key][posn] -= 7;
				}
			}

		}
	}

	//---------------------------------------------------------------------------
	// helper methods
	//---------------------------------------------------------------------------
	private int getKeyBias(int key) {
		// Sharp for C#, D, E, F#, G, A and B; every other key value, KEY_C included, reports flat.
		int useSharps = (key == MusicConstants.KEY_CSharp) |
							 (key == MusicConstants.KEY_D) |
							 (key == MusicConstants.KEY_E) |
							 (key == MusicConstants.KEY_FSharp) |
							 (key == MusicConstants.KEY_G) |
							 (key == MusicConstants.KEY_A) |
							 (key == MusicConstants.KEY_B) ? 1 : 0;

		if (useSharps != 0)
			return MusicConstants.BIAS_SHARP;
		else
			return MusicConstants.BIAS_FLAT;
	}

	/**
	 * True for pitch class 5 when the key is F# or C#, and also for pitch class 0 when it is C#;
	 * false for every other key.
	 */
	private boolean isKeyException(int key, int noteNum) {
		int baseNoteNum;

		int useException = (key == MusicConstants.KEY_FSharp) | (key == MusicConstants.KEY_CSharp) ? 1 : 0;
		if (useException != 0) {
			baseNoteNum = noteNum % 12;
			if (key == MusicConstants.KEY_CSharp && baseNoteNum==0)
				return true;
			else if (baseNoteNum==5)
				return true;
		}
		return false;
	}

    /**
     * Converts the note with MusicInstrument.transposeToWritten for the given key, then reads its
     * steps for the current clef and bias: written note 74 in treble neutral is 2 steps, so
     * midLine 100 and halfStepSize 5 give y = 90.
     */
    private int computeYPosn(int noteBias, int key, int note) {
		note = MusicInstrument.transposeToWritten(key, note);
        int posn = notePositions[clef][noteBias][note]; //position does not depend on key !?!
        return (midLine - posn * halfStepSize);
    }

	//---------------------------------------------------------------------------
	// public methods
	//---------------------------------------------------------------------------

	//Instrument Parameter Setup and Change note key and clef. 
	public void setInstrument(MusicInstrument instrument) {
		// A null instrument is replaced by the default one; only clef and instKey change, and no
		// rebuild is needed because the tables cover every clef.
		if (instrument == null)
			instrument = MusicInstrument.createDefault();

		instKey = instrument.getInstKey();
		clef = MusicConstants.parseClefString(instrument.getClef());
	}

	//Display .. Map Each Represented Pitch (0-127) to position on the stave taking into account write key, clef, and biases. 
	public int getHeardNoteToWrittenPosn(int noteBias, int note) { //DependsOn: write key, clef, bias.
        // Until setInstrument is called the key is INST_KEY_C and the clef treble.
        return computeYPosn(noteBias, instKey, note);
    }	

	//Symbol Column -- Black Key Symbol
	public int isBlackKey(int key, int note) {
		// Pitch classes 1, 3, 6, 8 and 10 are black keys, labelled sharp for sharp-bias keys and
		// flat otherwise (KEY_C gives flat); white keys give ACCIDENTAL_NONE.
		int n = note % 12;
		int isAccidental = (n == 1) | (n == 3) | (n == 6) | (n == 8) | (n == 10) ? 1 : 0;

		if (isAccidental != 0)   { 
			if (getKeyBias(key)==MusicConstants.BIAS_SHARP)
		    	return ACCIDENTAL_SHARP; 
			else 
		   		return ACCIDENTAL_FLAT;
		} else
			return ACCIDENTAL_NONE;
	}	

    public boolean isAccidental(String key, int note) {
		// Parses the key name with MusicConstants.parseKeyString and uses the numeric overload.
		return isAccidental(MusicConstants.parseKeyString(key), note);
	}

    public boolean isAccidental(int keyNum, int note) {   //...notes altered by the key signature.
		// Each branch lists the key's altered pitch classes cumulatively in signature order:
		// sharps 6, 1, 8, 3, 10, 5, 0 and flats 10, 3, 8, 1, 6, 11, 4. Key A with note 61 gives 1,
		// so true; KEY_C falls into the flat branch and returns false.
		int n = note % 12;
		if (getKeyBias(keyNum)==MusicConstants.BIAS_SHARP) {
			if (keyNum==MusicConstants.KEY_G) //not white key 6
			 	return (n == 6);
		    else if (keyNum==MusicConstants.KEY_D) //not white key 1
		    	return (n == 6 | n == 1);
		    else if (keyNum==MusicConstants.KEY_A) //not white key 8
		    	return (n == 6 | n == 1 | n == 8);
		    else if (keyNum==MusicConstants.KEY_E) //not white key 3
		    	return (n == 6 | n == 1 | n == 8 | n == 3);
		    else if (keyNum==MusicConstants.KEY_B) //not white key 10
		    	return (n == 6 | n == 1 | n == 8 | n == 3 | n == 10);
		    else if (keyNum==MusicConstants.KEY_FSharp)
		    	return (n == 6 | n == 1 | n == 8 | n == 3 | n == 10 | n == 5);
		    else if (keyNum==MusicConstants.KEY_CSharp )
		    	return (n == 6 | n == 1 | n == 8 | n == 3 | n == 10 | n == 5 | n == 0);
			else
				return false;
		} else {
			if (keyNum==MusicConstants.KEY_F) //not white
				return (n == 10);
		    else if (keyNum==MusicConstants.KEY_Bb) //not white
		    	return (n == 10 | n == 3);
		    else if (keyNum==MusicConstants.KEY_Eb) //not white
		    	return (n == 10 | n == 3 | n == 8);
		    else if (keyNum==MusicConstants.KEY_Ab) //not white
		    	return (n == 10 | n == 3 | n == 8 | n == 1);
		    else if (keyNum==MusicConstants.KEY_Db) //not white
		    	return (n == 10 | n == 3 | n == 8 | n == 1 | n == 6);
		    else if (keyNum==MusicConstants.KEY_Gb)
		    	return (n == 10 | n == 3 | n == 8 | n == 1 | n == 6 | n == 11);
		    else if (keyNum==MusicConstants.KEY_Cb)
		    	return (n == 10 | n == 3 | n == 8 | n == 1 | n == 6 | n == 11 | n == 4);
			else
				return false;

		}
	}
	
	public KeySigInfo getKeySigYPosn(String clef, String key) {
		// Parses both names with MusicConstants before the table lookup.
		return getKeySigYPosn(MusicConstants.parseClefString(clef), MusicConstants.parseKeyString(key));
	}

	public KeySigInfo getKeySigYPosn(int clef, int key) {
		// Returns a new KeySigInfo holding a copy of the seven offsets, with -255 in slots that
		// have no accidental; clef and key index the table directly, so out-of-range values throw
		// ArrayIndexOutOfBoundsException.
		KeySigInfo keySigInfo = new KeySigInfo();

		for (int posn=0; posn<7; ++posn)
			keySigInfo.posns[posn] = keySigPositions[clef][key][posn];

		return keySigInfo;
	}

}
