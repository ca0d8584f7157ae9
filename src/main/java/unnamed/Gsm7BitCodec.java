/*
 * Converts text to and from the GSM 7-bit alphabet. Four lookup maps are built once in static
 * initializers and translate between characters and 7-bit codes, both for the basic table and for
 * the escape-prefixed extension table. pack writes codes least-significant-bit first into a byte
 * array, after fill bits that put the text on a septet boundary following a user data header, and
 * unpack reads them back. Characters and codes found in neither table are treated as a space in
 * both directions.
 */
package unnamed;

public class Gsm7BitCodec {

	/**
	 * Maps each basic character to its code, which is the running counter, so the order of the put
	 * calls defines every code value and inserting or reordering an entry shifts all later codes.
	 */
	private static final SparseIntMap basicCharToCode;
	static {
		basicCharToCode = new SparseIntMap();
		int i = 0;
		basicCharToCode.put('@', i++);// i = 0
		basicCharToCode.put((char) 0x00A3, i++);// i = 1
		basicCharToCode.put('$', i++);// i = 2
		basicCharToCode.put((char) 0x00A5, i++);// i = 3
		basicCharToCode.put((char) 0x00E8, i++);// i = 4
		basicCharToCode.put((char) 0x00E9, i++);// i = 5
		basicCharToCode.put((char) 0x00F9, i++);// i = 6
		basicCharToCode.put((char) 0x00EC, i++);// i = 7
		basicCharToCode.put((char) 0x00F2, i++);// i = 8
		basicCharToCode.put((char) 0x00C7, i++);// i = 9
		basicCharToCode.put((char) 0x000A, i++);// i = 10
		basicCharToCode.put((char) 0x00D8, i++);// i = 11
		basicCharToCode.put((char) 0x00F8, i++);// i = 12
		basicCharToCode.put((char) 0x000D, i++);// i = 13
		basicCharToCode.put((char) 0x00C5, i++);// i = 14
		basicCharToCode.put((char) 0x00E5, i++);// i = 15
		basicCharToCode.put((char) 0x0394, i++);// i = 16
		basicCharToCode.put((char) 0x005F, i++);// i = 17
		basicCharToCode.put((char) 0x03A6, i++);// i = 18
		basicCharToCode.put((char) 0x0393, i++);// i = 19
		basicCharToCode.put((char) 0x039B, i++);// i = 20
		basicCharToCode.put((char) 0x03A9, i++);// i = 21
		basicCharToCode.put((char) 0x03A0, i++);// i = 22
		basicCharToCode.put((char) 0x03A8, i++);// i = 23
		basicCharToCode.put((char) 0x03A3, i++);// i = 24
		basicCharToCode.put((char) 0x0398, i++);// i = 25
		basicCharToCode.put((char) 0x039E, i++);// i = 26
		// 27 is the escape code
		basicCharToCode.put((char) 0xFFFF, i++);// i = 27
		basicCharToCode.put((char) 0x00C6, i++);// i = 28
		basicCharToCode.put((char) 0x00E6, i++);// i = 29
		basicCharToCode.put((char) 0x00DF, i++);// i = 30
		basicCharToCode.put((char) 0x00C9, i++);// i = 31
		basicCharToCode.put((char) 0x0020, i++);// i = 32
		basicCharToCode.put((char) 0x0021, i++);// i = 33
		basicCharToCode.put((char) 0x0022, i++);// i = 34
		basicCharToCode.put((char) 0x0023, i++);// i = 35
		basicCharToCode.put((char) 0x00A4, i++);// i = 36
		basicCharToCode.put((char) 0x0025, i++);// i = 37
		basicCharToCode.put((char) 0x0026, i++);// i = 38
		basicCharToCode.put((char) 0x0027, i++);// i = 39
		basicCharToCode.put((char) 0x0028, i++);// i = 40
		basicCharToCode.put((char) 0x0029, i++);// i = 41
		basicCharToCode.put((char) 0x002A, i++);// i = 42
		basicCharToCode.put((char) 0x002B, i++);// i = 43
		basicCharToCode.put((char) 0x002C, i++);// i = 44
		basicCharToCode.put((char) 0x002D, i++);// i = 45
		basicCharToCode.put((char) 0x002E, i++);// i = 46
		basicCharToCode.put((char) 0x002F, i++);// i = 47
		basicCharToCode.put((char) 0x0030, i++);// i = 48
		basicCharToCode.put((char) 0x0031, i++);// i = 49
		basicCharToCode.put((char) 0x0032, i++);// i = 50
		basicCharToCode.put((char) 0x0033, i++);// i = 51
		basicCharToCode.put((char) 0x0034, i++);// i = 52
		basicCharToCode.put((char) 0x0035, i++);// i = 53
		basicCharToCode.put((char) 0x0036, i++);// i = 54
		basicCharToCode.put((char) 0x0037, i++);// i = 55
		basicCharToCode.put((char) 0x0038, i++);// i = 56
		basicCharToCode.put((char) 0x0039, i++);// i = 57
		basicCharToCode.put((char) 0x003A, i++);// i = 58
		basicCharToCode.put((char) 0x003B, i++);// i = 59
		basicCharToCode.put((char) 0x003C, i++);// i = 60
		basicCharToCode.put((char) 0x003D, i++);// i = 61
		basicCharToCode.put((char) 0x003E, i++);// i = 62
		basicCharToCode.put((char) 0x003F, i++);// i = 63
		basicCharToCode.put((char) 0x00A1, i++);// i = 64
		basicCharToCode.put((char) 0x0041, i++);// i = 65
		basicCharToCode.put((char) 0x0042, i++);// i = 66
		basicCharToCode.put((char) 0x0043, i++);// i = 67
		basicCharToCode.put((char) 0x0044, i++);// i = 68
		basicCharToCode.put((char) 0x0045, i++);// i = 69
		basicCharToCode.put((char) 0x0046, i++);// i = 70
		basicCharToCode.put((char) 0x0047, i++);// i = 71
		basicCharToCode.put((char) 0x0048, i++);// i = 72
		basicCharToCode.put((char) 0x0049, i++);// i = 73
		basicCharToCode.put((char) 0x004A, i++);// i = 74
		basicCharToCode.put((char) 0x004B, i++);// i = 75
		basicCharToCode.put((char) 0x004C, i++);// i = 76
		basicCharToCode.put((char) 0x004D, i++);// i = 77
		basicCharToCode.put((char) 0x004E, i++);// i = 78
		basicCharToCode.put((char) 0x004F, i++);// i = 79
		basicCharToCode.put((char) 0x0050, i++);// i = 80
		basicCharToCode.put((char) 0x0051, i++);// i = 81
		basicCharToCode.put((char) 0x0052, i++);// i = 82
		basicCharToCode.put((char) 0x0053, i++);// i = 83
		basicCharToCode.put((char) 0x0054, i++);// i = 84
		basicCharToCode.put((char) 0x0055, i++);// i = 85
		basicCharToCode.put((char) 0x0056, i++);// i = 86
		basicCharToCode.put((char) 0x0057, i++);// i = 87
		basicCharToCode.put((char) 0x0058, i++);// i = 88
		basicCharToCode.put((char) 0x0059, i++);// i = 89
		basicCharToCode.put((char) 0x005A, i++);// i = 90
		basicCharToCode.put((char) 0x00C4, i++);// i = 91
		basicCharToCode.put((char) 0x00D6, i++);// i = 92
		basicCharToCode.put((char) 0x00D1, i++);// i = 93
		basicCharToCode.put((char) 0x00DC, i++);// i = 94
		basicCharToCode.put((char) 0x00A7, i++);// i = 95
		basicCharToCode.put((char) 0x00BF, i++);// i = 96
		basicCharToCode.put((char) 0x0061, i++);// i = 97
		basicCharToCode.put((char) 0x0062, i++);// i = 98
		basicCharToCode.put((char) 0x0063, i++);// i = 99
		basicCharToCode.put((char) 0x0064, i++);// i = 100
		basicCharToCode.put((char) 0x0065, i++);// i = 101
		basicCharToCode.put((char) 0x0066, i++);// i = 102
		basicCharToCode.put((char) 0x0067, i++);// i = 103
		basicCharToCode.put((char) 0x0068, i++);// i = 104
		basicCharToCode.put((char) 0x0069, i++);// i = 105
		basicCharToCode.put((char) 0x006A, i++);// i = 106
		basicCharToCode.put((char) 0x006B, i++);// i = 107
		basicCharToCode.put((char) 0x006C, i++);// i = 108
		basicCharToCode.put((char) 0x006D, i++);// i = 109
		basicCharToCode.put((char) 0x006E, i++);// i = 110
		basicCharToCode.put((char) 0x006F, i++);// i = 111
		basicCharToCode.put((char) 0x0070, i++);// i = 112
		basicCharToCode.put((char) 0x0071, i++);// i = 113
		basicCharToCode.put((char) 0x0072, i++);// i = 114
		basicCharToCode.put((char) 0x0073, i++);// i = 115
		basicCharToCode.put((char) 0x0074, i++);// i = 116
		basicCharToCode.put((char) 0x0075, i++);// i = 117
		basicCharToCode.put((char) 0x0076, i++);// i = 118
		basicCharToCode.put((char) 0x0077, i++);// i = 119
		basicCharToCode.put((char) 0x0078, i++);// i = 120
		basicCharToCode.put((char) 0x0079, i++);// i = 121
		basicCharToCode.put((char) 0x007A, i++);// i = 122
		basicCharToCode.put((char) 0x00E4, i++);// i = 123
		basicCharToCode.put((char) 0x00F6, i++);// i = 124
		basicCharToCode.put((char) 0x00F1, i++);// i = 125
		basicCharToCode.put((char) 0x00FC, i++);// i = 126
		basicCharToCode.put((char) 0x00E0, i++);// i = 127
	}

	/**
	 * Reverse of basicCharToCode, built by walking its entries by index and swapping key and
	 * value; Java runs static initializers in textual order, so the source map is already filled
	 * here.
	 */
	private static final SparseIntMap codeToBasicChar;
	static {
		codeToBasicChar = new SparseIntMap();
		int l = basicCharToCode.size();
		for (int i = 0; i < l; i++) {
			codeToBasicChar.put(basicCharToCode.valueAt(i),
					basicCharToCode.keyAt(i));
		}
	}

	/**
	 * Extension characters and their codes; each is sent as the escape code 0x1B followed by this
	 * code, so it costs two septets.
	 */
	private static final SparseIntMap extCharToCode;
	static {
		extCharToCode = new SparseIntMap();
		extCharToCode.put(0x000C, 0x0A);
		extCharToCode.put(0x005E, 0x14);
		extCharToCode.put('{', 0x28);
		extCharToCode.put('}', 0x29);
		extCharToCode.put('\\', 0x2f);
		extCharToCode.put('[', 0x3c);
		extCharToCode.put('~', 0x3d);
		extCharToCode.put(']', 0x3e);
		extCharToCode.put('|', 0x40);
		extCharToCode.put((char) 0x20ac, 0x65);
	}

	private static final SparseIntMap codeToExtChar;
	static {
		codeToExtChar = new SparseIntMap();
		int l = extCharToCode.size();
		for (int i = 0; i < l; i++) {
			codeToExtChar.put(extCharToCode.valueAt(i), extCharToCode.keyAt(i));
		}
	}

	/**
	 * Code 32 by the table above, used as the substitute for any character that neither table
	 * contains.
	 */
	private static final int spaceCode = basicCharToCode.get(' ');

	/**
	 * Unknown codes fall back to a space, passed as its int value 32 and cast back to char.
	 */
	public static char codeToChar(int code) {
		return (char) codeToBasicChar.getOrDefault(code, ' ');
	}

	/**
	 * Returns 0x1B when the character exists only in the extension table, which makes pack emit
	 * the escape and then look up the extension code; anything unmapped becomes the space code, so
	 * no character is rejected.
	 */
	public static int charToCode(char c) {
		int code = basicCharToCode.getOrDefault(c, -1);
		if (code == -1) {
			// look the char up in the extension table
			code = extCharToCode.getOrDefault(c, -1) == -1 ? spaceCode : 0x1B;
		}
		return code;
	}

	/**
	 * Extension characters count twice, so "a{" gives 1 + 2 = 3.
	 */
	public static int countSeptets(CharSequence in) {
		int ret = 0;
		int l = in.length();
		for (int i = 0; i < l; i++) {
			final char c = in.charAt(i);
			ret += charSeptetCount(c);
		}
		return ret;
	}

	public static int charSeptetCount(char c) {
		return basicCharToCode.getOrDefault(c, -1) != -1 ? 1 : (extCharToCode
				.getOrDefault(c, -1) != -1 ? 2 : 1);
	}

	/**
	 * Rounds the header bits up to whole septets: a 6-octet header gives (48 + 6) / 7 = 7 septets,
	 * which is 49 bits and leaves one fill bit; the text septets are added to that.
	 */
	public static int septetLengthWithHeader(String in, int headerLength) {
		int sLength = countSeptets(in);
		int udhSeptetLength = (headerLength * 8 + 6) / 7;
		return sLength + udhSeptetLength;
	}

	public static byte[] pack(String text, int headerOctetLength) {
		int length = text.length();
		int septetCount = countSeptets(text);
		int udhSeptetLength = (headerOctetLength * 8 + 6) / 7;
		// Fill bits between the end of the header and the next septet boundary: for a 6-octet
		// header 7 * 7 - 48 = 1, with no header 0. The returned array holds these fill bits and
		// the text, not the header itself.
		int bitOffset = udhSeptetLength * 7 - headerOctetLength * 8;
		// Rounds the bit total up to whole bytes: with no header and 2 septets, (0 + 7 + 14) / 8 =
		// 2 bytes.
		int byteCount = (bitOffset + 7 + 7 * septetCount) / 8;
		byte[] data = new byte[byteCount];
		// septetPos is bounded by septetCount, and an escaped character advances it twice.
		for (int i = 0, septetPos = 0; i < length && septetPos < septetCount; i++, septetPos++) {
			char c = text.charAt(i);
			int code = charToCode(c);
			// An extension character is written as the escape septet and then its own code, moving
			// bitOffset by 14 bits in all.
			if (code == 0x1B) {
				code = charToExtCode(c);
				setSeptetBits(data, bitOffset, 0x1B);
				bitOffset += 7;
				septetPos++;
			}
			setSeptetBits(data, bitOffset, code);
			bitOffset += 7;
		}
		return data;
	}

	/**
	 * Decodes septetLength septets from data, beginning at byte index start;
	 * septetWithHeaderLength is added to each septet's bit position i * 7 before that position is
	 * split into a byte index and a shift. Any runtime failure, such as an index past the end of
	 * data, is logged and returns null.
	 */
	public static String unpack(byte[] data, int start, int septetLength,
			int septetWithHeaderLength) {
		StringBuilder sb = new StringBuilder(septetLength);
		int escaped = 0;
		try {
			for (int i = 0; i < septetLength; i++) {
				int x = (i * 7 + septetWithHeaderLength);
				int b = x / 8;
				int offset = x % 8;
				// The & 0x7f also drops the sign bits that the arithmetic shift of a negative byte
				// copies in.
				int code = (((data[b + start] >> offset) & 0x7f));
				// At offset 0 or 1 the 7 bits fit in one byte. Beyond that the septet spills over:
				// at offset 3 this byte gives the 5 low bits (mask 0x7f >> 2 = 0x1f), and the next
				// byte shifted left by 5 supplies the top 2.
				if (offset > 1) {
					// keep the low bits of this byte, take the rest from the next byte
					code = ((data[b + start + 1] << (8 - offset)) & 0x7f)
							| (code & (0x7f >> (offset - 1)));
				}
				// The septet after an escape is looked up in the extension table, and the escape
				// itself is never appended, so the result can be shorter than septetLength.
				if (escaped != 0) {
					escaped = 0;
					sb.append(codeToExtChar(code));
				} else {
					escaped = code == 0x1B ? 1 : 0;
					if (escaped == 0) {
						sb.append(codeToChar(code));
					}
				}
			}
		} catch (RuntimeException ex) {
			Log.logError("Error GSM 7 bit packed: "+ex);
			return null;
		}
		return sb.toString();
	}

	/**
	 * ORs the septet in at bitOffset, and the byte cast drops the bits that do not fit. Above
	 * offset 1, the top offset - 1 bits go into the next byte by plain assignment, because septets
	 * are written in rising order and no earlier septet has touched that byte.
	 */
	private static void setSeptetBits(byte[] data, int bitOffset, int code) {
		int b = bitOffset / 8;
		int offset = bitOffset % 8;
		data[b] |= (code << offset);
		if (offset > 1) {
			data[b + 1] = (byte) (code >> 8 - offset);
		}
	}

	public static char codeToExtChar(int code) {
		int c = codeToExtChar.getOrDefault(code, -1);
		return c == -1 ? ' ' : (char) c;
	}

	/**
	 * Characters missing from the extension table get the space code rather than an error.
	 */
	public static int charToExtCode(char c) {
		int code = extCharToCode.getOrDefault(c, -1);
		return code == -1 ? spaceCode : code;
	}
}
