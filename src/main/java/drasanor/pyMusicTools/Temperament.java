package drasanor.pyMusicTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Vector;

/**
 * Class to manage tuning tables. These are stored as load files on disk,
 * so you can pick one to match any circumstance.
 *
 */
public class Temperament
{
	private int referencePitch = 440;
	private URL location;
	private String name;
	private int firstNoteNum;
	private double[] frequencies;

	public Temperament( URL loc )
	throws IOException
	{
		location = loc;
		load();
	}

	/** Instantiate a tuning table manually.
	 * @param tempName The name of this temperament.
	 * @param firstNote The midi note associated with the first freq.
	 * @param freqs The table of frequency data.
	 * @param aValue The Pitch Standard, Concert Pitch, or A-4
     *        (440 for most things).
	 */
	 public Temperament( String tempName, int firstNote, double freqs[],
        int aValue )
	 {
	     referencePitch = aValue;
	     frequencies = freqs;
	     firstNoteNum = firstNote;
	     name = tempName;
	 }
		 
	private int toNoteNum( int x )
	{
		return x + firstNoteNum;
	}
	
	
	private void writeLine( DataOutputStream out, String s )
	throws IOException
	{
		int len = s.length();
		
		for( int t = 0; t < len; t++ )
			out.writeByte( s.charAt( t ) );
		out.writeByte( 13 ); // CR
		out.writeByte( 10 ); // LF
	}


	private void load()
	throws IOException
	{
		InputStream is = location.openStream();
		BufferedReader in = new BufferedReader( new InputStreamReader( is ) );
		String str;
		firstNoteNum = -1;
		name = null;
		Vector list = new Vector();
		boolean tableData = false;
		try {
		
		while( (str = in.readLine()) != null )
		{
			if( str.startsWith( "name:" ) )
				name = str.substring( 5, str.length() );
			
			else if( str.startsWith( "start:" ) )
				firstNoteNum = new Integer( str.substring( 6, str.length() ) ).intValue();
			
			else if( str.startsWith( "table begin" ) )
				tableData = true;
			
			else if( str.startsWith( "table end" ) )
				tableData = false;
			
			else if( tableData )
				list.addElement( new Double( str ) );
		}
		
		frequencies = new double[list.size()];
		for( int t =  0; t < list.size(); t++ )
			frequencies[t] = ((Double) list.elementAt( t )).doubleValue();
		
		} finally {
			in.close();
		}
	}
	
	
	private int findLowerIndex( double f )
	{
		boolean found = false;
		int hi, lo, mid;
		
		hi = frequencies.length-1;
		lo = 0;
		mid = (hi + lo) >> 1;
		
		while( found == false && hi >= lo )
		{
			double testFreqLo = frequencies[mid];
			double testFreqHi = frequencies[mid+1];
			
			if( f >= testFreqLo && f <= testFreqHi )
				found = true;
			else if( f < testFreqLo )
				hi = mid-1;
			else
				lo = mid+1;
			
			mid = (hi + lo)>> 1;
		}
		
		if( found )
			return mid;
		
		return 0;
	}

	/** Save the table of frequencies back to disk.
	 */
	public void save()
	throws IOException
	{
		String path;
		try {
			path = location.toURI().getPath();
		} catch( URISyntaxException e ) {
			path = location.getPath();
		}
		DataOutputStream out = new DataOutputStream( new FileOutputStream( path ) );
		try {
		
		writeLine( out, "name:"+name );
		writeLine( out, "start:"+Integer.toString( firstNoteNum ) );
		
		writeLine( out, "table begin" );
		for( int t = 0; t < frequencies.length; t++ )
			writeLine( out, Double.toString( frequencies[t] ) );
		writeLine( out, "table end" );
		} finally {
			out.close();
		}
	}

	/** Save the table of frequencies to disk under a new pathname.
	 */
	public void saveAs( URL loc )
	throws IOException
	{
		location = loc;
		save();
	}
	
	/** Get the name of this temperamental table.
	 */
	public String getName()
	{ return name; }
	
	/** From a frequency, find what note it is.
	 * @param f The frequency in question.
	 * @return The MIDI note number (an int), or 0 if the frequency is outside the table.
	 */
	public int findNote( double f )
	{
		int hi = frequencies.length-1;
		int lo = 0;
		
		if( f <= frequencies[lo] )
			return 0;
		if( f >= frequencies[hi] )
			return 0;
		int lower =  findLowerIndex( f );
		double diff1, diff2;
		
		diff1 = f - frequencies[lower];
		diff2 = frequencies[lower+1] - f;
		
		if( diff1 < diff2 )
			return toNoteNum( lower );
		else
	 		return toNoteNum( lower+1 );
	 }
	 
	 /** Get the frequency range of a note. This is an estimate of the
	  * boundaries of frequencies that would be classified as this note.
	 * @param note The midi note number.
	 * @param narrow If true, this determines a narrow range, otherwise a wide range.
	 * @return An array of doubles: first is MIN, second is BASE, third is MAX.
	  */
	 public double[] getFrequencyRange( int note, boolean narrow )
	 {
		 int index = note - firstNoteNum;
		 if( index < 0 | index >= frequencies.length )
		 	return null;
		 
		 double f = frequencies[index];
		 double diff1 = 0.0;
		 double diff2 = 0.0;
		 int div = 1;
		 
		 if( narrow )
		 	div = 2;
			
	 	 if( index > 0 )
			 diff1 = (f - frequencies[index-1]) / div;
	 	 if( index < (frequencies.length-1) )
			 diff2 = (frequencies[index+1] - f) / div;
		 
	 	 if( diff1 == 0.0 )
	 	 	diff1 = diff2;
			else if( diff2 == 0.0 )
				diff2 = diff1;
		 
		 double[] ret = new double[3];
		 ret[0] = f-diff1;
		 ret[1] = f;
		 ret[2] = f+diff2;
		 return ret;
	 }
	 
	 /** From a note number, find the frequency that should be played for that
	  * note (based on the table).
	 * @param note The note to analyze.
	 * @return A frequency.
	  */
	 public double getNearestFrequency( int note )
	 {
		 int index = note - firstNoteNum;
		 index = Math.max( index, 0 );
		 index = Math.min( index, frequencies.length-1 );
		 return frequencies[index];
	 }
	 
	 /** From a frequency, determine how "off" it is.
	 * @param note The note to test.
	 * @param f The frequency in question.
	 * @return The number of "cents" the frequency is off by, in range -100 to
	  * 100.
	  */
	 public int calcCents( int note, double f )
	 {
		 int index, hi;
		 double perfectFreq, slice, diff;
		 hi = frequencies.length-1;
		 index = note - firstNoteNum;

		 // get out quick if we're out of range:
		 if( index < 0 )
		 	return 0;
		 if( index > hi )
		 	return 0;

		 perfectFreq = frequencies[index];
		 if( f == perfectFreq )
		 	return 0; // bingo, they hit it!
		 
		 // not dead on, so we need to figure out the mapping to cents:
		 if( f < perfectFreq )
		 {
		 	// flat
			if( index == 0 )
				return -100;
			slice = perfectFreq - frequencies[index-1];
			diff = perfectFreq - f;
			return new Double(-100.0 * (diff / slice)).intValue();
		 }
		 else
		 {
		 	// sharp
			if( index == hi )
				return 100;
			slice = frequencies[index+1] - perfectFreq;
			diff = f - perfectFreq;
	 		return new Double(100.0 * (diff / slice)).intValue();
		 }	
	}
	
	/** Get a custom equal temperament table - WARNING, this assumes A=440.
	*  @see Temperament#createEqualTemperament(int)
	 */
	public static Temperament createEqualTemperament()
	{
		return createEqualTemperament(440);
	}
	 
	/** Get an equal temperament table. This doesn't need to be loaded from disk,
	 * because it can be generated mathematically.
	  * @param aValue The pitch standard A4.
	 * @return A Temperament.
	  */
	 public static Temperament createEqualTemperament( int aValue )
	 {
		 final int FIRST_NOTENUM = 21;
		 final int LAST_NOTENUM = 108; // C-8
		 final double STARTING_FREQ = aValue / 16.0;
		 
		 double[] table = new double[LAST_NOTENUM - FIRST_NOTENUM + 1];
		 double baseFreq = STARTING_FREQ;
		 int i = 0;
		 int lastIndex = table.length-1;
		 int semaphore = 0;

		 while( i <= lastIndex )
		 {
		 	// A node
			table[i++] = baseFreq;
			baseFreq *= 2;
			semaphore = 1;

			// each semitone is the twelfth root of two above the previous one
			while( i <= lastIndex && semaphore < 12 )
			{
				table[i] = table[i-1] * 1.059463094359295;
				semaphore++;
				i++;
			}
	 	}

		 return new Temperament( "Equal Temperament", FIRST_NOTENUM,
		 	table, aValue );
	 }

	/** Get the current Pitch Standard (A4).
	 *  @return The Pitch Standard.
	 */
	public int getA4()
	{
		return referencePitch;
	}
}
