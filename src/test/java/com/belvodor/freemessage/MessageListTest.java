/*
 * Exercises the message list screen against the registered device store, local message files under
 * /sdcard and the message server's folder. fillStore seeds one contact, three SMS rows and one MMS
 * row. rows renders every adapter row as name and subject, so a whole listing compares as one
 * string. The listed folder comes from a preference: setFolder picks it before startList, and the
 * chooser changes it at run time. Loading is asynchronous, so every start goes through waitLoaded
 * and every later change through waitFor.
 */
package com.belvodor.freemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodor.freemessage.ui.ComposeActivity;
import com.belvodor.freemessage.ui.SmsListActivity;
import com.belvodor.freemessage.ui.SmsPreferenceActivity;
import com.belvodor.freemessage.ui.SmsShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import standin.DeviceStoreProvider;
import unnamed.KeyValueList;
import unnamed.MmsBuilder;
import unnamed.MmsCodec;
import unnamed.MessageParser;
import unnamed.MmsMessage;
import unnamed.SmsMessage;
import unnamed.SmsPduCodec;

/** The message list: folders, chooser, settings, network folder, and the device store. */
public class MessageListTest extends AppTestBase {
    /**
     * Milliseconds. SMS rows take it as is, while MMS dates and PDU timestamps take it divided by
     * 1000, in seconds.
     */
    private static final long NOW = 1700000000000L;

    private static SmsListActivity startList() throws InterruptedException {
        SmsListActivity activity = Robolectric.buildActivity(SmsListActivity.class).setup().get();
        waitLoaded(activity);
        return activity;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    /** Each row's first and second line, "name | subject". */
    private static String rows(Activity activity) {
        ListView list = activity.findViewById(R.id.messages);
        StringBuilder rows = new StringBuilder();
        // Each row is built from the adapter with no recycled view, so all rows are read however
        // many the ListView has laid out.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.text1)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(R.id.text2)).getText()).append('\n');
        }
        return rows.toString();
    }

    /**
     * The contact's number is spaced differently from the SMS address, yet the rows show Alice for
     * it. Dates order the inbox: newest sms at NOW, middle mms at NOW/1000 - 30 s (NOW - 30000
     * ms), older sms at NOW - 60000 ms. The row whose last argument is 2 appears only under Sent.
     */
    private void fillStore() {
        DeviceStoreProvider.addContact(resolver, "Alice", "+49 151 1234567");
        DeviceStoreProvider.addSms(resolver, "+491511234567", "older sms", NOW - 60000, 1, 1);
        DeviceStoreProvider.addSms(resolver, "+4930987654", "newest sms", NOW, 0, 1);
        DeviceStoreProvider.addSms(resolver, "+4930987654", "sent sms", NOW, 1, 2);
        DeviceStoreProvider.addMms(resolver, 1, 132, "middle mms", NOW / 1000 - 30, "+491511234567");
    }

    private static byte[] smsPdu(String text) {
        SmsMessage sms = new SmsMessage(0, "+4912345", text);
        sms.setTimestamp(NOW / 1000);
        return SmsPduCodec.encodePdu(sms);
    }

    /**
     * A retrieve-conf with no parts, dated 60 seconds before NOW.
     */
    private static byte[] mmsPdu(String subject) {
        MmsMessage mms = MmsBuilder.createRetrieveConf(subject, new KeyValueList());
        mms.setFrom("+4912345");
        mms.setDate(NOW / 1000 - 60);
        return MmsCodec.encodePdu(mms);
    }

    @Test
    public void inboxListsSmsAndMmsNewestFirstWithContactNames() throws Exception {
        fillStore();
        SmsListActivity activity = startList();
        // Three of the four rows are counted; the one listed under Sent is left out of the inbox.
        assertEquals("Inbox (3)", title(activity));
        assertEquals("+4930987654 | newest sms\nAlice | middle mms\nAlice | older sms\n", rows(activity));
    }

    @Test
    public void emptyFolderShowsTheSpinnerThenTheEmptyText() throws Exception {
        // Only create() runs, so loading has not finished and both spinners still show.
        SmsListActivity activity = Robolectric.buildActivity(SmsListActivity.class).create().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullscreen_loading_indicator).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_locading).getVisibility());
        waitLoaded(activity);
        // An empty folder hides the list and puts the empty text where the loading text was.
        assertEquals(View.GONE, activity.findViewById(R.id.messages).getVisibility());
        assertEquals(activity.getString(R.string.message_empty),
                ((TextView) activity.findViewById(R.id.ind_loading)).getText().toString());
    }

    @Test
    public void chosenFolderIsListedAndKept() throws Exception {
        fillStore();
        SmsListActivity activity = startList();
        // Tapping the title opens the folder chooser. Item 1 is Sent, and the dialog closes once
        // it is picked.
        activity.findViewById(R.id.title_text).performClick();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(1);
        waitFor(() -> title(activity).equals("Sent (1)"));
        assertFalse(chooser.isShowing());
        assertEquals("+4930987654 | sent sms\n", rows(activity));

        // A second activity opens on Sent, so the choice outlives the first activity.
        SmsListActivity again = startList();
        assertEquals("Sent (1)", title(again));
    }

    @Test
    public void mmsRowsGoWhenSettingsTurnThemOff() throws Exception {
        fillStore();
        SmsListActivity activity = startList();
        // The menu starts the settings with request 1000 (startActivityIfNeeded, which
        // Robolectric does not record); their result comes back as the platform gives it.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_preferences));
        SmsPreferenceActivity settings = Robolectric.buildActivity(SmsPreferenceActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("pref_key_display_mms", false).commit();
        settings.finish();
        // The settings hand back 2000 on finish. onActivityResult is not public, so reflection
        // delivers the request code and result by hand.
        assertEquals(2000, shadowOf(settings).getResultCode());
        java.lang.reflect.Method result = SmsListActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, 1000, 2000, null);
        // With MMS hidden, the middle mms row drops out and the title becomes Inbox (2).
        waitFor(() -> title(activity).equals("Inbox (2)"));
        assertEquals("+4930987654 | newest sms\nAlice | older sms\n", rows(activity));
    }

    @Test
    public void localListsTheSavedMessageFiles() throws Exception {
        File folder = new File("/sdcard/freemessage/message");
        folder.mkdirs();
        Files.write(new File(folder, "a.sms").toPath(), smsPdu("saved sms"));
        Files.write(new File(folder, "b.mms").toPath(), mmsPdu("saved mms"));
        // Files that are neither .sms nor .mms are skipped, so the count is 2.
        Files.write(new File(folder, "notes.txt").toPath(), "not a message".getBytes());
        setFolder("Local");
        SmsListActivity activity = startList();
        assertEquals("Local (2)", title(activity));
        assertEquals("+4912345 | saved sms\n+4912345 | saved mms\n", rows(activity));
    }

    @Test
    public void networkListsCachesRefreshesAndClearsTheServersMessages() throws Exception {
        Files.write(new File(serverFolder, "one.sms").toPath(), smsPdu("first text"));
        Files.write(new File(serverFolder, "two.mms").toPath(), mmsPdu("network mms"));
        setFolder("Network");
        SmsListActivity activity = startList();
        assertEquals("Network (2)", title(activity));
        assertEquals("+4912345 | first text\n+4912345 | network mms\n", rows(activity));
        File cache = new File("/sdcard/freemessage/cache/" + server.url().substring(7));
        assertTrue(new File(cache, "one.sms").isFile());
        assertTrue(new File(cache, "two.mms").isFile());
        assertEquals("/sdcard/freemessage/cache/mmsc.example/m1", MessageParser.cachePathFor("https://mmsc.example/m1"));

        // A cached message is read from its file; Refresh downloads it anew.
        Files.write(new File(serverFolder, "one.sms").toPath(), smsPdu("changed text"));
        // Recreating and starting again must read one.sms from the cache, so the changed server
        // file is not seen until Refresh.
        activity.recreate();
        SmsListActivity reopened = startList();
        assertTrue(rows(reopened).contains("first text"));
        shadowOf(reopened).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> rows(reopened).contains("changed text"));

        // With the server down, Clear cache leaves an empty folder.
        server.stop();
        // With the server down, confirming Clear cache removes the whole cache folder. The list
        // then loads empty, and the title carries no count.
        shadowOf(reopened).clickMenuItem(R.id.menu_clear_cache);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitLoaded(reopened);
        waitFor(() -> reopened.findViewById(R.id.messages).getVisibility() == View.GONE);
        assertFalse(new File("/sdcard/freemessage/cache").exists());
        assertEquals("Network", title(reopened));
    }

    @Test
    public void rowOpensTheMessageAndIconOpensCompose() throws Exception {
        fillStore();
        SmsListActivity activity = startList();
        ListView list = activity.findViewById(R.id.messages);
        list.performItemClick(null, 1, 1);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmsShowActivity.class.getName(), show.getComponent().getClassName());
        assertTrue(show.getDataString().matches("content://mms/[0-9]+"));

        // The icon in the title bar starts the compose screen.
        activity.findViewById(R.id.market_icon).performClick();
        assertEquals(ComposeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        SmsListActivity activity = startList();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message text is passed as the failure message, so a mismatch shows what the dialog
        // held.
        assertTrue(message, message.startsWith("Frees Message 1.0"));
    }
}
