/*
 * Shows one SMS or MMS message, its header and its attachments. onCreate takes a data Uri from the
 * launching intent, starts a HandlerThread with a worker handler, shows the loading view and posts
 * request 2005 for that Uri. loadPdu decodes the message's stored content with MmsCodec. Send and
 * retrieve messages are laid out slide by slide from their SMIL part, while notifications become a
 * single text bubble. switchView moves between three mutually exclusive views: loading, message
 * page and attachment list. The options menu depends on which view is visible, the decoded type
 * and the message status, and onDestroy sends 100 to the worker before dropping references.
 */
package com.belvodor.freemessage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.belvodor.freemessage.MessageApp;
import com.belvodor.freemessage.R;

import java.util.ArrayList;

import unnamed.ContactCache;
import unnamed.MessageActions;
import unnamed.MessageSaver;
import unnamed.MmsCodec;
import unnamed.MmsMessage;
import unnamed.MmsPart;
import unnamed.MessageItem;
import unnamed.Slideshow;
import unnamed.MediaElement;
import unnamed.Log;
import unnamed.SmilParser;
import unnamed.FileUtils;
import unnamed.MessageIcons;
import unnamed.AttachmentAdapter;
import unnamed.ViewInflater;
import unnamed.ShowHandler;
import unnamed.DeleteClickListener;
import unnamed.PostClickListener;
import unnamed.ShowWorkerHandler;

public class SmsShowActivity extends Activity {
	private MessageContentView messageView;
	private ImageView marketIcon; 
	private TextView titleText;
    private TextView dateText;
    private TextView subjectText;
    private View loadingIndicator;
    private ProgressBar progressBar;
    private ListView listView;
    private AdView adView;
	/**
	 * Stays null until loadPdu decodes the content. showAttachmentList and onPrepareOptionsMenu
	 * both check it before use.
	 */
	private MmsMessage pdu;
	private ShowWorkerHandler messageHandler;
	/**
	 * Created together with the activity and set to null in onDestroy.
	 */
	private Handler uiHandler = new ShowHandler(this);
	private MessageItem messageInfo;
	private Uri dataUri;
	
	// 2 = gif, 0 = jpg, 1 = anything else
	private int getPartType(String filename) {
		String extension = FileUtils.getFileExtension(filename);
		if (extension.equals("gif")) {
			return 2;
		}
		if (extension.equals("jpg")) {
			return 0;
		}
		
		return 1;
	}
	
	/**
	 * These static accessors take the activity as an argument, so code outside the class can reach
	 * its private members and steps.
	 */
	public static Handler getHandler(SmsShowActivity act) {
		return act.uiHandler;
    }
	
	public static MessageItem setMessageInfo(SmsShowActivity act, MessageItem info) {
		act.messageInfo = info;
		return info;
	}

    /**
     * Shows the subject as one bubble. This is the page layout when no PDU is decoded.
     */
    private void showPage() {
        messageView.addTextBubble(messageInfo.getSubject(), messageInfo.isIncoming());
        switchView(R.id.mms_page_view);
    }
	
	private void showDeleteConfirm(DialogInterface.OnClickListener listener) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(R.string.confirm_dialog_title);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setCancelable(true);
         builder.setMessage(R.string.confirm_delete_message);
         builder.setPositiveButton(android.R.string.ok, listener);
         builder.setNegativeButton(android.R.string.cancel, null);
         builder.show();
	}
	
	
	/**
	 * The root id selects the SMIL part. Its slides are walked in order, and within a slide its
	 * elements are walked in order, so bubbles and images are appended in presentation order. Only
	 * text and image elements add content; the other types are logged.
	 */
	private void displaySmil(MmsMessage message) {
		String smilId = message.getRootId();
		Log.logDebug("smil cid is:" + smilId);
		
		// The SMIL part is looked up by the root id. If it is not found, this
		// method adds nothing to the page.
		MmsPart smilPart = message.findPart(null, smilId);
		if (smilPart != null) {
			byte[] data = smilPart.getData();
			SmilParser parser = new SmilParser(data);
			Slideshow showInfo = parser.parse();
			int num = showInfo.getSlideCount();

			for (int i = 0; i < num; i++) {
				ArrayList<MediaElement> elements = showInfo.getSlideElements(i);
				for (int j = 0; j < elements.size(); j++) {
					MediaElement element = elements.get(j);
					// Each element is matched to a part by its source and region. Elements with no
					// matching part are skipped without notice.
					MmsPart part = message.findPart(element.getSource(), element.getRegion());
					if (part != null) {
						// Element types: 1 = text, 2 = image, 3 = audio, 4 = video
						if (element.getType() == 1) {
							String text = part.getText();
							messageView.addTextBubble(text, messageInfo.isIncoming());
						} else if (element.getType() == 2) {
							int type = getPartType(part.getFileName());
							if (type == 2){
								// Display gif
								messageView.addGif(part.getData());
							} else {
								// Display Image
								messageView.addImage(part.getData());
							}
						} else if (element.getType() == 4) {
							// Display VIDEO
							Log.logDebug("Not implement video Element");
						} else if (element.getType() == 3) {
							// Display AUDIO
							Log.logDebug("Not implement audio Element");
						} else {
							Log.logDebug("Unsupport Element");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rules: an intent with no data is rejected. If both type and action are set, only an
	 * ACTION_VIEW of application/octet-stream is accepted. If either one is missing, any data Uri
	 * is accepted. For example, VIEW with type text/plain returns false and leaves dataUri null.
	 */
	private boolean parseIntent(Intent intent) {
		if (intent.getData() == null) {
			return false;
		}

		if (intent.getType() != null &&
			intent.getAction() != null)  
		{
			if (intent.getType().equals("application/octet-stream") &&
				Intent.ACTION_VIEW.equals(intent.getAction())) {
				Log.logDebug("sms or mms from file: %s", intent.getData());
				dataUri = intent.getData();
				return true;
			}
			return false;
		}
		
		dataUri = intent.getData();
		return true;
	}

	/**
	 * With null content, the loading view stays up with an explanatory text. If decoding fails,
	 * the method returns without switching views, so the loading indicator remains.
	 */
	private void loadPdu() {
		byte[] contentBuffer = messageInfo.getContent();
		if (contentBuffer == null) {
			Log.logDebug("The MMS has null pdu");
			showLoading(R.string.item_is_null);
			return;
		}
		
		pdu = MmsCodec.decodePdu(contentBuffer);
		if (pdu == null) {
			Log.logDebug("The MMS has invalid pdu");
			return;
		}
		
		String msgType = pdu.getMessageType();
		if (msgType.equals("m-send-req")) {
			Log.logDebug("This is " + msgType);
			displaySmil(pdu);
		} else if (msgType.equals("m-retrieve-conf")) {
			Log.logDebug("This is " + msgType);
			displaySmil(pdu);
		} else if (msgType.equals("m-notification-ind")) {
			Log.logDebug("This is " + msgType);
			showNotification(pdu);
		}
		// The page view is shown even for an unrecognised message type, which then has no content
		// added.
		switchView(R.id.mms_page_view);
	}

	/**
	 * Each case sets all three views, so exactly one is visible afterwards. An id other than these
	 * three changes nothing.
	 */
	private void switchView(int resId) {
		switch (resId) {
		case R.id.fullscreen_loading_indicator:
			listView.setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
			loadingIndicator.setVisibility(View.VISIBLE);
			break;
		case R.id.mms_page_view:
			listView.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			loadingIndicator.setVisibility(View.GONE);
			break;
		case R.id.list_view:
			listView.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);
			loadingIndicator.setVisibility(View.GONE);
			break;
		}
	}

	private void showPostConfirm(DialogInterface.OnClickListener listener) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(R.string.confirm_post_dialog_title);
         builder.setIcon(android.R.drawable.ic_dialog_alert);
         builder.setCancelable(true);
         builder.setMessage(R.string.confirm_post_message);
         builder.setPositiveButton(android.R.string.ok, listener);
         builder.setNegativeButton(android.R.string.cancel, null);
         builder.show();
	}
	
	private void showNotification(MmsMessage message) {
		String notification = ViewInflater.formatNotification(this, 
				message.getMessageSize(), 
				message.getExpiry(), 
				message.getContentLocation());
		messageView.addTextBubble(notification, messageInfo.isIncoming());
	}
	
	public static void refreshHeader(SmsShowActivity act) {
    	act.updateHeader();
    }
    
    public static MessageItem getMessageInfo(SmsShowActivity act) {
    	return act.messageInfo;
    }
    
    /**
     * Returns early until messageInfo has been set. When the contact cache knows the address, the
     * title reads name then address, such as "Home<5551234>". Otherwise the title is just the
     * address.
     */
    private void updateHeader() {
    	if (messageInfo== null) {
    		return;
    	}
    	
        String name = ContactCache.getInstance(this).getName(messageInfo.getAddress(), true);
    	String nameNumber;
    	if (name != null) {
    		nameNumber = String.format("%s<%s>", name, messageInfo.getAddress());
    	} else {
    		nameNumber = messageInfo.getAddress();
    	}
        titleText.setText(nameNumber);
        // 1 = MMS
        if (messageInfo.getMessageType() == 1) {
        	subjectText.setText(messageInfo.getSubject());
        }
        
        // getDate is scaled by 1000 to milliseconds. The 1000L literal makes the product long, so
        // large values do not wrap as an int.
        dateText.setText(ViewInflater.formatDate(this, messageInfo.getDate() * 1000L));
    	
        if (!messageInfo.isRead() &&
        	messageInfo.getStatus() == 1) {
        	// The local flag is set before the request is posted, so later header refreshes do not
        	// post a second mark-read request.
        	messageInfo.setRead(true);
        	requestMarkRead();
        }
        
        int res = MessageIcons.getIconRes(messageInfo);
        marketIcon.setImageResource(res);
    }
    
    /**
     * Requires a decoded PDU. Without one, the list is never shown and the save-all item cannot
     * appear.
     */
    private void showAttachmentList() {
    	if (pdu == null) {
    		return;
    	}
    	
		AttachmentAdapter adapter = new AttachmentAdapter(this, pdu);
		listView.setAdapter(adapter);
		switchView(R.id.list_view);
    }
    
    public static void startPduLoad(SmsShowActivity act) {
    	act.loadPdu();
    }
    
    private void requestMarkRead() {
    	// 2004: mark the message as read on the worker thread
    	messageHandler.obtainMessage(2004, this.dataUri).sendToTarget();
    }
    
    public static void refreshPage(SmsShowActivity act) {
    	act.showPage();
    }
    
    public static ProgressBar getProgressBar(SmsShowActivity act) {
    	return act.progressBar;
    }
    
    private void requestLoad() {
    	// 2005: load the message on the worker thread
    	messageHandler.obtainMessage(2005, this.dataUri).sendToTarget();
    }
    
    public static ShowWorkerHandler getMessageHandler(SmsShowActivity act) {
    	return act.messageHandler;
    }
    
	/**
	 * Unlike switchView, this hides the spinner inside the loading view and shows only the text
	 * for resid.
	 */
	public void showLoading(int resid) {
		listView.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);
		loadingIndicator.setVisibility(View.VISIBLE);
		loadingIndicator.findViewById(R.id.progress_locading).setVisibility(View.GONE);
		TextView txtInd = (TextView)loadingIndicator.findViewById(R.id.ind_loading);
		txtInd.setText(resid);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pageshow);
		
		// Work posted through messageHandler runs on this thread, off the UI thread. Message 100
		// in onDestroy stops it.
		HandlerThread thread = new HandlerThread("MessageShowThread");
		thread.start();
		messageHandler = new ShowWorkerHandler(this, thread.getLooper());
		messageView = (MessageContentView)findViewById(R.id.mms_page_view);
		marketIcon = (ImageView)findViewById(R.id.market_icon);
		titleText = (TextView)findViewById(R.id.title_text);
		dateText = (TextView)findViewById(R.id.date_text);
		subjectText = (TextView)findViewById(R.id.subject_text);
		loadingIndicator = findViewById(R.id.fullscreen_loading_indicator);
		progressBar =  (ProgressBar)findViewById(R.id.progress_horizontal);

		View titleArea = findViewById(R.id.title_area);
		titleArea.setSelected(true);

        // All view lookups come before parseIntent and switchView below, because switchView
        // dereferences listView, messageView and loadingIndicator.
        listView = (ListView) findViewById(R.id.list_view);
        listView.setScrollbarFadingEnabled(true);

        adView = (AdView)findViewById(R.id.admob);

        if (parseIntent(getIntent())) {
        	// Only an http data Uri shows the ad view and starts ad requests, with an interval of
        	// 60.
        	if (dataUri.getScheme().equals("http")) {
        		Log.logDebug("Thank you for your click!");
        		adView.setVisibility(View.VISIBLE);
        		adView.setRequestInterval(60);
        		adView.requestFreshAd();
        	}

			// The loading view is shown before the request is posted, so the page is never visible
			// half-filled.
			switchView(R.id.fullscreen_loading_indicator);
			requestLoad();
		} else {
			// No load is requested, so the views keep their layout defaults and messageInfo stays
			// null.
			Log.logWarning("Invalid Intent, please check");
		}

        Display display = getWindowManager().getDefaultDisplay();
        ((MessageApp)getApplicationContext()).setScreenSize(display.getWidth(), display.getHeight());
	}

	@Override
	protected void onDestroy() {
		Log.logDebug("onDestroy");
		// 100: stop the worker thread
		messageHandler.sendEmptyMessage(100);
		messageInfo = null;
		pdu = null;
		dataUri = null;
		messageHandler = null;
		uiHandler = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.logDebug("onKeyDown keycode=" + keyCode);
		boolean result = false;
		// Back closes the attachment list and returns to the page. Only a second Back finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (listView.getVisibility() == View.VISIBLE) {
				switchView(R.id.mms_page_view);
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item 9 is consumed with no action, so it still returns true.
		case 9:
			break;
		case 10:
			// save all
        	MessageSaver saver = new MessageSaver(pdu);
        	int saveResult;
        	
        	if (saver.saveAttachments()) {
        		saveResult = R.string.copy_to_sdcard_success;
        	} else {
        		saveResult = R.string.copy_to_sdcard_fail;
        	}
        	Toast.makeText(this, saveResult, Toast.LENGTH_SHORT).show();
			break;
		case 8:
			// View Attachment
			showAttachmentList();
			break;
		case 7:
			// delete
			showDeleteConfirm(new DeleteClickListener(this, messageInfo.getUri()));
			break;
		case 6:
			// post to market
			showPostConfirm(new PostClickListener(this, messageInfo.getUri()));
			break;
		case 5:
			// save
			MessageSaver msgSaver = new MessageSaver(messageInfo);
			int result;
			
			if (msgSaver.save()) {
				result = R.string.copy_to_sdcard_success;
			} else {
				result = R.string.copy_to_sdcard_fail;
			}
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			// 0 = SMS, 1 = MMS
			if (messageInfo.getMessageType() == 0) {
				MessageActions.viewText(this, messageInfo.getSubject());
			} else if (messageInfo.getMessageType() == 1) {
				MessageActions.viewMedia(this, Uri.parse(messageInfo.getUri()));
			}
			break;
		case 3:
			// Reply
			if (messageInfo.getStatus() == 102) {
				MessageActions.resend(this, messageInfo.getAddress());
			} else {
				MessageActions.replyTo(this, messageInfo.getAddress());
			}
			break;
		case 2:
			MessageActions.dial(this, messageInfo.getAddress());
			break;
		case 1:
			MessageActions.addContact(this, messageInfo.getAddress());
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		Log.logDebug("onPause");
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Add option menu
		menu.clear();
		// The menu is rebuilt on every opening. The list view offers only "save all", and a
		// notification offers only delete. Otherwise status decides: 102 drops post and delete,
		// and 101 drops backup and delete. For example, an incoming MMS with status 101 gets post,
		// view, reply, add contact and dial.
		if (listView.getVisibility() == View.VISIBLE) {
			menu.add(0, 10, 0, R.string.menu_save_all).setIcon(
					android.R.drawable.ic_menu_save);
		} else if (pdu != null && pdu.getMessageType().equals("m-notification-ind")) {
			menu.add(0, 7, 0, R.string.menu_delete).setIcon(
					android.R.drawable.ic_menu_delete);
		} else if (messageInfo != null) {
			if (messageInfo.getStatus() != 102) {
				menu.add(0, 6, 0, R.string.menu_post).setIcon(
						android.R.drawable.ic_menu_share);
			}
			if (messageInfo.getStatus() != 101) {
				menu.add(0, 5, 0, R.string.menu_backup).setIcon(
						android.R.drawable.ic_menu_save);
			}
			if (messageInfo.getStatus() != 101 &&
				messageInfo.getStatus() != 102) {
				menu.add(0, 7, 0, R.string.menu_delete).setIcon(
						android.R.drawable.ic_menu_delete);
			}
			if (messageInfo.getMessageType() == 1) {
				menu.add(0, 8, 0, R.string.menu_view).setIcon(
						android.R.drawable.ic_menu_view);
			}
			if (messageInfo.isIncoming()) {
				menu.add(0, 3, 0, R.string.menu_reply).setIcon(
						android.R.drawable.ic_menu_send);
			}
			menu.add(0, 1, 0, R.string.menu_add_contact).setIcon(
					android.R.drawable.ic_menu_add);
			menu.add(0, 2, 0, R.string.menu_dial).setIcon(
					android.R.drawable.ic_menu_call);
		}
		// This returns true even when nothing was added, such as before messageInfo has been set.
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.logDebug("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.logDebug("onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.logDebug("onStart");
	}

	@Override
	protected void onStop() {
		Log.logDebug("onStop");
		super.onStop();
	}
}
