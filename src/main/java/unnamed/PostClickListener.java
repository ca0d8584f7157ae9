/*
 * Handles a dialog button by posting code 2003 with the uri to the show screen's message handler;
 * ShowWorkerHandler treats 2003 by uploading the message currently shown, and it does not read the
 * uri.
 */
package unnamed;

import android.content.DialogInterface;

import com.belvodor.freemessage.ui.SmsShowActivity;

public class PostClickListener implements DialogInterface.OnClickListener {
    final SmsShowActivity activity;
    private final String uri;

    public PostClickListener(SmsShowActivity activity, String uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SmsShowActivity.getMessageHandler(activity).obtainMessage(2003, uri).sendToTarget();
    }
}
