package unnamed;

class BitUtils {

	private static final char[] digitChars = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', '*', '#' };

	private static final char[] signChars = { '+', '-' };

	/**
	 * Encodes a value of 0-99 as reverse ordered BCD.
	 * 
	 * @param value
	 *            value of 0-99
	 * @return BCD byte with the tens in the low nibble
	 */
	static byte encodeBcd(int value) {
		return (byte) (value / 10 & 0x0f | ((value % 10 & 0x0f) << 4));
	}

	/**
	 * Decodes reverse ordered BCD.
	 * 
	 * @param bcd
	 *            BCD byte with the tens in the low nibble
	 * @return value of 0-99
	 */
	static int decodeBcd(byte bcd) {
		int value = 0;
		if ((bcd & 0xf0) <= 9 << 4) {
			value = (bcd >> 4) & 0x0f;
		}
		if ((bcd & 0x0f) <= 9) {
			value += (bcd & 0x0f) * 10;
		}
		return value;
	}

	/**
	 * Extract bits from a value. Only handles 32 bits.
	 * 
	 * @param n
	 *            number containing bits.
	 * @param start
	 *            start bit index 0-31
	 * @param end
	 *            end bit index 0-31
	 * @return integer containing extracted bits
	 */
	static int extractBits(int n, int start, int end) {
		return ((1 << (end - start + 1)) - 1) & (n >> start);
	}

	/**
	 * Insert bits into a number.
	 * 
	 * @param n
	 *            number in which to insert bits.
	 * @param start
	 *            start bit index 0-31
	 * @param end
	 *            end bit index 0-31
	 * @param v
	 *            number containing bits to insert
	 * @return n with the masked bits of v ORed in at start.
	 */
	static int insertBits(int n, int start, int end, int v) {
		return ((1 << (end - start + 1)) - 1 & v) << start | n;
	}

	/**
	 * Sets a single bit
	 * 
	 * @param n
	 *            number to change
	 * @param pos
	 *            bit position
	 * @param state
	 *            true will set the bit to one, false to zero
	 * @return new integer with the change
	 */
	static int setBit(int n, int pos, boolean state) {
		if (state) {
			// set bit to one
			n = n | (1 << pos);
		} else {
			// clear bit
			n = n & ~(1 << pos);
		}
		return n;
	}

	/**
	 * Tests to see if a single bit is set.
	 * 
	 * @param n
	 *            number to test
	 * @param pos
	 *            bit to test
	 * @return true if bit is set, false if not
	 */
	static boolean isBitSet(int n, int pos) {
		return (n & (1 << pos)) > 0;
	}
}
