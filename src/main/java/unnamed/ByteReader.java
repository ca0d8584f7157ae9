/*
 * Reads sequentially from a byte array. A cursor moves from 0 toward the array length, and every
 * read and skip stops at that limit. One saved mark lets callers look ahead and then rewind.
 */
package unnamed;

public class ByteReader {
	private byte[] data;
	private int position;
	private int limit;
	private int mark;

	public ByteReader(byte[] content) {
		if (content != null) {
			data = content;
			position = 0;
			limit = content.length;
		} else {
			data = null;
			position = -1;
			limit = 0;
		}
	}

	/**
	 * Moves at most to the limit and returns the count actually skipped. For example, with 3 bytes
	 * left, skip(5) moves 3 and returns 3; a count of zero or less does nothing.
	 */
	public int skip(int count) {
		if (count <= 0)
			return 0;
		int oldPosition = position;
		// the remaining byte count is less than the skip count
		if (limit - position < count) {
			position = limit;
		} else
			position += count;
		return (position - oldPosition);
	}

	/**
	 * Returns -1 for a null destination or exhausted input, and 0 when offset and length don't fit
	 * in dest. Otherwise it copies min(length, available) bytes and advances; with 4 bytes left
	 * and length 10, it copies 4.
	 */
	public int read(byte[] dest, int offset, int length) {
		if (dest == null) {
			length = -1;
		} else if (position >= limit) {
			length = -1;
		} else if (length < 0 || offset < 0 || length > dest.length - offset) {
			length = 0;
		} else {
			if (limit - position < length)
				length = limit - position;
			System.arraycopy(data, position, dest, offset, length);
			position += length;
		}
		return length;
	}

	/**
	 * mark starts at 0, so calling resetToMark before any setMark rewinds to the start.
	 */
	public void setMark() {
		mark = position;
	}

	public void resetToMark() {
		position = mark;
	}

	public int getPosition() {
		return position;
	}

	public int readUnsignedByte() {
		if (position < limit) {
			int ret = data[position++];
			// Masking gives 0–255, so a byte can never be confused with the -1 end marker.
			return ret & 0xff;
		} else {
			return -1;
		}
	}

	public int available() {
		return limit - position;
	}
}
