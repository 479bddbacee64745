/*
 * Drives MainPreferenceActivity under Robolectric and checks what each setting starts, stores or
 * broadcasts. The helpers launch the screen, flip the service_enabled checkbox, fire a
 * preference's click listener and read the newest broadcast. AppTest supplies app, prefs(),
 * settings(), nextActivity(), nextService() and savePattern. The tests read two stores: prefs()
 * holds password and imagebackground, and settings() holds typelock, deviceimagebackground and
 * uninstall.
 */
package com.welvelor.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.highsecure.lib.RateDialogActivity;
import com.welvelor.key.LockPatternView.Cell;
import com.welvelor.key.passcode.ActivityPassCodeNew;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
	/**
	 * The test device admin's component. The shortcut tests mark it active on the
	 * DevicePolicyManager shadow, and later check that it is inactive after disableAdmin.
	 */
	final ComponentName admin = new ComponentName(app, DemoDeviceAdminReceiver.class);

	/**
	 * Launches the intent as MainPreferenceActivity, whatever component the intent names. It then
	 * calls nextActivity until that gives null, so intents started during setup are not read as a
	 * test's first result.
	 */
	MainPreferenceActivity launch(Intent intent) {
		MainPreferenceActivity activity = Robolectric.buildActivity(MainPreferenceActivity.class, intent).setup().get();
		while (nextActivity() != null) {
			// the device admin request
		}
		return activity;
	}

	MainPreferenceActivity launch() {
		return launch(new Intent(app, MainPreferenceActivity.class));
	}

	/**
	 * Uses setChecked rather than a click, so no click listener runs. The tests then read what the
	 * activity started or stopped after the value changed.
	 */
	static void check(MainPreferenceActivity activity, boolean checked) {
		((CheckBoxPreference) activity.findPreference("service_enabled")).setChecked(checked);
	}

	/**
	 * Calls the listener directly. A missing key, or a preference with no listener, ends in a
	 * NullPointerException.
	 */
	static void click(MainPreferenceActivity activity, String key) {
		Preference preference = activity.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	/**
	 * Reads only the last broadcast, so earlier ones are ignored. With no broadcasts at all,
	 * get(-1) throws.
	 */
	void assertShortcut(String action) {
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		Intent shortcut = broadcasts.get(broadcasts.size() - 1);
		assertEquals(action, shortcut.getAction());
		assertEquals("Screen Off", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(HomeActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("turn_off", target.getStringExtra("turn_off"));
	}

	@Test
	public void serviceToggleAsksForPasscodeStartsAndStops() {
		MainPreferenceActivity activity = launch();
		check(activity, true);
		// With no password stored, enabling the service opens the new-passcode screen and starts
		// no service.
		assertEquals(ActivityPassCodeNew.class.getName(), nextActivity().getComponent().getClassName());
		assertNull(nextService());
		check(activity, false);
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Once password 1234 is stored, the same toggle starts MainService, and a fresh launch
		// starts it again.
		prefs().edit().putString("password", "1234").commit();
		check(activity, true);
		assertEquals(MainService.class.getName(), nextService().getComponent().getClassName());
		launch();
		assertEquals(MainService.class.getName(), nextService().getComponent().getClassName());
		// Scans every log message so that the stored passcode never shows up in the log.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("1234")));
	}

	@Test
	public void patternLockChoiceLastsAndNeedsAPattern() {
		MainPreferenceActivity activity = launch();
		((ListPreference) activity.findPreference("typelock")).setValue("1");
		check(activity, true);
		assertEquals(LockScreenEditActivity.class.getName(), nextActivity().getComponent().getClassName());

		savePattern(new Cell(0, 0), new Cell(1, 1));
		check(activity, false);
		check(activity, true);
		assertEquals(MainService.class.getName(), nextService().getComponent().getClassName());

		// A fresh launch must keep both the lock type and the checked state.
		activity = launch();
		assertEquals("1", settings().getString("typelock", ""));
		assertTrue(((CheckBoxPreference) activity.findPreference("service_enabled")).isChecked());
	}

	@Test
	public void devicePictureIsSaved() {
		prefs().edit().putString("imagebackground", "1").commit();
		MainPreferenceActivity activity = launch();
		click(activity, "devicebackground");
		Intent chooser = nextActivity();
		// Returns a content URI as the chooser's result. It must be stored in settings, clear
		// imagebackground to an empty string and show the set_wallpaper toast.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/picture/7")));
		assertEquals("content://media/picture/7", settings().getString("deviceimagebackground", ""));
		assertEquals("", prefs().getString("imagebackground", null));
		assertEquals(app.getString(R.string.set_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOpensRatePromptThenHome() {
		MainPreferenceActivity activity = launch();
		// Setting up each rate screen runs its onCreate, which adds one to rate_count in
		// RATE_PREFS, so after six shows the count is 6. The seventh back press must then give a
		// home intent.
		for (int shown = 0; shown < 6; shown++) {
			activity.onBackPressed();
			Intent rate = nextActivity();
			assertEquals(RateDialogActivity.class.getName(), rate.getComponent().getClassName());
			Robolectric.buildActivity(RateDialogActivity.class, rate).setup();
		}
		activity.onBackPressed();
		assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void screenOffShortcutNeedsAdmin() {
		MainPreferenceActivity activity = launch();
		click(activity, "create_shortcut");
		// Without an active admin, the click asks for device admin rights instead of broadcasting
		// a shortcut.
		Intent request = nextActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());

		DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// The admin is marked active before RESULT_OK comes back with no data, so the second click
		// broadcasts the install intent.
		shadowOf(policy).setActiveAdmin(admin);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		click(activity, "create_shortcut");
		assertShortcut("com.android.launcher.action.INSTALL_SHORTCUT");

		click(launch(), "disableAdmin");
		assertTrue(!policy.isAdminActive(admin) && settings().getBoolean("uninstall", false));
	}

	@Test
	public void adminReceiverAddsAndRemovesShortcut() {
		// onEnabled and onDisabled each start an activity. Launching that intent must broadcast
		// the shortcut's install, and then its uninstall.
		new DemoDeviceAdminReceiver().onEnabled(app, new Intent());
		launch(nextActivity());
		assertShortcut("com.android.launcher.action.INSTALL_SHORTCUT");

		new DemoDeviceAdminReceiver().onDisabled(app, new Intent());
		launch(nextActivity());
		assertShortcut("com.android.launcher.action.UNINSTALL_SHORTCUT");
		assertEquals(app.getString(R.string.disableAdmin_sucess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screenOffShortcutLocksTheScreen() {
		// With the admin active, the turn_off extra must make HomeActivity finish during setup and
		// leave the keyguard locked.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		Intent shortcut = new Intent(app, HomeActivity.class).putExtra("turn_off", "turn_off");
		assertTrue(Robolectric.buildActivity(HomeActivity.class, shortcut).setup().get().isFinishing());
		assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
	}
}
