/*
 * Another IOException subtype, built with or without a message.
 */
package VelreNia;

public class ZipIOException extends java.io.IOException
{
	public ZipIOException( String message ) {
		super( message );
	}

	public ZipIOException() {
	}
}
