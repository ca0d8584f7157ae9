/*
 * Drives the compose screen under Robolectric. Helpers add a text bubble through the editor
 * dialog, hand a picked picture back through the chooser result and press send; each test then
 * checks the page, the attachment list or the PDU the message server saved. Sending runs off the
 * main thread, so send waits on the toast through waitFor, while local steps only idle the main
 * looper. received decodes the single file the server wrote, so every sending test depends on the
 * fresh server folder AppTestBase creates before each test.
 */
package com.belvodor.freemessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodor.freemessage.ui.ComposeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.KeyValueList;
import unnamed.MediaElement;
import unnamed.MmsCodec;
import unnamed.MmsMessage;
import unnamed.SmilParser;
import unnamed.Slideshow;

/** Composing an MMS and sending it to the message server. */
public class ComposeTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views and options menu
     * exist before a helper clicks a menu item.
     */
    private static ComposeActivity compose(Intent intent) {
        return Robolectric.buildActivity(ComposeActivity.class, intent).setup().get();
    }

    private static ViewGroup page(ComposeActivity activity) {
        return activity.findViewById(R.id.mms_page_view);
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Menu item 1 opens an alert dialog holding the texteditor field. The positive button commits
     * the text, and idling the main looper runs what the click posted before the caller inspects
     * the page.
     */
    private static void addText(ComposeActivity activity, String text) {
        shadowOf(activity).clickMenuItem(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.texteditor)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The same small JPEG that MessageScreenTest builds, so the bytes the server receives can be
     * compared byte for byte with what was picked.
     */
    private static final byte[] PICTURE = MessageScreenTest.jpeg();

    /** Picks a picture as the platform's picker hands it back. */
    private void pickImage(ComposeActivity activity, String name, byte[] data) {
        // The row mimics what a picker result points to: type, size, display name and bytes. The
        // display name becomes the attachment key, as addImageAddsThePickedPicture checks with
        // photo.jpg.
        ContentValues v = new ContentValues();
        v.put("mime_type", "image/jpeg");
        v.put("_size", data.length);
        v.put("_display_name", name);
        v.put("data", data);
        Uri picked = resolver.insert(Uri.parse("content://media/external/images/media"), v);
        shadowOf(activity).clickMenuItem(2);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Menu item 5 sends on a worker, so the test waits until the latest toast matches. Resetting
     * the toasts afterwards keeps a later send from matching this one's message.
     */
    private static void send(ComposeActivity activity, int expectedToast) throws InterruptedException {
        shadowOf(activity).clickMenuItem(5);
        String text = activity.getString(expectedToast);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Exactly one .mms file must be on the server, posted with the asserted content type. Its
     * bytes are decoded back into a message for field checks.
     */
    private MmsMessage received() throws Exception {
        File[] files = serverFolder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mms"));
        assertEquals("application/vnd.wap.sms-message", server.lastContentType);
        return MmsCodec.decodePdu(Files.readAllBytes(files[0].toPath()));
    }

    @Test
    public void addTextAddsABubbleAndAnAttachment() {
        ComposeActivity activity = compose(new Intent());
        addText(activity, "Hi there");
        assertEquals(1, page(activity).getChildCount());
        assertEquals("Hi there", ((TextView) page(activity).getChildAt(0)).getText().toString());
        KeyValueList attachments = ComposeActivity.getAttachments(activity);
        assertEquals("0.txt", attachments.getKey(0));
        assertArrayEquals("Hi there".getBytes(), (byte[]) attachments.getValue(0));

        // An empty text adds neither a bubble nor an attachment, so both counts stay at one.
        addText(activity, "");
        assertEquals(1, page(activity).getChildCount());
        assertEquals(1, attachments.size());
    }

    /**
     * NATIVE graphics let the picked bytes really decode as a picture, so a broken file can be
     * told apart from a good one.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addImageAddsThePickedPicture() {
        ComposeActivity activity = compose(new Intent());
        pickImage(activity, "photo.jpg", PICTURE);
        assertTrue(page(activity).getChildAt(0) instanceof ImageView);
        assertArrayEquals(PICTURE, (byte[]) ComposeActivity.getAttachments(activity).getValueByKey("photo.jpg"));

        // Bytes that are no picture leave the page at its single image view.
        pickImage(activity, "broken.jpg", "no picture".getBytes());
        assertEquals(1, page(activity).getChildCount());
    }

    @Test
    public void postWithNothingEncodedShowsTheFailure() {
        ComposeActivity activity = compose(new Intent());
        // Calling run directly skips building a message. The post finds nothing encoded and
        // reports failure on the main looper without writing to the server.
        activity.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.send_message_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverFolder.listFiles().length);
    }

    @Test
    public void sendToPhoneNumberPostsTheSendRequest() throws Exception {
        ComposeActivity activity = compose(new Intent());
        addText(activity, "See the photo");
        pickImage(activity, "photo.jpg", PICTURE);
        set(activity, R.id.address_to, "+4912345");
        // After menu items 6 and 7 the From field must be visible, so it can be filled before
        // sending.
        shadowOf(activity).clickMenuItem(6);
        shadowOf(activity).clickMenuItem(7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address_from).getVisibility());
        set(activity, R.id.address_from, "me@mail.example");
        set(activity, R.id.subject, "Holiday");
        // Taken before sending and in seconds, so the PDU date can be checked to lie within five
        // seconds of it.
        long now = System.currentTimeMillis() / 1000;
        send(activity, R.string.send_message_ok);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_horizontal).getVisibility());

        MmsMessage request = received();
        assertEquals("m-send-req", request.getMessageType());
        assertArrayEquals(new String[] { "+4912345" }, request.getToAddresses());
        assertEquals("me@mail.example", request.getFrom());
        assertEquals("Holiday", request.getSubject());
        assertEquals(now, request.getDate(), 5);
        // There are three parts: the text, the picture, and a SMIL part with content id <0>. Its
        // first slide points at 0.txt and its second at photo.jpg, in the order they were added.
        assertEquals(3, request.getPartCount());
        assertEquals("See the photo", request.findPart("0.txt", null).getText());
        assertArrayEquals(PICTURE, request.findPart("photo.jpg", null).getData());
        Slideshow smil = new SmilParser(request.findPart(null, "<0>").getData()).parse();
        assertEquals("0.txt", ((MediaElement) smil.getSlideElements(0).get(0)).getSource());
        assertEquals("photo.jpg", ((MediaElement) smil.getSlideElements(1).get(0)).getSource());

        // With the server stopped, the same compose fails and shows the failure toast.
        server.stop();
        send(activity, R.string.send_message_failed);
    }

    @Test
    public void addressesThatAreNeitherNumberNorMailAreRefused() throws Exception {
        ComposeActivity activity = compose(new Intent());
        set(activity, R.id.address_to, "not an address");
        // Address checks run before any send, so the invalid-address toast is there at once
        // without waiting.
        shadowOf(activity).clickMenuItem(5);
        assertEquals(activity.getString(R.string.address_to_invalid), ShadowToast.getTextOfLatestToast());

        set(activity, R.id.address_to, "+4912345");
        set(activity, R.id.address_from, "bad from");
        shadowOf(activity).clickMenuItem(5);
        assertEquals(activity.getString(R.string.address_from_invalid), ShadowToast.getTextOfLatestToast());
        // Gives any background post time to land before checking that the server folder stayed
        // empty.
        Thread.sleep(100);
        assertEquals(0, serverFolder.listFiles().length);
    }

    @Test
    public void authorAddressGetsARetrieveConfWithFrom() throws Exception {
        ComposeActivity activity = compose(new Intent());
        addText(activity, "For the author");
        set(activity, R.id.address_to, "author@mail.example");
        set(activity, R.id.subject, "Feedback");
        // With a mail address in To and From left empty, sending is refused with the From toast.
        shadowOf(activity).clickMenuItem(5);
        assertEquals(activity.getString(R.string.address_from_invalid), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        set(activity, R.id.address_from, "+4912345");
        send(activity, R.string.send_message_ok);
        MmsMessage conf = received();
        // For this To address the server gets an m-retrieve-conf carrying the subject and the From
        // number, not the m-send-req of the phone-number case.
        assertEquals("m-retrieve-conf", conf.getMessageType());
        assertEquals("Feedback", conf.getSubject());
        assertEquals("+4912345", conf.getFrom());
    }

    @Test
    public void replyFillsAndHidesTo() {
        // The reply extra fills To and hides it, shows the number as the title and leaves Subject
        // visible.
        ComposeActivity activity = compose(new Intent().putExtra("reply", "+4977777"));
        EditText to = activity.findViewById(R.id.address_to);
        assertEquals(View.GONE, to.getVisibility());
        assertEquals("+4977777", to.getText().toString());
        assertEquals("+4977777", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subject).getVisibility());
    }
}
