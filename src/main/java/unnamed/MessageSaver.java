/*
 * Writes messages to fixed folders on external storage. A MessageItem is saved as one raw .mms
 * file or as one or more encoded SMS PDU files. An MmsMessage has each of its parts saved as an
 * attachment file. The constructor used decides which of save and saveAttachments can do anything;
 * the other returns false. File names come from the current timestamp.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class MessageSaver {
	private MessageItem item;
	private MmsMessage message;

	public MessageSaver(MessageItem item) {
		this.item = item;
	}

	public MessageSaver(MmsMessage message) {
		this.message = message;
	}

	private boolean saveMmsFile() {
		byte[] data = item.getContent();
		String timestamp = FormatUtils.currentTimestamp();
		String fileName = timestamp + ".mms";
		String destFile = "/sdcard/freemessage/message/" + fileName;
		return FileUtils.writeFileWithDirs(destFile, data, true);
	}

	/**
	 * Splits the item's text, taken from getSubject, into SMS parts, passing 1 for outgoing and 0
	 * for incoming. Incoming parts get the item date as their timestamp; outgoing parts pass 3 and
	 * the date to setValidity.
	 */
	static SmsMessage[] toSmsParts(MessageItem item) {
		boolean outgoing = !item.isIncoming();
		String address = item.getAddress();
		String body = item.getSubject();
		SmsMessage[] parts = SmsSplitter.splitMessage(outgoing ? 1 : 0, address, body);

		for (int i = 0; i < parts.length; i++) {
			if (!outgoing)
				parts[i].setTimestamp(item.getDate());
			else
				parts[i].setValidity(3, item.getDate());
		}
		return parts;
	}

	/**
	 * A single part is saved as <timestamp>.sms. Several parts get names numbered from 1, such as
	 * T-1.sms and T-2.sms. A failed write makes the result false, but the later parts are still
	 * written.
	 */
	private boolean saveSmsFiles() {
		File destDir = new File("/sdcard/freemessage/message/");
		if (!destDir.exists()) {
			boolean result = destDir.mkdirs();
			if (!result) {
				Log.logError("Make dest dir failed:" + destDir.toString());
				return false;
			}
		}
		SmsMessage[] parts = toSmsParts(item);

		String timestamp = FormatUtils.currentTimestamp();
		boolean result = true;
		if (parts.length == 1) {
			String fileName = timestamp + ".sms";
			String destFile = "/sdcard/freemessage/message/" + fileName;
			result = FileUtils.writeFile(destFile, SmsPduCodec.encodePdu(parts[0]));
		} else {
			for (int i = 0; i < parts.length; i++) {
				String fileName = String.format("%s-%d.sms", timestamp, i + 1);
				String destFile = "/sdcard/freemessage/message/" + fileName;
				result &= FileUtils.writeFile(destFile, SmsPduCodec.encodePdu(parts[i]));
			}
		}
		return result;
	}

	/**
	 * Type 1 takes the MMS path and type 0 the SMS path; any other type returns false.
	 */
	public boolean save() {
		if (item == null)
			return false;
		boolean result = false;
		if (item.getMessageType() == 1) {
			result = saveMmsFile();
		} else if (item.getMessageType() == 0) {
			result = saveSmsFiles();
		}
		return result;
	}

	/**
	 * Each call writes into a new <timestamp> folder under the attachment directory, and null
	 * parts are skipped. A part whose file name would resolve outside that folder, for example
	 * "../x", is refused and makes the result false; the remaining parts are still written.
	 */
	public boolean saveAttachments() {
		if (message == null)
			return false;

		String timestamp = FormatUtils.currentTimestamp();
		String destDirStr = "/sdcard/freemessage/attachment/" + timestamp;
		File destDir = new File(destDirStr);
		if (!destDir.exists()) {
			boolean result = destDir.mkdirs();
			if (!result) {
				Log.logError("Make dest dir failed:" + destDir.toString());
				return false;
			}
		}
		boolean result = true;
		int count = message.getPartCount();
		for (int i = 0; i < count; i++) {
			MmsPart part = message.getPart(i);
			if (part == null)
				continue;
			byte[] data = part.getData();
			String fileName = part.getFileName();
			String filePath = "/sdcard/freemessage/attachment/" + timestamp + "/" + fileName;
			if (!isInsideDir(destDir, new File(filePath))) {
				Log.logError("Invalid attachment file name:" + fileName);
				result = false;
				continue;
			}
			result &= FileUtils.writeFile(filePath, data);
		}
		return result;
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// Appending the separator stops a sibling such as "dir2" from matching the prefix
			// "dir". A path that can't be resolved counts as outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
