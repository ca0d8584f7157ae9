/*
 * Applies the worker's results on the UI thread of the message screen and drives its progress bar.
 * Code 2006 shows a loaded item, and 2007 and 2010 show either measured or spinning progress. 2008
 * hides the bar, 2009 closes the screen and 2011 reports the result of an upload.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvodor.freemessage.R;
import com.belvodor.freemessage.ui.SmsShowActivity;

public class ShowHandler extends Handler {
    final SmsShowActivity activity;

    public ShowHandler(SmsShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ProgressBar bar = SmsShowActivity.getProgressBar(activity);
        switch (msg.what) {
        case 2006:
            MessageItem item = (MessageItem) msg.obj;
            // The worker sends 2006 with null when the uri scheme is not handled or the store has
            // no row for the uri.
            if (item == null) {
                activity.showLoading(R.string.item_is_null);
                break;
            }
            // The item is stored first because refreshHeader, the menu and post on the worker
            // thread all read it back through the activity.
            SmsShowActivity.setMessageInfo(activity, item);
            // The action bar prepared the menu before the message was there
            activity.invalidateOptionsMenu();
            SmsShowActivity.refreshHeader(activity);
            // Type 0 is an SMS as readSms marks it, so its page is drawn directly; any other type
            // goes on to PDU loading first.
            if (item.getMessageType() == 0)
                SmsShowActivity.refreshPage(activity);
            else
                SmsShowActivity.startPduLoad(activity);
            break;
        case 2007:
            // download progress: arg1 current, arg2 total (-1 when unknown)
            bar.setVisibility(View.VISIBLE);
            // A total of 0 also counts as unknown; for example arg1 512 with arg2 2048 fills a
            // quarter of the bar.
            bar.setIndeterminate(msg.arg2 <= 0);
            bar.setMax(msg.arg2);
            bar.setProgress(msg.arg1);
            break;
        case 2010:
            bar.setVisibility(View.VISIBLE);
            bar.setIndeterminate(true);
            break;
        case 2008:
            bar.setVisibility(View.GONE);
            break;
        case 2009:
            activity.finish();
            break;
        case 2011:
            // Any nonzero upload state is a failure
            bar.setVisibility(View.GONE);
            // For example arg1 2 shows post_message_failed, while arg1 0 shows post_message_ok.
            Toast.makeText(activity, msg.arg1 > 0 ? R.string.post_message_failed : R.string.post_message_ok,
                    Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
