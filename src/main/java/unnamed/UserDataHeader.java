/*
 * Keeps a user data header as an ordered list of elements, each holding an id, a length and its
 * bytes. parseElements and encodeElements convert between that list and the id, length, data byte
 * layout, getTotalLength sizes it, and toString renders the known element types.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

class UserDataHeader {

	private ArrayList elements = new ArrayList();

	/**
	 * Reads an id byte, a length byte and that many data bytes, and appends each element to the
	 * given header in order; for example 00 03 2A 02 01 becomes a concatenation element with
	 * reference 0x2A, 2 segments, segment 1.
	 */
	static void parseElements(byte[] data, UserDataHeader userDataHeader) {
		int id, len;

		ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
		while (byteStream.available() > 0) {
			id = byteStream.read();
			len = byteStream.read();
			byte[] bytes = new byte[len];
			byteStream.read(bytes, 0, len);
			userDataHeader.addElement(id, len, bytes);
		}
	}

	static byte[] encodeElements(UserDataHeader header) {

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		for (int i = 0, n = header.elements.size(); i < n; i++) {
			PduBlock element = (PduBlock) header.elements.get(i);
			byteStream.write(element.id);
			byteStream.write(element.length);
			byteStream.write(element.data, 0, element.length);
		}
		return byteStream.toByteArray();
	}

	/**
	 * Counts two bytes for id and length plus the data of each element, so the example header
	 * above totals 5.
	 */
	int getTotalLength() {
		int length = 0;
		for (int i = 0; i < elements.size(); i++) {
			length += ((PduBlock) elements.get(i)).length + 2;
		}
		return length;
	}

	/**
	 * Element id 0 carries a 3-byte payload, and each int is cast to a byte, so only its low 8
	 * bits are kept.
	 */
	void addConcatElement(int ref, int totalSegments, int segment) {
		this.addElement(0, 3, new byte[] {
				(byte) ref, (byte) totalSegments, (byte) segment });
	}

	void addElement(int id, int len, byte[] data) {
		PduBlock element = new PduBlock();
		element.id = id;
		element.length = len;
		element.data = data;
		this.elements.add(element);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TP-User-Data-Header-Length: " + this.getTotalLength());
		builder.append("\n");
		for (int i = 0; i < elements.size(); i++) {
			PduBlock element = (PduBlock) elements.get(i);
			builder.append(String.format("Element Id: %s (0x%x)",
					UdhElementNames.getElementIdName(element.id), element.id));
			builder.append("\n");
			builder.append("Element Length: " + element.length);
			builder.append("\n");
			switch (element.id) {
			case 0:
				builder.append(String.format(
						"Element Data: ref[0x%x], total[0x%x], seq[0x%x]",
						element.data[0], element.data[1], element.data[2]));
				builder.append("\n");
				break;
			case 4:
				int dstPort = element.data[0] & 0xff;
				int originPort = element.data[1] & 0xff;
				builder.append(String.format(
						"Element Data: dest port:%d,original port:%d", dstPort,
						originPort));
				builder.append("\n");
				break;
			// Element 5 holds 16-bit big-endian ports, while element 4 uses one byte per port.
			case 5:
				int dstPort2 = (element.data[0] & 0xff) << 8
						| (element.data[1] & 0xff);
				int originPort2 = (element.data[2] & 0xff) << 8
						| (element.data[3] & 0xff);
				builder.append(String.format(
						"Element Data: dest port:%d,original port:%d",
						dstPort2, originPort2));
				builder.append("\n");
				break;
			default:
				builder.append("Element Data: "
						+ HexUtils.toHexString(element.data));
				builder.append("\n");
			}
		}
		return builder.toString();
	}
}
