package com.welvelor.key;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * The Screen Off shortcut's target: it turns the screen off when device admin is active, and
 * otherwise opens the settings screen.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
		// lockNow needs an active admin, so it is called only while admin is on and the turn_off
		// extra is given.
		if (getIntent().hasExtra("turn_off")
				&& devicePolicyManager.isAdminActive(new ComponentName(this, DemoDeviceAdminReceiver.class))) {
			devicePolicyManager.lockNow();
		} else {
			startActivity(new Intent(this, MainPreferenceActivity.class));
		}
		finish();
	}
}
