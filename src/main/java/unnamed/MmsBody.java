/*
 * An ordered list of MmsPart objects forming a message body, plus a corrupt flag that
 * MmsBodyCodec.decodeBody sets when a part can't be read; toString dumps each part's metadata and
 * text for logging.
 */
package unnamed;

import java.util.ArrayList;

class MmsBody {
	private ArrayList parts = new ArrayList();
	boolean corrupt;

	int partCount() {
		return parts.size();
	}

	/**
	 * Unlike KeyValueList, an index outside 0..partCount()-1 throws from ArrayList.get instead of
	 * returning null.
	 */
	MmsPart getPart(int idx) {
		return (MmsPart) parts.get(idx);
	}

	void addPart(MmsPart part) {
		parts.add(part);
	}

	boolean isCorrupt() {
		return corrupt;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("-------- MMS Body --------\n");
		int count = parts.size();
		sb.append(String.format("Body parts count: %d\n", count));
		for (int i = 0; i < count; i++) {
			MmsPart part = this.getPart(i);
			sb.append(String.format("============== part %d =================\n", i + 1));
			sb.append(String.format("MIME Type: %s\n", part.getContentType()));
			sb.append(String.format("Name: %s\n", part.getName()));
			sb.append(String.format("Charset: %s\n", part.getCharset()));
			sb.append(String.format("Content-Id: %s\n", part.getContentId()));
			sb.append(String.format("Content-Location: %s\n", part.getContentLocation()));
			sb.append(String.format("Data Size: %sB\n", part.getSize()));
			sb.append(String.format("Text: %s\n", part.getText()));
			sb.append(String.format("========================================\n"));
		}
		return sb.toString();
	}
}
