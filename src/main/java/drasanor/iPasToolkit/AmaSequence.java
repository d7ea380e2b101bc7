/*
 * Loads a MIDI file, decrypting it to a temporary copy when needed, and reads from it track
 * programs, track names, time signatures, tempo and key signature. A layout decides how tracks are
 * named. The loading constructor reads the tick length, applies the layout, rejects non-PPQ timing
 * and then finds the click track. That order matters, because time-signature reading needs the
 * tick length and the click search needs the names or programs just read. Later queries classify
 * tracks around the conductor track, the benchmark and the click track, and they extract
 * accidental and hidden flags from lyric events.
 */
package drasanor.iPasToolkit;

import java.io.File;
import java.util.Hashtable;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import drasanor.pyMusicTools.MidiToolkit;
import drasanor.pyMusicTools.MusicConstants;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.Utils;

public class AmaSequence
{

  // Track roles
  static public int TRACK_CONDUCTOR = 0;
  static public int TRACK_BENCHMARK = 1;
  static public int TRACK_ACCOMPANY = 2;
  static public int TRACK_CLICK = 3;
  static public int TRACK_UNUSED_SOLO = 4;

  /**
   * The constructor treats any layout other than LABEL_LAYOUT and PROGRAM2_LAYOUT as
   * PROGRAM_LAYOUT, but findClickTrack searches only under the three named layouts.
   */
  static public int NO_LAYOUT = 0;
  static public int PROGRAM_LAYOUT = 1;
  static public int LABEL_LAYOUT = 2;
  static public int PROGRAM2_LAYOUT = 3;
  private int layout = NO_LAYOUT;

  // midi program changes used by the sequence layout
  private static int clickProgram = 116;
  /**
   * Like clickProgram, these are compared against trackPrograms, which store the program byte plus
   * one, so each value is one more than the byte found in the file.
   */
  private static int clarinetProgram = 72;
  private static int boneProgram = 58;
  private static int hornProgram = 61;
  private static int tubaProgram = 59;

  // sequence data
  private MidiPlayer player;
  private Sequence sequence;
  private String[] trackNames;
  private int[] trackPrograms;
  /**
   * readTempo sets beatMillis and tempo; both stay 0 if the conductor track has no tempo event.
   */
  private long beatMillis = 0;
  private int tempo = 0;
  /**
   * benchmarkTrack stays -1 until setBenchmark is called, and clickTrack is -1 when findClickTrack
   * finds nothing.
   */
  private int benchmarkTrack = -1;
  private int clickTrack = -1;
  private float tempoFactor = 1;
  private int keySig = 0;
  /**
   * Defaults to the construction time, and setCreationDate overrides it.
   */
  private long creationDate = System.currentTimeMillis();
  private long tickLength = 0;
  private String waveSyncFile = null;

  // time signatures
  private MeasureList measures = new MeasureList();


  public AmaSequence( MidiPlayer player, String midiFile, int layout )
    throws Exception
  {
    this.layout = layout;
    this.player = player;
    // loadSequence returns null for a missing file or any load error, and that null is turned into
    // an exception here.
    sequence = loadSequence( midiFile );
    if ( sequence == null )
      throw new Exception( "Unable to load MIDI file: " + midiFile );
    waveSyncFile = findWaveSyncFile( midiFile );
    // The tick length must be read before the layout is applied, because readTimeSignatures places
    // the end-of-song measure at this tick.
    tickLength = sequence.getTickLength();
    // NO_LAYOUT and PROGRAM_LAYOUT both fall through to applyProgramLayout.
    if ( layout == LABEL_LAYOUT )
      applyLabelLayout();
    else if ( layout == PROGRAM2_LAYOUT )
      applyProgram2Layout();
    else
      applyProgramLayout();
    // This check runs only after the layout methods have already parsed the tracks.
    if ( sequence.getDivisionType() != Sequence.PPQ )
      throw new Exception( "SMPTE time codes in MIDI file not implemented." );
    // The click search runs last because it looks at the programs or names the layout just filled
    // in.
    clickTrack = findClickTrack();
  }
  

  /**
   * Wraps an existing sequence without applying any layout. layout stays NO_LAYOUT, so programs,
   * names, tempo, key and measures are not read, and findClickTrack returns -1.
   */
  public AmaSequence( MidiPlayer player, Sequence sequence )
  {
    this.sequence = sequence;
    this.player = player;
    tickLength = sequence.getTickLength();
    clickTrack = findClickTrack();
  }

  private Sequence loadSequence( String midiFile )
  {
    boolean decrypted = false;
    String tempMidiFile = midiFile;
    try
    {
      // An encrypted file is decrypted to temp.mid in the working directory and that copy is
      // loaded instead. The copy is marked for deletion when the JVM exits.
      if ( MidiFileEncryptor.isEncrypted( tempMidiFile ) )
      {
        MidiFileEncryptor.decrypt( tempMidiFile, "temp.mid" );
        tempMidiFile = "temp.mid";
        decrypted = true;
      }
      // A missing file yields null rather than an exception.
      if ( FileUtils.isFile( tempMidiFile ) == false )
        return null;
      File file = new File( tempMidiFile );
      if ( decrypted )
        file.deleteOnExit(); // Delete the file when app terminates.
      Sequence results = MidiSystem.getSequence( file );
      return results;
    }
    catch (Exception e)
    {
      // Any failure is printed and reported as null, which the constructor then turns into an
      // exception.
      e.printStackTrace();
    }
    return null;
  }

  private String findWaveSyncFile( String midiFile )
  {
    // Replaces the file's suffix with wvs and returns that path only if such a file exists,
    // otherwise null.
    String waveSyncFile = FileUtils.removeSuffix( midiFile );
    waveSyncFile = FileUtils.appendSuffix( waveSyncFile, "wvs" );
    if ( (new File( waveSyncFile )).exists() )
      return waveSyncFile;
    return null;
  }

  /**
   * Track names come from track-name meta events instead of programs, but the programs are still
   * read.
   */
  private void applyLabelLayout()
  {
    // read everything off of labels and instruments
    readTrackPrograms();
    readTrackNamesFromText();
    readTimeSignatures();
    readTempo();
    readKeySignature();
  }

  private void applyProgramLayout()
  {
    // track names come from the program changes
    readTrackPrograms();
    assignProgramNames();
    readTimeSignatures();
    readTempo();
    readKeySignature();
  }

  private void applyProgram2Layout()
  {
    // track names come from the program changes
    readTrackPrograms();
    assignProgram2Names();
    readTimeSignatures();
    readTempo();
    readKeySignature();
  }

  /**
   * Clarinet and trombone tracks are named in order of appearance, with the counter capped at the
   * last name. A fourth clarinet track is therefore named Bb Bass Clarinet again. A track with no
   * program change (0) gets a null name, and any other program takes the player's General MIDI
   * name.
   */
  private void assignProgramNames()
  {
    String[] clarinetNames = { "Bb Clarinet", "Eb Alto Clarinet", "Bb Bass Clarinet" };
    String[] boneNames = { "Trombone", "Baritone BC", "Bb Baritone TC" };
    int clarinetCount = 0;
    int boneCount = 0;

    // name the layouts instruments
    trackNames = new String[trackPrograms.length];
    for ( int track=0; track<trackPrograms.length; track++ )
    {
      int program = trackPrograms[track];
      if ( program == clarinetProgram )
      {
        int index = Math.min( clarinetCount++, clarinetNames.length-1 );
        trackNames[track] = clarinetNames[index];
      }
      else if ( program == boneProgram )
      {
        int index = Math.min( boneCount++, boneNames.length-1 );
        trackNames[track] = boneNames[index];
      }
      else if ( program == 0 )
        trackNames[track] = null;
      else
        trackNames[track] = player.getGeneralMidiName( program );
    }
  }

  /**
   * Uses the same scheme as assignProgramNames, with horn and tuba groups added and a longer
   * trombone list. The second trombone track becomes Trombone TC (Brass Band) here, but Baritone
   * BC under the program layout.
   */
  private void assignProgram2Names()
  {
    String[] clarinetNames = { "Bb Clarinet", "Eb Alto Clarinet", "Bb Bass Clarinet" };
    String[] boneNames = { "Trombone", "Trombone TC (Brass Band)", "Baritone BC", "Bb Baritone TC" };
    String[] hornNames = { "French Horn", "Eb Horn (Brass Band)" };
    String[] tubaNames = { "Tuba", "Eb Tuba (Brass Band)", "Bb Tuba TC (Brass Band)" };
    int clarinetCount = 0;
    int boneCount = 0;
    int hornCount = 0;
    int tubaCount = 0;

    // name the layouts instruments
    trackNames = new String[trackPrograms.length];
    for ( int track=0; track<trackPrograms.length; track++ )
    {
      int program = trackPrograms[track];
      if ( program == clarinetProgram )
      {
        int index = Math.min( clarinetCount++, clarinetNames.length-1 );
        trackNames[track] = clarinetNames[index];
      }
      else if ( program == boneProgram )
      {
        int index = Math.min( boneCount++, boneNames.length-1 );
        trackNames[track] = boneNames[index];
      }
      else if ( program == hornProgram )
      {
        int index = Math.min( hornCount++, hornNames.length-1 );
        trackNames[track] = hornNames[index];
      }
      else if ( program == tubaProgram )
      {
        int index = Math.min( tubaCount++, tubaNames.length-1 );
        trackNames[track] = tubaNames[index];
      }
      else if ( program == 0 )
        trackNames[track] = null;
      else
        trackNames[track] = player.getGeneralMidiName( program );
    }
  }

  /**
   * The program layouts match the click program. The label layout matches a name starting with
   * CLICK, which works because readTrackNamesFromText upper-cases names. The first match in track
   * order wins.
   */
  private int findClickTrack()
  {
    // find the click track
    if ( layout == PROGRAM_LAYOUT )
      for ( int track=0; track<trackPrograms.length; track++ )
      {
        if ( trackPrograms[track] == clickProgram )
          return track;
      }
    if ( layout == PROGRAM2_LAYOUT )
      for ( int track=0; track<trackPrograms.length; track++ )
      {
        if ( trackPrograms[track] == clickProgram )
          return track;
      }
    if ( layout == LABEL_LAYOUT )
      for ( int i=0; i<trackNames.length; i++ )
      {
        if ( trackNames[i] == null )
          continue;
        if ( trackNames[i].toUpperCase().startsWith( "CLICK" ) )
          return i;
      }
    return -1;
  }

  private void readTrackPrograms()
  {
    // save the first program change of each track (0 if none)
    Track[] trackList = sequence.getTracks();
    trackPrograms = new int[trackList.length];
    for ( int trackNum=0; trackNum<trackList.length; trackNum++ )
    {
      Track track = trackList[trackNum];
      for ( int eventNum=0; eventNum < track.size(); eventNum++ )
      {
        MidiEvent event = track.get( eventNum );
        MidiMessage message = event.getMessage();
        if (ShortMessage.class.isInstance(message) == false)
          continue;
        if (trackPrograms[trackNum] == 0 &&
            ((ShortMessage)message).getCommand() == ShortMessage.PROGRAM_CHANGE)
        {
          // The value is stored plus one so that 0 can mean no program change. Setting eventNum to
          // the track size then ends the scan of this track.
          trackPrograms[trackNum] = ((ShortMessage)message).getData1() + 1;
          eventNum = track.size();
        }
      }
    }
  }

  /**
   * Meta type 5 is a lyric event. The tags b, # or m, and n map to flat, sharp and neutral, with
   * an optional h before or after. Unknown tags add no entry, and a later lyric at the same tick
   * replaces an earlier one.
   */
  public Hashtable extractAccidentalInfo( Track track )
  {
    // collect accidentals from lyric events in the track, keyed by tick
    Hashtable table = new Hashtable();
    for ( int eventNum=0; eventNum < track.size(); eventNum++ )
    {
      MidiEvent event = track.get( eventNum );
      MidiMessage message = event.getMessage();
      if (MetaMessage.class.isInstance( message ) == false )
        continue;
      if ((((MetaMessage)message).getType()) == 5)
      {
        byte[] data = ((MetaMessage)message).getData();
        String lyric = new String( data );
        // Padding makes "b" become "b  " and "hb" become "hb " to match the literals below; lyrics
        // of three or more characters are compared unchanged.
        if ( lyric.length() == 1 )
          lyric += " ";
        if ( lyric.length() == 2 )
          lyric += " ";
        Integer bias = null;
        if ( lyric.equalsIgnoreCase( "b  " ) )
          bias = new Integer( MusicConstants.BIAS_FLAT );
        else if ( lyric.equalsIgnoreCase( "#  " ) ||
                  lyric.equalsIgnoreCase( "m  " ) )
          bias = new Integer( MusicConstants.BIAS_SHARP );
        else if ( lyric.equalsIgnoreCase( "n  " ) )
          bias = new Integer( MusicConstants.BIAS_NEUTRAL );

        else if ( lyric.equalsIgnoreCase( "hb " ) )
          bias = new Integer( MusicConstants.BIAS_FLAT );
        else if ( lyric.equalsIgnoreCase( "h# " ) ||
                  lyric.equalsIgnoreCase( "hm " ) )
          bias = new Integer( MusicConstants.BIAS_SHARP );
        else if ( lyric.equalsIgnoreCase( "hn " ) )
          bias = new Integer( MusicConstants.BIAS_NEUTRAL );

        else if ( lyric.equalsIgnoreCase( "bh " ) )
          bias = new Integer( MusicConstants.BIAS_FLAT );
        else if ( lyric.equalsIgnoreCase( "#h " ) ||
                  lyric.equalsIgnoreCase( "mh " ) )
          bias = new Integer( MusicConstants.BIAS_SHARP );
        else if ( lyric.equalsIgnoreCase( "nh " ) )
          bias = new Integer( MusicConstants.BIAS_NEUTRAL );

        if ( bias != null )
          table.put( new Long( event.getTick() ), bias );
      }
    }
    return table;
  }

  /**
   * Unlike extractAccidentalInfo, every lyric event gets an entry. It is true for h, hb, h#, hm or
   * hn (padded the same way) and false for anything else, including bh or #h.
   */
  public Hashtable extractHiddenInfo( Track track )
  {
    // collect hidden flags from lyric events in the track, keyed by tick
    Hashtable table = new Hashtable();
    for ( int eventNum=0; eventNum < track.size(); eventNum++ )
    {
      MidiEvent event = track.get( eventNum );
      MidiMessage message = event.getMessage();
      if ( MetaMessage.class.isInstance( message ) )
      {
        if ((((MetaMessage)message).getType()) == 5)
        {
          byte[] data = ((MetaMessage)message).getData();
          String lyric = new String( data );
          if ( lyric.length() == 1 )
            lyric += " ";
          if ( lyric.length() == 2 )
            lyric += " ";
          Boolean hidden;
          if ( lyric.equalsIgnoreCase( "hb " ) )
            hidden = new Boolean( true );
          else if ( lyric.equalsIgnoreCase( "h# " ) ||
                    lyric.equalsIgnoreCase( "hm " ) )
            hidden = new Boolean( true );
          else if ( lyric.equalsIgnoreCase( "hn " ) )
            hidden = new Boolean( true );
          else if ( lyric.equalsIgnoreCase( "h  " ) )
            hidden = new Boolean( true );
          else
            hidden = new Boolean( false );
          table.put( new Long( event.getTick() ), hidden );
        }
      }
    }
    return table;
  }

  /**
   * Returns null for an index outside the track array instead of throwing.
   */
  public Hashtable extractAccidentalInfo( int trackNum )
  {
    Track[] trackList = sequence.getTracks();
    if (trackNum < 0 | trackNum >= trackList.length)
      return null;
    return extractAccidentalInfo( trackList[trackNum] );
  }

  /**
   * Takes the first meta type 3 (track name) event of each track, upper-cased and trimmed; tracks
   * without one keep a null name.
   */
  private void readTrackNamesFromText()
  {
    // track names come from the track name meta events
    Track[] trackList = sequence.getTracks();
    trackNames = new String[trackList.length];

    for ( int trackNum=0; trackNum<trackList.length; trackNum++ )
    {

      Track track = trackList[trackNum];
      for ( int eventNum=0; eventNum < track.size(); eventNum++ )
      {
        MidiEvent event = track.get( eventNum );
        MidiMessage message = event.getMessage();
        if (MetaMessage.class.isInstance( message ) == false)
          continue;
        if ((((MetaMessage)message).getType()) == 3)
        {
          byte[] data = ((MetaMessage)message).getData();
          trackNames[trackNum] = new String( data ).toUpperCase().trim();
          eventNum = track.size();
        }
      }
    }
  }

  /**
   * Reads every time-signature event (0x58) in track 0 into measures. It then appends a copy of
   * the last one at the sequence's tick length to mark the song's end. With no time signature,
   * nothing is added.
   */
  private void readTimeSignatures()
  {
    // collect time signatures from events in the conductor track
    Track track = getTracks()[0];
    MidiEvent event = null;
    MidiMessage message = null;
    Measure lastMeasure = null;
    for ( int eventNum=0; eventNum < track.size(); eventNum++ )
    {
      event = track.get( eventNum );
      message = event.getMessage();
      if (MetaMessage.class.isInstance( message ))
      {
        int messageType = ((MetaMessage)message).getType();
        if (messageType == 0x58)
        {
          // time signature
          byte[] data = ((MetaMessage)message).getData();
          int numerator = data[0];
          // The denominator is stored as a power of two, so data[1] of 3 gives 2^3 = 8; bytes 6
          // and 3 therefore mean 6/8.
          int denominator = new Double( Math.pow( 2, data[1] )).intValue();
          lastMeasure = new Measure( numerator, denominator, event.getTick(),
                                     sequence.getResolution() );
          measures.addTimeSig( lastMeasure, true, sequence.getResolution() );
        }
      }
    }
    if ( lastMeasure != null )
    {
      // add an event at the end of the sequence indicating the end of the song
      lastMeasure = new Measure( lastMeasure, sequence.getResolution() );
      lastMeasure.time = getTickLength();
      measures.addTimeSig( lastMeasure, false, sequence.getResolution() );
    }
  }

  private void readKeySignature()
  {
    // take the first key signature in the conductor track
    Track track = getTracks()[0];
    for ( int eventNum=0; eventNum < track.size(); eventNum++ )
    {
      MidiEvent event = track.get( eventNum );
      MidiMessage message = event.getMessage();
      if (MetaMessage.class.isInstance( message ))
      {
        int messageType = ((MetaMessage)message).getType();
        byte[] data = ((MetaMessage)message).getData();
        if (messageType == 0x59) //key signature
        {
          // sf is the signed count of sharps or flats: negative counts flats and positive counts
          // sharps, so -2 maps to KEY_Bb and 3 to KEY_A. Values outside -7 to 7 leave keySig
          // unchanged, and the return below keeps only the first key signature in track 0.
          int sf = data[0];

          // set key signatures
          if (sf == 0)  keySig = MusicConstants.KEY_C;
          if (sf == -1) keySig = MusicConstants.KEY_F;
          if (sf == -2) keySig = MusicConstants.KEY_Bb;
          if (sf == -3) keySig = MusicConstants.KEY_Eb;
          if (sf == -4) keySig = MusicConstants.KEY_Ab;
          if (sf == -5) keySig = MusicConstants.KEY_Db;
          if (sf == -6) keySig = MusicConstants.KEY_Gb;
          if (sf == -7) keySig = MusicConstants.KEY_Cb;
          if (sf == 1)  keySig = MusicConstants.KEY_G;
          if (sf == 2)  keySig = MusicConstants.KEY_D;
          if (sf == 3)  keySig = MusicConstants.KEY_A;
          if (sf == 4)  keySig = MusicConstants.KEY_E;
          if (sf == 5)  keySig = MusicConstants.KEY_B;
          if (sf == 6)  keySig = MusicConstants.KEY_FSharp;
          if (sf == 7)  keySig = MusicConstants.KEY_CSharp;
          return;
        }
      }
    }
  }

  /**
   * Every tempo event in track 0 is processed, so the last one determines beatMillis and tempo.
   */
  private void readTempo()
  {
    Track track = getTracks()[0];
    for ( int eventNum=0; eventNum < track.size(); eventNum++ )
    {
      MidiEvent event = track.get( eventNum );
      MidiMessage message = event.getMessage();
      if ( MetaMessage.class.isInstance( message ))
      {
        int messageType = ((MetaMessage)message).getType();
        byte[] data = ((MetaMessage)message).getData();
        if ( messageType == 0x51 )
        {
          // tempo
          beatMillis = Utils.byteArrayToLongValue( data ) / 1000;
          tempo = (new Long( 60000 / beatMillis )).intValue();
        }
      }
    }
  }

  /**
   * For each note-on, MidiToolkit finds the next matching note-off and the tick gap is measured;
   * negative gaps are skipped. With no note-on, the result is Long.MAX_VALUE narrowed to int,
   * which is -1.
   */
  public int findSmallestNoteDuration( Track track )
  {
      // Search for smallest duration

      long smallTick = java.lang.Long.MAX_VALUE;
      long startTick, tick;

      int n = track.size();
      int i = 0;

      while ( i < n )
      {

          MidiEvent e = track.get( i );

          if ( MidiToolkit.isNoteOn( e ) )
          {
              MidiToolkit.getData1( e );
              startTick = e.getTick();
              e = MidiToolkit.findNextNoteOff( track, e );
              tick = e.getTick() - startTick;
              if ( tick < smallTick && tick >= 0)
              {
                  smallTick = tick;
              }
          }
          i++;
      }
      return new Long( smallTick ).intValue();
  }

  /**
   * Returns -1 for an index outside the track array.
   */
  public int findSmallestNoteDuration( int trackNum )
  {
    Track[] trackList = sequence.getTracks();
    if (trackNum < 0 | trackNum >= trackList.length)
      return -1;
    return findSmallestNoteDuration( trackList[trackNum] );
  }

  public int getNumTracks()
  {
    return getTracks().length;
  }

  public Track[] getTracks()
  {
    return sequence.getTracks();
  }

  public String getTrackName( int index )
  {
    return  trackNames[index];
  }

  /**
   * The search starts at track 1, so the conductor track is never returned. The argument is
   * trimmed and compared ignoring case, and tracks with null names are skipped.
   */
  public int getTrackNum( String trackName )
  {
    trackName = trackName.toUpperCase().trim();
    for ( int i=1; i<trackNames.length; i++ )
    {
      if ( trackNames[i] == null )
        continue;
      if ( trackName.compareToIgnoreCase( trackNames[i] ) == 0 )
        return i;
    }
    return -1;
  }

  public String getBenchmarkTrackName()
  {
    // -1 means setBenchmark has not chosen a track.
    if (benchmarkTrack == -1)
      return null;
    return trackNames[benchmarkTrack];
  }

  public Track getBenchmarkTrack()
  {
    if (benchmarkTrack == -1)
      return null;
    return getTracks()[benchmarkTrack];
  }

  public int getTempo()
  {
    return tempo;
  }

  public void setTempoFactor( float factor )
  {
    tempoFactor = factor;
    // The factor is forwarded to the player so that playback speed follows it.
    player.setTempoFactor( tempoFactor );
  }

  public float getTempoFactor()
  {
    return tempoFactor;
  }

  public Track createNewTrack()
  {
    return sequence.createTrack();
  }

  public String getWaveSyncFile()
  {
    return waveSyncFile;
  }

  /**
   * The new sequence shares this one's division type and resolution and is wrapped through the
   * player; the result is null if creation fails.
   */
  public AmaSequence createEmptySequence()
  {
    try
    {
      Sequence emptySequence = new Sequence( sequence.getDivisionType(),
        sequence.getResolution() );
      return player.createAmaSequence( emptySequence );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return null;
  }


  public Sequence getSequence()
  {
    return sequence;
  }

  public long getTickLength()
  {
    return tickLength;
  }

  /**
   * Instruments are tracks 1 up to the one before the click track, so a click at track 5 gives the
   * names of tracks 1 to 4. With no click track (-1) or a click at track 0 or 1, the array is
   * empty.
   */
  public String[] getInstrumentNames()
  {
    // instruments sit between the conductor track and the click track
    int lastInstrument = clickTrack-1;
    if ( lastInstrument < 0 )
      return new String[0];
    String[] list = new String[lastInstrument];
    for (int i=1; i<=lastInstrument; i++)
      list[i-1] = trackNames[i];
    return list;
  }

  public void setBenchmark( int benchmark )
  {
    benchmarkTrack = benchmark;
  }

  /**
   * The checks run in order, so track 0 is always the conductor and the benchmark wins over the
   * click. Other tracks before the click are unused solos and tracks after it accompany. With no
   * click track (-1), every remaining track counts as accompaniment.
   */
  public int getTrackType( int trackNum )
  {
    if ( trackNum == 0 )
      return TRACK_CONDUCTOR;
    if ( trackNum == benchmarkTrack )
      return TRACK_BENCHMARK;
    if ( trackNum == clickTrack )
      return TRACK_CLICK;
    if ( trackNum < clickTrack )
      return TRACK_UNUSED_SOLO;
    return TRACK_ACCOMPANY;
  }

  /**
   * Delegates to measures; the same index selects the entry read by getNumerator, getMeasureTime
   * and isTimeSig.
   */
  public int getDenomonator( int index )
  {
    return measures.getDenominator( index );
  }

  public int getNumerator( int index )
  {
    return measures.getNumerator( index );
  }

  public int getTotalMeasures()
  {
    return measures.size();
  }

  public long getMeasureTime( int measure )
  {
    return measures.measureAt( measure ).time;
  }

  public boolean isTimeSig( int measure )
  {
    return measures.measureAt( measure ).timeSigChange;
  }

  public int getKeySig()
  {
    return keySig;
  }

  public long getCreationDate()
  {
    return creationDate;
  }

  public void setCreationDate( long millis )
  {
    creationDate = millis;
  }

}
