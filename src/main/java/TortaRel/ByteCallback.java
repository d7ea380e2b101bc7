/*
 * Callback that receives one byte value at a time, passed as an int.
 */
package TortaRel;

public abstract interface ByteCallback {
	public abstract void onByte(int b);
}
