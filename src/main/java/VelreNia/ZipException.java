/*
 * IOException subtype for zip errors, built with or without a message.
 */
package VelreNia;

public class ZipException extends java.io.IOException
{
	public ZipException( String message ) {
		super( message );
	}
	public ZipException() {
	}
}
