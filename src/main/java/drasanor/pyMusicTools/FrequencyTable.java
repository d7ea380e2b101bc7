package drasanor.pyMusicTools;

/**
 * Converts frequency to a note number.
 */
public class FrequencyTable
	{
	private Temperament temperament;

	public FrequencyTable()
		{ temperament=Temperament.createEqualTemperament(); }

	public void setTemperament(Temperament table)
		{
		if (table == null)
			{ return; }
		temperament=table;
		}

	public String getTemperamentName()
		{ return temperament.getName(); }

	public Temperament getTemperament()
		{ return temperament; }

	public int getNearestNote(double aFrequency)
		{ return temperament.findNote(aFrequency); }

	/**
	 * Find the mistuning in cents of a given frequency from the given note.
	 * Returns 0 for a frequency of 0.
	 */
	public int getCentError(int midiNote, double actualFreq)
		{
		if (actualFreq == 0.0)
			{ return 0; }

		return temperament.calcCents(midiNote, actualFreq);
		}

	public int getCentError(double actualFreq)
		{ return getCentError(getNearestNote(actualFreq), actualFreq); }

	/** Get the frequency range corresponding to the given midiNote.
	 * For note 0 an array of three zeros is returned.
	 * @param midiNote The MIDI Note number.
	 */
	public double[] getFrequencyRange(int midiNote, boolean useEqual)
		{
		if (midiNote == 0)
			{
			double[] zero={ 0.0, 0.0, 0.0 };
			return zero;
			}

		return temperament.getFrequencyRange(midiNote, useEqual);
		}

	/**
	 * Get the frequency in the current temperament corresponding to the given MIDI Note
	 */
	public double getFrequency(int midiNote)
		{ return temperament.getNearestFrequency(midiNote); }
	}
