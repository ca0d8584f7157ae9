/*
 * Handles clicks on the list screen's header views, dispatching on view id. The market icon opens
 * ComposeActivity for a new message, the title opens the folder chooser, and the search button
 * starts the platform search. Any other id is ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.belvodor.freemessage.R;
import com.belvodor.freemessage.ui.ComposeActivity;
import com.belvodor.freemessage.ui.SmsListActivity;

public class SmsButtonClickListener implements View.OnClickListener {
    final SmsListActivity activity;

    public SmsButtonClickListener(SmsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.market_icon:
            activity.startActivity(new Intent(activity, ComposeActivity.class));
            break;
        case R.id.title_text:
            SmsListActivity.showFolderChooserFor(activity);
            break;
        case R.id.search_button:
            activity.onSearchRequested();
            break;
        }
    }
}
