/*
 * Maps numeric SMS header field codes to display names, and each method returns "Unknown" for any
 * value outside its listed cases.
 */
package unnamed;

public class SmsFieldNames {

	public static String getMessageTypeName(int type) {
		switch (type) {
		case 0:
			return "SMS-DELIVER";
		case 1:
			return "SMS-SUBMIT";
		case 2:
			return "SMS-STATUS-REPORT";
		default:
			return "Unknown";
		}
	}

	public static String getMessageClassName(int messageClass) {
		switch (messageClass) {
		case 0:
			return "Class 0 Immediate display (alert)";
		case 1:
			return "Class 1 ME specific";
		case 2:
			return "Class 2 (U)SIM specific";
		case 3:
			return "Class 3 TE specific";
		default:
			return "Unknown";
		}
	}

	/**
	 * Alphabets 0 and 2 are the two values that SmsMessage.setMessage assigns.
	 */
	public static String getAlphabetName(int alphabet) {
		switch (alphabet) {
		case 0:
			return "GSM 7 bit default alphabet";
		case 1:
			return "8 bit data";
		case 2:
			return "UCS2 (16bit)";
		case 3:
			return "Reserved";
		default:
			return "Unknown";
		}
	}

	public static String getValidityFormatName(int format) {
		switch (format) {
		case 0:
			return "Not present";
		case 1:
			return "Enhanced";
		case 2:
			return "Relative";
		case 3:
			return "Absolute";
		default:
			return "Unknown";
		}
	}
}
