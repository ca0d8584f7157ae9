/*
 * Assembles send-request and retrieve-conf MMS messages from a list that maps file names to byte
 * content. Both builders set their fixed headers and lay the attachments out as a slideshow on a
 * 480 by 854 canvas. They serialise that slideshow to SMIL as the first part, whose content id
 * "<0>" matches the root id, and then add one part per attachment in list order. createPart picks
 * each part's MIME type from the file extension.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MmsBuilder {
    public static MmsMessage createSendRequest(KeyValueList attachments) {
        MmsMessage msg = new MmsMessage();

        msg.setMessageType("m-send-req");
        msg.setTransactionId(createTransactionId());
        msg.setMmsVersion("1.0");
        // The date is in seconds, as every reader of the Date header takes it.
        msg.setDate(System.currentTimeMillis() / 1000L);

        msg.setContentType("application/vnd.wap.multipart.related");
        // The root id must equal the content id given to the SMIL part below; changing one means
        // changing the other.
        msg.setRootId("<0>");
        msg.setRootType("application/smil");

        Slideshow slideshow = SlideshowBuilder.buildSlideshow(new Dimensions(480, 854), attachments);

        byte[] data = new SmilWriter(slideshow).toBytes();
        MmsPart part = createPart("0.smil", data, "<0>");
        // A null part is skipped; createPart returns null when the extension has no known MIME
        // type.
        if (part != null) msg.addPart(part);

        int len = attachments.size();
        for (int i = 0; i < len; i++) {
            String fileName = (String) attachments.getKey(i);
            byte[] content = (byte[]) attachments.getValue(i);
            part = createPart(fileName, content, null);
            if (part != null) msg.addPart(part);
        }

        return msg;
    }

    public static MmsMessage createRetrieveConf(String subject, KeyValueList attachments) {
        MmsMessage msg = new MmsMessage();

        // Unlike the send request, this sets no transaction id or date; it carries a subject and
        // version 1.2 instead.
        msg.setMessageType("m-retrieve-conf");
        msg.setMmsVersion("1.2");
        msg.setSubject(subject);

        msg.setContentType("application/vnd.wap.multipart.related");
        msg.setRootId("<0>");
        msg.setRootType("application/smil");

        Slideshow slideshow = SlideshowBuilder.buildSlideshow(new Dimensions(480, 854), attachments);

        byte[] data = new SmilWriter(slideshow).toBytes();
        MmsPart part = createPart("0.smil", data, "<0>");
        if (part != null) msg.addPart(part);

        int len = attachments.size();
        for (int i = 0; i < len; i++) {
            String fileName = (String) attachments.getKey(i);
            byte[] content = (byte[]) attachments.getValue(i);
            part = createPart(fileName, content, null);
            if (part != null) msg.addPart(part);
        }

        return msg;
    }

    public static MmsPart createPart(String fileName, byte[] content, String contentId) {
        String ext = FileUtils.getFileExtension(fileName);
        String contentType = ContentTypeTable.getMimeType(ext);
        // An unknown extension produces no part, so that attachment is left out of the message
        // body.
        if (contentType == null) return null;

        MmsPart part = new MmsPart();
        if (contentId != null)
            part.setContentId(contentId);

        part.setContentType(contentType);

        // Only text types get a charset, fixed to UTF-8; the content bytes are stored as given,
        // not re-encoded.
        if (contentType.startsWith("text")) {
            part.setCharset("UTF-8");
        }

        part.setName(fileName);
        part.setContentLocation(fileName);

        part.setData(content);

        return part;
    }

    public static String createTransactionId() {
        // The id is "mms" followed by the current epoch milliseconds, so two calls in the same
        // millisecond give the same id.
        return "mms" + String.valueOf(System.currentTimeMillis());
    }

    @SuppressWarnings("SimpleDateFormat")
    public static String formatTimestamp() {
        Date date = new Date();
        // Formats in the default time zone; the pattern gives date, time and milliseconds as three
        // digit groups joined by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
        return sdf.format(date);
    }
}
