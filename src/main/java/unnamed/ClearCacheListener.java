/*
 * Handles a dialog button by deleting the cache directory that holds downloaded network messages,
 * then asks the list screen to load its messages again so the list reflects the removal.
 */
package unnamed;

import android.content.DialogInterface;

import com.belvodor.freemessage.ui.SmsListActivity;

public class ClearCacheListener implements DialogInterface.OnClickListener {
    final SmsListActivity activity;

    public ClearCacheListener(SmsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Where MessageParser.cacheNetworkFile writes
        FileUtils.deleteFile("/sdcard/freemessage/cache");
        activity.requestMessageLoad();
    }
}
