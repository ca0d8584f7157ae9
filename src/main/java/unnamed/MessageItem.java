package unnamed;

/**
 * This is a raw Comparable, so comparing with anything other than a MessageItem throws
 * ClassCastException.
 */
public class MessageItem implements Comparable {
    private boolean incoming;
    private long date;
    private String address;
    private String subject;
    private boolean read;
    private int messageType;
    private int status;
    private byte[] content;
    private String uri;

    public MessageItem() {
    }

    public MessageItem(String id) {
        uri = id;
    }

    public int compareByDate(MessageItem item) {
        // The newest item comes first. For dates 200 and 100, item 200 compared with item 100
        // returns -1.
        return date > item.getDate() ? -1 : date == item.getDate() ? 0 : 1;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String s) {
        uri = s;
    }

    public void setIncoming(boolean v) {
        incoming = v;
    }

    public void setContent(byte[] v) {
        content = v;
    }

    public void setStatus(int s) {
        status = s;
    }

    public void setDate(long l) {
        date = l;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRead(boolean r) {
        read = r;
    }

    public void setMessageType(int mt) {
        messageType = mt;
    }

    public long getDate() {
        return date;
    }

    public void setSubject(String s) {
        subject = s;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public int getStatus() {
        return status;
    }

    public int getMessageType() {
        return messageType;
    }

    public boolean isRead() {
        return read;
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public int compareTo(Object o) {
        // Only the date is compared, so different items with equal dates compare as 0.
        return compareByDate((MessageItem) o);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // The direction flag picks the label only. The address is printed as stored, even when
        // null.
        if (incoming) {
            result.append("From: " + address);
        } else {
            result.append("To: " + address);
        }

        result.append("\n");
        result.append("Subject: " + subject).append("\n");
        result.append("Date: " + FormatUtils.formatTime(date)).append("\n");
        // messageType holds MessageTypes codes 0 to 3.
        result.append("Type: " + MessageTypes.getTypeName(messageType)).append("\n");
        result.append("Uri: " + uri).append("\n");
        return result.toString();
    }
}
