/*
 * Root of the library's components: the lock shared with the objects a component owns, the
 * initializing flag the facades raise while applying defaults, shared constants, and the
 * "Name=Value" / "Name" configuration entry point that subclasses extend through processConfig.
 */
package TortaRel;

public class ConnectionBase {
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final char[] EMPTY_CHARS = new char[0];
	/** Line ends tried in turn: CRLF, LF, CR. */
	public static final byte[] MARKER_1 = {13, 10};
	public static final byte[] MARKER_2 = {10};
	public static final byte[] MARKER_3 = {13};

	/** The owner's lock when the owner is a ConnectionBase, so both wait and notify on one object. */
	public final Object lock;
	public boolean initializing;

	public ConnectionBase(Object owner) {
		lock = owner instanceof ConnectionBase ? ((ConnectionBase) owner).lock : new Object();
	}

	/** "Name=Value" sets a setting, "Name" reads it. */
	public String config(String text) throws ConnectionException {
		return processConfig(new PropertyTag(text));
	}

	/** Overridden for each known setting; one that no class knows is an invalid argument. */
	public String processConfig(PropertyTag tag) throws ConnectionException {
		throw new ConnectionException(ConnectionException.INVALID_ARGUMENT, "Unknown configuration setting: " + tag.name);
	}
}
