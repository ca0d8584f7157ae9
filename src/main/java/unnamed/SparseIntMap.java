package unnamed;

/**
 * Keys are kept sorted ascending in keys[0, count), with each value at the same index. Binary
 * search and keyAt ordering both rely on this.
 */
public class SparseIntMap {
	private int[] keys;
	private int[] values;
	private int count;

	/**
	 * Creates a new map containing no mappings.
	 */
	public SparseIntMap() {
		this(10);
	}

	/**
	 * Creates a new map containing no mappings, with room for the specified
	 * number of mappings.
	 */
	public SparseIntMap(int initialCapacity) {
		initialCapacity = BufferSizes.roundUpSizeUnits(initialCapacity);
		this.keys = new int[initialCapacity];
		this.values = new int[initialCapacity];
		this.count = 0;
	}

	/** Binary search */
	private static int binarySearch(int[] a, int start, int len, int key) {
		// low and high are exclusive bounds, and the loop keeps a[low] < key <= a[high]. Returns
		// the index of key, or otherwise the bitwise complement of the insertion point, which is
		// always negative. An empty range gives ~start.
		int high = start + len;
		int low = start - 1;
		while (high - low > 1) {
			int guess = (high + low) / 2;
			if (a[guess] < key) {
				low = guess;
			} else {
				high = guess;
			}
		}
		// key not found
		if (high == start + len) {
			return ~(start + len);
		} else if (a[high] == key) {
			return high;
		} else {
			return ~high; // insertion point
		}
	}

	/**
	 * Gets the number of key/value mappings contained in this map.
	 */
	public int size() {
		return count;
	}

	/**
	 * Gets the int value mapped from the specified key, or 0 if no such mapping
	 * has been made.
	 */
	public int get(int key) {
		return getOrDefault(key, 0);
	}

	/**
	 * Gets the int value mapped from the specified key, or the specified value
	 * if no such mapping has been made.
	 */
	public int getOrDefault(int key, int valueIfKeyNotFound) {
		int i = binarySearch(keys, 0, count, key);
		return i < 0 ? valueIfKeyNotFound : values[i];
	}

	/**
	 * Returns the key from the <code>index</code>th key-value mapping that this
	 * map stores.
	 * 
	 * <p>
	 * The keys corresponding to indices in ascending order are guaranteed to be
	 * in ascending order, e.g., <code>keyAt(0)</code> will return the smallest
	 * key and <code>keyAt(</code>{@link #size()}<code> - 1)</code> will return
	 * the largest key.
	 * </p>
	 */
	public int keyAt(int index) {
		// index must be below size(); slots past count hold no mapping.
		return keys[index];
	}

	/**
	 * Adds a mapping from the specified key to the specified value, replacing
	 * the previous mapping from the specified key if there was one.
	 */
	public void put(int key, int value) {
		int i = binarySearch(keys, 0, count, key);
		if (i >= 0) {
			values[i] = value;
		} else {
			i = ~i;
			// Grow before shifting so the tail has room for one more entry.
			if (count >= keys.length) {
				// need to grow
				int n = BufferSizes.roundUpSizeUnits(count + 1);
				int[] nk = new int[n];
				int[] nv = new int[n];
				System.arraycopy(keys, 0, nk, 0, keys.length);
				System.arraycopy(values, 0, nv, 0, values.length);
				keys = nk;
				values = nv;
			}
			// Shift the tail right by one to open slot i and keep keys sorted.
			if (count - i != 0) {
				System.arraycopy(keys, i, keys, i + 1, count - i);
				System.arraycopy(values, i, values, i + 1, count - i);
			}
			keys[i] = key;
			values[i] = value;
			count++;
		}
	}

	/**
	 * Returns the value from the <code>index</code>th key-value mapping that
	 * this map stores.
	 */
	public int valueAt(int index) {
		return values[index];
	}
}
