package drasanor.pyMusicTools;

/**
 * This class takes individual estimates of frequency and averages
 * them in such a way as to give a smooth output.
 */
public class FreqSmoother
	{

	private FrequencyTable frequencyTable;
	private int[] notes;
	private double[] frequencies;
	private int bufferSize;
	private int writeIndex;

	public FreqSmoother(int size, FrequencyTable convertor)
		{
		frequencyTable=convertor;
		setSize(size);
		}

	/**
	 * Add a frequency value to the queue and convert it into notes.
	 * @param freq The frequency to add.
	 */
	public void addData(double freq)
		{
		writeIndex++;
		if (writeIndex >= bufferSize)
			{ writeIndex=0; }

		frequencies[writeIndex]=freq;
		notes[writeIndex]=frequencyTable.getNearestNote(freq);
		}

	/**
	 * Set the size of the analysis window. This sets the history period.
	 * @param newSize The new size.
	 */
	public void setSize(int newSize)
		{
		bufferSize=newSize;
		frequencies=new double[newSize];
		notes=new int[newSize];
		reset();
		}

	public void reset()
		{
		for (int i=0; i < bufferSize; i++)
			{
			frequencies[i]=0.0;
			notes[i]=0;
			}
		writeIndex=0;
		}

	private int findMostFrequentNote()
		{
		int largestCount=0;
		int largestNote=0;

		for (int i=0; i < bufferSize; i++)
			{
			int aNote=notes[i];
			int aCount=0;

			for (int j=0; j < bufferSize; j++)
				{
				if (aNote == notes[j])
					{ aCount++; }
				}

			if (aCount > largestCount)
				{
				largestCount=aCount;
				largestNote=aNote;
				}
			}
		return largestNote;
		}

	public double getAverage()
		{
		int mostHitNote=findMostFrequentNote();
		double aTotal=0.0;
		int aCount=0;
		for (int i=0; i < bufferSize; i++)
			{
			if (notes[i] == mostHitNote)
				{
				aTotal+=frequencies[i];
				aCount++;
				}
			}
		if (aCount == 0)
			{ return 0.0; }
		return aTotal / aCount;
		}
	}
