package VelreNia;

import java.io.InputStream;

public class InflatingInputStream extends java.io.InputStream
{
	public InputStream source;
	public InflaterWrapper inflater;
	public byte[] inputBuffer;
	public int bufferLength;
	public int totalRead = 0;
	public Checksum checksum = null;
	public int expectedCrc = 0;

	public boolean closeUnderlying = false;
	private boolean closed;

	private byte[] singleByteBuf = new byte[1];

	public InflatingInputStream(java.io.InputStream newSource)
	{
		source = newSource;
		inflater = new InflaterWrapper();
		bufferLength = 0;
		inputBuffer = new byte[4096];
		closed = false;
	}

	public InflatingInputStream(java.io.InputStream newSource, InflaterWrapper newInflater, int bufferSize)
	{
		source = newSource;
		inflater = newInflater;
		bufferLength = 0;
		inputBuffer = new byte[bufferSize];
		expectedCrc = 0;
		closed = false;
	}

	public InflatingInputStream(java.io.InputStream newSource, InflaterWrapper newInflater, int bufferSize, int newExpectedCrc)
	{
		source = newSource;
		inflater = newInflater;
		bufferLength = 0;
		inputBuffer = new byte[bufferSize];
		checksum = new Crc32();
		expectedCrc = newExpectedCrc;
		closed = false;
	}

	/**
	 * Returns 0 after EOF has been reached, otherwise always return 1.
	 * @return 1 before EOF and 0 after EOF.
	 */
	public int available()
		throws java.io.IOException
	{
		if (closed) throw new java.io.IOException("Input stream was already closed.");
		if (inflater.isFinished()) return 0;
		else return 1;
	}

	public void close()
		throws java.io.IOException
	{
		if (closed) return;

		if (expectedCrc != 0 && checksum != null && expectedCrc != checksum.getValue())
		{
			throw new ChecksumException("The CRC checksum is incorrect.");
		}
		if (inflater.isFinished()) onStreamEnd();

		if (closeUnderlying) source.close();

		closed = true;
	}

	public void onStreamEnd()
		throws java.io.IOException
		{
		}


	/**
	 * Reads the next block of input and hands it to the inflater.
	 */

	public void fillInput()
		throws java.io.IOException
	{
		bufferLength = source.read(inputBuffer, 0, inputBuffer.length);
		totalRead += bufferLength;
		if (bufferLength < 0) throw new CorruptZipException("Deflated stream ends early.");
		inflater.setInput(inputBuffer, 0, bufferLength);
	}

	public int read()
		throws java.io.IOException
	{
		if (read(singleByteBuf, 0, 1) > 0)
			return singleByteBuf[0] & 0xff;
		else
			return -1;
	}

	/**
	 * Reads from the buffer to the array outBuf.
	 * @param outBuf the buffer to read into.
	 * @param outBufOffset where the new data should be placed (usually 0).
	 * @param outLen the maximum acceptable bytes.
	 * @return bytes actually read from the buffer.
	 */
	public int read(byte[] outBuf, int outBufOffset, int outLen)
		throws java.io.IOException
	{
		if (closed) throw new java.io.IOException("Input stream was already closed.");
		if (outBufOffset < 0 || outBufOffset + outLen > outBuf.length) throw new ArrayIndexOutOfBoundsException(
			"Array index out of bounds.");

		while (true)
		{
			int result = inflater.inflate(outBuf, outBufOffset, outLen);

			if(checksum != null) checksum.update(outBuf, outBufOffset, result);

			if (result > 0) return result;
			else if (inflater.isFinished()) return -1;
			else if (inflater.needsInput())
			{
				fillInput();
			}
			else throw new ZipException("Internal error.");
		}
	}

	/***
	* Skips n bytes by reading through the input stream in chunks of up to 1000 bytes.
	* @param number the number of bytes to reach the new place.
	* @return the number of bytes skipped
	*/

	public long skip(long number)
		throws java.io.IOException
		{
		int found;
		byte[] rubbish = new byte[1000];
		long totalFound = number;

		while (true)
			{
			found = read(rubbish, 0, (int)((number > 1000) ? 1000 : number));
			if (found > 0)
				{
				number -= found;
				if (number == 0)
					{
					return totalFound;
					}
				}
			else
				{
				return totalFound - number;
				}
			}
		}

	/***
	 * Read an int, stored in intel's inverted order from the input stream.
	 * @return a 32 bit int.
	 * Obtained from the underlying input stream.
	 */
	public int readIntLE()
		throws java.io.IOException
		{
		byte[] gbuf = new byte[4];
		for (int i = 0; i < 4; i++)
			{
			int x = source.read();
			if (x == -1)
				{
				throw new java.io.IOException(
					"Could not read from underlying input stream.");
				}
			else
				{
				gbuf[i] = (byte) x;
				}
			}
		return littleEndianValue(gbuf, 0, 4);
		}

	/***
	 * Reverses an int, stored in intel's inverted order.
	 * @param b the byte array
	 * @param position offset in the byte array
	 * @param size of the int (4 bytes for a normal Java int)
	 */
	public int littleEndianValue(byte[] b, int position, int size)
		throws java.io.IOException
		{
		int i = 0;
		for (int x = size - 1; x >= 0; x--)
			{
			i = (i << 8) + (b[position + x] & 0xff);
			}
		return i;
		}

	public void readRequiredByte() throws java.io.IOException {
    		if (source.read() == -1) {
    			throw new CorruptGzipException(
    				"The header is invalid.");
    		}
    	}

	public byte[] readTrailer(int size) throws ChecksumException {
   			byte[] trailer = new byte[size];
   			int trailerAvailable = inflater.getAvailable() < trailer.length ?
   				inflater.getAvailable() : trailer.length;
   			System.arraycopy(inputBuffer,
   				bufferLength - inflater.getAvailable(),
   				trailer, 0, trailerAvailable);
   			if (trailerAvailable < trailer.length) {
   				try {
   					for (int i = trailerAvailable;
   						i < trailer.length; i++) {
   						int b = source.read();
   						if (b == -1) {
   							throw new ChecksumException(
   								"The footer is truncated or absent.");
   						}
   						trailer[i] = (byte) b;
   					}
   				} catch (java.io.IOException ioe) {
   					throw new ChecksumException(
   						"The footer is truncated or absent.");
   				}
   			}
   			return trailer;
   		}
}
