/*
 * Reads and writes WAP-encoded header values on top of the primitive readers and encoders
 * inherited from PduCodec. It handles encoded strings with an optional charset, expiry values,
 * From addresses and text values. Readers take a ByteReader and use its mark to peek at the first
 * byte before choosing a form. Writers build each value in a ByteArrayOutputStream, prefixed with
 * a value length. readFrom and encodeFrom mirror each other's token bytes, and so do readExpiry
 * and encodeExpiry.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class WapValueCodec extends PduCodec {
    static String readEncodedString(ByteReader reader) {
        reader.setMark();
        int charset = 1;

        // If peek byte < 32, a charset is given.
        int first = readByte(reader);
        // Rewinding before the length read makes readValueLength see the peeked byte again as the
        // start of the length; a first byte of 32 or more means plain text with the default
        // charset 1.
        reader.resetToMark();
        if (first < 32) {
            readValueLength(reader);
            charset = readShortInteger(reader);
        }

        byte[] data = readTextString(reader);
        TextDecoder decoder = new TextDecoder(data, charset);
        return decoder.getString();
    }

    static byte[] encodeExpiry(long expiry, int expiryType) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (expiryType == 128) {
            byte[] longInt = encodeLongInteger(expiry);
            // The +1 counts the type byte written before the value, so a two-byte longInt gives a
            // length of 3.
            byte[] vlen = encodeValueLength(longInt.length + 1);
            stream.write(vlen, 0, vlen.length);
            stream.write(expiryType);
            stream.write(longInt, 0, longInt.length);
        } else if (expiryType == 129) {
            byte[] integer = encodeInteger((int) expiry);
            byte[] vlen = encodeValueLength(integer.length + 1);
            stream.write(vlen, 0, vlen.length);
            stream.write(expiryType);
            stream.write(integer, 0, integer.length);
        }
        // For a type other than 128 or 129, nothing is written and the array is empty.
        return stream.toByteArray();
    }

    static byte[] encodeEncodedString(String text) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] textString = null;
        try {
            textString = text.getBytes(CharsetCodes.mibEnumToCharset(106));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        textString = encodeTextString(textString);

        // The +1 leaves room for the charset written between the length and the text; 106 is also
        // the code the text bytes were encoded with above, so both must change together.
        byte[] vlen = encodeValueLength(textString.length + 1);
        byte[] charSet = encodeShortInteger(106);

        stream.write(vlen, 0, vlen.length);
        stream.write(charSet, 0, charSet.length);
        stream.write(textString, 0, textString.length);

        return stream.toByteArray();
    }

    static String readTextValue(ByteReader reader) {
        reader.setMark();
        int value = readByte(reader);

        String readValue;
        // A first byte at or above 0x80 is taken as a message class code, and an unknown code
        // gives an empty string rather than null.
        if (value >= 0x80) {
            readValue = MmsConstants.decodeMessageClass(value);
            if (readValue == null) readValue = "";
        } else {
            reader.resetToMark();
            final byte[] buffer = readTokenText(reader);
            TextDecoder decoder = new TextDecoder(buffer);
            readValue = decoder.getString();
        }

        return readValue;
    }

    static byte[] encodeString(String text) {
        return encodeEncodedString(text);
    }

    static String readFrom(ByteReader reader) {
        String result;
        readValueLength(reader);
        int token = readByte(reader);
        // Token 128 means an address follows; any other token is read as the placeholder "<insert
        // address>", which encodeFrom maps back to token 129.
        if (128 == token) {
            result = readEncodedString(reader);
        } else {
            result = "<insert address>";
        }

        return result;
    }

    static byte[] encodeFrom(String value) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (value.equals("<insert address>")) {
            byte[] data = encodeValueLength(1);
            stream.write(data, 0, data.length);
            stream.write(129);
        } else {
            byte[] bytes = encodeEncodedString(value);
            byte[] data = encodeValueLength(bytes.length + 1);
            stream.write(data, 0, data.length);
            stream.write(128);
            stream.write(bytes, 0, bytes.length);
        }

        return stream.toByteArray();
    }

    static String readText(ByteReader reader) {
        return readEncodedString(reader);
    }

    static String readExpiry(ByteReader reader) {
        readValueLength(reader);

        int expiryType = readByte(reader);
        long seconds = readLongInteger(reader);
        if (129 == expiryType) {
            // Type 129 is relative, so the current time in seconds is added to turn it into an
            // absolute time like type 128.
            seconds += System.currentTimeMillis() / 1000L;
        }

        return String.valueOf(seconds);
    }
}
