/*
 * Loads the list screen's messages on a worker thread. Code 1001 fills ContactCache from the
 * canonical addresses, and 1003 reads the chosen folder from the SMS and MMS store. 1006 reads
 * .sms and .mms files from the local message directory. 1007 and 1008 read the server's index of
 * message urls, using cached copies for 1007 and downloading anew for 1008. Every loaded list is
 * filtered by the display settings, sorted and sent to the UI handler as 1002.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.belvodor.freemessage.ui.SmsListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads the messages of a folder on the worker thread and hands the list to the UI thread (1002).
 */
public class SmsListWorker extends Handler {
    /**
     * readSms reads by these indices, and ShowWorkerHandler queries single SMS rows with this same
     * array.
     */
    static final String[] SMS_PROJECTION = { "_id", "address", "body", "date", "read", "type" };
    /**
     * readMms reads by these indices; the MMS columns in ShowWorkerHandler begin with the same
     * six.
     */
    static final String[] MMS_PROJECTION = { "_id", "msg_box", "sub", "date", "read", "thread_id" };
    final SmsListActivity activity;

    public SmsListWorker(SmsListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    /**
     * An SMS row of content://sms; its date is in milliseconds.
     */
    static MessageItem readSms(Cursor c) {
        // The uri is rebuilt from the row id, so it points back to this exact row.
        MessageItem item = new MessageItem("content://sms/" + c.getLong(0));
        int folder = c.getInt(5);
        item.setMessageType(0);
        item.setAddress(c.getString(1));
        item.setSubject(c.getString(2));
        // Item dates are in seconds, so the store's milliseconds are divided: 1300000000123
        // becomes 1300000000.
        item.setDate(c.getLong(3) / 1000L);
        item.setRead(c.getInt(4) == 1);
        // The SMS type column serves as the status, and only type 1, the inbox, counts as
        // incoming.
        item.setStatus(folder);
        item.setIncoming(folder == 1);
        return item;
    }

    /**
     * An MMS row of content://mms; its date is in seconds, its address the first recipient of its
     * thread.
     */
    static MessageItem readMms(Context context, Cursor c) {
        MessageItem item = new MessageItem("content://mms/" + c.getLong(0));
        int folder = c.getInt(1);
        item.setMessageType(1);
        item.setStatus(folder);
        item.setIncoming(folder == 1);
        item.setSubject(c.getString(2));
        // MMS dates are already in seconds and are stored unchanged.
        item.setDate(c.getLong(3));
        item.setRead(c.getInt(4) == 1);
        // The address comes from the message's thread: recipient_ids lists canonical address ids
        // separated by spaces.
        Cursor t = context.getContentResolver().query(Uri.parse("content://mms-sms/conversations?simple=true"),
                new String[] { "recipient_ids" }, "_id=?", new String[] { c.getString(5) }, null);
        if (t != null) {
            if (t.moveToFirst() && t.getString(0) != null) {
                // Only the first id is resolved; for example "12 15" looks up id 12, and a missing
                // thread or null value leaves the address unset.
                item.setAddress(ContactCache.getInstance(context).getAddress(t.getString(0).trim().split(" ")[0]));
            }
            t.close();
        }
        return item;
    }

    /**
     * Fills ContactCache with the pairs of canonical id and address, the ids that readMms asks
     * ContactCache to resolve.
     */
    private void loadContacts() {
        Cursor c = activity.getContentResolver().query(Uri.parse("content://mms-sms/canonical-addresses"),
                new String[] { "_id", "address" }, null, null, null);
        if (c == null)
            return;
        ContactCache cache = ContactCache.getInstance(activity);
        while (c.moveToNext()) {
            cache.putContact(c.getString(0), c.getString(1));
        }
        c.close();
    }

    private void loadPhoneFolder(ArrayList list) {
        // The folder name becomes the store's numeric folder id, which is used both as the SMS
        // type and as the MMS msg_box value.
        String[] folderId = { String.valueOf(MailboxType.getFolderId(Settings.getSyncFolder(activity))) };
        ContentResolver resolver = activity.getContentResolver();
        Cursor c = resolver.query(Uri.parse("content://sms"), SMS_PROJECTION, "type=?", folderId, null);
        if (c != null) {
            while (c.moveToNext())
                list.add(readSms(c));
            c.close();
        }
        // MMS rows are appended after the SMS rows; the sort in handleMessage decides the final
        // order.
        c = resolver.query(Uri.parse("content://mms"), MMS_PROJECTION, "msg_box=?", folderId, null);
        if (c != null) {
            while (c.moveToNext())
                list.add(readMms(activity, c));
            c.close();
        }
    }

    private void loadLocal(ArrayList list) {
        // A directory that is missing or unreadable gives null, and the list stays empty.
        File[] files = new File("/sdcard/freemessage/message/").listFiles();
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            // Only .sms and .mms files are parsed, and a file that fails to decode is skipped.
            if (name.endsWith(".sms") || name.endsWith(".mms")) {
                MessageItem item = MessageParser.decodeUri("file://" + files[i].getAbsolutePath(), false);
                if (item != null)
                    list.add(item);
            }
        }
    }

    /**
     * A network message from its cache file when there, else downloaded and cached.
     */
    static MessageItem loadNetworkMessage(String url, boolean refresh, TransferListener listener) {
        String path = MessageParser.cachePathFor(url);
        // The cache is used only without refresh and when the file exists; a cache file that fails
        // to decode falls through to a download.
        if (!refresh && path != null && new File(path).isFile()) {
            MessageItem item = MessageParser.fromFileUri("file://" + path, true);
            if (item != null) {
                item.setStatus(102);
                // The item keeps the http url rather than the cache path, so opening it later goes
                // through this network branch again.
                item.setUri(url);
                return item;
            }
        }
        MessageItem item = MessageParser.fromHttpUri(url, true, listener);
        // Only a successful download is cached, and a failed one returns null without touching the
        // cache.
        if (item != null)
            MessageParser.cacheNetworkFile(item.getContent(), url);
        return item;
    }

    private void loadNetwork(ArrayList list, boolean refresh) {
        // The index is read as one url per line in the platform's default charset; blank lines are
        // skipped, and each url is loaded in turn before the list is sent.
        byte[] index = HttpTransfer.download(AppConfig.serverUrl);
        if (index == null)
            return;
        String[] urls = new String(index).split("\n");
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i].trim();
            if (url.length() > 0) {
                // With no listener, loading a list reports no progress.
                MessageItem item = loadNetworkMessage(url, refresh, null);
                if (item != null)
                    list.add(item);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Created before the switch so that each loading case fills the same list.
        ArrayList list = new ArrayList();
        switch (msg.what) {
        case 100:
            getLooper().quit();
            // Codes 100 and 1001, and any unknown code, return without sending a list.
            return;
        case 1001:
            loadContacts();
            return;
        case 1003:
            loadPhoneFolder(list);
            break;
        case 1006:
            loadLocal(list);
            break;
        case 1007:
        case 1008:
            loadNetwork(list, msg.what == 1008);
            break;
        default:
            return;
        }
        // Only the kinds the display settings allow
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean displaySms = prefs.getBoolean("pref_key_display_sms", true);
        boolean displayMms = prefs.getBoolean("pref_key_display_mms", true);
        ArrayList shown = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            MessageItem item = (MessageItem) list.get(i);
            // Type 0, an SMS, follows pref_key_display_sms, and every other type follows the MMS
            // setting; both default to shown.
            if (item.getMessageType() == 0 ? displaySms : displayMms)
                shown.add(item);
        }
        // Uses MessageItem's own natural ordering.
        Collections.sort(shown);
        // An empty list is sent as well, and SmsListHandler then switches the screen to its empty
        // state.
        SmsListActivity.getUiHandler(activity).obtainMessage(1002, shown).sendToTarget();
    }
}
