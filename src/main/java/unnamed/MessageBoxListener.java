/*
 * Handles a choice in the folder dialog. It turns the chosen item index into a folder name and
 * stores it under pref_key_message_box, the key that Settings.getSyncFolder reads. It then closes
 * the dialog and reloads the list.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.belvodor.freemessage.ui.SmsListActivity;

public class MessageBoxListener implements DialogInterface.OnClickListener {
    final SmsListActivity activity;

    public MessageBoxListener(SmsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String folder = MessageIcons.getFolderName(which);
        // commit() writes synchronously, so the reload that follows already reads the new folder.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_key_message_box", folder).commit();
        dialog.dismiss();
        activity.requestMessageLoad();
    }
}
