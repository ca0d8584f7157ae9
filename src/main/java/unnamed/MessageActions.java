/*
 * Each static method builds one Intent from an address, text or uri and starts it from the given
 * context: the dialer, a new-contact form, an SMS composer, this app's ComposeActivity, a text
 * share, or a viewer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.belvodor.freemessage.ui.ComposeActivity;

/**
 * Hands the shown message's number, text or uri on to other screens and apps.
 */
public class MessageActions {
    public static void dial(Context context, String address) {
        // The address goes into the tel: uri as is; startActivity throws ActivityNotFoundException
        // when no installed app handles the intent.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + address)));
    }

    public static void addContact(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // Prefills the phone field of the platform's new-contact form with the address.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, address);
        context.startActivity(intent);
    }

    public static void replyTo(Context context, String address) {
        // The smsto: scheme opens an SMS app's composer already addressed to this number.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + address)));
    }

    /**
     * The reply to a network message is composed here and sent to the message server.
     */
    public static void resend(Context context, String address) {
        Intent intent = new Intent(context, ComposeActivity.class);
        intent.putExtra("reply", address);
        context.startActivity(intent);
    }

    public static void viewText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // ACTION_SEND with the text/plain type lets the user pick any app that accepts shared
        // text.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    public static void viewMedia(Context context, Uri uri) {
        // The receiving app is chosen by the uri's scheme and type.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
