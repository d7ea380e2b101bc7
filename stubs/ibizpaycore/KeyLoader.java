/*
 * Stand-in for the vendor's licence key loader, which cannot be had. It loads no key: every call
 * is refused with the payment library's "not available" error (702).
 */
package ibizpaycore;

import TortaRel.ConnectionException;

public class KeyLoader {
	public static void loadKey(byte[] key) throws ConnectionException {
		throw new ConnectionException(ConnectionException.UNAVAILABLE);
	}
}
