/*
 * Wraps a header table and a list of parts as one MMS message. Its typed getters and setters store
 * every value as a string in MmsHeaders, under the numeric codes of MmsConstants (133 Date, 137
 * From, 151 To and so on). Numbers are written with String.valueOf and parsed back with
 * Long.parseLong, and setters that take an integer code first turn it into text through
 * MmsConstants. Phone-number addresses gain a "/TYPE=PLMN" suffix on the way in, and the From and
 * To getters remove it. The MIME type, root id and root type live in the headers' content-type
 * object rather than as plain headers.
 */
package unnamed;

public class MmsMessage {
    private MmsHeaders headers;
    private MmsBody parts;

    public MmsMessage() {
        headers = new MmsHeaders();
        parts = new MmsBody();
    }

    public MmsPart getPart(int index) {
        // An out-of-range index gives null instead of an exception.
        if (index < 0 || index >= parts.partCount()) return null;
        return parts.getPart(index);
    }

    public MmsPart findPart(String contentLocation, String contentId) {
        int len = parts.partCount();
        // The first part in list order that matches either argument wins; within one part, content
        // location is checked before content id.
        for (int i = 0; i < len; i++) {
            MmsPart part = getPart(i);
            if (part != null) {
                if (FormatUtils.isEqualNonEmpty(part.getContentLocation(), contentLocation)) {
                    return part;
                } else if (FormatUtils.isEqualNonEmpty(part.getContentId(), contentId)) {
                    return part;
                }
            }
        }
        return null;
    }

    public String getMessageClass() {
        // 138 is 0x8a, which is X-Mms-Message-Class in MmsConstants.headerEntries.
        return headers.getHeader(138);
    }

    public String getRootId() {
        // Here 138 is a content-type parameter key, not the header code used by getMessageClass;
        // it must stay in step with setRootId.
        return headers.getContentType().getParameter(138);
    }

    public void setDate(long value) {
        // Stored under 133 (0x85, Date); MmsBuilder passes seconds, and getDate parses the same
        // string back, throwing NumberFormatException if it is not a plain number.
        headers.setHeader(133, String.valueOf(value));
    }

    public void addPart(MmsPart part) {
        if (part != null) parts.addPart(part);
    }

    public void setFrom(String number) {
        // Phone numbers get the "/TYPE=PLMN" suffix, which getFrom and
        // getToAddresses strip again.
        if (PatternChecks.isPhoneNumber(number)) {
            number = number + "/TYPE=PLMN";
        }

        headers.setHeader(137, number);
    }

    public int getPartCount() {
        return parts.partCount();
    }

    public void setMessageType(int v) {
        // An unknown code becomes "m-unknown-type", so the header always gets some string.
        setMessageType(MmsConstants.decodeMessageType(v));
    }

    public void setDeliveryTime(long value) {
        headers.setHeader(135, String.valueOf(value));
    }

    public void setTo(String number) {
        if (PatternChecks.isPhoneNumber(number)) {
            number = number + "/TYPE=PLMN";
        }

        headers.setHeader(151, number);
    }

    public String getMessageType() {
        return headers.getHeader(140);
    }

    public void setCc(String number) {
        if (PatternChecks.isPhoneNumber(number)) {
            number = number + "/TYPE=PLMN";
        }

        headers.setHeader(130, number);
    }

    public void setMmsVersion(int v) {
        // An unknown code decodes to null, and that null is passed on as the header value.
        setMmsVersion(MmsConstants.decodeMmsVersion(v));
    }

    public void setRelativeExpiry(long value) {
        // Shares code 136 with setExpiry; the "relative:" prefix lets getExpiry tell a relative
        // count from an absolute time.
        headers.setHeader(136, "relative:" + value);
    }

    public String[] getToAddresses() {
        String[] items = headers.getHeaderValues(151);
        if (items != null && items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                // The check requires the suffix not to start the string, so a value made of the
                // suffix alone is kept; replace then removes every occurrence.
                if (items[i].lastIndexOf("/TYPE=PLMN") > 0) {
                    items[i] = items[i].replace("/TYPE=PLMN", "");
                }
            }
        }

        return items;
    }

    public void setPriority(int v) {
        setPriority(MmsConstants.decodePriority(v));
    }

    public void setExpiry(long value) {
        headers.setHeader(136, String.valueOf(value));
    }

    public void setBcc(String number) {
        if (PatternChecks.isPhoneNumber(number)) {
            number = number + "/TYPE=PLMN";
        }

        headers.setHeader(129, number);
    }

    public String getFrom() {
        String value = headers.getHeader(137);
        if (value != null && value.lastIndexOf("/TYPE=PLMN") > 0) {
            value = value.replace("/TYPE=PLMN", "");
        }

        return value;
    }

    public void setDeliveryReport(int v) {
        String stringValue = null;
        // 128 and 129 are the Yes and No codes of MmsConstants.encodeYesNo; any other value leaves
        // the header as it was.
        if (v == 128) {
            stringValue = "Yes";
        } else if (v == 129) {
            stringValue = "No";
        }

        if (stringValue != null) {
            headers.setHeader(134, stringValue);
        }
    }

    public void setMessageSize(long value) {
        headers.setHeader(142, String.valueOf(value));
    }

    public void setMessageType(String v) {
        headers.setHeader(140, v);
    }

    public String getSubject() {
        return headers.getHeader(150);
    }

    public void setReadReport(int v) {
        String stringValue = null;
        if (v == 128) {
            stringValue = "Yes";
        } else if (v == 129) {
            stringValue = "No";
        }

        if (stringValue != null) {
            headers.setHeader(144, stringValue);
        }
    }

    public void setTransactionId(String value) {
        headers.setHeader(152, value);
    }

    public long getDate() {
        String value = headers.getHeader(133);
        return value != null ? Long.parseLong(value) : 0;
    }

    public void setMmsVersion(String v) {
        headers.setHeader(141, v);
    }

    MmsHeaders getHeaders() {
        return headers;
    }

    public void setSubject(String value) {
        headers.setHeader(150, value);
    }

    MmsBody getParts() {
        return parts;
    }

    public void setMessageClass(String v) {
        headers.setHeader(138, v);
    }

    public long getExpiry() {
        // The header holds either a plain number or the "relative:" form from setRelativeExpiry;
        // the nine prefix characters are skipped, so "relative:3600" gives the current time in
        // seconds plus 3600.
        String value = headers.getHeader(136);
        // A relative expiry counts from now, as the decoder reads one.
        if (value != null && value.startsWith("relative:"))
            return Long.parseLong(value.substring(9)) + System.currentTimeMillis() / 1000L;
        // A missing expiry reads as 0.
        return value != null ? Long.parseLong(value) : 0;
    }

    public void setMessageId(String value) {
        headers.setHeader(139, value);
    }

    public long getMessageSize() {
        String value = headers.getHeader(142);
        return value != null ? Long.parseLong(value) : 0;
    }

    public void setPriority(String v) {
        headers.setHeader(143, v);
    }

    public String getContentLocation() {
        return headers.getHeader(131);
    }

    public void setContentType(String contentType) {
        // The MIME type is kept in the headers' content-type object, next to the root id and root
        // type parameters set below.
        headers.getContentType().setMimeType(contentType);
    }

    public void setRootType(String value) {
        headers.getContentType().setParameter(137, value);
    }

    public void setRootId(String value) {
        headers.getContentType().setParameter(138, value);
    }

    public void setContentLocation(String value) {
        headers.setHeader(131, value);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("============== MMS Begin ===============\n");
        builder.append(headers).append(parts);
        builder.append("============== MMS End =================\n");

        return builder.toString();
    }
}
