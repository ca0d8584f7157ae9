/*
 * Holds the MMS binary code tables: header names by code, plus paired encode and decode functions
 * for message type, version, message class, priority, yes/no and show/hide values. Encoders match
 * strings exactly and case-sensitively and return 0 for anything unrecognised. Decoders return
 * null for unknown codes, except decodeMessageType, which returns "m-unknown-type". Each decoder
 * inverts its encoder for the listed codes, so a value round-trips through both. MmsMessage
 * addresses headers by the same codes in decimal, for example 151 for To (0x97).
 */
package unnamed;

public class MmsConstants {
    /**
     * Entries run without gaps from 0x81 to 0xb3 in code order, 51 in all, so getHeaderName can
     * index by code minus 0x81; inserting or removing an entry shifts every later name.
     */
    public static CodeLabel[] headerEntries = {
            new CodeLabel(0x81, "Bcc"),
            new CodeLabel(0x82, "Cc"),
            new CodeLabel(0x83, "X-Mms-Content-Location"),
            new CodeLabel(0x84, "X-Mms-Content-Type"),
            new CodeLabel(0x85, "Date"),
            new CodeLabel(0x86, "X-Mms-Delivery-Report"),
            new CodeLabel(0x87, "X-Mms-Delivery-Time"),
            new CodeLabel(0x88, "X-Mms-Expiry"),
            new CodeLabel(0x89, "From"),
            new CodeLabel(0x8a, "X-Mms-Message-Class"),
            new CodeLabel(0x8b, "Message-ID"),
            new CodeLabel(0x8c, "X-Mms-Message-Type"),
            new CodeLabel(0x8d, "X-Mms-MMS-Version"),
            new CodeLabel(0x8e, "X-Mms-Message-Size"),
            new CodeLabel(0x8f, "X-Mms-Priority"),
            new CodeLabel(0x90, "X-Mms-Read-Reply"),
            new CodeLabel(0x91, "X-Mms-Report-Allowed"),
            new CodeLabel(0x92, "X-Mms-Response-Status"),
            new CodeLabel(0x93, "X-Mms-Response-Text"),
            new CodeLabel(0x94, "X-Mms-Sender-Visibility"),
            new CodeLabel(0x95, "X-Mms-Status"),
            new CodeLabel(0x96, "Subject"),
            new CodeLabel(0x97, "To"),
            new CodeLabel(0x98, "X-Mms-Transaction-Id"),
            new CodeLabel(0x99, "X-Mms-Retrieve-Status"),
            new CodeLabel(0x9a, "X-Mms-Retrieve-Text"),
            new CodeLabel(0x9b, "X-Mms-Read-Status"),
            new CodeLabel(0x9c, "X-Mms-Reply-Charging"),
            new CodeLabel(0x9d, "X-Mms-Reply-Charging-Deadline"),
            new CodeLabel(0x9e, "X-Mms-Reply-Charging-ID"),
            new CodeLabel(0x9f, "X-Mms-Reply-Charging-Size"),
            new CodeLabel(0xa0, "X-Mms-Previously-Sent-By"),
            new CodeLabel(0xa1, "X-Mms-Previously-Sent-Date"),
            new CodeLabel(0xa2, "X-Mms-Store"),
            new CodeLabel(0xa3, "X-Mms-MM-State"),
            new CodeLabel(0xa4, "X-Mms-MM-Flags"),
            new CodeLabel(0xa5, "X-Mms-Store-Status"),
            new CodeLabel(0xa6, "X-Mms-Store-Status-Text"),
            new CodeLabel(0xa7, "X-Mms-Stored"),
            new CodeLabel(0xa8, "X-Mms-Attributes"),
            new CodeLabel(0xa9, "X-Mms-Totals"),
            new CodeLabel(0xaa, "X-Mms-Mbox-Totals"),
            new CodeLabel(0xab, "X-Mms-Quotas"),
            new CodeLabel(0xac, "X-Mms-Mbox-Quotas"),
            new CodeLabel(0xad, "X-Mms-Message-Count"),
            new CodeLabel(0xae, "Content"),
            new CodeLabel(0xaf, "X-Mms-Start"),
            new CodeLabel(0xb0, "Additional-headers"),
            new CodeLabel(0xb1, "X-Mms-Distribution-Indicator"),
            new CodeLabel(0xb2, "X-Mms-Element-Descriptor"),
            new CodeLabel(0xb3, "X-Mms-Limit")
    };

    public static int encodeMessageType(String messageType) {
        // An unknown or misspelled type gives 0, and a null argument throws NullPointerException.
        int n = 0;
        if (messageType.equals("m-send-req")) {
            n = 0x80;
        } else if (messageType.equals("m-send-conf")) {
            n = 0x81;
        } else if (messageType.equals("m-notification-ind")) {
            n = 0x82;
        } else if (messageType.equals("m-notifyresp-ind")) {
            n = 0x83;
        } else if (messageType.equals("m-retrieve-conf")) {
            n = 0x84;
        } else if (messageType.equals("m-acknowledge-ind")) {
            n = 0x85;
        } else if (messageType.equals("m-delivery-ind")) {
            n = 0x86;
        }

        return n;
    }

    public static String decodeMessageType(int messageType) {
        String value;
        switch (messageType) {
            case 0x80: {
                value = "m-send-req";
                break;
            }
            case 0x81: {
                value = "m-send-conf";
                break;
            }
            case 0x82: {
                value = "m-notification-ind";
                break;
            }
            case 0x83: {
                value = "m-notifyresp-ind";
                break;
            }
            case 0x84: {
                value = "m-retrieve-conf";
                break;
            }
            case 0x85: {
                value = "m-acknowledge-ind";
                break;
            }
            case 0x86: {
                value = "m-delivery-ind";
                break;
            }
            default: {
                // Unlike the other decoders, this one never returns null, so
                // MmsMessage.setMessageType(int) always stores some string.
                value = "m-unknown-type";
                break;
            }
        }

        return value;
    }

    public static int encodeMmsVersion(String ver) {
        int result = 0;
        // The high hex digit carries the major number and the low digit the minor one: "1.2" gives
        // 0x12, and decodeMmsVersion(0x12) gives back "1.2".
        if (ver.equals("1.0")) {
            result = 0x10;
        } else if (ver.equals("1.1")) {
            result = 0x11;
        } else if (ver.equals("1.2")) {
            result = 0x12;
        } else if (ver.equals("1.3")) {
            result = 0x13;
        }

        return result;
    }

    public static String decodeMmsVersion(int ver) {
        // Stays null for any code outside 0x10 to 0x13, since the switch has no default.
        String result = null;
        switch (ver) {
            case 0x10: {
                result = "1.0";
                break;
            }
            case 0x11: {
                result = "1.1";
                break;
            }
            case 0x12: {
                result = "1.2";
                break;
            }
            case 0x13: {
                result = "1.3";
                break;
            }
        }

        return result;
    }

    public static int encodeMessageClass(String messageClass) {
        // The codes 0x80 to 0x83 go in the order personal, advertisement, informational, auto;
        // WapValueCodec.readTextValue applies the matching decoder to any first byte at or above
        // 0x80.
        int n = 0;
        if (messageClass.equals("personal")) {
            n = 0x80;
        } else if (messageClass.equals("advertisement")) {
            n = 0x81;
        } else if (messageClass.equals("informational")) {
            n = 0x82;
        } else if (messageClass.equals("auto")) {
            n = 0x83;
        }

        return n;
    }

    public static String decodeMessageClass(int value) {
        String n = null;
        switch (value) {
            case 0x80: {
                n = "personal";
                break;
            }
            case 0x81: {
                n = "advertisement";
                break;
            }
            case 0x82: {
                n = "informational";
                break;
            }
            case 0x83: {
                n = "auto";
                break;
            }
        }

        return n;
    }

    public static int encodePriority(String v) {
        // Low, Normal and High take 0x80, 0x81 and 0x82, so a higher code means a higher priority.
        int result = 0;
        if (v.equals("Low")) {
            result = 0x80;
        } else if (v.equals("Normal")) {
            result = 0x81;
        } else if (v.equals("High")) {
            result = 0x82;
        }

        return result;
    }

    public static String decodePriority(int v) {
        String result = null;
        switch (v) {
            case 0x80: {
                result = "Low";
                break;
            }
            case 0x81: {
                result = "Normal";
                break;
            }
            case 0x82: {
                result = "High";
                break;
            }
        }

        return result;
    }

    public static int encodeYesNo(String v) {
        // Yes is 0x80 (128) and No is 0x81 (129), the same numbers that
        // MmsMessage.setDeliveryReport and setReadReport test for.
        int result = 0;
        if (v.equals("Yes")) {
            result = 0x80;
        } else if (v.equals("No")) {
            result = 0x81;
        }

        return result;
    }

    public static String decodeYesNo(int v) {
        String result = null;
        // Any code other than 0x80 or 0x81 gives null.
        switch (v) {
            case 0x80: {
                result = "Yes";
                break;
            }
            case 0x81: {
                result = "No";
                break;
            }
        }

        return result;
    }

    public static int encodeShowHide(String v) {
        // The codes run opposite to the name order: Hide is 0x80 and Show is 0x81.
        int result = 0;
        if (v.equals("Hide")) {
            result = 0x80;
        } else if (v.equals("Show")) {
            result = 0x81;
        }

        return result;
    }

    public static String decodeShowHide(int v) {
        String result = null;
        switch (v) {
            case 0x80: {
                result = "Hide";
                break;
            }
            case 0x81: {
                result = "Show";
                break;
            }
        }

        return result;
    }

    public static String getHeaderName(int code) {
        // Codes outside 0x81 to 0xb3 give null rather than an exception; for example, 0x96 indexes
        // entry 21, which is "Subject".
        return code >= 0x81 && code <= 0xb3 ? headerEntries[code - 0x81].label : null;
    }
}
