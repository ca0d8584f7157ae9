/*
 * Holds one stored message's direction, address, subject, read flag, type, status, raw content and
 * uri, and orders items by date. compareTo delegates to compareByDate, so sorting a list of these
 * puts the newest first. toString renders a short header block, using FormatUtils for the date and
 * MessageTypes for the type name.
 */
package unnamed;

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

    public MessageItem(String uri) {
        this.uri = uri;
    }

    public int compareByDate(MessageItem item) {
        // The order is reversed: a later date gives -1, so dates 200 and 100 compare as -1 and 200
        // sorts ahead; equal dates give 0.
        return date > item.getDate() ? -1 : date == item.getDate() ? 0 : 1;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getDate() {
        return date;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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
        // Passing anything but a MessageItem throws ClassCastException.
        return compareByDate((MessageItem) o);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // The address label follows the direction: incoming items show From and outgoing ones show
        // To.
        if (incoming) {
            result.append("From: " + address);
        } else {
            result.append("To: " + address);
        }

        result.append("\n");
        result.append("Subject: " + subject).append("\n");
        result.append("Date: " + FormatUtils.formatTime(date)).append("\n");
        result.append("Type: " + MessageTypes.getTypeName(messageType)).append("\n");
        result.append("Uri: " + uri).append("\n");
        return result.toString();
    }
}
