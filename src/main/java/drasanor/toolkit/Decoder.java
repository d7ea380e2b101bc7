package drasanor.toolkit;

public class Decoder extends ParameterDecoder
{
  public Decoder()
  {
  }

  /** Allow decoder to ignore passwords that are not encoded.
   * If the password is not encoded, just return its original value.
   * Encoded passwords are used internally as byte arrays.
   * However, by starting them with the special * character,
   * they can be used as Strings.
   */
  public String decode(String s)
  {
    if(s.startsWith("*")) { return decode(s.substring(1).getBytes()); }
    return s;
  }

  public String decode( byte[] b )
  {
	  long seed = b[0] - 30;
	  long seedInc = b[1] - 30;
	  long x;
	  StringBuffer buf = new StringBuffer();
	  char c;

	  for( int i = 2; i < b.length; i += 2 )
	  {
		  x = (b[i] - 32) * seed;
		  c = (char) (byte) (x + (b[i+1]-33));
		  buf.append( c );

		  seed = (seed + seedInc) % 14 + 2;
	  }

	  return buf.toString();
  }
  
  public byte[] encode( byte[] b )
  {
	long seed = Math.round( Math.random() * 30.0 ) + 2;
	long seedInc = Math.round( Math.random() * 8.0 ) + 2;
	StringBuffer buf = new StringBuffer();
	char c1, c2;
	long x;

	c1 = (char) (seed + 30);
	c2 = (char) (seedInc + 30);
	buf.append( c1 );
	buf.append( c2 );
	
	for( int i = 0; i < b.length; i++ )
	{
		c1 = (char) (long) (b[i] / seed + 32);
		x = b[i] % seed;
		c2 = (char) (long) (x + 33);
		seed = (seed + seedInc) % 14 + 2;
		buf.append( c1 );
		buf.append( c2 );
	}
		
	return buf.toString().getBytes();
  }
  
  public String encodeStr( String in )
  {
    return "*" + new String(encode(in));
  }
}
