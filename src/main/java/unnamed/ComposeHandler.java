/*
 * Runs on the handler's thread and turns the two message codes that ComposeProgressListener posts
 * into UI changes on a ComposeActivity: 3001 shows an indeterminate progress bar, and 3002 hides
 * it and shows a success or failure toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.belvodor.freemessage.R;
import com.belvodor.freemessage.ui.ComposeActivity;

public class ComposeHandler extends Handler {
final ComposeActivity activity;

public ComposeHandler(ComposeActivity activity) {
    this.activity = activity;
}

@Override
public void handleMessage(Message msg) {
    switch (msg.what) {
    case 3001:
        Log.logDebug("MSG_POST_MESSAGE_PROGRESS OK");
        // Only the first progress report, which writeBody sends with current 0, touches the bar;
        // later counts change nothing because the bar is indeterminate.
        if (msg.arg1 == 0) {
            ProgressBar bar = ComposeActivity.getProgressBar(activity);
            bar.setIndeterminate(true);
            bar.setVisibility(View.VISIBLE);
        }
        break;
    case 3002:
        Log.logDebug("MSG_POST_MESSAGE_FINISHED OK:" + msg.arg1);
        ComposeActivity.getProgressBar(activity).setVisibility(View.GONE);
        // arg1 carries an upload state, so 0 gives the success toast and 1, 2 or 3 the failure
        // one.
        if (msg.arg1 > 0) {
            ComposeActivity.showToastFor(activity, R.string.send_message_failed);
        } else {
            ComposeActivity.showToastFor(activity, R.string.send_message_ok);
        }
        break;
    }
}
}
