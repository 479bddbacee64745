/*
 * Registers a screen-off receiver while the service lives and removes it on destroy, so the lock
 * screen is started on screen-off only between the two. START_STICKY asks the system to recreate
 * the service if it is killed.
 */
package com.welvelor.key;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock is on and brings up the lock screen each time the screen turns off.
 */
public class MainService extends Service {
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent lockIntent = new Intent().setClassName(context,
					MainService.class.getPackage().getName() + PreferenceKeys.lockActivitySuffix);
			// Needed to start an activity from a receiver's context, which has no activity task of
			// its own.
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lockIntent);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
