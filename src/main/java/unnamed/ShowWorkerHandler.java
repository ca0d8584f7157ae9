/*
 * Runs the message screen's work on a worker thread, chosen by code: 2005 loads by uri scheme,
 * 2004 marks read, 2002 deletes, 2003 uploads, and 100 stops the looper. An MMS from the store is
 * rebuilt into an MmsMessage from its mms, addr and part rows, then encoded to PDU bytes that
 * become the item's content. An upload sends that content, or for an SMS its encoded parts, to
 * AppConfig.serverUrl, with progress going through ProgressNotifier.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvodor.freemessage.ui.SmsShowActivity;

import java.nio.charset.StandardCharsets;

/**
 * Loads, marks read, deletes and posts the shown message on the worker thread. Results go to the
 * UI thread: 2006 the loaded item (null when nothing could be loaded), 2009 deleted.
 */
public class ShowWorkerHandler extends Handler {
    /**
     * readStorePdu reads these columns by index from 6 m_type to 16 ct_l, and the first six match
     * the layout that SmsListWorker.readMms reads.
     */
    private static final String[] MMS_PROJECTION = { "_id", "msg_box", "sub", "date", "read", "thread_id",
            "m_type", "v", "tr_id", "m_id", "m_cls", "pri", "d_rpt", "rr", "exp", "m_size", "ct_l" };
    final SmsShowActivity activity;

    public ShowWorkerHandler(SmsShowActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    private MessageItem loadStoreMessage(Uri uri) {
        // Only this prefix decides the branch, so any other content uri is queried with the MMS
        // columns.
        boolean sms = uri.toString().startsWith("content://sms/");
        ContentResolver resolver = activity.getContentResolver();
        Cursor c = resolver.query(uri, sms ? SmsListWorker.SMS_PROJECTION : MMS_PROJECTION, null, null, null);
        if (c == null)
            return null;
        MessageItem item = null;
        // A cursor with no row leaves the item null.
        if (c.moveToFirst()) {
            item = sms ? SmsListWorker.readSms(c) : SmsListWorker.readMms(activity, c);
            // An MMS item gets the PDU rebuilt from the store, encoded to bytes, as its content;
            // post then uploads exactly those bytes.
            if (!sms)
                item.setContent(MmsCodec.encodePdu(readStorePdu(resolver, uri, c)));
        }
        c.close();
        return item;
    }

    /**
     * The PDU rebuilt from the store's row, its addresses and its parts.
     */
    private MmsMessage readStorePdu(ContentResolver resolver, Uri uri, Cursor c) {
        MmsMessage pdu = new MmsMessage();
        // Indices refer to MMS_PROJECTION: 2 is sub and 3 is date, and the PDU headers start at 6.
        pdu.setMessageType(c.getInt(6));
        pdu.setMmsVersion(c.getInt(7));
        pdu.setTransactionId(c.getString(8));
        pdu.setMessageId(c.getString(9));
        pdu.setSubject(c.getString(2));
        pdu.setDate(c.getLong(3));
        pdu.setMessageClass(c.getString(10));
        pdu.setPriority(c.getInt(11));
        pdu.setDeliveryReport(c.getInt(12));
        pdu.setReadReport(c.getInt(13));
        // exp and m_size may be null, and getLong would read a null as 0, so each is set only when
        // present.
        if (!c.isNull(14))
            pdu.setExpiry(c.getLong(14));
        if (!c.isNull(15))
            pdu.setMessageSize(c.getLong(15));
        pdu.setContentLocation(c.getString(16));

        Cursor a = resolver.query(Uri.withAppendedPath(uri, "addr"), new String[] { "address", "type" }, null, null, null);
        while (a != null && a.moveToNext()) {
            // The type column holds the PDU header code of the address field: 137 From, 151 To,
            // 130 Cc and 129 Bcc; rows of any other type are skipped.
            switch (a.getInt(1)) {
            case 137: pdu.setFrom(a.getString(0)); break;
            case 151: pdu.setTo(a.getString(0)); break;
            case 130: pdu.setCc(a.getString(0)); break;
            case 129: pdu.setBcc(a.getString(0)); break;
            }
        }
        if (a != null)
            a.close();

        Cursor p = resolver.query(Uri.withAppendedPath(uri, "part"),
                new String[] { "_id", "ct", "cid", "cl", "name", "chset", "text" }, null, null, null);
        // With no part cursor the PDU keeps its headers and addresses but has no parts and no
        // multipart content type.
        if (p == null)
            return pdu;
        String smilId = null;
        while (p.moveToNext()) {
            MmsPart part = new MmsPart();
            part.setContentType(p.getString(1));
            // Optional part headers are copied only when their column holds a value.
            if (p.getString(2) != null)
                part.setContentId(p.getString(2));
            if (p.getString(3) != null)
                part.setContentLocation(p.getString(3));
            if (p.getString(4) != null)
                part.setName(p.getString(4));
            if (!p.isNull(5))
                part.setCharset(p.getInt(5));
            if (p.getString(6) != null)
                part.setData(p.getString(6).getBytes(StandardCharsets.UTF_8));
            else
                part.setData(MessageLoader.loadBytes(activity, Uri.parse("content://mms/part/" + p.getLong(0))));
            // The Content-ID of the SMIL part becomes the root; if there are several SMIL parts,
            // the last one wins.
            if ("application/smil".equals(part.getContentType()))
                smilId = part.getContentId();
            pdu.addPart(part);
        }
        // Any part at all makes the whole message multipart/related.
        if (p.getCount() > 0)
            pdu.setContentType("application/vnd.wap.multipart.related");
        if (smilId != null) {
            pdu.setRootId(smilId);
            pdu.setRootType("application/smil");
        }
        p.close();
        return pdu;
    }

    private MessageItem loadMessage(Uri uri) {
        // Dispatches by scheme to the store, a local file or the server. An https or other uri
        // gives null, which the UI receives as 2006 with no item.
        String s = uri.toString();
        if (s.startsWith("content://"))
            return loadStoreMessage(uri);
        if (s.startsWith("file://"))
            return MessageParser.decodeUri(s, true);
        if (s.startsWith("http://"))
            return SmsListWorker.loadNetworkMessage(s, false, new ProgressNotifier(this));
        return null;
    }

    private void post() {
        // Uploads the item that the UI thread last stored as the shown message.
        MessageItem item = SmsShowActivity.getMessageInfo(activity);
        byte[] content = item.getContent();
        // An item with content goes up as a single request.
        if (content != null) {
            new HttpTransfer(AppConfig.serverUrl, new ProgressNotifier(this, 1)).post(content);
            return;
        }
        // An SMS of the store: the PDUs that Backup writes for it
        SmsMessage[] parts = MessageSaver.toSmsParts(item);
        // Each SMS part is encoded to its own PDU and sent as a separate request.
        for (int i = 0; i < parts.length; i++) {
            new HttpTransfer(AppConfig.serverUrl, new ProgressNotifier(this, 1)).post(SmsPduCodec.encodePdu(parts[i]));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 100:
            // Ends this worker thread's loop, so messages posted afterwards are never handled.
            getLooper().quit();
            break;
        case 2002:
            // delete
            activity.getContentResolver().delete(Uri.parse((String) msg.obj), null, null);
            SmsShowActivity.getHandler(activity).sendEmptyMessage(2009);
            break;
        case 2003:
            post();
            break;
        case 2004:
            ContentValues values = new ContentValues();
            values.put("read", 1);
            // Unlike 2002, obj here must be a Uri object, not a string.
            activity.getContentResolver().update((Uri) msg.obj, values, null, null);
            break;
        case 2005:
            MessageItem item = loadMessage((Uri) msg.obj);
            // The result is posted as 2006 whether or not loading succeeded, so the UI always gets
            // an answer.
            SmsShowActivity.getHandler(activity).obtainMessage(2006, item).sendToTarget();
            break;
        }
    }
}
