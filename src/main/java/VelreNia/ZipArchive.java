package VelreNia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class ZipArchive {
	public RandomAccessFile file;
	public ZipFileEntry[] entries;
	public long centralDirOffset = 0;
	public String encoding = "";
	public String comment = "";
	public String archivePath = "";
	public byte[] password = new byte[0];
	
	public int entryCount = -1;
	private byte[] buffer;
	private long lastModified = 0;
	private boolean closed = false;

	public void setPassword(byte[] p) {
		password = p;
	}
	
	public ZipArchive() {}
	
	public ZipArchive(String s, String enc) throws IOException {
		encoding = enc;
		archivePath = s;
		File f = new File(s);

		if (f.length() > 4294967295L) {
			throw new CorruptZipException("Huge zip files (over 4 GB) are not supported.");
		}

		file = new RandomAccessFile(f, "r");
		
		try {
			readCentralDirectory();
		} catch (IOException e) {
			file.close();
			throw e;
		}
	}
		
	public int readUnsignedByte() throws IOException {
		return file.readByte() & 0xff;
	}
	
	public int readUnsignedShort() throws IOException {
		return readUnsignedByte() | (readUnsignedByte() << 8);
	}
	
	public int readInt() throws IOException {
		return readUnsignedShort() | (readUnsignedShort() << 16);
	}
	
	public String readString(int len) throws IOException {
		String result;
		byte[] b = new byte[len];
		file.read(b, 0, b.length);

		if (encoding.equals("")) {
			result = CharsetUtil.toStringDefault(b);
		} else {
			result = CharsetUtil.decodeWithCharset(b, encoding);
		}

		return result;
	}

	public void readCentralDirectory() throws IOException {
		// locate the end of central directory record by scanning backwards
		// from the end of the file for its signature
		long i = file.length() - 22;
		boolean found = false;

		while (i >= 0 && file.length() - i <= 65557) {
			file.seek(i--);
			if (readInt() == 101010256) {
				found = true;
				break;
			}
		}

		if (!found) {
			throw new CorruptZipException("The central directory was not found.");
		}

		i = file.getFilePointer() - 4;

		if (readUnsignedShort() != 0) {
			throw new CorruptZipException("Archives spanning multiple disks are not supported.");
		}

		// seek to the directory entries and read enough information from each entry to populate
		// the ZipFileEntry array on the object
		file.seek(i + 10);
		entryCount = readUnsignedShort();
		file.seek(i + 16);
		centralDirOffset = readInt() & 0xffffffffL;

		// read the zip file comment
		file.seek(i + 20);
		int commentLength = readUnsignedShort();
		
		if (commentLength > 0) {
			comment = readString(commentLength);
		}

		// seek to the first central directory entry
		file.seek(centralDirOffset);
		entries = new ZipFileEntry[entryCount];

		for (int x = 0; x < entryCount; x++) {
			i = file.getFilePointer();

			// check signature
			if (readInt() != 33639248) {
				throw new CorruptZipException("Wrong central directory signature.");
			}

			// read version needed to extract
			file.seek(i + 6);
			int versionNeeded = readUnsignedShort();
			// read flags
			file.seek(i + 8);
			int flags = readUnsignedShort();
			boolean encrypted = (flags & 1) == 1;
			int compressionMethod = readUnsignedShort();
			int lastModified = readInt();
			int crc32 = readInt();
			long compressedSize = readInt() & 0xffffffffL;
			long uncompressedSize = readInt() & 0xffffffffL;
			int filenameLength = readUnsignedShort();
			int extraFieldLength = readUnsignedShort();
			int commentLength2 = readUnsignedShort();

			// skip disk number and internal attributes, then read the external attributes
			readUnsignedShort();
			readUnsignedShort();
			int externalAttributes = readInt();
			file.seek(i + 42);
			int headerLocation = readInt();
			String filename = readString(filenameLength);

			// create the entry
			ZipFileEntry entry = new ZipFileEntry(filename);
			entry.compressionMethod = compressionMethod;
			entry.crc = crc32 & 0xffffffff;
			entry.uncompressedSize = uncompressedSize;
			entry.compressedSize = compressedSize;
			entry.dosTime = lastModified;
			entry.encrypted = encrypted;
			entry.flags = flags;
			entry.versionNeeded = versionNeeded;
			entry.externalAttributes = externalAttributes;

			if (extraFieldLength > 0) {
				byte[] b = new byte[extraFieldLength];
				file.read(b, 0, extraFieldLength);
				entry.extra = b;
			}

			if (commentLength2 > 0) {
				entry.comment = readString(commentLength2);
			}

			entry.index = x;  // this field is NOT read from the header
			entry.headerOffset = headerLocation & 0xffffffffL;

			entries[x] = entry;
		}
	}
	
	public ZipFileEntry getEntry(int index) {
		return entries[index];
	}
	
	private long checkLocalHeader(ZipFileEntry entry) throws IOException {
		// Moves to the begining of the appropreate header structure and
		// verifies against the provide fields
		// Returns the offset for the start of the data segment
		// find the local header
		long offset = entry.headerOffset;
		file.seek(offset);

		if (readInt() != 67324752) {
			throw new CorruptZipException("Wrong local header signature");
		}

		// compare with the flag
		file.seek(offset + 6);
		int flags = readUnsignedShort();
		boolean encrypted = (flags & 1) == 1;

		if (entry.encrypted != encrypted) {
			throw new CorruptZipException("Encryption bit mismatch");
		}

		// compare with the compression method
		int compressionMethod = readUnsignedShort();

		if (entry.compressionMethod != compressionMethod) {
			throw new CorruptZipException("Compression method mismatch");
		}

		// compare the last modified date
		long dosTime = readInt();

		if (dosTime != 0 && entry.getDosTime() != dosTime) {
			throw new CorruptZipException("Dos time mismatch");
		}

		// compute the data start from the variable length fields
		file.seek(offset + 26);
		int filenameLength = readUnsignedShort();
		int extraFieldLength = readUnsignedShort();
		long compressedOffset = offset + 30 + filenameLength + extraFieldLength;

		// if the data descriptor is present, then skip past the entity
		if ((flags & 8) == 8) {
			file.seek(compressedOffset + entry.compressedSize);
			long descriptorSignature = readInt();

			if (descriptorSignature != 134695760) {
				throw new CorruptZipException("Data descriptor signature not found");
			}
		} else {
			file.seek(offset + 14);
		}

		// compare CRC
		if (entry.crc != readInt()) {
			throw new CorruptZipException("CRC mismatch");
		}

		// compare compressed size
		if (entry.compressedSize != (readInt() & 0xffffffffL)) {
			throw new CorruptZipException("Compressed size mismatch");
		}

		// compare uncompressed size
		if (entry.uncompressedSize != (readInt() & 0xffffffffL)) {
			throw new CorruptZipException("Uncompressed size mismatch");
		}

		return compressedOffset;
	}
	
	private void writeLong(FileOutputStream fos, long value, int bytes) throws IOException {
		for (int i = 0; i < bytes; i++) {
			fos.write((byte)(value >> (8 * i)));
		}
	}
	
	private void copyBytes(RandomAccessFile file, FileOutputStream ostream, 
						   int length, ProgressListener pl) throws ArchiveException, IOException {
		// copy bytes from RandomAccessFile to OutputStream
		if (buffer == null) {
			buffer = new byte[2000];
		}

		int x = 0;
		int toRead = length;

		while (toRead != 0) {
			if (pl != null) {
				if (pl.isAborted()) {
					break;
				}

				pl.pumpEvents(0);
			}

			int y = (toRead > 2000 || toRead <= -1 ? 2000 : toRead);
			int z = file.read(buffer, 0, y);
			ostream.write(buffer, 0, z);
			toRead = (z == y ? toRead - y : 0);
		}
	}
	
	public void removeEntries(boolean[] toDelete, ProgressListener pl) throws ArchiveException, IOException {
		// create temp file
		File tempFile = File.createTempFile("ipwz", "tmp", new File(archivePath).getAbsoluteFile().getParentFile());
		FileOutputStream output = new FileOutputStream(tempFile);
		boolean written = false;
		try {

		file.seek(0L);

		// copy files and build new central directory headers
		long[] newOffsets = new long[entries.length];
		long totalBytes = 0;
		int fileCount = 0;
		
		for (int i = 0; i < entries.length; i++) {
			long compressedSize;

			// calculate compressed size, account for central directory
			if (i == entries.length - 1) {
				compressedSize = centralDirOffset - entries[i].headerOffset;
			} else {
				compressedSize = entries[i + 1].headerOffset - entries[i].headerOffset;
			}

			if (!toDelete[i]) {
				fileCount++;
				copyBytes(file, output, (int)compressedSize, pl);
				if (pl != null && pl.isAborted()) {
					output.close();
					tempFile.delete();
					return;
				}
				
				// save new location
				newOffsets[i] = totalBytes;
				totalBytes += compressedSize;
			} else {
				// advance within the file
				file.skipBytes((int)compressedSize);
			}
		}

		// build and write out the new central directory
		int totalDirSize = 0;

		for (int i = 0; i < entries.length; i++) {
			// save location to header
			long offset = file.getFilePointer();

			// read filename length and comment length
			file.seek(offset + 28);
			int fnameLen = readUnsignedShort();
			file.seek(offset + 32);
			int commentLen = readUnsignedShort();

			// copy header to output
			file.seek(offset);
			if (!toDelete[i]) {
				copyBytes(file, output, 42, null);
				// update the value for the relative offset of local header record
				writeLong(output, newOffsets[i], 4);
				totalDirSize += 46;
			} else {
				file.skipBytes(42);
			}

			int remainingHeaderSize = fnameLen + entries[i].extra.length + commentLen;
			file.skipBytes(4);

			// copy remaining header info
			if (!toDelete[i]) {
				copyBytes(file, output, remainingHeaderSize, null);
				totalDirSize += remainingHeaderSize;
			} else {
				file.skipBytes(remainingHeaderSize);
			}
		}

		long offset = file.getFilePointer();
		// copy the end record's signature and disk numbers
		copyBytes(file, output, 8, null);

		// write number of entries in central directory
		for (int x = 0; x < 2; x++) {
			writeLong(output, fileCount, 2);
		}

		// calculate the table length and write it as the central directory length
		writeLong(output, totalDirSize, 4);
		writeLong(output, totalBytes, 4);

		// skip the original entry counts, directory size and directory offset
		file.skipBytes(12);

		// copy the rest of the file
		copyBytes(file, output, -1, null);

		// finish writing to temp file
		output.close();
		written = true;
		} finally {
			if (!written) {
				output.close();
				tempFile.delete();
			}
		}
		file.close();

		// replace the file
		File f = new File(archivePath);
		if (!f.delete()) {
			throw new IOException(String.valueOf((new StringBuffer("Unable to overwrite file ")).append(archivePath).append(".")));
		}
		
		if (!tempFile.renameTo(f)) {
			throw new IOException("Unable to replace file " + archivePath + ".");
		}
		file = new RandomAccessFile(f, "r");
		// reread the central directory
		readCentralDirectory();
	}
	
	public InputStream getInputStream(ZipFileEntry entry) throws IOException {
		if (entries == null) {
			throw new ZipException("Zip file has closed");
		}

		long dataOffset = checkLocalHeader(entry);
		int method = entry.compressionMethod;
		InputStream stream = new SegmentInputStream(file, dataOffset, entry.compressedSize);

		// Account for Decryption
		if (entry.encrypted) {
			if (password.length == 0) {
				throw new PasswordRequiredException("A password is required, but was not supplied.");
			}

			stream = new DecryptingInputStream(stream, password, entry.crc, entry.getDosTime());
		}

		// account for decompression
		switch (method) {
			case 0:
				return new StoredInputStream(stream, (int)(entry.crc & 0xffffffff));
			case 8:
				return new InflatingInputStream(stream, new InflaterWrapper(), 
												4096, (int)(entry.crc & 0xffffffff));
			default:
				throw new ZipException("Unsupported compression method");
		}
	}
	
	public void close() throws IOException {
		if (!closed) {
			file.close();
		}

		entries = null;
	}
	
	public void releaseFile() throws IOException {
		file.close();
		closed = true;
		File f = new File(archivePath);
		lastModified = f.lastModified();
	}

	public void detachFile() throws IOException {
		if (closed) {
			closed = false;
		} else {
			file.close();
		}

		lastModified = 0;
	}

	public void reopen() throws IOException {
		closed = false;
		File f = new File(archivePath);
		file = new RandomAccessFile(f, "r");

		if (lastModified != (new File(archivePath)).lastModified()) {
			entries = null;

			try {
				readCentralDirectory();
			} catch (IOException e) {
				file.close();
				throw e;
			}
		}
	}
	
	public boolean isModified() throws IOException {
		return lastModified != (new File(archivePath)).lastModified();
	}
}
