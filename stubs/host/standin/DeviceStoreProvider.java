/*
 * Serves one SQLite database under the sms, mms, mms-sms, contacts and media authorities, with
 * route() mapping each Uri to a table and an optional row filter.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the phone's message store, contacts and picture picker, which a device gives the
 * app: one SQLite database served under the authorities sms, mms, mms-sms, com.android.contacts
 * and media, with the URIs and columns the app reads. Tests and the start register it with
 * Robolectric (register()) and fill it through the ContentResolver. Part and picture bytes go in
 * as the column "data" and come out through openInputStream.
 */
public class DeviceStoreProvider extends ContentProvider {
    private static final String[] SCHEMA = {
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, date INTEGER, read INTEGER DEFAULT 0, type INTEGER)",
            "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_box INTEGER, sub TEXT, date INTEGER, read INTEGER DEFAULT 0, thread_id INTEGER,"
                    + " m_type INTEGER, v INTEGER, tr_id TEXT, m_id TEXT, m_cls TEXT, pri INTEGER, d_rpt INTEGER, rr INTEGER, exp INTEGER, m_size INTEGER, ct_l TEXT)",
            "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT, type INTEGER)",
            "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, ct TEXT, cid TEXT, cl TEXT, name TEXT, chset INTEGER, text TEXT, data BLOB)",
            "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
            "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient_ids TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, data1 TEXT)",
            "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, mime_type TEXT, _size INTEGER, _display_name TEXT, data BLOB)" };

    private SQLiteOpenHelper helper;

    public static void register() {
        String[] authorities = { "sms", "mms", "mms-sms", "com.android.contacts", "media" };
        for (String authority : authorities)
            Robolectric.setupContentProvider(DeviceStoreProvider.class, authority);
    }

    /** An SMS row; type is the folder (1 Inbox, 2 Sent, 3 Drafts, 5 Outbox). */
    public static Uri addSms(ContentResolver resolver, String address, String body, long dateMillis, int read, int type) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", dateMillis);
        v.put("read", read);
        v.put("type", type);
        return resolver.insert(Uri.parse("content://sms"), v);
    }

    /**
     * An MMS row of message type mType in folder box, in a thread with one recipient, address,
     * which is also its From (Inbox) or To.
     */
    public static Uri addMms(ContentResolver resolver, int box, int mType, String subject, long dateSeconds, String address) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        Uri canonical = resolver.insert(Uri.parse("content://mms-sms/canonical-addresses"), v);
        v = new ContentValues();
        v.put("recipient_ids", canonical.getLastPathSegment());
        Uri thread = resolver.insert(Uri.parse("content://mms-sms/conversations"), v);
        v = new ContentValues();
        v.put("msg_box", box);
        v.put("m_type", mType);
        v.put("v", 0x12);
        v.put("sub", subject);
        v.put("date", dateSeconds);
        v.put("thread_id", Long.parseLong(thread.getLastPathSegment()));
        Uri mms = resolver.insert(Uri.parse("content://mms"), v);
        v = new ContentValues();
        v.put("address", address);
        v.put("type", box == 1 ? 137 : 151);
        resolver.insert(Uri.withAppendedPath(mms, "addr"), v);
        return mms;
    }

    public static void addContact(ContentResolver resolver, String name, String number) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("data1", number);
        resolver.insert(Uri.parse("content://com.android.contacts/data"), v);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "devicestore.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA)
                    db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table, the row-selecting column and its value that a uri names. */
    private static String[] route(Uri uri) {
        List<String> s = uri.getPathSegments();
        String last = s.isEmpty() ? null : s.get(s.size() - 1);
        boolean id = last != null && last.matches("[0-9]+");
        switch (uri.getAuthority()) {
        case "sms":
            return new String[] { "sms", id ? "_id" : null, last };
        case "mms":
            if (s.size() == 2 && s.get(1).equals("addr"))
                return new String[] { "addr", "msg_id", s.get(0) };
            if (s.size() == 2 && s.get(1).equals("part"))
                return new String[] { "part", "mid", s.get(0) };
            if (s.size() == 2 && s.get(0).equals("part"))
                return new String[] { "part", "_id", last };
            return new String[] { "pdu", id ? "_id" : null, last };
        case "mms-sms":
            return new String[] { s.get(0).equals("canonical-addresses") ? "canonical_addresses" : "threads", null, null };
        case "com.android.contacts":
            return new String[] { "data", null, null };
        default:
            return new String[] { "images", id ? "_id" : null, last };
        }
    }

    private static String where(String[] r, String selection) {
        if (r[1] == null)
            return selection;
        String own = r[1] + "=" + Long.parseLong(r[2]);
        return selection == null ? own : own + " AND (" + selection + ")";
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] r = route(uri);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Here two numbers are equal only when their digits are identical, so "+49151…" and
        // "0151…" differ. The platform's PHONE_NUMBERS_EQUAL compares more loosely and can match
        // such a pair.
        if (selection != null && selection.startsWith("PHONE_NUMBERS_EQUAL(data1,?)")) {
            // The platform's number comparison: the same digits
            MatrixCursor result = new MatrixCursor(projection);
            Cursor c = db.query(r[0], null, null, null, null, null, null);
            while (c.moveToNext()) {
                if (digits(c.getString(c.getColumnIndexOrThrow("data1"))).equals(digits(selectionArgs[0]))) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++)
                        row[i] = c.getString(c.getColumnIndexOrThrow(projection[i]));
                    result.addRow(row);
                }
            }
            c.close();
            return result;
        }
        return db.query(r[0], projection, where(r, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] r = route(uri);
        ContentValues row = new ContentValues(values);
        if (r[1] != null && !r[1].equals("_id"))
            row.put(r[1], Long.parseLong(r[2]));
        long id = helper.getWritableDatabase().insert(r[0], null, row);
        if (r[0].equals("part"))
            return Uri.parse("content://mms/part/" + id);
        return ContentUris.withAppendedId(r[1] == null ? uri : Uri.parse("content://" + uri.getAuthority()), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] r = route(uri);
        return helper.getWritableDatabase().update(r[0], values, where(r, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] r = route(uri);
        return helper.getWritableDatabase().delete(r[0], where(r, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives no MIME type for any Uri, unlike the platform's message providers, which
        // return one.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String[] r = route(uri);
        // Bytes come from the row's "data" column and are copied to a temporary cache file before
        // being opened read-only, instead of being read from a file the row points to.
        Cursor c = helper.getReadableDatabase().query(r[0], new String[] { "data" }, where(r, null), null, null, null, null);
        try {
            if (!c.moveToFirst() || c.isNull(0))
                throw new FileNotFoundException(uri.toString());
            File file = File.createTempFile("store", ".bin", getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(c.getBlob(0));
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        } finally {
            c.close();
        }
    }
}
