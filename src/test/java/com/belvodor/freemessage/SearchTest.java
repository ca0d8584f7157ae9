/*
 * Tests the search results screen against a fixed inbox of three SMS and one MMS. Each search
 * builds SearchResultActivity from an ACTION_SEARCH intent whose SearchManager.QUERY extra holds
 * the query. The tests then read the title, the message list, the loading views and the intent
 * started by a tap. The inbox is filled through the resolver from AppTestBase, and the list screen
 * is opened before any search runs.
 */
package com.belvodor.freemessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodor.freemessage.ui.SearchResultActivity;
import com.belvodor.freemessage.ui.SmsListActivity;
import com.belvodor.freemessage.ui.SmsShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.DeviceStoreProvider;
import unnamed.MessageItem;

/** Searching the listed messages. */
public class SearchTest extends AppTestBase {
    /**
     * A fixed clock makes the result order repeatable: "lunch at noon" (NOW) sorts before "old
     * lunch plan" (NOW - 60000).
     */
    private static final long NOW = 1700000000000L;
    private Uri newest;

    @Before
    public void loadInbox() throws Exception {
        // The last two arguments are read = 1 and type = 1 (Inbox). Only this body and the next
        // one contain "lunch".
        DeviceStoreProvider.addSms(resolver, "+4912345", "old lunch plan", NOW - 60000, 1, 1);
        newest = DeviceStoreProvider.addSms(resolver, "+4930987", "lunch at noon", NOW, 1, 1);
        DeviceStoreProvider.addSms(resolver, "+4930987", "nothing here", NOW - 1000, 1, 1);
        // The MMS has no subject and is dated in seconds, 30 s before NOW. The count of 2 expected
        // below means it must not match "lunch".
        DeviceStoreProvider.addMms(resolver, 1, 132, null, NOW / 1000 - 30, "+4912345");
        waitLoaded(Robolectric.buildActivity(SmsListActivity.class).setup().get());
    }

    /**
     * setup() takes the activity through create, start and resume, so the returned screen already
     * holds its search results.
     */
    private static SearchResultActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private static String title(SearchResultActivity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void wordInTwoMessagesListsThoseNewestFirst() {
        SearchResultActivity activity = search("lunch");
        // The title is the query followed by the match count in brackets.
        assertEquals("lunch (2)", title(activity));
        ListView list = activity.findViewById(R.id.messages);
        assertEquals("lunch at noon", ((MessageItem) list.getItemAtPosition(0)).getSubject());
        assertEquals("old lunch plan", ((MessageItem) list.getItemAtPosition(1)).getSubject());
        // The rows are laid out under the title, not pushed off by the loading view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fullscreen_loading_indicator).getVisibility());
        // The child count equals the item count only when every result row has been laid out as a
        // view in the list.
        assertEquals(list.getCount(), list.getChildCount());
    }

    @Test
    public void noMatchOrNoSearchShowsTheEmptyText() {
        SearchResultActivity activity = search("dinner");
        // A query with no match still shows its count, here "(0)", and puts the empty-message text
        // in the loading label.
        assertEquals("dinner (0)", title(activity));
        assertEquals(activity.getString(R.string.message_empty),
                ((TextView) activity.findViewById(R.id.ind_loading)).getText().toString());

        // This intent has neither the search action nor a query, and it must leave the list empty.
        activity = Robolectric.buildActivity(SearchResultActivity.class, new Intent()).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.messages)).getCount());
    }

    @Test
    public void newSearchOnTheOpenScreenShowsItsResults() {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "dinner");
        ActivityController<SearchResultActivity> controller =
                Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        // newIntent delivers a second search to the same instance. The title, the list visibility
        // and the indicator must all follow "lunch" rather than the earlier empty "dinner" result.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "lunch"));
        SearchResultActivity activity = controller.get();
        assertEquals("lunch (2)", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.messages).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fullscreen_loading_indicator).getVisibility());
    }

    @Test
    public void tappingAResultOpensIt() {
        SearchResultActivity activity = search("lunch");
        ListView list = activity.findViewById(R.id.messages);
        // Position 0 is the newest match, so the started screen must carry the Uri that addSms
        // returned for it.
        list.performItemClick(null, 0, 0);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmsShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(newest, show.getData());
    }
}
