/*
 * Handles whole MMS PDUs, which are the header section followed by the body, in both directions.
 * decodePdu returns null when either section is flagged corrupt.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class MmsCodec {
	public static MmsMessage decodePdu(byte[] data) {
		ByteReader br = new ByteReader(data);
		MmsMessage pdu = new MmsMessage();
		//get headers
		MmsHeaderCodec.decodeHeaders(br, pdu.getHeaders());
		if(pdu.getHeaders().isCorrupt())
			return null;
		//get body
		MmsBodyCodec.decodeBody(br, pdu.getParts());
		if(pdu.getParts().isCorrupt()) {
			return null;
		}
		return pdu;
	}

	/**
	 * A null message gives null. A section that encodes to null is left out, so a message with no
	 * parts produces only its header bytes.
	 */
	public static byte[] encodePdu(MmsMessage pdu) {
		if(pdu==null)
			return null;
		byte[] headers = MmsHeaderCodec.encodeHeaders(pdu.getHeaders());
		byte[] body = MmsBodyCodec.encodeBody(pdu.getParts());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if(headers != null)
			bos.write(headers, 0, headers.length);
		if(body != null)
			bos.write(body, 0, body.length);
		return bos.toByteArray();
	}	
}
