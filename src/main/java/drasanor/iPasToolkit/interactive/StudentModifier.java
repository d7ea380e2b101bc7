/*
 * Holds two per-student flag bytes, a grade lock and an extension, and reads and writes them in
 * that order as one byte each.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class StudentModifier
{
  byte
      gradeLock = 0,
      extension = 0;

  public StudentModifier() {}

  public StudentModifier( DataInputStream is ) throws IOException
    {
      gradeLock = is.readByte();
      extension = is.readByte();
    }

  public void setValues( StudentModifier item )
    {
      gradeLock = item.gradeLock;
      extension = item.extension;
    }

  public void write( DataOutputStream os ) throws IOException
    {
      os.writeByte( gradeLock );
      os.writeByte( extension );
    }

  /**
   * Any non-zero lock byte counts as locked.
   */
  public boolean isLocked()
    {
      return gradeLock != 0;
    }

}
