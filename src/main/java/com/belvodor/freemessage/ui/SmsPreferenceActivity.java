/*
 * Keeps the message display settings and tells the caller when any of them changed. onCreate loads
 * the preference screen and records the current SMS flag, MMS flag and message box. finish reads
 * them again and sets result code 2000 only if at least one differs. Between onResume and onPause,
 * the activity listens for preference changes so the message box entry's summary shows the chosen
 * value.
 */
package com.belvodor.freemessage.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.belvodor.freemessage.R;

public class SmsPreferenceActivity extends PreferenceActivity 
implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Snapshots taken in onCreate, so a setting changed and then changed back during one visit is
	 * not reported.
	 */
	private boolean displaySms;
	private boolean displayMms;
	private String messageBox;
	
	@Override
	public void finish() {
		boolean newSms = getPreferenceScreen().getSharedPreferences().getBoolean("pref_key_display_sms", true);
		boolean newMms = getPreferenceScreen().getSharedPreferences().getBoolean("pref_key_display_mms", true);
		// The defaults here must match those in onCreate; otherwise an unset key would compare
		// unequal and always report a change.
		String newBox = getPreferenceScreen().getSharedPreferences().getString("pref_key_message_box",  "Inbox");

		if (displaySms != newSms ||
			displayMms != newMms ||
			!newBox.equals(messageBox)) {
			// Tell the caller that the display settings changed
			setResult(2000);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    addPreferencesFromResource(R.xml.preferences);
	    displaySms = getPreferenceScreen().getSharedPreferences().getBoolean("pref_key_display_sms", true);
	    displayMms = getPreferenceScreen().getSharedPreferences().getBoolean("pref_key_display_mms", true);
	    messageBox = getPreferenceScreen().getSharedPreferences().getString("pref_key_message_box",  "Inbox");
	    
	    Preference pref = findPreference("pref_key_message_box");
	    if (pref != null) {
	    	pref.setSummary(messageBox);
	    }
	}

	@Override
	public void onPause() {
		// This pairs with the registration in onResume, so summary updates run only while the
		// screen is in the foreground.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("pref_key_message_box")) {
			Preference pref = findPreference(key);
			if (pref != null) {
				// The empty-string default gives a blank summary if the key has been removed.
				pref.setSummary(sharedPreferences.getString(key, ""));
			}
		}
	}
}
