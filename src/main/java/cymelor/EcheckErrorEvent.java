package cymelor;

import java.util.EventObject;

/**
	<p>Event describing an error reported by the Echeck component.</p>
**/
public class EcheckErrorEvent extends EventObject
{
	/** Error code. 0 if not set. */
	public int errorCode = 0;
	/** Error description. */
	public String description = null;

	/** Constructor for this class. */
	public EcheckErrorEvent(Object source) { super(source); }
}
