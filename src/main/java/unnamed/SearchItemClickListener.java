/*
 * Opens a tapped search result: the MessageItem at the clicked position in the search screen's
 * adapter goes to SmsItemClickListener.showMessage, which starts SmsShowActivity with that item's
 * uri.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belvodor.freemessage.ui.SearchResultActivity;

public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultActivity activity;

    public SearchItemClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SmsItemClickListener.showMessage(activity, (MessageItem) SearchResultActivity.getAdapter(activity).getItem(position));
    }
}
