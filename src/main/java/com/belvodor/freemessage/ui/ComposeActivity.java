/*
 * Lets the user write a message and send it. The screen collects To, From, a subject and
 * attachments, then encodes them into an MMS PDU and posts the bytes over HTTP on a background
 * thread. Picked images and editor text go into one KeyValueList, and picked images are also
 * previewed in the content view. On send, the chosen message form is encoded into pduData, and
 * then a new thread runs run() to post that data. The static accessors give the handler, listeners
 * and dialogs built with this activity access to its private fields and methods.
 */
package com.belvodor.freemessage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodor.freemessage.MessageApp;
import com.belvodor.freemessage.R;

import unnamed.AppConfig;
import unnamed.AppInfo;
import unnamed.ComposeHandler;
import unnamed.ComposeProgressListener;
import unnamed.HttpTransfer;
import unnamed.KeyValueList;
import unnamed.Log;
import unnamed.MessageLoader;
import unnamed.MmsBuilder;
import unnamed.MmsCodec;
import unnamed.MmsMessage;
import unnamed.PatternChecks;
import unnamed.SaveTextListener;
import unnamed.ViewInflater;

public class ComposeActivity extends Activity
  implements Runnable
{
  private EditText addressTo;
  private EditText addressFrom;
  private EditText subjectField;
  private MessageContentView messageView;
  private ProgressBar progressBar;
  /**
   * Attachment bytes keyed by name. The image picker result adds to it, and both message builders
   * read it at send time.
   */
  private KeyValueList attachments = new KeyValueList();
  /**
   * Created with this activity and exposed through getHandler. It is released in onDestroy.
   */
  private Handler handler = new ComposeHandler(this);
  /**
   * Written by sendMessage just before the thread starts, and read by run(). Because Thread.start
   * happens-before the new thread runs, run sees the bytes just encoded.
   */
  private byte[] pduData;

  public static ProgressBar getProgressBar(ComposeActivity activity)
  {
    return activity.progressBar;
  }

  /**
   * Validates the addresses first. It then encodes one of two message forms, depending on the
   * recipient. The network send only starts if encoding was reached, so an invalid address only
   * shows a toast.
   */
  private void sendMessage()
  {
    String to = this.addressTo.getText().toString();
    String from = this.addressFrom.getText().toString();
    String subject = this.subjectField.getText().toString();
    // To must be a phone number or an e-mail address. From may be empty, but if filled it must also
    // be one.
    if ((!PatternChecks.isPhoneNumber(to)) && (!PatternChecks.isEmailAddress(to)))
      showToast(R.string.address_to_invalid);
    else if ((from.length() <= 0) || (PatternChecks.isPhoneNumber(from)) || (PatternChecks.isEmailAddress(from)))
    {
      // For this one fixed recipient, the message is built as a retrieve-conf carrying subject and
      // attachments. This form needs a From address, so an empty one is rejected here even though
      // the general check allows it.
      if (to.equals("author@mail.example"))
      {
        if (from.length() <= 0)
        {
          showToast(R.string.address_from_invalid);
          return;
        }
        MmsMessage mmsMessage = MmsBuilder.createRetrieveConf(subject, this.attachments);
        // MMS dates are in seconds, so the millisecond clock is divided. For example, 12345 ms
        // becomes 12 s.
        mmsMessage.setDate(System.currentTimeMillis() / 1000L);
        mmsMessage.setFrom(from);
        mmsMessage.setTo(to);
        mmsMessage.setMessageId(MmsBuilder.formatTimestamp());
        this.pduData = MmsCodec.encodePdu(mmsMessage);
      }
      else
      {
        // For every other recipient, a send request is built. The subject is set on the message
        // rather than passed to the builder.
        MmsMessage sendRequest = MmsBuilder.createSendRequest(this.attachments);
        sendRequest.setFrom(from);
        sendRequest.setTo(to);
        sendRequest.setSubject(subject);
        this.pduData = MmsCodec.encodePdu(sendRequest);
      }
      // Each send starts its own thread running run() on this activity.
      new Thread(this).start();
    }
    else
    {
      showToast(R.string.address_from_invalid);
    }
  }

  private void showToast(int resId)
  {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
  }

  public static void showToastFor(ComposeActivity activity, int resId)
  {
    activity.showToast(resId);
  }

  /**
   * Opens a chooser for content of the given MIME type. The pick comes back to onActivityResult
   * with request code 10.
   */
  private void pickContent(String mimeType)
  {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType(mimeType);
    startActivityForResult(Intent.createChooser(intent, null), 10);
  }

  public static KeyValueList getAttachments(ComposeActivity activity)
  {
    return activity.attachments;
  }

  /**
   * Shows a cancelable dialog holding the text editor layout. Only OK is wired, and it hands the
   * editor view to SaveTextListener. Dismissing the dialog any other way runs no listener.
   */
  private void showTextEditor()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.menu_add_text);
    builder.setCancelable(true);
    View dialogView = ViewInflater.inflate(this, R.layout.text_editor_dialog);
    builder.setView(dialogView);
    SaveTextListener saveTextListener = new SaveTextListener(this, dialogView.findViewById(R.id.texteditor));
    builder.setPositiveButton(android.R.string.ok, saveTextListener);
    builder.show();
  }

  public static MessageContentView getMessageView(ComposeActivity activity)
  {
      return activity.messageView;
  }

  public static Handler getHandler(ComposeActivity activity)
  {
      return activity.handler;
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case 10:
        if ((data != null) && (data.getData() != null))
        {
            Uri uri = data.getData();
            // Queries the picked URI. The column at index 3 supplies the key under which the
            // attachment is stored.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if ((cursor != null) && (cursor.moveToFirst()))
            {
                String fileName;
                try
                {
                  fileName = cursor.getString(3);
                }
                finally
                {
                  // The cursor is closed in finally, so it is released even if reading the column
                  // throws.
                  cursor.close();
                }
                // If loading yields null, nothing is added or previewed.
                byte[] bytes = MessageLoader.loadBytes(this, uri);
                if (bytes != null)
                {
                  // Storing and previewing together keeps the view in step with what is sent. Bytes
                  // that do not decode as a picture are sent but not shown.
                  this.attachments.put(fileName, bytes);
                  this.messageView.addImage(bytes);
                }
             }
            else if (cursor != null)
              cursor.close();
          }
        break;
    default:
        break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.logDebug("onCreate");
    setContentView(R.layout.compose);
    this.messageView = ((MessageContentView)findViewById(R.id.mms_page_view));
    this.addressTo = ((EditText)findViewById(R.id.address_to));
    this.addressFrom = ((EditText)findViewById(R.id.address_from));
    this.subjectField = ((EditText)findViewById(R.id.subject));
    ((ImageView)findViewById(R.id.market_icon)).setImageResource(R.drawable.icon);
    this.progressBar = ((ProgressBar)findViewById(R.id.progress_horizontal));

    // A reply extra switches the screen to reply mode. To is hidden but still filled with that
    // text, so the address checks in sendMessage read it. The subject field is shown, and the
    // title shows the reply text.
    String replyText = getIntent().getStringExtra("reply");
    if (replyText != null)
    {
      this.addressTo.setVisibility(View.GONE);
      this.subjectField.setVisibility(View.VISIBLE);
      ((TextView)findViewById(R.id.title_text)).setText(replyText);
      this.addressTo.setText(replyText);
    }
    else
    {
      ((TextView)findViewById(R.id.title_text)).setText(R.string.compose);
    }

    // Stores the display size in the application. The content view uses it to fit images added
    // later.
    Display display = getWindowManager().getDefaultDisplay();
    ((MessageApp)getApplicationContext()).setScreenSize(display.getWidth(), display.getHeight());
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    // These item ids (6, 7, 1, 2, 5) are the ones matched in onOptionsItemSelected and
    // onPrepareOptionsMenu.
    menu.add(0, 6, 0, R.string.menu_set_from).setIcon(android.R.drawable.ic_menu_add);
    menu.add(0, 7, 0, R.string.menu_set_subject).setIcon(android.R.drawable.ic_menu_add);
    menu.add(0, 1, 0, R.string.menu_add_text).setIcon(android.R.drawable.ic_dialog_map);
    menu.add(0, 2, 0, R.string.menu_add_image).setIcon(R.drawable.ic_menu_attachment);
    menu.add(0, 5, 0, R.string.menu_send).setIcon(android.R.drawable.ic_menu_mylocation);
    return true;
  }

  /**
   * Drops the attachments, handler and encoded bytes before the superclass teardown.
   */
  protected void onDestroy()
  {
    Log.logDebug("onDestroy");
    this.attachments = null;
    this.handler = null;
    this.pduData = null;
    
    super.onDestroy();
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
      boolean handled;
      switch (item.getItemId())
      {
      case 1:
        showTextEditor();
        handled = true;
        break;
      case 2:
        pickContent("image/*");
        handled = true;
        break;
      case 5:
        sendMessage();
        handled = true;
        break;
      case 6:
        this.addressFrom.setVisibility(View.VISIBLE);
        handled = true;
        break;
      case 7:
    	this.subjectField.setVisibility(View.VISIBLE);
        handled = true;
        break;
      default:
        handled = false;
      }
      return handled;
  }

  protected void onPause()
  {
    Log.logDebug("onPause");
    super.onPause();
  }

  /**
   * The set-From and set-Subject items only reveal their field. Each item is therefore hidden once
   * its field is visible. No code here hides the fields again, so a revealed field keeps its item
   * hidden.
   */
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    MenuItem from = menu.findItem(6);
    MenuItem subject = menu.findItem(7);
    if (this.addressFrom.getVisibility() == View.VISIBLE)
      from.setVisible(false);
    else
      from.setVisible(true);
    
    if (this.subjectField.getVisibility() == View.VISIBLE)
      subject.setVisible(false);
    else
      subject.setVisible(true);
    return true;
  }

  protected void onRestart()
  {
    super.onRestart();
    Log.logDebug("onRestart");
  }

  protected void onResume()
  {
    super.onResume();
    Log.logDebug("onResume");
  }

  protected void onStart()
  {
    super.onStart();
    Log.logDebug("onStart");
  }

  protected void onStop()
  {
    Log.logDebug("onStop");
    super.onStop();
  }

  /**
   * Runs on the thread started by sendMessage. It posts pduData to the configured server with a
   * user agent that includes the app version. Progress goes to a ComposeProgressListener built
   * with this activity.
   */
  public void run()
  {
    HttpTransfer httpTransfer = new HttpTransfer(AppConfig.serverUrl, new ComposeProgressListener(this, null));
    httpTransfer.setContentType("application/vnd.wap.sms-message");
    httpTransfer.setUserAgent(AppInfo.getUserAgent() + " Free Message Android " + AppInfo.getAppVersion(this));
    httpTransfer.post(this.pduData);
  }
}
