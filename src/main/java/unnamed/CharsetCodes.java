/*
 * Maps between charset names and the MIB enum numbers noted beside each case. The two directions
 * are not symmetric: charsetToMibEnum knows seven names while mibEnumToCharset knows nineteen
 * numbers. So "ISO-8859-1" maps to -1, yet 4 maps back to "ISO-8859-1".
 */
package unnamed;

public class CharsetCodes {
	
	/**
	 * Matching is exact and case-sensitive, so "utf-8" returns -1. name must be non-null because
	 * equals is called on it.
	 */
	public static int charsetToMibEnum(String name) {
		if(name.equals("*")) //ANY_CHARSET
			return 0;
		if(name.equals("US-ASCII"))
			return 3;
		if(name.equals("Shift_JIS"))
			return 17;
		if(name.equals("UTF-8"))
			return 106;
		if(name.equals("GB2312"))
			return 2025;
		if(name.equals("Big5"))
			return 2026;
		if(name.equals("ISO-10646-UCS-2"))
			return 1000;
		return -1;
	}
	
	/**
	 * Any unlisted number, including the -1 that charsetToMibEnum returns for unknown names, falls
	 * back to "UTF-8", so the result is never null.
	 */
	public static String mibEnumToCharset(int mibEnum) {
		String charset;
		switch (mibEnum) {
        // The wildcard 0 decodes as ISO-8859-1, which reads one byte per character.
        case 0: // ANY_CHARSET
            charset = "ISO-8859-1";
            break;
        case 3: // US-ASCII
            charset = "US-ASCII";
            break;
        case 4: // ISO-8859-1
            charset = "ISO-8859-1";
            break;
        case 5: // ISO-8859-2
            charset = "ISO-8859-2";
            break;
        case 6: // ISO-8859-3
            charset = "ISO-8859-3";
            break;
        case 7: // ISO-8859-4
            charset = "ISO-8859-4";
            break;
        case 8: // ISO-8859-5
            charset = "ISO-8859-5";
            break;
        case 9: // ISO-8859-6
            charset = "ISO-8859-6";
            break;
        case 10: // ISO-8859-7
            charset = "ISO-8859-7";
            break;
        case 11: // ISO-8859-8
            charset = "ISO-8859-8";
            break;
        case 12: // ISO-8859-9
            charset = "ISO-8859-9";
            break;
        case 17: // Shift_JIS
            charset = "Shift_JIS";
            break;
        case 106: // UTF-8
            charset = "UTF-8";
            break;
        case 1000: // ISO-10646-UCS-2
            charset = "ISO-10646-UCS-2";
            break;
        case 1013: // UTF-16BE
            charset = "UTF-16BE";
            break;
        case 1014: // UTF-16LE
            charset = "UTF-16LE";
            break;
        case 1015: // UTF-16
            charset = "UTF-16";
            break;
        case 2025: // GB2312
            charset = "GB2312";
            break;
        case 2026: // Big5
            charset = "Big5";
            break;
        default:
            charset = "UTF-8";
            break;
		}
		
		return charset;
	}
}
