/*
 * Derives a password from a seed by padding it to twelve characters, then shifting each character
 * offset places around a 62-character alphabet, wrapping at the end.
 */
package drasanor.toolkit;

public class PasswordFactory{

  public static String make(String seed, int offset){
	if(offset <= 0) return seed;
    char[] charSet={
      '6', '1', '5', 'a', 'z', 'm', 's', 'e', 't', 'v', 'h',
      'i', 'r', 'k', 'x', '4', '7', 'M', 'A','Z', 'P', 'Q',
      'C', 'S', 'G', 'U', 'V', 'E', 'X', 'I', 'O', '0', '9',
      'c', 'n', 'p', 'o', 'q', 'j', 'd', 'f', 'u', 'g', 'w',
      'l', 'y', 'b', '3', '8', '2', 'N', 'K', 'R', 'L', 'W',
      'F', 'T', 'H', 'Y', 'J', 'B', 'D'};

    int charSetLength=charSet.length;
    StringBuffer seedBuf=new StringBuffer(seed);


    // Padding takes the alphabet entry at each missing position; seeds of twelve or more
    // characters keep every character.
    for (int i=seedBuf.length();i<12;i++){
    	seedBuf.append(charSet[i]);
    }

    int seedLength=seedBuf.length();
    int[] seedAscii=new int[seedLength];

    for (int seedIndex = 0; seedIndex<seedLength; seedIndex++){
      // match letters with the charset positions
      for (int charSetIndex=0; charSetIndex<charSetLength; charSetIndex++){
        if (seedBuf.charAt(seedIndex)==charSet[charSetIndex]){
          seedAscii[seedIndex]=charSetIndex;
        }
      }
    }

    for (int i=0;i<seedLength;i++){
    	// Example: 'a' (index 3) with offset 2 becomes 'm' (index 5); characters not in the
    	// alphabet count as index 0.
    	seedBuf.setCharAt(i,charSet[(seedAscii[i]+offset)%charSetLength]); 
    }

    return seedBuf.toString();
  }

}
