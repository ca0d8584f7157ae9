/*
 * Reads and writes the binary encodings of part headers, Content-Type values and their parameters.
 * It builds on integer forms (Short-integer, Long-integer, Uintvar, Value-length) and string forms
 * (text, quoted, token). Readers pull bytes from a ByteReader and often peek with setMark and
 * resetToMark, so that the next primitive still sees the type byte. Media types map to short
 * integers through ContentTypeTable indexes, and charsets map through CharsetCodes. Unsupported
 * items are mostly logged and skipped.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class PduCodec {

	public static void readPartHeaders(ByteReader reader, KeyValueList headers,
			int length) {
		int startPos = reader.getPosition();
		final int end = startPos + length;
		
		boolean corruptHeaders 	= false;
		int headerId;

		while ((!corruptHeaders) && (reader.getPosition() < end)) {
			headerId = readByte(reader);

			// Ids with the high bit set are well-known codes: 0x8e carries a text string and 192 a
			// quoted string, both decoded by TextDecoder; any other such id stops the loop.
			if (headerId > 0x7f) { // well-known header
				switch (headerId) {
				default:
					Log.logDebug("Not supported Part headers: 0x%x", headerId);
					corruptHeaders = true; // break out of while loop
					break; 
				case 0x8e:
					headers.put(headerId, new TextDecoder(readTextString(reader)).getString());
					break;
				case 192:
					headers.put(headerId, new TextDecoder(readQuotedString(reader)).getString());
					break;
				}
			} else if ((headerId >= 32) && (headerId <= 127)) {
				Log.logDebug("Current Not supported Part headers: %d", headerId);
			} else {
				Log.logDebug("Not supported Part headers: %d", headerId);
				Log.logDebug("Corrupt Part headers");
				corruptHeaders = true;
			}
		}

		// Skipping the rest of the span leaves the reader at start + length even after an
		// unsupported id.
		if (corruptHeaders) {
			Log.logDebug("We need skip unsupport headers, count:%d", reader.skip(end - reader.getPosition()));
		}
	}
	
	/**
	 * Http Content-Type:
	 *     Content-type-value = Constrained-media | Content-general-form
	 *     Content-general-form = Value-length Media-type
	 *     Media-type = (Well-known-media | Extension-Media) *(Parameter)
	 *     Well-known-media = Integer-Value
	 *     Extension-Media = *TEXT End-of-string
	 */
	public static void readContentType(ByteReader reader, ContentType contentType) {
		reader.setMark();
		int first = reader.readUnsignedByte();
		reader.resetToMark();
		first &= 0xff;
		
		// A first byte below 0x20 is a Value-length (0-30, or 31 followed by a Uintvar), which is
		// what encodeValueLength writes; only this general form carries parameters.
		if (first < 0x20) { // Content-general-form
			int length = readValueLength(reader);
			int startPos = reader.getPosition();
			reader.setMark();
			int type = readByte(reader);
			reader.resetToMark();
			
			
			// A media type byte of 32-127 starts inline text, a byte above 127 is a short-integer
			// table index, and a byte below 32 starts a Long-integer index; an index outside
			// ContentTypeTable is logged and leaves mimeType unchanged.
			if (type >= 32 && type <= 127) {
				byte[] textString = readTextString(reader);
				contentType.mimeType = new TextDecoder(textString).getString();
			} else if (type > 127) { 
				int index = readShortInteger(reader);
				if (index >= 0 && index < ContentTypeTable.size()) {
					contentType.mimeType = ContentTypeTable.types[index];
				} else {
					Log.logDebug("Invalid content type array index: %d", index);
				}
			} else {
				int index = (int) readLongInteger(reader);
				
				if (index >= 0 && index < ContentTypeTable.size()) {
					contentType.mimeType = ContentTypeTable.types[index];
				} else {
					Log.logDebug("Invalid content type array index: %d", index);
				}
			}
			// Parameters get whatever the Value-length has left; for example, length 5 with a
			// one-byte media type leaves 4 bytes.
			int endPos = reader.getPosition();
			int nCount = length - (endPos - startPos);
			readContentTypeParameters(reader, contentType.parameters, nCount);
		} else if(first <= 127){ // Constrained-media
			byte[] textString = readTextString(reader);
			contentType.mimeType = new TextDecoder(textString).getString();
		} else { 
			// Constrained-media
			int index = readShortInteger(reader);

			if (index >= 0 && index < ContentTypeTable.size()) {
				contentType.mimeType = ContentTypeTable.types[index];
			} else {
				Log.logDebug("Invalid content type array index: %d", index);
			}
		}
	}
	

	/** Checks whether the value is a TEXT character. */
	static boolean isTextChar(final int chr) {
		// TEXT is 0x20-0x7e and 0x80-0xff plus tab, LF and CR; 0, 0x7f and other control bytes are
		// rejected, so string readers stop at them.
		if ((chr >= 0x20 && chr <= 0x7e) || (chr >= 0x80 && chr <= 0xff)) {
			return true;
		}
		switch (chr) {
		case 9:
		case 10:
		case 13:
			return true;
		default:
			return false;
		}
	}

	public static byte[] encodeLongInteger(long longInt) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long temp = longInt;
		int count = 0;
		// Significant bytes are counted by shifting until zero, capped at 8, then written
		// big-endian; 0x1234 gives 02 12 34, zero gives 00, and a negative value never reaches
		// zero and uses 8 bytes.
		while (temp != 0 && count < 8) {
			temp >>= 8;
			count++;
		}
		out.write(count);
		for (int i = count - 1; i >= 0; i--) {
			out.write((int) ((longInt >> (8 * i)) & 0xff));
		}
		return out.toByteArray();
	}

	/**
	 * Writes only the two ids readPartHeaders understands, each as an id byte followed by its
	 * value; a 192 value must be wrapped in '<' and '>' or it is dropped, and an empty 192 value
	 * throws from charAt.
	 */
	public static byte[] encodePartHeaders(KeyValueList headers) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		for (int i = 0; i < headers.size(); ++i) {
			int k = (Integer) headers.getKey(i);
			String v = (String) headers.getValue(i);

			switch (k) {
			case 0x8e:
				byte[] data = encodeTextString(v.getBytes());
				stream.write(k);
				stream.write(data, 0, data.length);
				break;
			case 192:
				if (v.charAt(0) == '<' && v.charAt(v.length() - 1) == '>') {
					data = encodeQuotedString(v.getBytes());
					stream.write(k);
					stream.write(data, 0, data.length);
				} else {
					Log.logDebug("Invalid Quoted-string:" + v);
				}
				break;
			default:
				Log.logDebug("PartHeaders Current not handle:%d,%s", k, v);

			}
		}
		return stream.toByteArray();
	}

	public static byte[] encodeContentType(ContentType type) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		// Content-Type-value
		String mimeType = type.mimeType;
		if (mimeType == null) {
			Log.logError("encodeContentType meet null content type");
			return null;
		}
		int index = ContentTypeTable.indexOf(mimeType);

		// Without parameters, the bare media type is written: its table index as a short integer
		// if ContentTypeTable knows it, otherwise a text string.
		if (type.parameters.size() == 0) {
			/* Constrained-media */
			byte[] data;
			if (index != -1) {
				data = encodeShortInteger(index);
				stream.write(data, 0, data.length);
			} else {
				data = encodeTextString(mimeType.getBytes());
				stream.write(data, 0, data.length);
			}
		} else {
			/* Content-general-form -> Value-length Media-type */
			ByteArrayOutputStream tmp = new ByteArrayOutputStream();

			byte[] data;
			if (index != -1) {
				data = encodeShortInteger(index);
				tmp.write(data, 0, data.length);
			} else {
				data = encodeTextString(mimeType.getBytes());
				tmp.write(data, 0, data.length);
			}

			data = encodeContentTypeParameters(type.parameters);
			tmp.write(data, 0, data.length);

			// The general form is prefixed with the Value-length of everything in tmp, and its
			// first byte is always below 0x20, which is how readContentType recognises this form.
			data = encodeValueLength(tmp.size());
			stream.write(data, 0, data.length);
			
			data = tmp.toByteArray();
			stream.write(data, 0, data.length);
		}
		return stream.toByteArray();
	}

	public static byte[] encodeTextString(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A leading byte above 127 would read back as a short integer, so the quote byte 127 goes
		// in front of it; "abc" encodes as 61 62 63 00, and empty input encodes as 00.
		int first = data.length > 0 ? data[0] & 0xff : 0;
		if (first > 127) // quote
			out.write(127);
		out.write(data, 0, data.length);
		out.write(0);
		return out.toByteArray();
	}

	private static void readContentTypeParameters(ByteReader reader, 
			KeyValueList parameters, int contentTypeLength) {
		int endPos = reader.getPosition() + contentTypeLength;
		String value = null;
		while (reader.getPosition() < endPos) {
			int parameter = readByte(reader);
			
			switch (parameter) {
			// An unknown code ends parsing: every byte up to endPos is skipped, so the loop
			// condition then fails.
			default: // skip unsupport type
				Log.logDebug("Current Not Support Parameter: %x", parameter);
				Log.logDebug("We skip unsupport parameters count:%d", 
						reader.skip(endPos - reader.getPosition()));
				continue;
			case 129: // charset
				reader.setMark();
				int first = readByte(reader);
				reader.resetToMark();

				// 128 is the any-charset byte that encodeContentTypeParameters writes for MIBenum
				// 0, and it maps to "*"; any other value is an Integer-value MIBenum.
				if (first == 128) {
					// any charset, consume the marker byte
					readByte(reader);
					value = "*";
					parameters.put(parameter, value);
				} else {
					value = CharsetCodes.mibEnumToCharset(readIntegerValue(reader));
					parameters.put(parameter, value);
				}
				break;
			case 131: // type
				int index = readIntegerValue(reader);
				if (index >= 0 && index < ContentTypeTable.size()) {
					value = ContentTypeTable.types[index];
					parameters.put(parameter, value);
				} else {
					Log.logDebug("Invalid content type array index: "
									+ index);
				}
				break;
			// 133 and 138 hold text strings, turned into Strings with the platform default
			// charset.
			case 133:
				byte[] textData = readTextString(reader);
				parameters.put(parameter, new String(textData));
				break;
			case 137: // P_CT_MR_TYPE
				reader.setMark();
				first = readByte(reader);
				reader.resetToMark();
				// Either text or a short-integer index is accepted; a first byte below 32 is
				// logged and nothing is consumed.
				if (first >= 32 && first <= 127) {
					byte[] text = readTextString(reader);
					TextDecoder pduTextDecoder = new TextDecoder(text);
					parameters.put(parameter, pduTextDecoder.getString());
				} else if (first > 127)
				{
					index = readShortInteger(reader);
					if (index >= 0 && index < ContentTypeTable.size()) {
						value = ContentTypeTable.types[index];
						parameters.put(parameter, value);
					} else
						Log.logDebug("Invalid content type array index: "
										+ index);
				} else
					Log.logDebug("Invalid P_CT_MR_TYPE");
				break;
			case 138:
				textData = readTextString(reader);
				parameters.put(parameter, new String(textData));
				break;
			// 151 and 153 consume no value bytes, so the next byte is read as another parameter
			// code.
			case 151:
			case 153:
				break;
			}
		}
	}

	/** Token Table */
	static boolean isTokenChar(int ch) {
		// Can be 7-bit ASCII, except 0-31, 127, separators
		if (ch >= 33 && ch <= 126) {
			// Token characters are printable ASCII 33-126 minus the separators listed here.
			switch (ch) {
			case '(':
			case ')':
			case '<':
			case '>':
			case '@':
			case ',':
			case ';':
			case ':':
			case '\\':
			case '\"':
			case '/':
			case '[':
			case ']':
			case '?':
			case '=':
			case '{':
			case '}':
				return false;
			default:
				return true;
			}
		}
		return false;
	}

	private static byte[] encodeContentTypeParameters(KeyValueList parameters) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		for (int i = 0; i < parameters.size(); i++) {
			int k = (Integer) parameters.getKey(i);
			String v = (String) parameters.getValue(i);
			// A null value is only logged, and the 133 and 138 branches then throw
			// NullPointerException from getBytes.
			if (v == null) {
				Log.logError("Meet null value in content Type");
			}

			byte[] data;
			int index;
			switch (k) {
			case 129: // charset
				int charset = CharsetCodes.charsetToMibEnum(v);
				// Charset names that CharsetCodes cannot map (-1) are left out; MIBenum 0 becomes
				// the any-charset byte 0x80, and others become an Integer-value.
				if (charset == -1) {
					Log.logDebug("Current not support char-set name");
					break;
				}

				if (charset == 0) {
					out.write(k);
					out.write(0x80);
				} else {
					data = encodeInteger(charset);
					out.write(k);
					out.write(data, 0, data.length);
				}
				break;
			case 131: // type
				index = ContentTypeTable.indexOf(v);
				if (index != -1) {
					data = encodeInteger(index);
					out.write(k);
					out.write(data, 0, data.length);
				} else {
					Log.logDebug("Not support type name:" + v);
				}
				break;
			case 133:
				data = encodeTextString(v.getBytes());
				out.write(k);
				out.write(data, 0, data.length);
				break;
			case 137:
				index = ContentTypeTable.indexOf(v);
				// The key is written before the value form is chosen, so it is followed by either
				// a short-integer index or a text string.
				out.write(k);
				if (index != -1) {
					data = encodeShortInteger(index);
					out.write(data, 0, data.length);
				} else {
					data = encodeTextString(v.getBytes());
					out.write(data, 0, data.length);
				}
				break;
			case 138:
				data = encodeTextString(v.getBytes());
				out.write(k);
				out.write(data, 0, data.length);
				break;
			case 151:
			case 153:
				break;
			default:
				Log.logError("ContentTypeParameters can't handle " + k + " " + v);
				break;
			}
		}

		return out.toByteArray();
	}
	
	/**
	 * The layout is quote byte 34, the raw bytes, then a 0 terminator with no closing quote, which
	 * is what readQuotedString expects.
	 */
	public static byte[] encodeQuotedString(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(34);
		out.write(data, 0, data.length);
		out.write(0);
		return out.toByteArray();
	}

	public static byte[] encodeValueLength(int length) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] data;
		// Lengths 0-30 fit one byte; larger ones use the quote byte 31 plus a Uintvar, so 200
		// gives 1F 81 48.
		if (length < 0x1f) {
			out.write(length);
			data = out.toByteArray();
		} else {
			// Length-quote followed by a Uintvar-integer length
			out.write(0x1f);

			data = encodeUintVar(length);
			out.write(data, 0, data.length);
			data = out.toByteArray();
		}
		return data;
	}

	public static byte[] encodeUintVar(int u) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		long max = 0x7f;
		// len counts the extra 7-bit groups needed, widening max by 7 bits each round; groups are
		// then written most significant first with 0x80 set, the last plain, so 200 = 1*128 + 72
		// gives 81 48.
		while (len < 5) {
			if (u >= max) {
				max = (max << 7) | 0x7fL;
				len++;
			} else {
				break;
			}
		}

		while (len > 0) {
			long temp = (u >> (7 * len)) & 0x7f;
			out.write((int) ((temp | 0x80L) & 0xff));
			--len;
		}

		out.write(u & 0x7f);
		return out.toByteArray();
	}

	public static byte[] encodeShortInteger(int value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Sets the flag bit 0x80, which readShortInteger clears again, so only 0-127 comes back
		// unchanged.
		out.write((value | 0x80) & 0xff);
		return out.toByteArray();
	}

	// Byte 0-255
	public static int readByte(ByteReader reader) {
		return reader.readUnsignedByte() & 0xff;
	}

	public static byte[] encodeInteger(int value) {
		
		// The split at 127 matches readIntegerValue: a one-byte short integer, or else a
		// length-prefixed Long-integer.
		if (value <= 127)
		{
			return encodeShortInteger(value);
		}
		return encodeLongInteger(value);
	}

	// Long-integer = Short-length Multi-octet-integer
	// The Short-length indicates the length of the Multi-octet-integer
	public static long readLongInteger(ByteReader reader) {
		int length = reader.readUnsignedByte() & 0xff;
		// Lengths above 8 cannot fit a long and return -1 with no value bytes consumed; otherwise
		// bytes accumulate big-endian, so 02 12 34 gives 0x1234.
		if (length > 8)
			return -1L;

		long value = 0;
		for (int i = 0; i < length; i++)
			value = (value << 8) + (reader.readUnsignedByte() & 0xff);
		return value;
	}

	// Short-integer = OCTET
	// Integers in range 0-127 shall be encoded as a one octet value with the
	// most significant bit set to one (0x80) and with the value in the remaining
	// least significant bits.
	public static int readShortInteger(ByteReader reader) {
		return reader.readUnsignedByte() & 0x7f;
	}

	public static int readIntegerValue(ByteReader reader) {
		reader.setMark();
		int value = reader.readUnsignedByte();
		reader.resetToMark();
		// A peeked byte above 127 is a short integer; otherwise it is the length byte of a
		// Long-integer, whose result is cast to int.
		if (value > 127)
			return readShortInteger(reader);
		return (int) readLongInteger(reader);
	}

	// Uintvar-integer =1*5 OCTET
	// The maximum size of a uintvar-integer is 5 octets.
	public static int readUintVar(ByteReader reader) {
		int value = 0;
		int next = reader.readUnsignedByte();
		// Each byte adds its low 7 bits, most significant first, until a byte without 0x80 ends
		// the value, so 81 48 gives 200; a -1 from the reader returns -1.
		while (next != -1) {
			if ((next & 0x80) != 0) {
				// most significant bit is set, there is another octet
				value = (value << 7) | (next & 0x7f);
				next = reader.readUnsignedByte();
			} else {
				value = (value << 7) | (next & 0x7f);
				return value;
			}
		}
		return next;
	}

	// Value-length = Short-length | (Length-quote Length)
	public static int readValueLength(ByteReader reader) {
		int first = reader.readUnsignedByte() & 0xff;
		int length = -1;
		// Short-length = 0-30
		// Length-quote = 31
		// Length = Uintvar-integer
		if (first > 30) {
			if (first == 31) {
				length = readUintVar(reader);
			}
		} else {
			length = first;
		}
		return length;
	}

	public static byte[] readTextString(ByteReader reader) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int first = reader.readUnsignedByte();
		// The quote byte 127 that encodeTextString adds is dropped, and the rest is read as text.
		if (first == 127) {
			first = reader.readUnsignedByte();

			while (first != -1 && first != 0) {
				if (!isTextChar(first)) {
					Log.logDebug("Error in readTextString, meet none text character: %x", first);
					break;
				} else {
					out.write(first & 0xff);
					first = reader.readUnsignedByte();
				}
			}
		} else if (first != 0) {
			// A non-text first byte is dropped while reading goes on, but a later one ends the
			// string after being consumed; a first byte of 0 gives an empty result, and the
			// terminator is never returned.
			if (isTextChar(first))
				out.write(first & 0xff);

			first = reader.readUnsignedByte();
			
			while (first != -1 && first != 0) {
				if (!isTextChar(first)) {
					Log.logDebug("Error in readTextString, meet none text character: %x", first);
					break;
				} else {
					out.write(first & 0xff);
					first = reader.readUnsignedByte();
				}
			}
		}

		return out.toByteArray();
	}

	public static byte[] readQuotedString(ByteReader reader) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int first = reader.readUnsignedByte();
		
		// Without the leading byte 34, that byte is consumed and an empty array is returned;
		// otherwise reading stops at 0, at -1 or at a non-text byte.
		if (first == 34) {
			first = reader.readUnsignedByte();
			while (first != -1 && first != 0) {
				if (!isTextChar(first)) {
					Log.logDebug("Error in readQuotedString, meet none text character: %x", first);
					break;
				} else {
					out.write(first & 0xff);
				}
				first = reader.readUnsignedByte();
			}
		} else {
			Log.logDebug("Error in readQuotedString, no QUOTED_STRING_FLAG");
		}
		return out.toByteArray();
	}

	public static byte[] readTokenText(ByteReader reader) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Collects token characters until 0 or the first non-token byte, which is consumed and
		// dropped.
		int first = readByte(reader);
		while (first != -1 && first != 0) {
			if (!isTokenChar(first)) {
				Log.logDebug("Error in readTokenText, meet none text character: %x", first);
				break;
			}
			else
			{
				out.write(first & 0xff);
			}
			first = readByte(reader);
		}
		return out.toByteArray();
	}
}
