/*
 * Opens a tapped list row in SmsShowActivity. onItemClick takes the MessageItem at that position
 * from the list screen's adapter. showMessage, which SearchItemClickListener also calls, passes
 * the item's uri string as the intent's data.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.belvodor.freemessage.ui.SmsListActivity;
import com.belvodor.freemessage.ui.SmsShowActivity;

public class SmsItemClickListener implements AdapterView.OnItemClickListener {
    final SmsListActivity activity;

    public SmsItemClickListener(SmsListActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens SmsShowActivity with the message's uri as the intent's data.
     */
    static void showMessage(Context context, MessageItem item) {
        Intent intent = new Intent(context, SmsShowActivity.class);
        // The uri string is parsed without any check; a null string throws here.
        intent.setData(Uri.parse(item.getUri()));
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showMessage(activity, (MessageItem) SmsListActivity.getAdapter(activity).getItem(position));
    }
}
