package unnamed;

public class HexUtils {
private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

/**
 * Always eight uppercase digits, most significant first: 255 gives "000000FF".
 */
public static String intToHex(int v) {
    return toHexString(intToBytes(v));
}

public static String hexDump(byte[] buffer) {
    if (buffer == null) {
        return "null";
    }

    return hexDump(buffer, 0, buffer.length);
}

/**
 * Writes 16 bytes per row after an "0x" and eight-digit offset, followed by a character column.
 * Only bytes 33 to 125 print as themselves; space and all other values show as '.'.
 */
public static String hexDump(byte[] buffer, int offset, int length) {
    StringBuilder sb = new StringBuilder();
    int count = 0;
    byte[] cbuf = new byte[16];
    int val;
    int pref = offset;

    sb.append('\n');
    sb.append("0x").append(intToHex(offset));

    while (offset < pref + length) {
        if (count == 16) {
            sb.append(' ');
            for (int i = 0; i < 16; i++) {
                if (cbuf[i] > 32 && cbuf[i] < 126) {
                    sb.append(new String(cbuf, i, 1));
                } else {
                    sb.append('.');
                }
            }
            sb.append('\n').append("0x").append(intToHex(offset));
            count = 0;
        }
        val = buffer[offset];

        sb.append(' ');
        // The byte is sign-extended, but masking with 0xf still yields the right nibble: -1 prints
        // as "FF".
        sb.append(HEX_DIGITS[(val >>> 4) & 0xf]);
        sb.append(HEX_DIGITS[val & 0xf]);
        cbuf[count] = (byte) val;
        offset++;
        count++;
    }
    // Pads a short last row by three columns per missing byte plus one separator so its
    // character column lines up: 10 bytes gives 19 spaces, and a full row 1.
    int m = (16 - count) * 3 + 1;
    for (int i = 0; i < m; i++) {
        sb.append(' ');
    }
    for (int i = 0; i < count; i++) {
        if (cbuf[i] > 32 && cbuf[i] < 126) {
            sb.append(new String(cbuf, i, 1));
        } else {
            sb.append('.');
        }
    }

    return sb.toString();
}

public static String toHexString(byte[] buffer) {
    return toHexString(buffer, 0, buffer.length);
}

/**
 * Generates a hex string from the supplied byte array and the given length.
 *
 * @param buffer
 *            the byte array to be converted
 * @param offset
 *            the index of the first byte to convert
 * @param length
 *            the number of bytes to convert
 * @return the hex string that represents the byte array
 */
public static String toHexString(byte[] buffer, int offset, int length) {
    char[] chars = new char[length * 2];
    int i = 0;

    for (int j = offset; j < offset + length; j++) {
        chars[i++] = HEX_DIGITS[(buffer[j] >>> 4) & 0xf];
        chars[i++] = HEX_DIGITS[buffer[j] & 0xf];
    }
    return new String(chars);
}

/**
 * Big-endian: buffer[0] holds the most significant byte.
 */
public static byte[] intToBytes(int v) {
    byte[] buffer = new byte[4];

    buffer[3] = (byte) (v & 0xff);
    buffer[2] = (byte) ((v >> 8) & 0xff);
    buffer[1] = (byte) ((v >> 16) & 0xff);
    buffer[0] = (byte) ((v >> 24) & 0xff);
    return buffer;
}

}
