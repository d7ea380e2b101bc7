/*
 * Builds DNS query packets for a host name and decodes the reply into per-record tables that
 * callers read back by index. query encodes the header and question, hands the packet to b, then
 * loops until statusMessage is non-empty, which parseResponse sets as its first step.
 * parseResponse stores the reply in responseBuffer and records each resource record's start
 * offset, type, TTL and data offset across the answer, authority and additional sections. The
 * getters choose a section through recordSource, take a 1-based record index and read fieldIndex,
 * and parseRecordField turns record data into text, following name compression pointers through
 * readNameRecursive.
 */
package MelvoFen;

public class DnsClient extends g 
{

	/**
	 * Lookup table for the getters: an entry is matched on a against the record type, b gives the
	 * type name, c the field count and d the field names, read with fieldIndex - 1; types missing
	 * here report zero fields and empty names.
	 */
	private n[] recordDefs = {
		new n(1, "A", 1, new String[] {"ADDRESS"}),   
		new n(2, "NS", 1, new String[] {"DNAME"}),   
		new n(3, "MD", 1, new String[] {"MADNAME"}),   
		new n(4, "MF", 1, new String[] {"MADNAME"}),   
		new n(5, "CNAME", 1, new String[] {"CNAME"}),  
		new n(6, "SOA", 7, new String[] 
		{"MNAME", "RNAME", "SERIAL", "REFRESH", "RETRY", "EXPIRE", "MINIMUM"}),  
		new n(7, "MB", 1, new String[] {"MADNAME"}),  
		new n(8, "MG", 1, new String[] {"MGMNAME"}),  
		new n(9, "MR", 1, new String[] {"NEWNAME"}),  
		new n(10, "NULL", 0, new String[] {}),    
		new n(11, "WKS", 3, new String[] {"ADDRESS", "PROTOCOL", "SERVICEMAP"}),  
		new n(12, "PTR", 1, new String[] {"PTRDNAME"}),  
		new n(13, "HINFO", 2, new String[] {"CPU", "OS"}),   
		new n(14, "MINFO", 2, new String[] {"RMAILBX", "EMAILBX"}), 
		new n(15, "MX", 2, new String[] {"PREFERENCE", "EXCHANGE"}),  
		new n(16, "TXT", 1, new String[] {"TXT"}),   
		new n(17, "RP", 2, new String[] {"MBOXDNAME", "TXTDNAME"}),  
		new n(18, "AFSDB", 2, new String[] {"SUBTYPE", "HOSTNAME"}),  
		new n(19, "X25", 1, new String[] {"PSDNADDRESS"}),  
		new n(20, "ISDN", 1, new String[] {"ISDNADDRESS"}),  
		new n(21, "RT", 2, new String[] {"PREFERENCE", "INTERMEDIATE"}),  
		new n(28, "AAAA", 1, new String[] {"ADDRESS"}),  
		new n(33, "SRV", 4, new String[] {"PRIORITY", "WEIGHT", "PORT", "TARGET"})  
	};

	public String hostName = "";
	public int queryType = 1;
	public boolean recursionDesired = true;
	/**
	 * 1-based field selector used by getFieldName and getFieldData; reset puts it back to 1.
	 */
	public int fieldIndex = 1;
	/**
	 * Section the record index refers to: 0 answer, 1 authority, 2 additional, matching the order
	 * of sectionCounts.
	 */
	public int recordSource = 0;

	/**
	 * Answer, authority and additional counts taken from the reply header.
	 */
	private int[] sectionCounts = new int[3];
	private int errorCode = 0;
	private String statusMessage = "";

	private o responseBuffer = new o();
	private o textBuffer = new o();
	private o fieldBuffer = new o();

	/**
	 * Per-record tables indexed by absolute position across all three sections; parseResponse
	 * fills at most 256 entries to match their length.
	 */
	private int[] recordTypes = new int[256];
	private int[] recordTtls = new int[256];
	private int[] recordOffsets = new int[256];
	private int[] recordDataOffsets = new int[256];
	private e listener;

	public DnsClient(Object target, Object lock) 
	{
		super(target, lock);
		// listener stays null when target does not implement e, so notifyResponse and notifyError
		// then do nothing.
		if (target instanceof e) listener = (e) target;
		recursionDesired = true;
		reset();
		try 
		{
			// A d thrown here is swallowed so construction still succeeds.
			b(true);
		} 
		catch (d ex) { }
	}

	private void reset() 
	{
		errorCode = 0;
		statusMessage = "";
		fieldIndex = 1;
		recordSource = 0;
		queryType = 1;
		for (int i = 0; i < 256; i++) 
		{
			recordTypes[i] = 0;
			recordTtls[i] = 0;
			recordOffsets[i] = 0;
			recordDataOffsets[i] = 0;
		}
		sectionCounts[0] = 0;
		sectionCounts[1] = 0;
		sectionCounts[2] = 0;
	}

	public void query(String hostName) throws d 
	{
		synchronized (ah_2) 
		{
			statusMessage = "";
			this.hostName = hostName;

			// An empty host name sends no packet; it only calls a(false) and returns.
			if (this.hostName.length() == 0) 
			{
				a(false);
				return;
			}

			if (f().length() == 0) 
				throw new d(224, "Could not determine DNS Server address. Please supply in DNSServer property.");

			if (!k())
				a(true);

			// Header of 12 bytes: two bytes of c (high then low), a flags byte with only the
			// lowest bit set when recursion is desired, a zero flags byte, a question count of 1
			// and zero answer, authority and additional counts.
			o output = new o();
			output.a((byte)((c & 0xff00) >> 8));
			output.a((byte)(c & 0xff));
			output.a((byte) (recursionDesired ? 1 : 0));
			output.a((byte)0);
			output.a((byte)0);
			output.a((byte)1);
			output.a((byte)0);
			output.a((byte)0);
			output.a((byte)0);
			output.a((byte)0);
			output.a((byte)0);
			output.a((byte)0);

			byte[] header = l.j(hostName);
			int idx = 0;
			while (idx < header.length) 
			{
				int startPos = idx;
				while ((idx < header.length) && (header[idx] != '.')) idx++;
				output.a((byte)(idx - startPos));
				output.a(header, startPos, idx);
				if (idx < header.length) idx++;
			}
			output.a((byte)0);
			// QTYPE is a zero byte then queryType as one byte, so only values up to 255 are
			// encoded as given; QCLASS follows as 0 1.
			output.a((byte)0);
			output.a((byte)queryType);
			output.a((byte)0);
			output.a((byte)1);

			c++;
			// Masking keeps c in 0 to 32767, wrapping to 0 after 32767.
			c = c & 0x7fff;

			s();
			b(output.b());

			if (q() == 0) return;

			while (statusMessage.length() == 0) 
			{
				u();
			}

			if (statusMessage.length() == 0) throw new d(201, "Timeout.");
		}
	}

	private int toAbsoluteIndex(int recordIndex) 
	{
		// Skips the counts of earlier sections and turns the 1-based index into 0-based. With
		// sectionCounts {3, 2, 1}, source 2 and index 1 give 3 + 2 + 1 - 1 = 5. A recordSource set
		// outside 0 to 2 through the public field returns the index unchanged.
		switch (recordSource) 
		{
		case 0:
			return recordIndex - 1;
		case 1:
			return sectionCounts[0] + recordIndex - 1;
		case 2:
			return sectionCounts[0] + sectionCounts[1] + recordIndex - 1;
		}
		return recordIndex;
	}

	public void b(String data) throws d 
	{
		// When k() is true, a(false) is called before the base class handles the data.
		if (k())
			a(false);
		super.b(data);
	}

	public int getRecordCount() 
	{
		return sectionCounts[recordSource];
	}

	public void checkRecordIndex(int recordIndex) throws d 
	{
		// Valid indexes run from 1 to the count of the section chosen by recordSource.
		if (recordIndex < 1 || recordIndex > getRecordCount()) 
		{
			String message = "Invalid record index (out of range).";
			throw new d(220);
		}
	}

	public byte[] getRawRecord(int recordIndex) throws d 
	{
		return parseRecordField(recordIndex, 0);
	}

	public int getErrorCode() 
	{
		return errorCode;
	}

	public String getStatusMessage() 
	{
		return statusMessage;
	}

	public void setRecordSource(int recordSource) throws d 
	{
		if (recordSource < 0 || recordSource > 2) 
		{
			throw new d(222, "Invalid record source.");
		}
		this.recordSource = recordSource;
	}

	public String getRecordName(int recordIndex) throws d 
	{
		checkRecordIndex(recordIndex);
		int startIndex = recordOffsets[toAbsoluteIndex(recordIndex)];
		// An offset of 0 is the value reset leaves behind; no record can start there because the
		// header fills the first 12 bytes.
		if (startIndex == 0) return "";
		textBuffer.a();
		readNameRecursive(responseBuffer, startIndex, textBuffer);
		return textBuffer.toString();
	}

	public int getRecordType(int recordIndex) throws d 
	{
		checkRecordIndex(recordIndex);
		return recordTypes[toAbsoluteIndex(recordIndex)];
	}

	public int getRecordTtl(int recordIndex) throws d 
	{
		checkRecordIndex(recordIndex);
		return recordTtls[toAbsoluteIndex(recordIndex)];
	}

	public int getFieldCount(int recordIndex) throws d 
	{
		int type = getRecordType(recordIndex);
		// Type 0 is the value reset leaves behind, treated as no record.
		if (type == 0) return 0;

		for (int i = 0; i < recordDefs.length; i++) 
		{
			if (recordDefs[i].a == type) 
			{
				return recordDefs[i].c;
			}
		}
		return 0;
	}

	public String getRecordTypeName(int recordIndex) throws d 
	{
		int type = getRecordType(recordIndex);
		if (type == 0) return "";

		for (int i = 0; i < recordDefs.length; i++) 
		{
			if (recordDefs[i].a == type) 
			{
				return recordDefs[i].b;
			}
		}
		return "";
	}

	public String getFieldName(int recordIndex) throws d 
	{
		int type = getRecordType(recordIndex);
		if (type == 0) return "";

		for (int i = 0; i < recordDefs.length; i++) 
		{
			if (recordDefs[i].a == type) 
			{
				// Out-of-range fieldIndex yields an empty name here rather than an exception.
				if (fieldIndex < 1 || fieldIndex > recordDefs[i].c) return "";
				return recordDefs[i].d[fieldIndex - 1];
			}
		}
		return "";
	}

	public byte[] getFieldData(int recordIndex) throws d 
	{
		return parseRecordField(recordIndex, fieldIndex);
	}

	// 1-based field index. Special: field 0 returns the whole record.
	public byte[] parseRecordField(int recordIndex, int fieldIndex) throws d 
	{
		byte[] buffer = responseBuffer.b();

		int addr1, addr2, addr3, addr4;
		int idx, length;
		long val, serial, refresh, retry, expire, minimum;
		int priority, weight, port;

		checkRecordIndex(recordIndex);
		int parseIndex = toAbsoluteIndex(recordIndex);
		// recordDataOffsets points at the two-byte RDLENGTH, so idx ends just past it, at the
		// first data byte.
		idx = recordDataOffsets[parseIndex];
		length = ((int) (buffer[idx++]) & 0xFF) * 0x100 + ((int) (buffer[idx++]) & 0xFF);

		if (fieldIndex == 0) 
		{ 
			// whole record
			return responseBuffer.c(idx);
		}

		fieldBuffer.a();

		// For types with several fields, earlier fields are parsed in order up to the requested
		// one, since names vary in length and later offsets depend on them; the break after field
		// N leaves fieldBuffer holding what was written last.
		switch (recordTypes[parseIndex]) 
		{
		case 1:
			if (fieldIndex > 1) throwInvalidFieldIndex();
			addr1 = (int)(buffer[idx++]) & 0xFF;
			addr2 = (int)(buffer[idx++]) & 0xFF;
			addr3 = (int)(buffer[idx++]) & 0xFF;
			addr4 = (int)(buffer[idx++]) & 0xFF;
			fieldBuffer.a();
			fieldBuffer.c(l.j("" + addr1));
			fieldBuffer.a((byte) '.');
			fieldBuffer.c(l.j("" + addr2));
			fieldBuffer.a((byte) '.');
			fieldBuffer.c(l.j("" + addr3));
			fieldBuffer.a((byte) '.');
			fieldBuffer.c(l.j("" + addr4));
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
		case 9:
		case 12:
		case 19:
		case 20:
			if (fieldIndex > 1) throwInvalidFieldIndex();
			idx = readName(responseBuffer, idx, fieldBuffer);
			break;
		case 6:
			if (fieldIndex > 7) throwInvalidFieldIndex();
			idx = readName(responseBuffer, idx, fieldBuffer);
			if (fieldIndex == 1) break;
			idx = readName(responseBuffer, idx, fieldBuffer);
			if (fieldIndex == 2) break;
			// The five SOA numbers are read by l.e as 4-byte values into longs.
			serial = l.e(buffer, idx, 4);
			idx += 4;
			fieldBuffer.a();
			fieldBuffer.c(l.j("" + serial));
			if (fieldIndex == 3) break;
			refresh = l.e(buffer, idx, 4);
			idx += 4;
			fieldBuffer.a();
			fieldBuffer.c(l.j("" + refresh));
			if (fieldIndex == 4) break;
			retry = l.e(buffer, idx, 4);
			idx += 4;
			fieldBuffer.a();
			fieldBuffer.c(l.j("" + retry));
			if (fieldIndex == 5) break;
			expire = l.e(buffer, idx, 4);
			idx += 4;
			fieldBuffer.a();
			fieldBuffer.c(l.j("" + expire));
			if (fieldIndex == 6) break;
			minimum = l.e(buffer, idx, 4);
			idx += 4;
			fieldBuffer.a();
			fieldBuffer.c(l.j("" + minimum));
			break;
		case 10:
			throwInvalidFieldIndex();
			break;
		case 11:
			if (fieldIndex > 3) throwInvalidFieldIndex();
			addr1 = (int)(buffer[idx++]) & 0xFF;
			addr2 = (int)(buffer[idx++]) & 0xFF;
			addr3 = (int)(buffer[idx++]) & 0xFF;
			addr4 = (int)(buffer[idx++]) & 0xFF;
			fieldBuffer.a();
			fieldBuffer.c(l.j(addr1 + ""));
			fieldBuffer.a((byte) '.');
			fieldBuffer.c(l.j(addr2 + ""));
			fieldBuffer.a((byte) '.');
			fieldBuffer.c(l.j(addr3 + ""));
			fieldBuffer.a((byte) '.');
			fieldBuffer.c(l.j(addr4 + ""));
			if (fieldIndex == 1) break;
			// Second WKS field is the single protocol byte.
			val = (int)(buffer[idx++]) & 0xFF;
			fieldBuffer.a();
			fieldBuffer.c(l.j(val + ""));
			if (fieldIndex == 2) break;
			int bitPos = 0;
			fieldBuffer.a();
			// Each set bit of the bitmap is printed as its position counted from the top bit of
			// the first bitmap byte, separated by spaces: a first byte 0x01 gives "7", a second
			// byte 0x80 gives "8". The loop stops at the end of the record data, RDLENGTH bytes
			// after the data start, or at the end of the buffer.
			for (int i = 0x80; idx < buffer.length && idx < recordDataOffsets[parseIndex] + 2 + length; idx++) 
			{
				for (int bit = 0; bit < 8; bit++, bitPos++) 
				{
					if ((buffer[idx] & (i >> bit)) != 0) 
					{
						if (fieldBuffer.b > 0) fieldBuffer.a((byte) ' ');
						val = bitPos;
						fieldBuffer.c(l.j(val + ""));
					}
				}
			}
			break;
		case 13:
			if (fieldIndex > 2) throwInvalidFieldIndex();
			fieldBuffer.a();
			// A character-string is a length byte then that many bytes: 03 'a' 'b' 'c' gives "abc"
			// and moves idx by 4.
			fieldBuffer.c(responseBuffer.b(idx + 1, idx + (((int) (buffer[idx])) & 0xFF) + 1));
			idx += (((int) (buffer[idx])) & 0xFF) + 1;
			if (fieldIndex == 1) break;
			fieldBuffer.a();
			fieldBuffer.c(responseBuffer.b(idx + 1, idx + (((int) (buffer[idx])) & 0xFF) + 1));
			idx += (((int) (buffer[idx])) & 0xFF) + 1;
			break;
		case 14:
		case 17:
			if (fieldIndex > 2) throwInvalidFieldIndex();
			idx = readName(responseBuffer, idx, fieldBuffer);
			if (fieldIndex == 1) break;
			idx = readName(responseBuffer, idx, fieldBuffer);
			break;

		case 15:
		case 18:
		case 21:
			if (fieldIndex > 2) throwInvalidFieldIndex();
			// MX, AFSDB and RT share a 16-bit number followed by a name.
			val = l.e(buffer, idx, 2);
			idx += 2;
			fieldBuffer.c(l.j("" + val));
			if (fieldIndex == 1) break;
			idx = readName(responseBuffer, idx, fieldBuffer);
			break;

		case 28:
			if (fieldIndex > 1) 
			{
				throwInvalidFieldIndex();
			}
			byte[] zero = l.j(":");
			byte[] dbl_zero = l.j("::");
			fieldBuffer.a();
			// length is reused as the end of the 16 address bytes, read as eight 2-byte groups.
			length = idx + 16;
			while (idx < length) 
			{
				// an IPv4-mapped/compatible tail is printed in dotted form
				if (idx == length - 4 && fieldBuffer.b == 2) 
				{
					fieldBuffer.c(l.j("" + ((int) (buffer[idx++]) & 0xFF)));
					fieldBuffer.a((byte) '.');
					fieldBuffer.c(l.j("" + ((int) (buffer[idx++]) & 0xFF)));
					fieldBuffer.a((byte) '.');
					fieldBuffer.c(l.j("" + ((int) (buffer[idx++]) & 0xFF)));
					fieldBuffer.a((byte) '.');
					fieldBuffer.c(l.j("" + ((int) (buffer[idx++]) & 0xFF)));
				}
				else 
				{
					val = l.e(buffer, idx, 2);
					// A zero group adds "::", ":" or nothing, depending on where the last "::" and
					// ":" fall in the output.
					if (val == 0) 
					{
						if (fieldBuffer.b == 0) 
						{
							fieldBuffer.c(dbl_zero);
						}
						else 
						{
							int zeroPos = fieldBuffer.e(dbl_zero);
							if (zeroPos != fieldBuffer.b - 2) 
							{
								zeroPos = fieldBuffer.e(zero);
								if (zeroPos == fieldBuffer.b - 1) 
								{
									fieldBuffer.c(zero);
								}
								else 
								{
									fieldBuffer.c(dbl_zero);
								}
							}
						}
					}
					else 
					{
						fieldBuffer.c(l.b(8, buffer, idx, 2));
						// The last group gets no trailing ":".
						if (idx < length - 2) 
						{
							fieldBuffer.c(zero);
						}
					}
					idx += 2;
				}
			}
			break;

		case 16:
			if (fieldIndex > 1) 
			{
				throwInvalidFieldIndex();
			}
			fieldBuffer.a();
			// Only the first character-string of the TXT data is returned.
			fieldBuffer.c(responseBuffer.b(idx + 1, idx + (((int) (buffer[idx])) & 0xFF) + 1));
			idx += (((int) (buffer[idx])) & 0xFF) + 1;
			break;

		case 33:
			if (fieldIndex > 4) 
			{
				throwInvalidFieldIndex();
		    }
			fieldBuffer.a();
			// SRV data is three 16-bit numbers, priority, weight and port, followed by the target
			// name.
			priority = (int) (l.e(buffer, idx, 2));
			idx += 2;
			fieldBuffer.c(l.j("" + priority));
			if (fieldIndex == 1) break;
			fieldBuffer.a();
			weight = (int) (l.e(buffer, idx, 2));
			idx += 2;
			fieldBuffer.c(l.j("" + weight));
			if (fieldIndex == 2) break;
			fieldBuffer.a();
			port = (int) (l.e(buffer, idx, 2));
			idx += 2;
			fieldBuffer.c(l.j("" + port));
			if (fieldIndex == 3) break;
			idx = readName(responseBuffer, idx, fieldBuffer);
			break;

		default:
			// Reached for any type without a case above, including 0.
			throw new d(223, "Unknown record type (can't parse fields).");
		}
		return fieldBuffer.b();
	}

	private void throwInvalidFieldIndex() throws d 
	{
		throw new d(221, "Invalid field index for record type.");
	}

	public void stop() throws d {
		o();
	}

	public void lookupHost(String hostName) throws d {
		query(hostName);
	}

	public void parseResponse(byte[] data, String host, int timeout) 
	{
		try 
		{
			// Set before any parsing, so the finally step always finds a non-empty message, even
			// on the early return for replies shorter than 12 bytes.
			statusMessage = "OK";
			int idx = 0;
			o name = new o();
			int length = data.length;
			if (length < 12) 
			{
				return;
			}
			int id = ((int)(data[idx++]) & 0xFF) * 256 + ((int)(data[idx++]) & 0xFF);

			int val;
			// Bit 0x04 of the third byte is the authoritative-answer flag; the low four bits of
			// the fourth byte are the response code.
			int authFlag = (int)(data[idx++]) & 0x04;
			int status = (int)(data[idx++]) & 0x0F;
			int numQuest = ((int)(data[idx++]) & 0xFF) * 256 + ((int)(data[idx++]) & 0xFF);
			sectionCounts[0] = ((int)(data[idx++]) & 0xFF) * 256 + ((int)(data[idx++]) & 0xFF);
			sectionCounts[1] = ((int)(data[idx++]) & 0xFF) * 256 + ((int)(data[idx++]) & 0xFF);
			sectionCounts[2] = ((int)(data[idx++]) & 0xFF) * 256 + ((int)(data[idx++]) & 0xFF);

			// The whole reply is kept so later getters can reread names, including compression
			// pointers into any earlier part of the message.
			responseBuffer.a(data, data.length);

			// Question entries are skipped: name, then two 16-bit values that are discarded; name
			// keeps the last question name for notifyResponse.
			for (int i = 0; i < numQuest; i++) 
			{
				idx = readName(responseBuffer, idx, name);
				val = ((int)(data[idx++]) & 0xFF) * 256 + ((int)(data[idx++]) & 0xFF);
				val = ((int)(data[idx++]) & 0xFF) * 256 + ((int)(data[idx++]) & 0xFF);
			}
			if (status != 0) 
			{
				switch (status) 
				{
				case 1:
					statusMessage = "Format error";
					break;
				case 2:
					statusMessage = "Server failure";
					break;
				case 3:
					statusMessage = "Name error";
					break;
				case 4:
					statusMessage = "Not implemented";
					break;
				case 5:
					statusMessage = "Refused";
					break;
				default:
					statusMessage = "Unknown Error";
					break;
				}
			}
			if (sectionCounts[0] == 0) 
			{
				// No answer records replace any response-code message and report status 100.
				status = 100;
				statusMessage = "No records were found.";
			}
			int recordCount = sectionCounts[0] + sectionCounts[1] + sectionCounts[2];
			if (recordCount > 256) recordCount = 256;
			for (int i = 0; i < recordCount; i++) 
			{
				// Start of the record's owner name, reread later by getRecordName.
				recordOffsets[i] = idx;

				o recordName = new o();
				idx = readName(responseBuffer, idx, recordName);

				val = ((int)(data[idx++]) & 0xFF) * 256 + ((int)(data[idx++]) & 0xFF);
				recordTypes[i] = val;

				// The class field is read and discarded.
				val = ((int)(data[idx++]) & 0xFF) * 256 + ((int)(data[idx++]) & 0xFF);

				val = ((int)(data[idx++]) & 0xFF) * 256 * 256 * 256 +
				((int)(data[idx++]) & 0xFF) * 256 * 256 +
				((int)(data[idx++]) & 0xFF) * 256 +
				((int)(data[idx++]) & 0xFF);
				recordTtls[i] = val;

				// Saved at RDLENGTH; idx then jumps over RDLENGTH bytes to the next record.
				recordDataOffsets[i] = idx;

				val = ((int)(data[idx++]) & 0xFF) * 256 + ((int)(data[idx++]) & 0xFF);
				idx += val;
			}
			notifyResponse(id, name.toString(), status, statusMessage, authFlag != 0);
		}
		finally 
		{
			if (statusMessage.length() > 0) 
			{
				try 
				{
					a(false);
				}
				catch (d ex) { }
			}
		}
	}

	/**
	 * Returns the offset just past the name, which callers use to step to the next field or
	 * record.
	 */
	private int readName(o buffer, int idx, o sb) 
	{
		sb.a();
		return readNameRecursive(buffer, idx, sb);
	}

	private int readNameRecursive(o buffer, int idx, o sb) 
	{
		// The name's own start is the first limit, so any pointer must target an earlier offset.
		return readNameRecursive(buffer, idx, sb, idx);
	}

	// limit: compression pointers must point before this offset
	private int readNameRecursive(o buffer, int idx, o sb, int limit) 
	{
		int i;

		if (idx >= buffer.b) return buffer.b;

		byte[] data = buffer.b();
		if (data[idx] == 0) 
		{
			return idx + 1;
		}

		// compression pointer to an earlier name in the message
		if ((data[idx] & 0xC0) != 0) 
		{
			if (idx + 1 >= buffer.b) return buffer.b;
			// The low 14 bits of the two pointer bytes give the target offset.
			i = (data[idx] & 0x3F) * 256 + (data[idx + 1] & 0xFF);
			if (i < limit) readNameRecursive(buffer, i, sb, i);
			return idx + 2;
		}

		if (data[idx] == 0) return idx + 1;

		if (sb.b > 0) sb.a((byte)'.');
		int end = idx + 1 + data[idx];
		// A label running past the data is cut at buffer.b.
		if (end > buffer.b) end = buffer.b;
		sb.a(data, idx + 1, end);
		return readNameRecursive(buffer, idx + 1 + (data[idx] & 0xFF), sb, limit);
	}


	public void notifyResponse(int id, String text, int code, String status, boolean authoritative) 
	{
		// Passes the reply id, last question name, status code, message and authoritative flag
		// through unchanged.
		if (listener != null)
			listener.fireResponse(id, text, code, status, authoritative);
	}
	
	public void notifyError(int errorCode, String errorMessage) 
	{
		if (listener != null)
			listener.fireError(errorCode, errorMessage);
	}
}
