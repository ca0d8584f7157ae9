/*
 * Represents one body part. An integer-keyed KeyValueList holds the content id (192) and content
 * location (142), and a ContentType holds the MIME type with its name (133) and charset (129)
 * parameters; the raw data bytes are kept alongside. MmsBuilder fills these from an attachment
 * file name, and getFileName and getText read them back.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class MmsPart {
    private KeyValueList headers;
    private ContentType mimeHeaders;
    private byte[] data;

    public MmsPart() {
        headers = new KeyValueList();
        mimeHeaders = new ContentType();
    }

    private void putHeader(int key, String value) {
        headers.put(key, value);
    }

    private String getHeader(int key) {
        return (String) headers.getValueByKey(key);
    }

    public String getFileName() {
        String value;
        // The fallback order is content location, then name, then content id with its first and
        // last characters removed, so "<0>" becomes "0"; the result is null when none of these is
        // set.
        if (getContentLocation() != null) {
            value = getContentLocation();
        } else if (getName() != null) {
            value = getName();
        } else {
            value = getContentId();
            if (value != null) {
                value = value.substring(1, value.length() - 1);
            }
        }

        return value;
    }

    public void setCharset(int charsetCode) {
        // CharsetCodes.mibEnumToCharset converts the code to a charset name, which is stored as
        // the charset parameter.
        setCharset(CharsetCodes.mibEnumToCharset(charsetCode));
    }

    public void setContentId(String v) {
        putHeader(192, v);
    }

    public void setData(byte[] value) {
        data = value;
    }

    public String getContentId() {
        return getHeader(192);
    }

    public void setContentLocation(String value) {
        putHeader(142, value);
    }

    public String getContentLocation() {
        return getHeader(142);
    }

    public void setContentType(String value) {
        mimeHeaders.setMimeType(value);
    }

    public String getName() {
        return mimeHeaders.getParameter(133);
    }

    public void setName(String value) {
        mimeHeaders.setParameter(133, value);
    }

    public String getContentType() {
        return mimeHeaders.getMimeType();
    }

    public void setCharset(String v) {
        mimeHeaders.setParameter(129, v);
    }

    public String getCharset() {
        return mimeHeaders.getParameter(129);
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        String text = null;
        if (getContentType() != null) {
            if ("application/smil".equals(getContentType()) || getContentType().startsWith("text")) {
                try {
                    text = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    // Size in bytes
    public int getSize() {
        // Gives zero when no data has been set.
        return data != null ? data.length : 0;
    }

    ContentType getMimeHeaders() {
        return mimeHeaders;
    }

    KeyValueList getHeaders() {
        return headers;
    }

}
