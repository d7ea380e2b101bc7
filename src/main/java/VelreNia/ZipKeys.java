/*
 * Holds the three 32-bit keys of the traditional zip stream cipher. The keys start from fixed
 * constants and absorb the password, then each plaintext byte updates them through a CRC-32 step
 * and a linear step.
 */
package VelreNia;

public class ZipKeys
{
	private int key0 = 0;
	private int key1 = 0;
	private int key2 = 0;

	public ZipKeys() {
	}

	public ZipKeys(byte[] password) {
		initKeys(password);
	}


	public void initKeys(byte[] password)
	{
		key0 = 0x12345678;
		key1 = 0x23456789;
		key2 = 0x34567890;
		updateKeysWith(password);
	}

	public byte nextKeyByte()
	{
		// Setting bit 1 on the low 16 bits keeps temp nonzero; the second byte of the product
		// becomes the keystream byte.
		int temp = (key2 & 0xffff) | 2;
		return (byte)((temp * (temp ^ 1)) >> 8);
	}

	public void updateKeys(byte newByte)
	{
		key0 = Crc32.updateByte(key0,newByte);
		key1 = key1 + (key0 & 255);
		key1 = key1*134775813+1;
		key2 = Crc32.updateByte(key2,(byte) (key1 >> 24));
	}

	public void updateKeysWith(byte[] pwdb)
	{
	for ( int i = 0; i < pwdb.length; i++)
		updateKeys( pwdb[i] );
	}
}
