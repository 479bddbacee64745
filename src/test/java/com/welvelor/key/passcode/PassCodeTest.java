/*
 * Checks the two passcode screens by typing into the passcode field and pressing OK once for each
 * entry. A passcode is stored under password in the prefsName store only when two entries agree.
 * The change screen first needs the current passcode, and the new-passcode screen also starts
 * MainService when it saves.
 */
package com.welvelor.key.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.welvelor.key.MainPreferenceActivity;
import com.welvelor.key.MainService;
import com.welvelor.key.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PassCodeTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The store that holds the password, which is a different store from the settings store
	 * holding service_enabled.
	 */
	final SharedPreferences prefs = app.getSharedPreferences(MainPreferenceActivity.prefsName, 0);

	static void enter(Activity activity, String... entries) {
		for (String entry : entries) {
			((EditText) activity.findViewById(R.id.passcode)).setText(entry);
			activity.findViewById(R.id.ok).performClick();
		}
	}

	@Test
	public void newPasscodeIsSavedWhenBothEntriesAgree() {
		app.getSharedPreferences(MainPreferenceActivity.settingsPrefsName, 0).edit().putBoolean("service_enabled", true).commit();
		Activity activity = Robolectric.buildActivity(ActivityPassCodeNew.class).setup().get();
		// An empty entry and a pair that does not match (1234, then 1243) leave password unset.
		// Only the matching pair that follows saves it.
		enter(activity, "", "1234", "1243", "");
		assertNull(prefs.getString("password", null));
		enter(activity, "1234", "1234");
		assertEquals("1234", prefs.getString("password", null));
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changeAsksForTheCurrentPasscode() {
		prefs.edit().putString("password", "1234").commit();
		Activity activity = Robolectric.buildActivity(ActivityPassCodeChange.class).setup().get();
		// A wrong current passcode keeps 1234 even after two matching entries. The right one lets
		// 55 replace it, without starting any service.
		enter(activity, "9999", "55", "55");
		assertEquals("1234", prefs.getString("password", null));
		enter(activity, "1234", "55", "55");
		assertEquals("55", prefs.getString("password", null));
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(activity.isFinishing());
	}
}
