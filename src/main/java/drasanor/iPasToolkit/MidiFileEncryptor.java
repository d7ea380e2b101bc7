package drasanor.iPasToolkit;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This is a simple class that provides the ability to convert standard 
 * MIDI files to protected or encrypted MIDI files...
 */
public class MidiFileEncryptor {
  /**
   * Returns true if the specified file is an encrypted MIDI file.
   */
  public static boolean isEncrypted(String fileName) {
    byte[] encryptedMidiFileSig = {'M','P','h','d'};
    
    try {
      FileInputStream in = new FileInputStream(fileName);

      byte[] headerSig = new byte[4];
      int len;
      if( ((len = in.read(headerSig)) == 4) &&
          (headerSig[0] == encryptedMidiFileSig[0]) &&
          (headerSig[1] == encryptedMidiFileSig[1]) &&
          (headerSig[2] == encryptedMidiFileSig[2]) &&
          (headerSig[3] == encryptedMidiFileSig[3]) ) {
        in.close();
        return true;
      }
      
      in.close();
    }
    catch(IOException ex) {}

    return false;
  }

  /**
   * Converts an encrypted MIDI file back to a standard MIDI file
   * (Encrypted MIDI files are initiated with the 'MPhd' signature
   */
  public static void decrypt(String sourceName, String destName) 
      throws Exception
  {
    if(!isEncrypted(sourceName)) {
      throw new Exception("The file ["+sourceName+"] is not encrypted.");
    }

    final int BUFFER_LEN = 1024;
    byte[] midiFileSig = {'M','T','h','d'};
    byte[] buffer = new byte[BUFFER_LEN];

    FileInputStream in  = new FileInputStream (  sourceName);
    FileOutputStream out = new FileOutputStream(destName  );

    boolean first = true;
    int count;
    while((count = in.read(buffer)) != -1) {
      if(first) buffer[1] = midiFileSig[1];
      first = false;

      out.write(buffer, 0, count);
    }
    in.close();
    out.close();
  }

  /**
   * Converts an unencrypted MIDI file to an encrypted MIDI file
   * (Encrypted MIDI files are initiated with the 'MPhd' signature
   */
  public static void encrypt(String sourceName, String destName) 
    throws Exception
  {
    if(isEncrypted(sourceName)) {
      throw new Exception("The file ["+sourceName+"] is already encrypted.");
    }

    final int BUFFER_LEN = 1024;
    byte[] encryptedMidiFileSig = {'M','P','h','d'};
    byte[] buffer = new byte[BUFFER_LEN];

    FileInputStream in  = new FileInputStream (  sourceName);
    FileOutputStream out = new FileOutputStream(destName  );

    boolean first = true;
    int count;
    while((count = in.read(buffer)) != -1) {
      if(first) buffer[1] = encryptedMidiFileSig[1];
      first = false;

      out.write(buffer, 0, count);
    }
    in.close();
    out.close();
  }
}
