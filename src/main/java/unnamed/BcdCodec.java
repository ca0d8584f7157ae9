/*
 * Converts dial strings to and from packed BCD. encode and encodeWithLength clean the input with
 * filterDigits, then pack two symbols per byte behind a type byte. decodeNumber unpacks nibbles
 * through appendDigits and nibbleToChar and puts the plus sign back. digitValue and nibbleToChar
 * are inverse tables for 0-9, '*', '#', ',' and 'N'. No state is kept between calls.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BcdCodec {

	/**
	 * Nibbles 14 and 15 have no symbol and return char 0, which appendDigits treats as the end of
	 * the digits.
	 */
	private static char nibbleToChar(byte nibble) {
		char ret = 0;
		if (nibble < 10) {
			ret = (char) ('0' + nibble);
		} else {
			switch (nibble) {
			case 10:
				ret = '*';
				break;
			case 11:
				ret = '#';
				break;
			case 12:
				ret = ',';
				break;
			case 13:
				ret = 'N';
				break;
			}
		}
		return ret;
	}

	public static String decodeNumber(final byte[] address, final int offset,
			final int length) {

		if (length < 2) {
			return "";
		}

		StringBuilder builder = new StringBuilder(2 * length + 1);
		// The first byte is the type byte, and 0x91 is what encodeWithOptions writes when the
		// input carried a plus; input of fewer than two bytes has no digit bytes, hence the empty
		// result above.
		boolean hasPlus = ((address[offset] & 0xff) == 0x91);

		appendDigits(builder, address, offset + 1, length - 1);

		if (hasPlus && builder.length() == 0) {
			return "";
		}

		// Placement of the plus, traced: "*21*123#" becomes "*21*+123#", "**123#" becomes
		// "**123#+", "*21*123" becomes "*21*+123", and digits with no leading '*' or '#', such as
		// "49175", become "+49175".
		if (hasPlus) {
			String tmp = builder.toString();
			Pattern p = Pattern
					.compile("(^[#*])(.*)([#*])(.*)(#)$");
			Matcher m = p.matcher(tmp);
			if (m.matches()) {
				if ("".equals(m.group(2))) {
					builder = new StringBuilder();
					builder.append(m.group(1));
					builder.append(m.group(3));
					builder.append(m.group(4));
					builder.append(m.group(5));
					builder.append("+");
				} else {
					builder = new StringBuilder();
					builder.append(m.group(1));
					builder.append(m.group(2));
					builder.append(m.group(3));
					builder.append("+");
					builder.append(m.group(4));
					builder.append(m.group(5));
				}

			} else {
				p = Pattern.compile("(^[#*])(.*)([#*])(.*)");
				m = p.matcher(tmp);
				if (m.matches()) {
					builder = new StringBuilder();
					builder.append(m.group(1));
					builder.append(m.group(2));
					builder.append(m.group(3));
					builder.append("+");
					builder.append(m.group(4));
				} else {
					builder = new StringBuilder();
					builder.append('+');
					builder.append(tmp);
				}
			}
		}

		return builder.toString();
	}

	private static void appendDigits(final StringBuilder builder,
			final byte[] data, final int offset, final int length) {
		char c = 0;
		// The low nibble comes first, so bytes 0x94 0x71 0xF5 yield "49175", with the 0xF in the
		// last high nibble treated as filler; any nibble of 14 or 15 ends decoding.
		for (int i = offset; i < length + offset; ++i) {
			// low nibble
			c = nibbleToChar((byte) (data[i] & 0xf));
			if (c == 0) {
				break;
			}
			builder.append(c);
			// high nibble
			final byte nibble = (byte) ((data[i] >> 4) & 0xf);
			if (nibble == 0xf && (i + 1) == length + offset) {
				break;
			}
			c = nibbleToChar(nibble);
			if (c == 0) {
				break;
			}
			builder.append(c);
		}
	}

	/**
	 * Accepts 0-9, '*', '#', '+' and 'N'.
	 */
	public static final boolean isBcdChar(final char c) {
		return ((c >= '0' && c <= '9') || c == '*' || c == '#' || c == '+' || c == 'N');
	}

	public static byte[] encode(String addressString) {
		return encodeWithOptions(filterDigits(addressString), false);
	}

	private static byte[] encodeWithOptions(final String filteredAddressString,
			final boolean insertLengthByte) {
		byte[] address = null;
		int length = filteredAddressString.length();
		// filterDigits keeps a plus only as the first character, so at most one is removed from
		// the count and it never takes a nibble.
		boolean hasPlus = (filteredAddressString.indexOf('+') != -1);
		if (hasPlus) {
			length--;
		}
		// With no digits (empty input or a lone plus), address stays null and null is returned.
		if (length == 0) {

		} else {
			if ((length & 1) != 0) {
				length++;
			}
			int prefixBytes = 1; // type byte
			if (insertLengthByte) {
				// prefix byte for length
				prefixBytes++;
			}
			address = new byte[length / 2 + prefixBytes];
			int numberCount = 0;
			for (int i = 0; i < filteredAddressString.length(); i++) {
				char chr = filteredAddressString.charAt(i);
				if (chr != '+') {
					int shift = (numberCount & 1) == 1 ? 4 : 0;
					int index = (numberCount >> 1) + prefixBytes;
					address[index] |= (byte) ((byte) (0xf & digitValue(chr)) << shift);
					numberCount++;
				}
			}

			// An odd count gets 0xF in the last high nibble, so "123" packs as 81 21 F3 and
			// "+4917" packs as 91 94 71.
			if ((numberCount & 1) == 1) {
				int index = (numberCount >> 1) + prefixBytes;
				address[index] |= 0xf0;
			}

			int prefixIndex = 0;
			if (insertLengthByte) {
				// The length byte counts every byte after itself, the type byte included, so
				// "+4917" gives 03 91 94 71.
				address[prefixIndex++] = (byte) (address.length - 1);
			}
			address[prefixIndex] = (byte) (hasPlus ? 0x91 : 0x81);
		}
		return address;
	}

	public static final boolean isSeparator(final char c) {
		return (c == ',' || c == ';');
	}

	public static byte[] encodeWithLength(String addressString) {
		return encodeWithOptions(filterDigits(addressString), true);
	}

	private static int digitValue(char chr) {
		int val = 0;
		if (chr >= '0' && chr <= '9') {
			val = chr - '0';
		} else {
			switch (chr) {
			case '*':
				val = 0xa;
				break;
			case '#':
				val = 0xb;
				break;
			case ',':
				val = 0xc;
				break;
			case 'N':
				val = 0xd;
				break;
			default:
				throw new RuntimeException("invalid char for BCD " + chr);
			}
		}
		return val;
	}

	public static String filterDigits(final String address) {
		if (address != null) {
			final int len = address.length();
			final StringBuilder ret = new StringBuilder(len);
			boolean seenPlus = false;
			for (int i = 0; i < len; ++i) {
				final char c = address.charAt(i);
				// seenPlus is set by every append, so a '+' after any kept character is dropped;
				// for example, "+49 (171) 5;9" gives "+491715", because ';' ends the scan.
				if (isBcdChar(c) && !(c == '+' && seenPlus)) {
					ret.append(c);
					seenPlus = true;
				} else if (isSeparator(c)) {
					break;
				}

			}
			return ret.toString();
		}
		return null;
	}
}
