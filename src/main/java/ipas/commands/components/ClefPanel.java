/*
 * Draws the clef and the time signature at the left edge of a staff. setPerformance must be called
 * first: it takes the symbol table, font and note positioner from the performance and places the
 * solo instrument's clef. setSequence then uses these to compute the displayed note range from the
 * sequence's benchmark track, size the panel and add the time-signature symbols. The stored range
 * answers noteInKeyboardRange and the min/max getters.
 */
package ipas.commands.components;

import ipas.Performance;
import ipas.notation.NotationSymbolTable;
import ipas.notation.StaffPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.sound.midi.Track;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.MidiUtils;
import drasanor.iPasToolkit.NotePositioner;
import drasanor.iPasToolkit.TrackExtents;
import drasanor.pyMusicTools.MusicConstants;
import drasanor.pyMusicTools.MusicInstrument;

//-------------------------------------------------------------------------------
/**
 * Panel for displaying a clef at left-hand side of staff
 */
public class ClefPanel extends StaffPanel
{
   //-------------------------------------------------------------------------------
   // Fields

   private int clefType = MusicConstants.CLEF_TREBLE ;
   /**
    * Lowest and highest displayed MIDI note numbers; both stay 0 until setSequence runs.
    */
   private int minKey = 0;
   private int maxKey = 0;
   private NotationSymbolTable symbolTable ;
   private NotePositioner positioner ;
   /**
    * When true, a quarter-note symbol replaces the numeric denominator.
    */
   private boolean specialTimeSig = false ;

   //-------------------------------------------------------------------------------
   public ClefPanel()
   	{
      super();
      try
         {
         initialize();
         }
      catch ( Exception e )
         {
         e.printStackTrace();
         }
   	}
   //-------------------------------------------------------------------------------
   private void initialize() throws Exception
   	{
      setBackground ( Color.lightGray );
      setForeground ( Color.black );
      setOpaque ( false );
      setPreferredSize ( new Dimension(63,10));
   	}
   //-------------------------------------------------------------------------------
   private void computeKeyRange(Track track)
      {
      TrackExtents extents = MidiUtils.getTrackExtents(track).expand(2);
      //Track range must be at least 16 notes
      int minimumKeysDisplayed = 16 ;
      // Spans shorter than 16 are widened by half the shortfall through expand. A span of 10 gives
      // (16-10)/2 = 3, and a span of 11 gives 2 because of integer division.
      int diff = extents.max - extents.min;
      if (diff<minimumKeysDisplayed)
         {
         int expansion = (minimumKeysDisplayed-diff) / 2;
         extents = extents.expand(expansion);
         }
      minKey = extents.min;
      maxKey = extents.max;
      }
   //-------------------------------------------------------------------------------
   private void applyClef(String clefName)
      {
      // The symbol name is the lowercased clef name plus " clef", so "Treble" becomes "treble
      // clef".
      clefType = MusicConstants.parseClefString(clefName);
      // Clears every earlier symbol, which leaves the clef as the only symbol until setSequence
      // adds the time signature.
      removeAllSymbols();
      addSymbol(symbolTable.createSymbol(this,clefName.toLowerCase() + " clef"  ,5,0));
      }
   //-------------------------------------------------------------------------------
   private void addTimeSignature(int num, int denom)
      {
      // 2/2 is drawn as a single cut-time symbol. Other signatures stack the numerator and the
      // denominator at the same x, with offsets -8 and 8.
      if (num==2 && denom==2)
         addSymbol(symbolTable.createSymbol(this,"cut time",34,0)) ;
      else
         {
         addSymbol(symbolTable.createSymbol(this,Integer.toString(num),34,-8));
         if (specialTimeSig)
            addSymbol(symbolTable.createSymbol(this,"quarter tsig",34,8));
         else
            addSymbol(symbolTable.createSymbol(this,Integer.toString(denom),34,8));
         }
      }
   //-------------------------------------------------------------------------------
   private void addKeySignature(int keySig)
      {
      }
   //-------------------------------------------------------------------------------
   public void setSequence(AmaSequence sequence, boolean useTimeSigSymbol)
      {
      Track track = sequence.getBenchmarkTrack();
      // The argument replaces any value set earlier through setSpecialTimeSig.
      specialTimeSig = useTimeSigSymbol;
      computeKeyRange(track);
      int height = getRecommendedHeight();
      // getRecommendedHeight is fixed at 100, so the vertical centre passed here is 50.
      positioner.setYParameters(height/2, 4);
      setStaffPosn(50,8);
      // Keeps the width of 63 from initialize and sets the height to 100.
      setPreferredSize(new Dimension(getPreferredSize().width,getRecommendedHeight()));
      // Only the time signature at index 0 is drawn.
      addTimeSignature(sequence.getNumerator(0),sequence.getDenomonator(0));
      addKeySignature(sequence.getKeySig());
      }
   //-------------------------------------------------------------------------------
   public void setPerformance(Performance performance)
      {
      // The symbol table and positioner set here are used by setSequence and getKeyRectangle, so
      // this call must come first.
      symbolTable = performance.getInstruments().getSymbols();
      this.setFont(symbolTable.getFont()) ;
      positioner = performance.getCrew().getPositioner();
      MusicInstrument instrument = performance.getInstruments().getSoloInstrument();
      applyClef(instrument.getClef());
      }
   //-------------------------------------------------------------------------------
   public int getRecommendedHeight()
      {
      return 100;
      }
   //---------------------------------------------------------------------------
   public Rectangle getKeyRectangle(int midiNum)
      {
      return getKeyRectangle(midiNum,MusicConstants.BIAS_NEUTRAL);
      }
   //---------------------------------------------------------------------------
   public Rectangle getKeyRectangle(int midiNum, int bias)
      {
      // MIDI note 127 gives an empty rectangle at the origin instead of a positioned one.
      if ( midiNum == 127 ) return new Rectangle();
      int pos = positioner.getHeardNoteToWrittenPosn(bias,midiNum);
      // Zero width and height 4, at the written vertical position the positioner gives for the
      // note and bias.
      return new Rectangle(0,pos,0,4);
      }
   //-------------------------------------------------------------------------------
   public int noteInKeyboardRange(int noteNum)
      {
      // Both ends are inclusive. With a range of 60 to 76, 59 gives -1, 76 gives 0 and 77 gives 1.
      if (noteNum<minKey)
         return -1;
      else
      if (noteNum>maxKey)
         return 1;
      return 0 ;
      }
   //-------------------------------------------------------------------------------
   public int getMinNoteNum()
      {
      return minKey;
      }
   //-------------------------------------------------------------------------------
   public int getMaxNoteNum()
      {
      return maxKey;
      }
   /**
    * Affects only time signatures added later, and setSequence overwrites it with its own
    * argument.
    */
   public void setSpecialTimeSig(boolean b)
      {
      specialTimeSig = b;
      }
   }
//-------------------------------------------------------------------------------
