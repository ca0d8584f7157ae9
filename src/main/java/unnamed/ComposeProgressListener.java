/*
 * Turns TransferListener upload callbacks into handler messages for a ComposeActivity, so transfer
 * events reach its UI thread. Progress becomes code 3001 with current and total in arg1 and arg2,
 * and a final state becomes code 3002 with the state in arg1. Download callbacks do nothing.
 */
package unnamed;

import android.os.Message;

import com.belvodor.freemessage.ui.ComposeActivity;

public class ComposeProgressListener implements TransferListener {
final ComposeActivity activity;
private ComposeProgressListener(ComposeActivity activity) {
    this.activity = activity;
}

public ComposeProgressListener(ComposeActivity activity, ComposeHandler handler) {
    this(activity);
}

@Override
public void onDownloadProgress(int current, int total) {
}

@Override
public void onDownloadState(int state) {
}

@Override
public void onUploadProgress(int current, int total) {
    Message msg = ComposeActivity.getHandler(activity).obtainMessage(3001);
    msg.arg1 = current;
    msg.arg2 = total;
    msg.sendToTarget();
}

@Override
public void onUploadState(int state) {
    Message msg = ComposeActivity.getHandler(activity).obtainMessage(3002);
    msg.arg1 = state;
    msg.sendToTarget();
}

}
