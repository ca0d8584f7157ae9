/*
 * Reads the chosen folder name from the default preferences, falling back to "Inbox" when none has
 * been stored.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public class Settings {
    public static String getSyncFolder(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_message_box", "Inbox");
    }
}
