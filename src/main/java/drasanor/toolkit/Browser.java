package drasanor.toolkit;

/** Class to launch a web browser.
  */
public class Browser
{
	/** Launch a web browser.
	 * @param url The address to open.
	 * @return True if the command executed without raising an exception.
	 */
	public static boolean launch( String url )
	{
		StringBuffer call = new StringBuffer();

		try
		{
			String os = System.getProperty("os.name");
			
			if( os.toLowerCase().indexOf( "windows" ) > -1)
			{
				call.append( "rundll32 url.dll,FileProtocolHandler " );
				call.append( url );
			}
			else
			if( os.toLowerCase().indexOf( "mac" ) > -1 )
			{
				call.append( "open " );
				call.append( url );
			}
			else
			if( os.toLowerCase().indexOf( "linux" ) > -1 )
			{
				call.append( "mozilla " );
				call.append( url );
			}
			else
			{
			    // Maybe we don't know this OS. Just try Netscape and hope for the best...
				call.append( "netscape " );
				call.append( url );
			}
						
			Runtime.getRuntime().exec(call.toString() );
		}
		catch( Exception e )
		{ return false; }

		return true;
	}
}
