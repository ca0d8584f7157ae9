package unnamed;

/**
 * Rounds buffer sizes up to a power of two minus 12 bytes.
 */
public class BufferSizes {

	private BufferSizes() {

	}

	/**
	 * Round size up to the next (2^n - 12) for 4 <= n < 32. Larger sizes are
	 * returned unchanged.
	 * 
	 * @param size
	 *            desired buffer size
	 * @return rounded buffer size.
	 */
	public static int roundUpSize(int size) {
		int pow2 = 4;
		int actualSize = size;
		while (pow2 < 32) {
			int pow2Size = (1 << pow2) - 12;
			if (size <= pow2Size) {
				actualSize = pow2Size;
				break;
			}
			pow2++;
		}
		return actualSize;
	}

	/**
	 * Round up a buffer size given in 4-byte units.
	 * 
	 * @param unit
	 *            desired number of 4-byte units
	 * @return rounded number of 4-byte units
	 */
	public static int roundUpSizeUnits(int unit) {
		int sizeBytes = unit * 4;
		int actualBytes = roundUpSize(sizeBytes);
		return actualBytes / 4;
	}
}
