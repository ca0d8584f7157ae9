/*
 * An insertion-ordered list of key/value pairs held in two parallel lists, with duplicate keys
 * allowed. put always appends to both lists, so index i of keys always pairs with index i of
 * values.
 */
package unnamed;

import java.util.ArrayList;

public class KeyValueList {
	private ArrayList keys = new ArrayList();
	private ArrayList values = new ArrayList();

	private int size = 0;

	public int size() {
		return size;
	}

	/**
	 * An index outside 0..size-1 returns null instead of throwing.
	 */
	public Object getKey(int idx) {
		if (idx < 0 || idx >= size)
			return null;
		return keys.get(idx);
	}

	/**
	 * Returns the value of the earliest added key equal to the argument, or null when none
	 * matches.
	 */
	public Object getValueByKey(Object key) {
		for (int i = 0; i < size; i++) {
			if (keys.get(i).equals(key))
				return values.get(i);
		}
		return null;
	}

	public void put(Object key, Object value) {
		keys.add(key);
		values.add(value);
		size++;
	}

	public Object getValue(int idx) {
		if (idx < 0 || idx >= size)
			return null;
		return values.get(idx);
	}

	/**
	 * Collects every value whose key matches, in insertion order; the list is empty when none
	 * does.
	 */
	public ArrayList getValuesByKey(Object key) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < size; i++) {
			if (keys.get(i).equals(key)) {
				list.add(values.get(i));
			}
		}
		return list;
	}
}
