package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belvodor.freemessage.MessageApp;
import com.belvodor.freemessage.ui.SmsListActivity;

import java.util.ArrayList;

public class SmsListHandler extends Handler {
    final SmsListActivity activity;

    public SmsListHandler(SmsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1002: a folder's list loaded by SmsListWorker
        if (msg.what == 1002 && SmsListActivity.getAdapter(activity) != null) {
            ArrayList list = (ArrayList) msg.obj;
            SmsListActivity.getAdapter(activity).setItems(list);
            // What SearchResultActivity searches
            ArrayList messages = ((MessageApp) activity.getApplication()).getMessages();
            messages.clear();
            messages.addAll(list);
            // Forced, so a refresh that keeps the state still renews the title
            SmsListActivity.setStateForcedFor(activity, list.isEmpty() ? 1 : 0, true);
        }
    }
}
