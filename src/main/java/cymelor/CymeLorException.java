/*
 * Wraps a ConnectionException, keeping its message and its errorCode field so callers can read the
 * numeric code.
 */
package cymelor;

import TortaRel.ConnectionException;

/**
	<p>Exception that provides access to the error code causing it.</p>
*/
public class CymeLorException extends java.lang.Exception
{
	/**
	 * Copied once in the constructor and never changed afterwards.
	 */
	private int code;

	/**
		<p>Constructor taking message and code from the given exception</p>
	*/
	public CymeLorException(ConnectionException e) {
		super(e.getMessage());
		// The code is copied from the ConnectionException's public errorCode field.
		this.code = e.errorCode;
	}

	/**
		<p>Returns the error code for this exception.</p>
	**/
	public int getCode() { return code; }

}
