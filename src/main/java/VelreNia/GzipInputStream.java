/*
 * Reads a gzip stream. The constructor parses and skips the header from the raw source before any
 * inflation. Inherited read calls then inflate the body and feed a CRC-32. When the inflater
 * reports the end, onStreamEnd takes the eight-byte trailer, partly from leftover input and partly
 * from the source, and compares its first four bytes with the computed CRC. The header's
 * modification time and optional file name are kept for callers.
 */
package VelreNia;

public class GzipInputStream extends InflatingInputStream
{
	private static int TRAILER_SIZE = 8;

	public String fileName = "";
	private int modificationTime = 0;

	public long getModificationTime()
	{
		// The header stores seconds, so multiplying by 1000 gives milliseconds, and the long cast
		// keeps the product from overflowing an int.
		return (long)modificationTime * 1000;
	}


	public GzipInputStream( java.io.InputStream newSource )
		throws java.io.IOException
	{
		super( newSource, new InflaterWrapper(), 4 * 1024 );
		checksum = new Crc32();
		readHeader();
	}

	private String readFileName()
			throws java.io.IOException
	{
		String sb = "";
		int n;
		int charsRead = 0;

		// Reads up to the zero terminator, mapping each byte to one char; running past 500
		// characters or hitting end of stream is reported as corrupt.
		while ((n = source.read()) > 0 && charsRead++ < 500)
		{
			sb = sb.concat(String.valueOf((char) (byte) n));
		}
		if (n == -1 || charsRead > 500)
		{
			throw new CorruptGzipException(
				"File name unreadable.");
		}
		return sb;
	}

	private void readHeader()
		throws java.io.IOException
	{
		int b = source.read();

		if (b != 0x1f)
		{
			throw new CorruptGzipException("The GZIP header is invalid.");
		}

		b = source.read();

		if (b != 0x8b)
		{
			throw new CorruptGzipException("The GZIP header is invalid.");
		}

		b = source.read();

		if (b != 0x08)
		{
			throw new CorruptGzipException("The GZIP header is invalid.");
		}

		int flags = source.read();

		// The top three flag bits are reserved, so any of them being set rejects the stream.
		if ((flags & 0xe0) != 0)
		{
			throw new CorruptGzipException("The GZIP header is invalid.");
		}

		modificationTime = readIntLE();
		readRequiredByte(); // extra flags
		readRequiredByte(); // os type

		if ((flags & 4) != 0)
		{
			/* Skip extra data */
			int len1 = source.read();

			if (len1 == -1)
			{
				throw new CorruptGzipException("The GZIP header is invalid.");
			}

			len1 &= 0xff;
			int len2 = source.read();

			if (len2 == -1)
			{
				throw new CorruptGzipException("The GZIP header is invalid.");
			}

			len2 &= 0xff;

			// The length is little-endian: bytes 0x10 then 0x02 give 16 + 512 = 528 bytes to skip.
			int extraLen = len1 + (len2 << 8);
			byte[] extraBa = new byte[extraLen];

			for (int i = 0; i < extraBa.length; i++)
			{
				readRequiredByte();
			}
		}

		if ((flags & 8) != 0) // FNAME bit
		{
			fileName = readFileName();
		}

		if ((flags & 16) != 0) // FCOMMENT bit
		{
			readFileName();
		}

		if ((flags & 2) != 0) // FHCRC bit
		{
			readRequiredByte();
			readRequiredByte();
		}
	}

	public void onStreamEnd()
		throws java.io.IOException
	{
		byte[] trailer = readTrailer(TRAILER_SIZE);
		long expectedCrc = (littleEndianValue(trailer, 0, 4)) & 0xffffffff;
		int expectedBytes = (int)littleEndianValue(trailer, 4, 4);

		if (expectedCrc != checksum.getValue())
		{
			throw new ChecksumException("The CRC-32 checksum is incorrect.");
		}
	}


}
