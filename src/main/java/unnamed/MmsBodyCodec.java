/*
 * Converts the multipart body of an MMS PDU to and from MmsPart objects. The body is a uintvar
 * part count, followed by the parts. Each part holds a uintvar header length, a uintvar data
 * length, the content type, the remaining headers and then the data bytes. Decoding stops at the
 * first part that can't be read and marks the body corrupt. Encoding leaves out parts that lack
 * data, a type or any name.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

class MmsBodyCodec {
	/**
	 * The content type is read first, and its consumed size is subtracted from headerLen, so
	 * readPartHeaders gets only the bytes left. For example, headerLen 20 with a 7-byte content
	 * type leaves 13.
	 */
	private static MmsPart readPart(ByteReader br) {
		int headerLen = WapValueCodec.readUintVar(br);
		int dataLen = WapValueCodec.readUintVar(br);
		
		Log.logInfo("Part headerLen: " + headerLen);
		Log.logInfo("Part dataLen: " + dataLen);

		MmsPart part = new MmsPart();
		int begin = br.getPosition();		
		WapValueCodec.readContentType(br, part.getMimeHeaders());		
		int end = br.getPosition();		
		WapValueCodec.readPartHeaders(br, part.getHeaders(), headerLen - (end - begin));
		// a data length past the end of the message means the message is cut or broken
		if (dataLen < 0 || dataLen > br.available())
			return null;
				
		// Allocating only after the length check keeps a length larger than the remaining input
		// from creating a buffer.
		byte[] dataBuf = new byte[dataLen];
		br.read(dataBuf, 0, dataLen);
		part.setData(dataBuf);
		
		return part;
	}

	/**
	 * Parts read before a failure stay in the body, but MmsCodec.decodePdu drops the whole message
	 * once corrupt is set.
	 */
	static void decodeBody(ByteReader br, MmsBody body) {
		Log.logInfo("Decode MMS Body start");
		int partCount = WapValueCodec.readUintVar(br);
		Log.logInfo("Body Part count:"+partCount);
		
		for (int i = 0; i < partCount; i++) {
			MmsPart part = readPart(br);
			if (part == null) {
				body.corrupt = true;
				return;
			}
			body.addPart(part);
		}
	}

	/**
	 * Returns null for an empty body rather than a lone count; parts that encode to null write no
	 * bytes.
	 */
	static byte[] encodeBody(MmsBody body) {
		Log.logInfo("Encode MMS Body start");
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int count = body.partCount();
		Log.logInfo("Body Part count:"+count);
		if (count == 0)
			return null;
		byte[] partCountBuf = WapValueCodec.encodeUintVar(count);
		bos.write(partCountBuf, 0, partCountBuf.length);

		for (int i = 0; i < count; i++) {
			MmsPart part = body.getPart(i);
			if (part == null) {
				Log.logError("meet null part in mms body");
				continue;
			}

			byte[] buf = encodePart(part);
			if (buf != null)
				bos.write(buf, 0, buf.length);
		}

		return bos.toByteArray();
	}

	/**
	 * Requires data, a content type and at least one of content id, location or name. The header
	 * length covers the content type plus the other headers, for example 7 + 13 = 20, which
	 * mirrors what readPart subtracts.
	 */
	private static byte[] encodePart(MmsPart part) {
		byte[] sourceData = part.getData();
		String type = part.getContentType();

		if (sourceData == null) {
			Log.logError("invalid part data is null");
			return null;
		}
		if (type == null) {
			Log.logError("invalid part type is null");
			return null;
		}

		String cid = part.getContentId();
		String cloc = part.getContentLocation();
		String name = part.getName();
		if (cid == null && cloc == null && name == null) {
			Log.logError("invalid part no name infomation");
			return null;
		}

		KeyValueList headers = part.getHeaders();
		byte[] mimeType = WapValueCodec.encodeContentType(part.getMimeHeaders());
		byte[] head = WapValueCodec.encodePartHeaders(headers);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int headerLength = mimeType.length + head.length;
		int dataLength = sourceData.length;
		
		byte[] lengthBuf = WapValueCodec.encodeUintVar(headerLength);
		bos.write(lengthBuf, 0, lengthBuf.length);
		lengthBuf = WapValueCodec.encodeUintVar(dataLength);
		bos.write(lengthBuf, 0, lengthBuf.length);
		bos.write(mimeType, 0, mimeType.length);
		bos.write(head, 0, head.length);
		bos.write(sourceData, 0, sourceData.length);
		
		return bos.toByteArray();
	}
}
