/*
 * Holds a bias and seven position values for the current measure's accidentals, returned as
 * stored.
 */
package drasanor.iPasToolkit;

import drasanor.pyMusicTools.MusicConstants;

/******************************************************************************
 * Save accidentals at the current measure.
 ******************************************************************************/

public class KeySigInfo
{

  /**
   * Valid indices for getPosn are 0 to 6.
   */
  int[] posns = new int[7];
  int keyType = MusicConstants.BIAS_SHARP;

  public int getPosn( int index )
  {
    return posns[index];
  }

  public int getBias()
  {
    return keyType;
  }

}
