/*
 * Shows the messages of the folder chosen in settings as a list. The screen has three states:
 * list, empty and loading. Loading and syncing work runs on a SmsListWorker bound to its own
 * HandlerThread, driven by numeric message codes that the work is queued by. A SmsListHandler
 * created on the main thread is exposed through getUiHandler. requestMessageLoad and
 * requestRefresh do nothing while already loading, which keeps work from overlapping. Static
 * accessors give listeners, dialogs and handlers built with this activity access to private state.
 */
package com.belvodor.freemessage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodor.freemessage.R;

import unnamed.AppInfo;
import unnamed.ClearCacheListener;
import unnamed.Log;
import unnamed.MessageBoxListener;
import unnamed.MessageIcons;
import unnamed.MessageListAdapter;
import unnamed.Settings;
import unnamed.SmsButtonClickListener;
import unnamed.SmsItemClickListener;
import unnamed.SmsListHandler;
import unnamed.SmsListWorker;
import unnamed.SyncLauncher;

public class SmsListActivity extends Activity
{
  private View loadingView;
  private TextView titleView;
  private ListView listView;
  /**
   * Starts at Java's default 0, the list state. Setting state 0 first would therefore do nothing
   * unless forced.
   */
  private int currentState;
  /**
   * Bound to the HandlerThread's looper, so its messages run off the main thread in the order they
   * were sent.
   */
  private SmsListWorker workerHandler;
  private MessageListAdapter adapter;
  private AdapterView.OnItemClickListener itemClickListener = new SmsItemClickListener(this);
  private View.OnClickListener buttonClickListener = new SmsButtonClickListener(this);
  private Handler uiHandler = new SmsListHandler(this);

  public static Handler getUiHandler(SmsListActivity activity)
  {
    return activity.uiHandler;
  }

  private void setState(int state)
  {
    setStateForced(state, false);
  }

  // States: 0 = list shown, 1 = empty, 2 = loading
  private void setStateForced(int state, boolean force)
  {
    if ((this.currentState != state) || (force))
    {
      this.currentState = state;
      switch (state)
      {
      default:
        Log.logDebug("Invalid State");
        break;
      case 0:
        this.listView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        // The list title pairs the folder's title resource with the adapter count. For example, a
        // count of 12 gives the folder title followed by (12).
        int msgcnt = this.adapter.getCount();
        int titleRes = MessageIcons.getFolderTitleRes(getFolderName());
        String title = getResources().getString(titleRes);
        this.titleView.setText(String.format("%s (%d)", title, msgcnt));
        break;
      // The empty and loading states reuse the same loading view. Empty hides the spinner and
      // shows the empty text. Loading shows the spinner and the refreshing text.
      case 1:
        this.listView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.findViewById(R.id.progress_locading).setVisibility(View.GONE);
        ((TextView)this.loadingView.findViewById(R.id.ind_loading)).setText(R.string.message_empty);
        this.titleView.setText(MessageIcons.getFolderTitleRes(getFolderName()));
        break;
      case 2:
        this.listView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.findViewById(R.id.progress_locading).setVisibility(View.VISIBLE);
        ((TextView)this.loadingView.findViewById(R.id.ind_loading)).setText(R.string.refreshing);
        this.titleView.setText(MessageIcons.getFolderTitleRes(getFolderName()));
      }
    }
  }

  private void showClearCacheDialog(DialogInterface.OnClickListener listener)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.pref_clear_cache_title);
    builder.setIcon(android.R.drawable.ic_dialog_alert);
    builder.setCancelable(true);
    builder.setMessage(R.string.pref_clear_cache_message);
    builder.setPositiveButton(android.R.string.ok, listener);
    builder.setNegativeButton(android.R.string.cancel, null);
    builder.show();
  }

  public static void setStateFor(SmsListActivity activity, int state)
  {
    activity.setState(state);
  }

  public static void setStateForcedFor(SmsListActivity activity, int state, boolean force)
  {
    activity.setStateForced(state, force);
  }

  public static MessageListAdapter getAdapter(SmsListActivity activity)
  {
    return activity.adapter;
  }

  private void showFolderChooser()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.choose_folder);
    // The chooser preselects the index of the current folder. MessageBoxListener receives the
    // choice.
    builder.setSingleChoiceItems(R.array.pref_msgbox_choices, MessageIcons.getFolderIndex(getFolderName()), new MessageBoxListener(this));
    builder.setNegativeButton(android.R.string.cancel, null);
    builder.show();
  }

  private void syncMessages()
  {
    // Only the Network folder syncs over the network. Local and any other folder use the local
    // sync.
    if (getFolderName().equals("Network"))
      SyncLauncher.syncNetwork(this);
    else
      SyncLauncher.syncLocal(this);
  }

  public static void syncMessagesFor(SmsListActivity activity)
  {
    activity.syncMessages();
  }

  private String getFolderName()
  {
    // Read from settings on each call, so a folder change made in preferences is seen on the next
    // call.
    return Settings.getSyncFolder(this);
  }

  public static void showFolderChooserFor(SmsListActivity activity)
  {
    activity.showFolderChooser();
  }

  public static SmsListWorker getWorkerHandler(SmsListActivity activity)
  {
    return activity.workerHandler;
  }

  /**
   * Ignored while loading. Otherwise it shows the loading state and queues code 1008 to the
   * worker.
   */
  private void requestRefresh()
  {
    if (this.currentState != 2)
    {
      setState(2);
      this.workerHandler.obtainMessage(1008).sendToTarget();
    }
  }

  private void showAboutDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.menu_about);
    builder.setIcon(android.R.drawable.ic_dialog_info);
    builder.setCancelable(true);
    String info = "Frees Message " + AppInfo.getAppVersion(this);
    builder.setMessage(info + "\n\nMail: author@mail.example\nSite: www.homepage.example\n");
    builder.setPositiveButton(android.R.string.ok, null);
    builder.show();
  }

  /**
   * Maps the folder to a worker code: Local gives 1006, Network gives 1007, and anything else
   * gives 1003. As with refresh, the call is ignored while loading.
   */
  public void requestMessageLoad()
  {
    if (this.currentState != 2)
    {
      setState(2);
      String folder = getFolderName();
      int msgToSend;
      if (folder.equals("Local"))
        msgToSend = 1006;
      else if (folder.equals("Network"))
        msgToSend = 1007;
      else
        msgToSend = 1003;
      this.workerHandler.obtainMessage(msgToSend).sendToTarget();
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    // Request 1000 is the preferences screen started from the menu. Only a result code of 2000
    // triggers a reload.
    case 1000:
      Log.logDebug("resultCode = %d", resultCode);
      if (resultCode == 2000)
        requestMessageLoad();
      break;
    default:
      break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.logDebug("onCreate");
    // The thread must be started before its looper is taken. getLooper waits until the started
    // thread has prepared one.
    HandlerThread ht = new HandlerThread("SmsListThread");
    ht.start();
    this.workerHandler = new SmsListWorker(this, ht.getLooper());
    setContentView(R.layout.home);

    findViewById(R.id.market_icon).setOnClickListener(this.buttonClickListener);

    this.titleView = ((TextView)findViewById(R.id.title_text));
    this.titleView.setOnClickListener(this.buttonClickListener);
    findViewById(R.id.search_button).setOnClickListener(this.buttonClickListener);
    this.loadingView = findViewById(R.id.fullscreen_loading_indicator);
    this.listView = ((ListView)findViewById(R.id.messages));
    this.listView.setScrollbarFadingEnabled(true);
    this.adapter = new MessageListAdapter(this);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this.itemClickListener);
        
    // Forcing the loading state draws it regardless of the stored state.
    setStateForced(2, true);
    // The worker handles messages in the order sent. Local and Network queue their folder code
    // before 1001, while other folders queue 1001 before 1003.
    if (getFolderName().equals("Local"))
    {
      this.workerHandler.obtainMessage(1006).sendToTarget();
      this.workerHandler.obtainMessage(1001).sendToTarget();
    }
    else if (getFolderName().equals("Network"))
    {
      this.workerHandler.obtainMessage(1007).sendToTarget();
      this.workerHandler.obtainMessage(1001).sendToTarget();
    }
    else
    {
      this.workerHandler.obtainMessage(1001).sendToTarget();
      this.workerHandler.obtainMessage(1003).sendToTarget();
    }
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.listmenu, menu);
    return true;
  }

  protected void onDestroy()
  {
    Log.logDebug("onDestroy");
    // Code 100 is queued to the worker before the reference is dropped. It must be sent first,
    // because the field is null afterwards.
    this.workerHandler.sendEmptyMessage(100);
    this.adapter = null;
    this.workerHandler = null;
    super.onDestroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    Log.logDebug("onKeyDown keycode=" + keyCode);
    // For the back key the task moves to the back instead of the activity finishing, so the activity
    // and its worker thread remain.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      moveTaskToBack(false);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = false;
    Intent intent;
    switch (item.getItemId())
    {
    case R.id.menu_clear_cache:
      showClearCacheDialog(new ClearCacheListener(this));
      handled = true;
      break;
    case R.id.menu_preferences:
       intent = new Intent(this, SmsPreferenceActivity.class);
      // Started with request code 1000, which onActivityResult matches to decide on a reload.
      startActivityIfNeeded(intent, 1000);
      handled = true;
      break;
    case R.id.menu_about:
      showAboutDialog();
      handled = true;
      break;
    case R.id.menu_refresh:
      requestRefresh();
      handled = true;
    }
    return handled;
  }

  protected void onPause()
  {
    Log.logDebug("onPause");
    super.onPause();
  }

  /**
   * Refresh and clear cache are offered only for the Network folder. The folder is re-read each
   * time the menu is prepared.
   */
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    MenuItem refresh = menu.findItem(R.id.menu_refresh);
    MenuItem clearCache = menu.findItem(R.id.menu_clear_cache);
    if (getFolderName().equals("Network"))
    {
      refresh.setVisible(true);
      clearCache.setVisible(true);
    }
    else
    {
      refresh.setVisible(false);
      clearCache.setVisible(false);
    }
    return true;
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
