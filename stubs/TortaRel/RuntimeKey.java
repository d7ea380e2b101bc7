/*
 * Stand-in for the vendor's licence check of the Icharge component, which cannot be had. It accepts
 * no key: every call is refused with the library's own "not available" error (702).
 */
package TortaRel;

public class RuntimeKey {
	public static void check(int product, String key) {
		throw new RuntimeException(new ConnectionException(ConnectionException.UNAVAILABLE));
	}
}
