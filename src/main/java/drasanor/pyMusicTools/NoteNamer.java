package drasanor.pyMusicTools;

/** Class to determine names for musical notes, based on MIDI notenum values.
 */
public class NoteNamer
{
    /** Accidental bias: flat cause 'b' to be used for all black notes.
     */
    public static int BIAS_FLAT = 0;
    /** Accidental bias: sharp cause '#' to be used for all black notes.
     */
    public static int BIAS_SHARP = 1;
    /** Accidental bias: both cause '#' and 'b' names to be shown
     *  for black keys.
     */
    public static int BIAS_BOTH = 2;
    
    private int defaultBias = BIAS_BOTH;
    private String[] sharpNames = new String[12];
    private String[] flatNames = new String[12];
    private String[] naturalNames = new String[12];
    private int instrumentKey = MusicInstrument.INST_KEY_C;

    /** Easy instantiation for Java beans.
     */
    public NoteNamer()
    {
        this(MusicInstrument.createDefault());
    }

    /** Create a note namer for a particular instrument. By default, the
     *  note namer shows both the # and b names for black keys.
     *  @param inst The instrument.
     */
    public NoteNamer(MusicInstrument inst)
    {
        this(inst.getInstKey());
    }

    /** Create a note namer for a particular instrument. By default, the
     *  note namer shows both the # and b names for black keys.
     *  @param inst The instrument (must be a valid MusicInstrument
     *  constant).
     */
    public NoteNamer(int inst)
    {
        setInstrument(inst);

        naturalNames[0] = "C";
        naturalNames[1] = "C# / Db";
        naturalNames[2] = "D";
        naturalNames[3] = "D# / Eb";
        naturalNames[4] = "E";
        naturalNames[5] = "F";
        naturalNames[6] = "F# / Gb";
        naturalNames[7] = "G";
        naturalNames[8] = "G# / Ab";
        naturalNames[9] = "A";
        naturalNames[10] = "A# / Bb";
        naturalNames[11] = "B";

        sharpNames[0] = "C";
        sharpNames[1] = "C#";
        sharpNames[2] = "D";
        sharpNames[3] = "D#";
        sharpNames[4] = "E";
        sharpNames[5] = "F";
        sharpNames[6] = "F#";
        sharpNames[7] = "G";
        sharpNames[8] = "G#";
        sharpNames[9] = "A";
        sharpNames[10] = "A#";
        sharpNames[11] = "B";

        flatNames[0] = "C";
        flatNames[1] = "Db";
        flatNames[2] = "D";
        flatNames[3] = "Eb";
        flatNames[4] = "E";
        flatNames[5] = "F";
        flatNames[6] = "Gb";
        flatNames[7] = "G";
        flatNames[8] = "Ab";
        flatNames[9] = "A";
        flatNames[10] = "Bb";
        flatNames[11] = "B";
    }

    /** Set the instrument being used (by default this is "C").
     *  @param anInst The instrument to switch to. A null value
     *  causes the note namer to act the same as if it had been
     *  set to the "C" instrument.
     */
    public void setInstrument(MusicInstrument anInst)
    {
        if(anInst == null)
            instrumentKey = MusicInstrument.INST_KEY_C;
        else
            instrumentKey = anInst.getInstKey();
    }

    /** Set the instrument being used (by default this is "C").
     *  @param instKey The instrument key to switch to. An
     *  unknown key is treated like the "C" instrument.
     */
    public void setInstrument(int instKey)
    {
        instrumentKey = instKey;
    }

    private int getTransposition()
    {
        if(instrumentKey == MusicInstrument.INST_KEY_A)
            return -3;
        else if(instrumentKey == MusicInstrument.INST_KEY_Bb)
            return -2;
        else if(instrumentKey == MusicInstrument.INST_KEY_Bb_UP
                || instrumentKey == MusicInstrument.INST_KEY_Bb_UP2)
            return -2;
        else if(instrumentKey == MusicInstrument.INST_KEY_D)
            return 2;
        else if(instrumentKey == MusicInstrument.INST_KEY_Eb)
            return 3;
        else if(instrumentKey == MusicInstrument.INST_KEY_Eb_UP)
            return 3;
        else if(instrumentKey == MusicInstrument.INST_KEY_F)
            return 5;
        else if(instrumentKey == MusicInstrument.INST_KEY_F_UP)
            return 5;
        else if(instrumentKey == MusicInstrument.INST_KEY_G)
            return -5;

        return 0;
    }
    
    /** Set the type of bias for accidentals that is to be used for black keys.
     *  @param biasValue One of the types of accidental bias (default is BIAS_BOTH).
     */
    public void setBias(int biasValue)
    {
        defaultBias = biasValue;
    }

    /** Get the correct name for a note number, using the default
     *  accidental bias.
     *  @param noteNum The MIDI note number.
     *  @return Either a empty string for an invalid note, or a string like "C", "Eb", "G#".
     */
    public String getName(int noteNum)
    {
        return getName(noteNum, defaultBias);
    }

    /** Get the correct name for a note number.
     *  @param noteNum The MIDI note number.
     *  @param accidentalBias The type of bias for accidentals
     *  that is to be used for black keys.
     *  @return Either a empty string for an invalid note, or a string like "C", "Eb", "G#".
     */
    public String getName(int noteNum, int accidentalBias)
    {
        if(noteNum < 0) return "";

        noteNum = (noteNum + 12 - getTransposition()) % 12;

        if(accidentalBias == BIAS_FLAT) return flatNames[noteNum];
        if(accidentalBias == BIAS_SHARP) return sharpNames[noteNum];
        
        return naturalNames[noteNum];
    }
}
