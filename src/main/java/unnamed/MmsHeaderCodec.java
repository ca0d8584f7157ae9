/*
 * Reads and writes the MMS header section as a run of one-byte field codes, each followed by a
 * value whose encoding depends on the field. Decoding stores values as strings in MmsHeaders in
 * arrival order, converting them through WapValueCodec and MmsConstants. It stops at the
 * content-type field, at an unrecognised field, at an unsupported message type, or when the input
 * runs out. Encoding writes the stored fields in list order and appends the content type after
 * them. Its switch covers fewer codes than the decoder's.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

class MmsHeaderCodec {
	// Header fields are identified by their MMS field octet (0x80 | field number).
	static void decodeHeaders(ByteReader br, MmsHeaders headers) {
		Log.logInfo("Decode MMS Header start");
		boolean exit = false;
		// readUnsignedByte returns -1 only past the end, which the available() check already rules
		// out.
		while (br.available() > 0 && !exit) {
			int headField = br.readUnsignedByte();
			Log.logDebug("headField:"+headField);

			switch (headField) {
				case 129:
				case 130:
				case 151:
					String address = WapValueCodec.readEncodedString(br);
					headers.setHeader(headField, address);				
					break;
				case 131:
				case 139:
				case 152:
					// new String(charBuf) uses the platform default charset, not one carried in
					// the PDU.
					byte[] charBuf = WapValueCodec.readTextString(br);
					String txt = new String(charBuf);
					headers.setHeader(headField, txt);
					break;
				case 132:
					// The value fills the headers' own ContentType object, not the key/value list.
					// Stopping here leaves the reader on the first body byte, which
					// MmsBodyCodec.decodeBody reads next.
					ContentType contentType = headers.getContentType();
					WapValueCodec.readContentType(br, contentType);
					// the content type ends the header section
					exit = true;
					break;
				case 133:
				case 142:
				case 159:
					// Stored as decimal strings; encodeHeaders parses them back with
					// Long.parseLong.
					long longVal = WapValueCodec.readLongInteger(br);
					headers.setHeader(headField, String.valueOf(longVal));
					break;
				case 134:
				case 144:
					// The MmsConstants decoders return null for values they don't recognise, and
					// the field is then dropped instead of stored.
					int yesNo = WapValueCodec.readByte(br);
					String reply = MmsConstants.decodeYesNo(yesNo);
					if(reply!=null)
						headers.setHeader(headField, reply);
					break;
				case 135:
				case 136:
				case 157:
					String date = WapValueCodec.readExpiry(br);
					headers.setHeader(headField, date);
					break;
				case 137:
					String from = WapValueCodec.readFrom(br);
					headers.setHeader(headField, from);
					break;
				case 138:
					String mclass = WapValueCodec.readTextValue(br);
					headers.setHeader(headField, mclass);
					break;
				case 140:
					int messageType = br.readUnsignedByte();
					// these message types are not supported, stop parsing
					if(messageType>=137&&messageType<=151)
					{
						// This break leaves only the switch; the loop ends because exit is now
						// true, and the type is not stored.
						exit = true;
						break;
					}
					String typeName = MmsConstants.decodeMessageType(messageType);
					headers.setHeader(headField, typeName);
					break;					
				case 141:
					int versionInt = WapValueCodec.readShortInteger(br);					
					String version = MmsConstants.decodeMmsVersion(versionInt);
					if(version!=null)
						headers.setHeader(headField, version);
					break;
				case 143:
					int priority = WapValueCodec.readByte(br);					
					String prio = MmsConstants.decodePriority(priority);
					if(prio!=null)
						headers.setHeader(headField, prio);
					break;
				case 145:
				case 149:
				case 153:
				case 155:
				case 156:
				case 162:
				case 163:
				case 165:
				case 167:
				case 169:
				case 171:
				case 177:
				case 180:
				case 186:
				case 187:
				case 188:
				case 191:
					// All of these codes share the short-integer reader and are stored as decimal
					// strings. encodeHeaders has no case for them, so they reach its default
					// branch.
					int statusVal = WapValueCodec.readShortInteger(br);
					headers.setHeader(headField, String.valueOf(statusVal));
					break;
				case 146:
					// Stored as a decimal string; encodeHeaders writes it back as a single byte
					// after Integer.parseInt.
					int statusInt = WapValueCodec.readByte(br);
					headers.setHeader(headField, String.valueOf(statusInt));
					break;
				case 148:
					int showFlag = WapValueCodec.readByte(br);
					String show = MmsConstants.decodeShowHide(showFlag);
					if(show!=null)
						headers.setHeader(headField, show);
					break;
				case 150:
					String subject = WapValueCodec.readText(br);
					headers.setHeader(headField, subject);	
					break;
				case 173:
				case 175:
				case 179:
					long longV = WapValueCodec.readIntegerValue(br);
					headers.setHeader(headField, String.valueOf(longV));
					break;
				default:
					//do not support other headers, just ignore and stop parsing
					Log.logWarning("Not support header field, stop parsing");
					exit = true;
					break;
			}
		}
	}

	static byte[] encodeHeaders(MmsHeaders headers) {
		Log.logInfo("Encode MMS Header start");
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		KeyValueList headerList = headers.getHeaders();
		int count = headerList.size();
		
		for(int i=0; i<count; i++) {			
			// The casts expect Integer keys and String values, which is what decodeHeaders stores
			// through setHeader.
			int field = ((Integer)headerList.getKey(i)).intValue();
			String str = (String)headerList.getValue(i);
			//skip null value
			if(str==null || str.length()<=0)
			{					
				Log.logError("Meet key has null value:"+field);
				continue;
			}
			switch(field) {
			case 129:
			case 130:
			case 151:
				byte[] encodedStr = WapValueCodec.encodeEncodedString(str);
				bos.write(field);
				bos.write(encodedStr, 0, encodedStr.length);
				break;
			case 131:
			case 139:
			case 152:
				// getBytes uses the default charset, as the decoder's new String does.
				byte[] txt = str.getBytes();
				byte[] stringBuf = WapValueCodec.encodeTextString(txt);
				bos.write(field);
				bos.write(stringBuf, 0, stringBuf.length);
				break;
			case 133:
			case 142:
				long msgSize = Long.parseLong(str);
				byte[] longBuf = WapValueCodec.encodeLongInteger(msgSize);
				bos.write(field);
				bos.write(longBuf, 0, longBuf.length);
				break;
			case 134:
			case 144:
				// ByteArrayOutputStream.write(int) keeps only the low eight bits, so the
				// MmsConstants results are written as single bytes.
				int yesNo = MmsConstants.encodeYesNo(str);
				bos.write(field);
				bos.write(yesNo);
				break;
			case 136:
				long timestamp;
				int dateType;
				// A "relative:" prefix selects type 0x81 and parses the rest, while a bare number
				// selects 0x80. For example, "relative:3600" gives 3600 with 0x81.
				if(str.startsWith("relative:")) {
					timestamp = Long.parseLong(str.substring("relative:".length()));
					dateType = 0x81;
				} else {
					timestamp = Long.parseLong(str);
					dateType = 0x80;
				}			
				byte[] dateBuf = WapValueCodec.encodeExpiry(timestamp, dateType);
				bos.write(field);
				bos.write(dateBuf, 0, dateBuf.length);
				break;
			case 137:
				byte[] fromBuf = WapValueCodec.encodeFrom(str);
				bos.write(field);
				bos.write(fromBuf, 0, fromBuf.length);
				break;
			case 138:
				int messageClass = MmsConstants.encodeMessageClass(str);
				bos.write(field);
				bos.write(messageClass);
				break;
			case 140:
				int messageType = MmsConstants.encodeMessageType(str);
				bos.write(field);
				bos.write(messageType);
				break;
			case 141:
				int version = MmsConstants.encodeMmsVersion(str);
				byte[] shortVersionBuf = WapValueCodec.encodeShortInteger(version);
				bos.write(field);
				bos.write(shortVersionBuf, 0, shortVersionBuf.length);
				break;
			case 143:
				int priority = MmsConstants.encodePriority(str);
				bos.write(field);
				bos.write(priority);
				break;
			case 146:
				// A non-numeric value throws NumberFormatException here, as the Long.parseLong
				// cases do.
				int statusCode = Integer.parseInt(str);
				bos.write(field);
				bos.write(statusCode);
				break;
			case 148:
				int showHide = MmsConstants.encodeShowHide(str);
				bos.write(field);
				bos.write(showHide);
				break;
			case 150:
				byte[] subjectBuf = WapValueCodec.encodeString(str);
				bos.write(field);
				bos.write(subjectBuf, 0, subjectBuf.length);
				break;
			default:
				Log.logDebug("Current not support field");
				break;
			}			
		}
		//add content type
		byte[] contentTypeBuf = WapValueCodec.encodeContentType(headers.getContentType());
		// The content type is written only when it encodes to non-null, and it always comes after
		// every listed field, because the decoder stops at it.
		if(contentTypeBuf != null) {
			bos.write(132);
			bos.write(contentTypeBuf, 0, contentTypeBuf.length);
		}
		return bos.toByteArray();
	}	
}
