/*
 * Searches the message list held by the application for a query from a search intent. The matches
 * are shown sorted in a list, and the title gives the query and match count. The query is taken in
 * onCreate and again in onNewIntent. Each search refills the adapter, and then the title and empty
 * state are rebuilt from the adapter's count. getAdapter exposes the adapter to the click listener
 * built with this activity.
 */
package com.belvodor.freemessage.ui;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodor.freemessage.MessageApp;
import com.belvodor.freemessage.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.Log;
import unnamed.MessageItem;
import unnamed.MessageListAdapter;
import unnamed.SearchItemClickListener;
import unnamed.Stopwatch;

public class SearchResultActivity extends Activity
{
  private ImageView searchButton;
  private TextView titleView;
  private ListView listView;
  private View loadingView;
  private MessageListAdapter adapter;
  private String query;
  /**
   * Built with this activity, which is why the adapter is reachable through the static getAdapter.
   */
  private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);

  /**
   * Returns the trimmed query only for ACTION_SEARCH. Any other action gives null, so no search
   * runs.
   */
  private String extractQuery(Intent intent)
  {
    String action = intent.getAction();
    String query = null;
    if (Intent.ACTION_SEARCH.equals(action))
      query = intent.getStringExtra(SearchManager.QUERY).trim();
    return query;
  }

  public static MessageListAdapter getAdapter(SearchResultActivity activity)
  {
    return activity.adapter;
  }

  /**
   * An empty result reuses the loading view for the empty message and hides its progress
   * indicator. Any other result shows the list again.
   */
  private void updateEmptyState()
  {
    if (this.adapter.getCount() == 0)
    {
      this.listView.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.VISIBLE);
      this.loadingView.findViewById(R.id.progress_locading).setVisibility(View.GONE);
      ((TextView)this.loadingView.findViewById(R.id.ind_loading)).setText(R.string.message_empty);
    }
    else
    {
      this.listView.setVisibility(View.VISIBLE);
      this.loadingView.setVisibility(View.GONE);
    }
  }

  /**
   * Matching is a case-sensitive substring test on the address, or on the subject when it is not
   * null. For example, the key 555 matches the address +15551234. Collections.sort needs the items
   * to be Comparable. The adapter's items are replaced, and the caller then notifies it.
   */
  private void searchMessages(String key)
  {
    Stopwatch stopwatch = new Stopwatch("makeSearchList:" + key);
    stopwatch.start();
    ArrayList searchResList = new ArrayList();
    ArrayList allMessages = ((MessageApp)getApplicationContext()).getMessages();
    int sz = allMessages.size();
    for (int i = 0; i < sz; i++)
    {
      MessageItem item = (MessageItem)allMessages.get(i);
      // A null subject is skipped rather than tested, so an item with no subject can still match
      // on its address.
      if ((item.getAddress().contains(key)) || (item.getSubject() != null && item.getSubject().contains(key)))
        searchResList.add(item);
    }
    Collections.sort(searchResList);
    stopwatch.stop();
    adapter.setItems(searchResList);
  }

  /**
   * Hides the search button and writes the title as query and count, for example bob (3).
   * String.format renders a null query as the text null.
   */
  private void updateTitle()
  {
    searchButton.setVisibility(View.GONE);
    int msgcnt = adapter.getCount();
    this.titleView.setText(String.format("%s (%d)", this.query, msgcnt));
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.logDebug("onCreate");
    setContentView(R.layout.home);

    query = extractQuery(getIntent());

    listView = ((ListView)findViewById(R.id.messages));
    titleView = ((TextView)findViewById(R.id.title_text));
    searchButton = ((ImageView)findViewById(R.id.search_button));
    loadingView = findViewById(R.id.fullscreen_loading_indicator);
    adapter = new MessageListAdapter(this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(itemClickListener);
    // The search must fill the adapter first, because the title and the empty state both read its
    // count. Without a query nothing is found.
    if (query != null)
      searchMessages(query);
    
    adapter.notifyDataSetChanged();
    updateTitle();
    updateEmptyState();
  }

  protected void onDestroy()
  {
    Log.logDebug("onDestroy");
    super.onDestroy();
  }

  protected void onNewIntent(Intent intent)
  {
    Log.logDebug("onNewIntent");
    // Stores the query from the new intent, or null for a non-search action, and shows its results.
    this.query = extractQuery(intent);
    if (this.query != null)
    {
      Log.logDebug("Search key:" + this.query);
      searchMessages(this.query);
      adapter.notifyDataSetChanged();
      updateTitle();
      updateEmptyState();
    }
    super.onNewIntent(intent);
  }

  protected void onPause()
  {
    Log.logDebug("onPause");
    super.onPause();
  }

  protected void onRestart()
  {
    Log.logDebug("onRestart");
    super.onRestart();
  }

  protected void onResume()
  {
    super.onResume();
    Log.logDebug("OnResume");
  }

  protected void onStart()
  {
    super.onStart();
    Log.logDebug("onStart");
  }
}
