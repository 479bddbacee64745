package com.welvelor.key;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Device admin for the Screen Off shortcut: granting admin adds the shortcut, and giving it up
 * removes it, both through the settings screen.
 */
public class DemoDeviceAdminReceiver extends DeviceAdminReceiver {

	@Override
	public void onEnabled(Context context, Intent intent) {
		openSettings(context, "created_shorcut");
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		openSettings(context, "disable_policy");
	}

	/**
	 * The extra's name is also its value. A receiver's context is not an activity, so the settings
	 * screen needs a new task.
	 */
	private static void openSettings(Context context, String extra) {
		Intent settings = new Intent(context, MainPreferenceActivity.class);
		settings.putExtra(extra, extra);
		settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(settings);
	}
}
