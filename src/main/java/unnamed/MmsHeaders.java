/*
 * Holds MMS header fields as an ordered list from int field code to string value, with the content
 * type kept apart in its own ContentType object. MmsCodec.decodePdu reads the corrupt flag.
 */
package unnamed;

import java.util.ArrayList;

class MmsHeaders {
	private KeyValueList headers;
	private ContentType contentType;
	boolean corrupt;
	
	MmsHeaders() {
		headers = new KeyValueList();
		contentType = new ContentType();
	}

	ContentType getContentType() {
		return contentType;
	}
	
	/**
	 * Returns the first value stored for the field, or null. The int is boxed to Integer, so it
	 * matches the keys setHeader stored.
	 */
	String getHeader(int field) {
		return (String) headers.getValueByKey(field);
	}
	
	/**
	 * Null or empty values are ignored. A repeated field is appended, not replaced, so every value
	 * stays available through getHeaderValues.
	 */
	void setHeader(int field, String value) {
		if(value!= null && value.length()>0)
			headers.put(field, value);
	}
	
	KeyValueList getHeaders() {
		return headers;
	}
	
	/**
	 * Returns every value for the field in arrival order, or an empty array when there is none.
	 */
	String[] getHeaderValues(int field) {
		ArrayList vals = headers.getValuesByKey(field);
		return (String[]) vals.toArray(new String[vals.size()]);
	}
	
	boolean isCorrupt() {
		return corrupt;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("-------- MMS Headers -------\n");
		int count = headers.size();
	
		for(int i=0; i<count; i++) {			
			int field = ((Integer)headers.getKey(i)).intValue();
			String val = (String)headers.getValue(i);
			sb.append(String.format("%s:%s\n", MmsConstants.getHeaderName(field), val));
		}
		sb.append(contentType);
		return sb.toString();
	}
}
