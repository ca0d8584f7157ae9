/*
 * Exercises the single-message screen and its menu actions. It covers store SMS and MMS rows, MMS
 * notifications, saved message files and messages fetched from the message server. Store rows are
 * seeded through DeviceStoreProvider, MMS parts through addPart, and files as PDUs encoded with
 * SmsPduCodec. show opens a screen from a URI or intent and waits until it has loaded; page and
 * bubble then read the slide views in order. Actions that run off the main thread, such as delete
 * and post, are checked through waitFor on the toast, the finishing state or the store row.
 */
package com.belvodor.freemessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodor.freemessage.ui.ComposeActivity;
import com.belvodor.freemessage.ui.SmsShowActivity;
import com.belvodor.widget.BLGifView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.DeviceStoreProvider;
import unnamed.FileUtils;
import unnamed.HttpTransfer;
import unnamed.MessageParser;
import unnamed.SmsMessage;
import unnamed.SmsPduCodec;
import unnamed.ViewInflater;

/** The message screen: an SMS, MMS or notification, and its menu. */
public class MessageScreenTest extends AppTestBase {
    /**
     * Milliseconds. Store SMS rows use it directly, while MMS dates and PDU timestamps use NOW /
     * 1000.
     */
    private static final long NOW = 1700000000000L;
    /**
     * Raw bytes stored as the b.gif part. The attachment list must report their length, and the
     * saved b.gif must equal them.
     */
    private static final byte[] GIF = { 0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, 0, 0, 0, 0x21, (byte) 0xf9, 4, 1, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2,
            0x44, 1, 0, 0x3b };
    /**
     * Two slides: the first shows b.gif then t.txt, the second a.jpg. This gives the page three
     * views in that order. The SMIL refers to parts by their file names.
     */
    private static final String SMIL = "<smil><head><layout/></head><body>"
            + "<par dur=\"5s\"><img src=\"b.gif\" region=\"Image\"/><text src=\"t.txt\" region=\"Text\"/></par>"
            + "<par dur=\"5s\"><img src=\"a.jpg\" region=\"Image\"/></par></body></smil>";

    /**
     * setup() builds the screen, and waitLoaded holds until its list or page shows or the spinner
     * goes, since the message loads off the main thread.
     */
    private static SmsShowActivity show(Intent intent) throws InterruptedException {
        SmsShowActivity activity = Robolectric.buildActivity(SmsShowActivity.class, intent).setup().get();
        waitLoaded(activity);
        return activity;
    }

    private static SmsShowActivity show(String uri) throws InterruptedException {
        return show(new Intent().setData(Uri.parse(uri)));
    }

    private static String text(SmsShowActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ViewGroup page(SmsShowActivity activity) {
        return activity.findViewById(R.id.mms_page_view);
    }

    /**
     * Slide views are direct children of the page, so the index counts views across all slides.
     */
    private static String bubble(SmsShowActivity activity, int index) {
        return ((TextView) page(activity).getChildAt(index)).getText().toString();
    }

    /**
     * Reads only the read column of one store row; the caller must close the cursor.
     */
    private Cursor row(Uri uri) {
        return resolver.query(uri, new String[] { "read" }, null, null, null);
    }

    /**
     * A 4 by 4 bitmap compressed to JPEG at quality 90. ComposeTest also uses it as its picked
     * picture.
     */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Adds a part row under the MMS's part path. ct is the type, cid the content id, and cl the
     * file name that the SMIL and attachment list refer to. Text parts carry text, others data.
     */
    private void addPart(Uri mms, String ct, String cid, String cl, String text, byte[] data) {
        ContentValues v = new ContentValues();
        v.put("ct", ct);
        v.put("cid", cid);
        v.put("cl", cl);
        v.put("text", text);
        v.put("data", data);
        resolver.insert(Uri.withAppendedPath(mms, "part"), v);
    }

    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Forty words, word0 to word39, each followed by a space. Ten are 6 characters and thirty are
     * 7, so 270 characters in all, which the backup test expects in two files.
     */
    private static String longText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++)
            text.append("word").append(i).append(' ');
        return text.toString();
    }

    @Test
    public void unreadInboxSmsShowsAndBecomesRead() throws Exception {
        DeviceStoreProvider.addContact(resolver, "Alice", "+49 151 1234567");
        Uri sms = DeviceStoreProvider.addSms(resolver, "+491511234567", "Hello Bob", NOW, 0, 1);
        SmsShowActivity activity = show(sms.toString());
        // The spaced contact number still matches the SMS address, so the title joins the name
        // with the address in angle brackets.
        assertEquals("Alice<+491511234567>", text(activity, R.id.title_text));
        assertEquals(ViewInflater.formatDate(activity, NOW), text(activity, R.id.date_text));
        assertEquals("Hello Bob", bubble(activity, 0));
        // Marking as read happens off the main thread, so the row is polled until its read column
        // is 1.
        waitFor(() -> {
            Cursor c = row(sms);
            c.moveToFirst();
            boolean read = c.getInt(0) == 1;
            c.close();
            return read;
        });
    }

    @Test
    public void storeMmsShowsItsSlidesListsAndSavesItsAttachments() throws Exception {
        byte[] jpeg = jpeg();
        Uri mms = DeviceStoreProvider.addMms(resolver, 1, 132, "Pictures", NOW / 1000, "+4912345");
        addPart(mms, "application/smil", "<smil>", "smil.xml", SMIL, null);
        addPart(mms, "text/plain", "<t>", "t.txt", "Look at these", null);
        addPart(mms, "image/jpeg", "<a>", "a.jpg", null, jpeg);
        addPart(mms, "image/gif", "<b>", "b.gif", null, GIF);
        SmsShowActivity activity = show(mms.toString());
        assertEquals("Pictures", text(activity, R.id.subject_text));
        // Three views for the three media in the SMIL: the gif view, the text bubble and the JPEG
        // image. Each picture view holds a drawable.
        assertEquals(3, page(activity).getChildCount());
        assertTrue(page(activity).getChildAt(0) instanceof BLGifView);
        assertTrue(((ImageView) page(activity).getChildAt(0)).getDrawable() != null);
        assertEquals("Look at these", bubble(activity, 1));
        assertTrue(((ImageView) page(activity).getChildAt(2)).getDrawable() != null);

        // Menu item 8 shows the attachment list with all four parts, the SMIL included. Row 3 is
        // b.gif with its size in bytes.
        shadowOf(activity).clickMenuItem(8);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(4, list.getCount());
        View gifRow = list.getAdapter().getView(3, null, list);
        assertEquals("b.gif", ((TextView) gifRow.findViewById(R.id.text1)).getText().toString());
        assertEquals(GIF.length + "B", ((TextView) gifRow.findViewById(R.id.text2)).getText().toString());

        // Menu item 10 saves into one new folder under attachment. The text part is written as its
        // text, pictures as their data.
        shadowOf(activity).clickMenuItem(10);
        assertEquals(activity.getString(R.string.copy_to_sdcard_success), ShadowToast.getTextOfLatestToast());
        File[] saved = new File("/sdcard/freemessage/attachment").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(GIF, Files.readAllBytes(new File(saved[0], "b.gif").toPath()));
        assertArrayEquals(jpeg, Files.readAllBytes(new File(saved[0], "a.jpg").toPath()));
        assertEquals("Look at these", new String(Files.readAllBytes(new File(saved[0], "t.txt").toPath())));
    }

    @Test
    public void notificationShowsItsTextAndOffersOnlyDelete() throws Exception {
        Uri mms = DeviceStoreProvider.addMms(resolver, 1, 130, null, NOW / 1000, "+4912345");
        ContentValues v = new ContentValues();
        // m_size 2048 shows as 2KB (2048 / 1024). exp is in seconds, so its shown date is
        // formatted from NOW + 86400000 ms.
        v.put("m_size", 2048);
        v.put("exp", NOW / 1000 + 86400);
        v.put("ct_l", "http://mmsc.example/m1");
        resolver.update(mms, v, null, null);
        SmsShowActivity activity = show(mms.toString());
        String notification = bubble(activity, 0);
        assertTrue(notification, notification.contains("2KB"));
        assertTrue(notification, notification.contains(ViewInflater.formatDate(activity, NOW + 86400000L)));
        assertTrue(notification, notification.contains("http://mmsc.example/m1"));

        // Preparing a fresh menu for a notification leaves a single item, id 7, which the delete
        // test shows is the delete action.
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(1, menu.size());
        assertEquals(7, menu.getItem(0).getItemId());
    }

    @Test
    public void deleteRemovesTheMessageAndClosesTheScreen() throws Exception {
        Uri sms = DeviceStoreProvider.addSms(resolver, "+4912345", "Delete me", NOW, 1, 1);
        SmsShowActivity activity = show(sms.toString());
        shadowOf(activity).clickMenuItem(7);
        // The delete is confirmed in a dialog and runs until the screen finishes; afterwards the
        // store row is gone.
        clickOk();
        waitFor(activity::isFinishing);
        Cursor c = row(sms);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void backupWritesSmsPartsAndMmsFiles() throws Exception {
        Uri sms = DeviceStoreProvider.addSms(resolver, "+4912345", longText(), NOW, 1, 1);
        SmsShowActivity activity = show(sms.toString());
        // Menu item 5 backs the message up, writing the 270-character text as two .sms files.
        shadowOf(activity).clickMenuItem(5);
        assertEquals(activity.getString(R.string.copy_to_sdcard_success), ShadowToast.getTextOfLatestToast());
        File[] files = new File("/sdcard/freemessage/message").listFiles();
        // Sorting by name puts the files in the order in which their subjects join back into the
        // full text.
        Arrays.sort(files);
        assertEquals(2, files.length);
        StringBuilder back = new StringBuilder();
        for (File f : files) {
            assertTrue(f.getName().endsWith(".sms"));
            back.append(MessageParser.decodeUri("file://" + f.getPath(), false).getSubject());
        }
        assertEquals(longText(), back.toString());

        Uri mms = DeviceStoreProvider.addMms(resolver, 1, 132, "Backed up", NOW / 1000, "+4912345");
        addPart(mms, "text/plain", "<t>", "t.txt", "Some text", null);
        SmsShowActivity mmsScreen = show(mms.toString());
        // For an MMS the same item writes one .mms file whose subject decodes back.
        shadowOf(mmsScreen).clickMenuItem(5);
        File[] mmsFiles = new File("/sdcard/freemessage/message").listFiles((d, n) -> n.endsWith(".mms"));
        assertEquals(1, mmsFiles.length);
        assertEquals("Backed up", MessageParser.decodeUri("file://" + mmsFiles[0].getPath(), false).getSubject());
    }

    @Test
    public void messageFileOpensOnlyAsOctetStreamView() throws Exception {
        SmsMessage sms = new SmsMessage(0, "+4912345", "From a file");
        sms.setTimestamp(NOW / 1000);
        File file = new File("/sdcard/freemessage/message/x.sms");
        FileUtils.writeFileWithDirs(file.getPath(), SmsPduCodec.encodePdu(sms), true);
        Uri uri = Uri.parse("file://" + file.getPath());

        // Opened as an application/octet-stream view, the file decodes and shows its text.
        SmsShowActivity activity = show(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/octet-stream"));
        assertEquals("From a file", bubble(activity, 0));

        // The same file as text/plain is not loaded, so waitLoaded can't be used. A short sleep
        // and a main-looper idle let any loading run before checking there is no message info.
        SmsShowActivity other = Robolectric.buildActivity(SmsShowActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain")).setup().get();
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(SmsShowActivity.getMessageInfo(other));
    }

    @Test
    public void networkMessageIsDownloadedCachedAndStoreMessagePosted() throws Exception {
        SmsMessage sms = new SmsMessage(0, "+4912345", "From the server");
        sms.setTimestamp(NOW / 1000);
        Files.write(new File(serverFolder, "n1.sms").toPath(), SmsPduCodec.encodePdu(sms));
        // A server URL is downloaded, shown without the progress bar, and written to its cache
        // path.
        SmsShowActivity network = show(server.url() + "n1.sms");
        assertEquals("From the server", bubble(network, 0));
        assertEquals(View.VISIBLE, network.findViewById(R.id.admob).getVisibility());
        assertEquals(View.GONE, network.findViewById(R.id.progress_horizontal).getVisibility());
        assertTrue(new File(MessageParser.cachePathFor(server.url() + "n1.sms")).isFile());

        Uri stored = DeviceStoreProvider.addSms(resolver, "+4930987", "Post me", NOW, 1, 1);
        SmsShowActivity activity = show(stored.toString());
        // Menu item 6 then OK posts the store message to the server. The server saves it as a new
        // .sms file and lists its name at its root URL.
        shadowOf(activity).clickMenuItem(6);
        clickOk();
        waitFor(() -> activity.getString(R.string.post_message_ok).equals(ShadowToast.getTextOfLatestToast()));
        File[] posted = serverFolder.listFiles((d, n) -> !n.equals("n1.sms"));
        assertEquals(1, posted.length);
        assertTrue(posted[0].getName().endsWith(".sms"));
        assertEquals("Post me", MessageParser.fromPdu(Files.readAllBytes(posted[0].toPath())).getSubject());
        assertTrue(new String(HttpTransfer.download(server.url())).contains(posted[0].getName()));

        // With the server stopped, the same post ends in the failure toast.
        server.stop();
        shadowOf(activity).clickMenuItem(6);
        clickOk();
        waitFor(() -> activity.getString(R.string.post_message_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void replyDialAndAddContactHandTheirIntentsOn() throws Exception {
        Uri sms = DeviceStoreProvider.addSms(resolver, "+4912345", "Call me", NOW, 1, 1);
        SmsShowActivity activity = show(sms.toString());
        // Items 3, 2 and 1 start a SENDTO smsto: intent, a tel: intent and a contact insert
        // carrying the phone number.
        shadowOf(activity).clickMenuItem(3);
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, reply.getAction());
        assertEquals("smsto:+4912345", reply.getDataString());
        shadowOf(activity).clickMenuItem(2);
        assertEquals("tel:+4912345", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(1);
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("+4912345", contact.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));

        SmsMessage pdu = new SmsMessage(0, "+4977777", "Network");
        Files.write(new File(serverFolder, "n2.sms").toPath(), SmsPduCodec.encodePdu(pdu));
        SmsShowActivity network = show(server.url() + "n2.sms");
        // For a server message the reply item starts the compose screen instead, with the sender
        // in the reply extra.
        shadowOf(network).clickMenuItem(3);
        Intent compose = shadowOf(network).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("+4977777", compose.getStringExtra("reply"));
    }
}
