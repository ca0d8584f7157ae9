/*
 * Holds an id, a declared length and raw bytes, printed with a hex dump.
 */
package unnamed;

public class PduBlock {
	public int id;

	public int length;

	public byte[] data;

	@Override
	public String toString() {
		return "ID: " + id + "\n" + "Len: " + length + "\n" + "Data: " + HexUtils.toHexString(data) + "\n";
	}
}
