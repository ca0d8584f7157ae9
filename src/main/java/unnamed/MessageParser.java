/*
 * Builds MessageItem summaries from decoded SMS and MMS messages and from raw PDUs fetched by file
 * or HTTP URI. decodeUri picks the source by scheme, the from*Uri methods read the bytes, fromPdu
 * chooses the MMS or SMS decoder by the first byte, and the from*Message methods copy direction,
 * address, date and subject. cachePathFor and cacheNetworkFile place downloaded files under a
 * fixed cache directory.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class MessageParser {

	/**
	 * Message type 1 marks MMS; a retrieved message is incoming from its sender, a send request is
	 * outgoing to the first recipient, and any other type leaves direction and address unset.
	 */
	public static MessageItem fromMmsPdu(MmsMessage msg) {
		MessageItem item = null;
		if (msg != null) {
			item = new MessageItem();
			item.setMessageType(1);
			String msgType = msg.getMessageType();
			if (msgType.equals("m-retrieve-conf")) {
				item.setIncoming(true);
				item.setAddress(msg.getFrom());
			} else if (msgType.equals("m-send-req")) {
				item.setIncoming(false);
				String[] tos = msg.getToAddresses();
				if(tos!=null && tos.length>0){
					item.setAddress(tos[0]);
				}
			}
			item.setDate(msg.getDate());
			item.setSubject(msg.getSubject());
		}
		return item;
	}

	/**
	 * Message type 0 marks SMS and the text is stored as the subject; type 0 is incoming and dated
	 * by its timestamp, while any other type is dated by its validity period.
	 */
	public static MessageItem fromSmsMessage(SmsMessage msg) {
		MessageItem item = null;
		if (msg != null) {
			item = new MessageItem();
			item.setMessageType(0);
			item.setSubject(msg.getMessage());
			if (msg.getType() == 0) {
				item.setIncoming(true);
				item.setAddress(msg.getAddress());
				item.setDate(msg.getTimestamp());
			} else {
				item.setAddress(msg.getRecipient());
				item.setDate(msg.getValidity());
			}
		}
		return item;
	}
	
	public static MessageItem fromFileUri(String uri,boolean storeContent) {
		String path = uri.substring("file://".length());
		byte[] pdu = FileUtils.readFile(path);
		if(pdu==null){
			return null;
		}
		MessageItem item = fromPdu(pdu);
		if(item==null){
			return null;
		}
		if(storeContent){
			item.setContent(pdu);
		}
		// Status 101 marks a file source and 102 an HTTP source; both methods return null when the
		// bytes cannot be read or decoded.
		item.setStatus(101);
		item.setUri(uri);
		return item;
	}
	
	public static MessageItem fromHttpUri(String uri,boolean storeContent,TransferListener listener){
		byte[] pdu = HttpTransfer.download(uri,listener);
		if(pdu==null){
			return null;
		}
		MessageItem item = fromPdu(pdu);
		if(item==null){
			return null;
		}
		if(storeContent){
			item.setContent(pdu);
		}
		item.setStatus(102);
		item.setUri(uri);
		return item;
	}

	public static MessageItem fromPdu(byte[] pdu) {
		if(pdu==null || pdu.length<=0){
			return null;
		}
		MessageItem item = null;
		int t = pdu[0] & 0xFF;
		// MMS PDUs start with a header field tag in 0x81..0x98
		if(t>0x80 && t<0x99){
			Log.logDebug("Find MMS PDU tag:"+t);
			item = fromMmsPdu(MmsCodec.decodePdu(pdu));
		}else{
			Log.logDebug("Find SMS PDU");
			item = fromSmsMessage(SmsPduCodec.decodePdu(pdu));
		}
		return item;
	}
	
	public static String cachePathFor(String uri){
		String host =  FormatUtils.extractHost(uri);
		String path;
		if(host!=null){
			path = "/sdcard/freemessage/cache/"+host+"/"+FileUtils.getFileName(uri);
		}else{
			path = "/sdcard/freemessage/cache/"+FileUtils.getFileName(uri);
		}
		// A path that resolves outside the cache directory, for example through "..", yields null.
		return isInsideCacheDir(path) ? path : null;
	}
	
	private static boolean isInsideCacheDir(String path){
		try {
			// The trailing separator stops a sibling directory such as cache2 from passing the
			// prefix test.
			String base = new File("/sdcard/freemessage/cache").getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	public static void cacheNetworkFile(byte[] content,String uri){
		String path = cachePathFor(uri);
		if(path==null){
			Log.logDebug("cacheNetworkFile "+uri+" :false");
			return;
		}
		Log.logDebug("cacheNetworkFile "+uri+" :"+ FileUtils.writeFileWithDirs(path, content, true));
	}

	public static MessageItem decodeUri(String uri, boolean storeContent) {
		Log.logInfo("deocde uri:"+uri+" keepPdu:"+storeContent);
		MessageItem item = null;
		if(uri.startsWith("file://")){
			item = fromFileUri(uri, storeContent);
		}else if(uri.startsWith("http://")){
			item = fromHttpUri(uri,storeContent,null);
		}
		return item;
	}
}
