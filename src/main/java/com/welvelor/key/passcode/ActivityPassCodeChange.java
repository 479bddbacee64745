package com.welvelor.key.passcode;

import android.os.Bundle;

import com.welvelor.key.R;

/**
 * Changes the passcode: asks for the current one first, when there is one, then for the new one
 * twice. It does not switch the lock on.
 */
public class ActivityPassCodeChange extends ActivityPassCodeNew {
	private boolean currentGiven;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no passcode saved, the current one is not asked for.
		currentGiven = prefs.getString("password", "").length() == 0;
		if (!currentGiven) {
			prompt.setText(R.string.passcode_current);
		}
	}

	@Override
	protected void onEntry(String entry) {
		if (currentGiven) {
			super.onEntry(entry);
		} else if (entry.equals(prefs.getString("password", ""))) {
			// Once the current passcode is given, the new one is asked for twice. A wrong entry
			// can be tried again.
			currentGiven = true;
			prompt.setText(R.string.passcode_new);
		} else {
			showMessage(R.string.passcode_wrong);
		}
	}

	@Override
	protected void onSaved() {
	}
}
