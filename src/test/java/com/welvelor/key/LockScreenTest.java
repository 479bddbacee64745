/*
 * Drives the lock screen through Robolectric: MainService's receiver starting it on screen-off
 * only while the service lives, the keypad and the pattern unlocking it, and the keypad showing a
 * saved button picture and a gallery background. Each test writes the stores first, because
 * LockScreenActivity reads them only in onCreate.
 */
package com.welvelor.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.welvelor.key.LockPatternView.Cell;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class LockScreenTest extends AppTest {

	/**
	 * Returns the activity after setup, so onCreate has already picked the keypad or the grid.
	 */
	LockScreenActivity lock(String typelock) {
		settings().edit().putString("typelock", typelock).commit();
		return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
	}

	@Test
	public void screenOffBringsUpTheLockWhileTheServiceRuns() {
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so it is idled before the started activity
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent lock = nextActivity();
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		service.destroy();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// After destroy the receiver is unregistered, so no lock screen is started.
		assertNull(nextActivity());
	}

	@Test
	public void passcodeUnlocks() {
		prefs().edit().putString("password", "12").commit();
		LockScreenActivity activity = lock("2");
		// 2 then 1 fills the two-digit length and fails, resetting the buffer; Back in between
		// must not finish the activity.
		activity.findViewById(R.id.two_btn).performClick();
		activity.findViewById(R.id.one_btn).performClick();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.one_btn).performClick();
		activity.findViewById(R.id.two_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void patternUnlocks() {
		savePattern(new Cell(0, 0), new Cell(1, 1), new Cell(2, 2));
		LockScreenActivity activity = lock("1");
		LockPatternView view = (LockPatternView) activity.findViewById(R.id.patternedit);
		// Two of the three saved cells is a wrong pattern; the next draw's touch-down clears it.
		draw(view, 0, 4);
		assertFalse(activity.isFinishing());
		draw(view, 0, 4, 8);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsButtonImageAndBackground() throws Exception {
		File picture = picture("button_1.png", 30, 20);
		// The picture is the first entry, which is button 1, and index 2 is the third gallery
		// picture.
		prefs().edit().putString("list_image_btns", picture.getPath() + ":None:None:None:None:None:None:None:None:None")
				.putString("imagebackground", "2").commit();
		LockScreenActivity activity = lock("3");
		BitmapDrawable image = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.one_image)).getDrawable();
		assertEquals(30, image.getBitmap().getWidth());
		BitmapDrawable background = (BitmapDrawable) activity.getWindow().getDecorView().getBackground();
		assertEquals(R.drawable.background_3, shadowOf(background.getBitmap()).getCreatedFromResId());
	}
}
