/*
 * Takes passcode entries from a text field through onEntry, which subclasses can override. The
 * first non-empty entry is held; an equal second entry is saved under password and the activity
 * finishes, and a different one starts over. onSaved runs after the save and here starts
 * MainService when service_enabled is set.
 */
package com.welvelor.key.passcode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelor.key.MainPreferenceActivity;
import com.welvelor.key.MainService;
import com.welvelor.key.R;

/**
 * Sets the passcode: asks for it twice and, when both entries agree, saves it and starts the
 * lock if it is switched on.
 */
public class ActivityPassCodeNew extends Activity {
	protected SharedPreferences prefs;
	protected TextView prompt;
	private EditText passcodeField;
	private String firstEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode);
		prefs = getSharedPreferences(MainPreferenceActivity.prefsName, MODE_PRIVATE);
		prompt = (TextView) findViewById(R.id.prompt);
		passcodeField = (EditText) findViewById(R.id.passcode);
		prompt.setText(R.string.passcode_new);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String entry = passcodeField.getText().toString();
				// The field is emptied before onEntry runs, so each entry is typed afresh.
				passcodeField.setText("");
				onEntry(entry);
			}
		});
	}

	protected void onEntry(String entry) {
		if (entry.length() == 0) {
			showMessage(R.string.passcode_empty);
		} else if (firstEntry == null) {
			firstEntry = entry;
			prompt.setText(R.string.passcode_again);
		} else if (!firstEntry.equals(entry)) {
			firstEntry = null;
			prompt.setText(R.string.passcode_new);
			showMessage(R.string.passcode_mismatch);
		} else {
			// Written before onSaved, which ActivityPassCodeChange overrides to do nothing, so
			// changing the passcode saves it without starting the lock.
			prefs.edit().putString("password", entry).commit();
			onSaved();
			finish();
		}
	}

	/** Starts the lock when it was being switched on while the passcode was missing. */
	protected void onSaved() {
		if (getSharedPreferences(MainPreferenceActivity.settingsPrefsName, MODE_PRIVATE)
				.getBoolean("service_enabled", false)) {
			startService(new Intent(this, MainService.class));
		}
	}

	protected void showMessage(int stringId) {
		Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
	}
}
