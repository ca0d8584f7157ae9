package unnamed;

/**
 * toString prints id, length and data on separate lines. length is printed as stored, not taken
 * from data.
 */
public class PduBlock {
	public int id;

	public int length;

	public byte[] data;

	@Override
	public String toString() {
		String tmp = "ID: " + id;
		String tmp1 = "Len: " + length;
		String tmp2 = "Data: " + HexUtils.toHexString(data);
		return tmp + "\n" + tmp1 + "\n" + tmp2 + "\n";
	}
}
