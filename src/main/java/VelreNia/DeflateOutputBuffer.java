/*
 * Collects deflate output as a little-endian bit stream in a byte array that doubles in size
 * whenever it runs short, and hands the bytes out through readInto. putBits packs codes into
 * bitBuffer starting at the low bit and spills two bytes once sixteen bits are pending. flushBits
 * writes the leftover partial bytes. readInto first moves one pending whole byte, then copies out,
 * rewinding both positions once the caller has taken everything.
 */
package VelreNia;

// deflate output buffer can grow unlimited.

public class DeflateOutputBuffer
{
	public static final int BUFFER_SIZE = 33068;

	public byte[] buffer;
	public int readPos;
	public int writePos;
	public int flushLimit;

	public int bitBuffer;
	public int bitCount;

	public DeflateOutputBuffer()
	{
		buffer = new byte[BUFFER_SIZE];
		// Twenty bytes of headroom let putBits write its two bytes after checking writePos only
		// against this limit.
		flushLimit = BUFFER_SIZE - 20;
	}

	public void reset()
	{
		readPos = 0;
		writePos = 0;
		bitBuffer = 0;
		bitCount = 0;
	}

	public void grow()
	{
		byte[] newBuffer = new byte[buffer.length * 2];
		System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);

		buffer = newBuffer;
		flushLimit = buffer.length - 20;
	}

	public void flushBits()
	{
		if (writePos == buffer.length) grow();

		if (bitCount > 0) buffer[writePos++] = (byte) bitBuffer;
		if (bitCount > 8) buffer[writePos++] = (byte) (bitBuffer >> 8);

		bitBuffer = 0;
		bitCount = 0;
	}

	public void putBits(int data, int count)
	{
		// Example: with 3 bits pending, a 5-bit code shifts left by 3 and fills bits 3 to 7.
		bitBuffer |= data << bitCount;
		bitCount += count;
		if (bitCount >= 16)
		{
			if (writePos > flushLimit) grow();

			buffer[writePos++] = (byte) bitBuffer;
			buffer[writePos++] = (byte) (bitBuffer >> 8);
			bitBuffer >>>= 16;
			bitCount -= 16;
		}
	}

	public boolean isEmpty() { return writePos == 0; }

	public int readInto(byte[] b, int off, int len)
	{
		if (bitCount >= 8)
		{
			buffer[writePos++] = (byte) bitBuffer;
			bitBuffer >>>= 8;
			bitCount -= 8;
		}

		if (len > writePos - readPos)
		{
			len = writePos - readPos;
			System.arraycopy(buffer, readPos, b, off, len);
			readPos = 0;
			writePos = 0;
		}
		else
		{
			System.arraycopy(buffer, readPos, b, off, len);
			readPos += len;
		}

		return len;
	}
}
