package VelreNia;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Vector;

public class ZipArchiveWriter extends ArchiveWriterBase
{

	public void setPassword(byte[] password) {
		super.password = password;
	}

	private void initEncryption(byte[] password, long crc) {
		cipher = new ZipKeys(password);
		encryptionHeader = new byte[12];
		SecureRandom r = new SecureRandom();
		r.nextBytes(this.encryptionHeader);

		// put in the bytes from the file's crc
		this.encryptionHeader[10] = (byte)(crc >> 16);
		this.encryptionHeader[11] = (byte)(crc >> 24);
		byte filtered;
		for(int i = 0; i < 12; i++){
			filtered = (byte)(this.encryptionHeader[i]^cipher.nextKeyByte());
			cipher.updateKeys(this.encryptionHeader[i]);
			// the keys are updated with the plain byte,
			// then the encrypted byte is assigned to the
			// encryption header and written to the stream.
			this.encryptionHeader[i] = filtered;
		}
	}

	public ZipArchiveWriter(ArchiveSink newOutput, String newEncoding) {
		super(newOutput);
		encoding = newEncoding;
	}

	private int dataDescriptorFlag = 8;
	private int encryptedFlag = 1;

	public void addEntries(ZipFileEntry[] e) {
		for(int i = 0; i < e.length; i++) {
			entries.add(e[i]);
		}
	}

	public byte[] encryptionHeader;

	public String comment = "";

	private ZipFileEntry currentEntry = null;
	private Vector entries = new Vector();
	private Crc32 checksum = new Crc32();

	public long currentEntrySize = 0;
	public long archiveOffset = 0;

	public String encoding = "";

	private int generalFlags(ZipFileEntry newEntry) {
		if (newEntry.rawFlags != -1) return newEntry.rawFlags;
		int out = 0;
		if(newEntry.encrypted) out |= encryptedFlag;
		if(super.sink.supportsReset())
			out |= dataDescriptorFlag;
		return out;
	}

	public void markRestore() throws IOException {
		if(sink instanceof RandomAccessSink )
			((RandomAccessSink) sink).markRestorePoint("restore");
	}

	public void rollbackToRestore() throws IOException, ZipException {
		currentEntry = null;
		if(sink instanceof RandomAccessSink ) {
			if(!((RandomAccessSink) sink).restoreToMark("restore"))
				throw new ZipException("Unable to restore file.");
			((RandomAccessSink) sink).truncate();
			finishArchive();
		}
		else
			throw new ZipException("No restore point marked.");
	}

	public void startEntry(ZipFileEntry newEntry) throws IOException
	{
		if (entries == null) {
			throw new ZipException(
				"Can't put another zip entry -- stream was finished!");
		}

		// write header
		int method = newEntry.compressionMethod;

		// if it's not compressed, then we have to know ahead of time
		// how large it will be.
		if (method == 0) {
			// stored entries have a compressed size equal to the size.
			newEntry.compressedSize = newEntry.uncompressedSize;
		}

		// don't forget to finish out the last entry
		if (currentEntry != null) finishEntry();

		newEntry.headerOffset = this.archiveOffset;
		newEntry.compressionMethod = method;

		writeInt(0x04034b50); // local file header identifier

		writeShort(newEntry.versionNeeded);  // Version Needed

		writeShort(generalFlags(newEntry));
 		// bit 0 -- if set, encrypted
   		// bit 3 -- If this bit is set, the fields crc-32,
		// compressed size and uncompressed size are set to
		// zero in the local header.  The correct values are
		// put in the data descriptor immediately following
		// the compressed data.

		// We'll try a data descriptor, and just overwrite it if need be
		writeShort(method); // Compression Method
		writeInt(newEntry.getDosTime());
		super.sink.markRestorePoint("descriptor");
		writeInt(0); // CRC-32
		writeInt(0); // compressed size
		writeInt(0); // uncompressed size

		byte[] nameBytes = encodeName(newEntry.name);
		int extrasLength = newEntry.extra.length;

		writeShort(nameBytes.length); // filename length
		writeShort(extrasLength); // extra field length

		sink.writeBytes(nameBytes, 0, nameBytes.length);
		sink.writeBytes(newEntry.extra, 0, extrasLength);

		currentEntrySize = 0;
		currentEntry = newEntry;
		checksum.reset();
		if(method == 8) {
			super.compressor.reset();
		}
		if (newEntry.encrypted) {
			// write encryption header.
			initEncryption(password,newEntry.crc);
			sink.writeBytes(encryptionHeader, 0,
				encryptionHeader.length);

		}
	}

	public void finishEntry() throws IOException
	{
		if (currentEntry == null)
		{
			throw new ZipException("current entry is null");
		}

		if (currentEntry.compressionMethod == 8) {
			super.finishArchive();
		}

		long compressedSize; //special way to account for encryption.

		if(currentEntry.compressionMethod == 8)
			compressedSize = super.compressor.compressedBytes;
		else
			compressedSize = this.currentEntrySize;


		if (this.password.length>0 && this.currentEntry.encrypted){
			//then include encryption header size
			compressedSize += encryptionHeader.length;
		} else {
			// otherwise the entry's crc is the checksum of the written data
			currentEntry.crc = checksum.getValue();
		}

		currentEntry.uncompressedSize = this.currentEntrySize;
		currentEntry.compressedSize = compressedSize;
		//now that we've closed off the deflate stream, we can find out how many
		//compressed bytes were written.

		archiveOffset += compressedSize;

		// 30 = fixed local header size

		archiveOffset +=  (30 +  encodeName(this.currentEntry.name).length +
			this.currentEntry.extra.length);


		// Write data descriptor
		// signature    4 bytes  (0x08074b50)
		// crc-32	4 bytes
		// compressed size 4 bytes
		// uncompressed size 4 bytes

		boolean restorable = super.sink.restoreToMark("descriptor");

		if(!restorable)
			writeInt(0x08074b50);

		writeInt((int) currentEntry.crc);
		writeInt((int) compressedSize);
		writeInt((int) currentEntrySize);

		if(!restorable)
			this.archiveOffset += 16;
		else super.sink.resetToRestorePoint();

		entries.add(currentEntry);
		currentEntry = null;
	}

	public void writeEntryData(byte[] buff, int offset, int length) throws IOException
	{
		if (currentEntry == null)
		{
			throw new ZipException("current entry is null");
		}

		if(currentEntry.compressionMethod == 0) {
			if(password.length > 0 && currentEntry.encrypted) {
				for(int i = offset; i < offset + length; i++){
					byte filtered = (byte)(buff[i]^this.cipher.nextKeyByte());
					this.cipher.updateKeys(buff[i]);
					buff[i] = filtered;
				}
        	}
			super.sink.writeBytes(buff,offset, length);

        } else super.writeEntryData(buff, offset, length);

		if (!(password.length > 0 && currentEntry.encrypted)) checksum.update(buff, offset, length);

		currentEntrySize += length;
	}

	private byte[] encodeName(String x)
		throws IOException
		{
		try
		{
		if(encoding.equals(""))
			return CharsetUtil.getDefaultBytes(x);
		else
			return CharsetUtil.getBytesWithCharset(x, encoding);
		}
		catch(ArchiveException e)
		{
		throw new IOException( "Invalid encoding " + encoding+".");
		}
	}

	public void finishArchive() throws IOException
		{
		// there are two ways to finish the stream:  archive or entry.
		if (entries == null) return; //already called.

		if (currentEntry != null)
		{
			finishEntry();
		}

		// write Central Directory
		byte[] commentBytes = encodeName(this.comment);
		int startOfCentralDirectory = 0;
		for (int i = 0; i < entries.size(); i++)
		{
			ZipFileEntry e = (ZipFileEntry) entries.get(i);
			int method = e.compressionMethod;
			writeInt(0x2014b50); // Central directory file header signature
			writeShort(e.versionNeeded);
			writeShort(e.versionNeeded);
			writeShort(generalFlags(e));
			writeShort((short) method);
			writeInt(e.getDosTime());
			writeInt((int) e.crc);
			writeInt((int) e.compressedSize);
			writeInt((int) e.uncompressedSize);

			byte[] nameBytes = encodeName(e.name);
			writeShort(nameBytes.length);

			byte[] extra = e.extra;
			writeShort(extra.length);

			byte[] commentB = encodeName(e.comment);
			writeShort(commentB.length);
			writeShort(0); // disk number start
			writeShort(e.textFile ? 1 : 0); //internal file attributes
			String dosAttributes = "";

			if(e.name.endsWith("/") && (e.externalAttributes & 0x10) == 0)
				throw new IOException("Mismatch in directory attribute.");
			else
				writeInt(e.externalAttributes);
			writeInt((int) e.headerOffset);

			sink.writeBytes(nameBytes, 0, nameBytes.length);
			sink.writeBytes(extra, 0, extra.length);
			sink.writeBytes(commentB, 0, commentB.length);
			startOfCentralDirectory += 46 + nameBytes.length
				+ extra.length + commentB.length;
		}

		writeInt(0x06054b50); // end of central directory header signature
		writeShort(0); // number of this disk
		writeShort(0); // number of disk with start of central directory
		writeShort((short) entries.size()); // total entries on this disk
		writeShort((short) entries.size()); // total entries
		writeInt(startOfCentralDirectory); // the size of the central directory
		writeInt((int) this.archiveOffset); // offset of start of central directory
		writeShort(commentBytes.length); // length of the comment

		// write out the comment
		sink.writeBytes(commentBytes, 0, commentBytes.length);
		this.sink.flush();
		entries = null;
	}

	public void closeArchive() throws IOException
	{
		try
		{
			finishArchive();
		}
		finally
		{
		   sink.finish();
		}
	}
}
