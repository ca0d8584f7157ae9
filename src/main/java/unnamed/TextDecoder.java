/*
 * Turns a byte array into a String, using the charset named by a MIB enum number; the one-argument
 * constructor uses 106, UTF-8.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class TextDecoder {
	private byte[] data;
	private int mibEnum;
	
	public TextDecoder(byte[] data) {
		this.data = data;
	    mibEnum = 106; // UTF-8
	}
	
	public TextDecoder(byte[] data, int mibEnum) {
		this.data = data;
	    this.mibEnum = mibEnum;			
	}
	
	/**
	 * Unknown numbers already fall back to UTF-8 in CharsetCodes. If the runtime lacks the named
	 * charset, the stack trace is printed and null is returned.
	 */
	public String getString() {
		String charset = CharsetCodes.mibEnumToCharset(mibEnum);
		String result = null;
		
		try {
			result = new String(data, charset);
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();			
		}		
		
		return result;
	}
}
