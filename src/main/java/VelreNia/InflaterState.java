/*
 * Reads the header of a dynamic-Huffman Deflate block in steps: the three counts, the lengths for
 * the code-length code, then the run-length-coded literal and distance lengths, from which the
 * build methods create decoders. state records the step reached, and the switch cases fall
 * through. index, phase and symbol are also kept across calls. So when a 3-bit read or readSymbols
 * runs out of input and InflateException is thrown, a later call continues from where it stopped.
 */
package VelreNia;

public class InflaterState
{
   /**
    * Static, but reassigned by every constructor; it holds the Deflate order in which code-length
    * code lengths are sent.
    */
   private static int[] CODE_LENGTH_ORDER = new int[19];
   private int literalCount;
   private int distanceCount;
   private byte[] literalLengths;
   private byte[] distanceLengths;
   private byte[] allLengths;
   private byte[] codeLengthLengths;
   private HuffmanTable codeLengthTable;
   public byte repeatValue = 0;
   public int index;
   public int symbol;
   public int state;
   public int phase;
   public int codeLengthCount;
   public int[] codeLengthOrder() {
      int[] newcodeLengthOrder = new int[19];
      newcodeLengthOrder[ 0] = 16;
      newcodeLengthOrder[ 1] = 17;
      newcodeLengthOrder[ 2] = 18;
      newcodeLengthOrder[ 3] = 0;
      newcodeLengthOrder[ 4] = 8;
      newcodeLengthOrder[ 5] = 7;
      newcodeLengthOrder[ 6] = 9;
      newcodeLengthOrder[ 7] = 6;
      newcodeLengthOrder[ 8] = 10;
      newcodeLengthOrder[ 9] = 5;
      newcodeLengthOrder[10] = 11;
      newcodeLengthOrder[11] = 4;
      newcodeLengthOrder[12] = 12;
      newcodeLengthOrder[13] = 3;
      newcodeLengthOrder[14] = 13;
      newcodeLengthOrder[15] = 2;
      newcodeLengthOrder[16] = 14;
      newcodeLengthOrder[17] = 1;
      newcodeLengthOrder[18] = 15;
      return newcodeLengthOrder;
   }
   public InflaterState()
   {
      CODE_LENGTH_ORDER = codeLengthOrder();
      state = 0;
   }

  public boolean readSymbols(InputBuffer input, byte[] dest, HuffmanTable dict) throws ArrayIndexOutOfBoundsException
      {
	  while(index < dest.length)
	      {
		  // Phase 6 means a new symbol must be decoded. Phase 7 means one was decoded but its
		  // extra bits were not read yet, so a retry skips decoding and reads only those bits.
		  if(phase == 6)
		      {
			  if((symbol = dict.decodeSymbol(input)) == -1)
			      return false;
			  phase = 7;
		      }
		  switch(symbol)
		      {
		      case 16:
			  // Code 16 repeats the previous length 3-6 times, 17 writes 3-10 zeros and 18 writes
			  // 11-138 zeros; e.g. 18 with extra bits 127 gives 138. A tryReadBits result of -1
			  // makes the count 2 or 10, which means the bits are missing. A 16 at index 0, or a
			  // run past the end, indexes out of range, and readHeader reports that as a corrupt
			  // header.
			  byte value = dest[index - 1];
			  int repeatCount = 3 + input.tryReadBits(2);
			  if(repeatCount == 2)
			      return false;
			  phase = 6;
			  for(int i = 0; i < repeatCount; i++)
			      {
				  dest[index++] = value;
			      }
			  break;
		      case 17:
			  repeatCount = 3 + input.tryReadBits(3);
			  if(repeatCount == 2)
			      return false;
			  phase = 6;
			  for(int i = 0; i < repeatCount; i++)
			      {
				  dest[index++] = 0;
			      }
			  break;
		      case 18:
			  repeatCount = 11 + input.tryReadBits(7);
			  if(repeatCount == 10)
			      return false;
			  phase = 6;
			  for(int i = 0; i < repeatCount; i++)
			      {
				  dest[index++] = 0;
			      }
			  break;
		      default:
			  dest[index++] = (byte)symbol;
			  phase = 6;
			  break;
		      }
	      }
	  return true;
      }
   public void readHeader(InputBuffer input)
       throws InflateException, CorruptZipException
      {
	  try
	      {
		  switch(state)
		      {
		      case 0:
			  // The fields are stored as offsets: e.g. 5 bits reading 29 give 286 literal/length
			  // codes; distances add 1 and code-length codes add 4.
			  literalCount = input.readBits(5) + 257;
			  state = 1;
		      case 1:
			  distanceCount = input.readBits(5) + 1;
			  state = 2;
			  allLengths = new byte[literalCount + distanceCount];
		      case 2:
			  codeLengthCount = input.readBits(4) + 4;
			  codeLengthLengths = new byte[19];
			  index = 0;
			  state = 3;
		      case 3:
			  while(index < codeLengthCount)
			      {
				  int value = input.tryReadBits(3);
				  if(value == -1)
				      throw new InflateException();
				  // Lengths are placed in the permuted order, so the entries not sent stay 0.
				  codeLengthLengths[CODE_LENGTH_ORDER[index++]] = (byte) value;
			      }
			  codeLengthTable = new HuffmanTable(codeLengthLengths);
			  index = 0;
			  state = 4;
			  phase = 6;
                     case 4:
                  
                          if( !readSymbols( input, allLengths, codeLengthTable))
			       {
				   throw new InflateException();
			      }

			  // Both sets are read as one array because repeat codes may run across the
			  // literal/distance boundary; the array is split afterwards.
			  literalLengths = new byte[literalCount];
			  distanceLengths = new byte[distanceCount];
			  System.arraycopy(allLengths, 0, literalLengths, 0, literalLengths.length);
			  System.arraycopy(allLengths, literalLengths.length, distanceLengths, 0,
					   distanceLengths.length);
		      default:
			  return;
		      }
	      }
	  catch(Exception e)
	      {
		  // InflateException (input ran short) passes through; any other failure, such as bad bits
		  // or an index out of range, becomes CorruptZipException.
		  if(e instanceof InflateException)
		      throw (InflateException)e;
		  else
		      throw new CorruptZipException("Error in file header");
	      }
      }
   /**
    * literalLengths is only set once readHeader has finished step 4.
    */
   public HuffmanTable buildLiteralTable()
       throws CorruptZipException
      {
	  return new HuffmanTable(literalLengths);
      }
   public HuffmanTable buildDistanceTable()
       throws CorruptZipException
      {
	  return new HuffmanTable(distanceLengths);
      }
}
