package com.welvelor.key;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app's tests share: its stores, what it started, and a finger on the pattern grid. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	final Application app = RuntimeEnvironment.getApplication();

	SharedPreferences prefs() {
		return app.getSharedPreferences(MainPreferenceActivity.prefsName, 0);
	}

	SharedPreferences settings() {
		return app.getSharedPreferences(MainPreferenceActivity.settingsPrefsName, 0);
	}

	Intent nextActivity() {
		// Each call takes the next started activity from Robolectric's queue and gives null when
		// none is left.
		return shadowOf(app).getNextStartedActivity();
	}

	Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	/** A PNG picture of that size in the app's files. */
	File picture(String name, int width, int height) throws IOException {
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Saves the pattern where MainPreferenceActivity.getSavedPattern reads it. */
	void savePattern(LockPatternView.Cell... cells) {
		StoredPattern pattern = new StoredPattern();
		pattern.cells = Arrays.asList(cells);
		CloudFileStore store = CloudFileStore.open(app, PreferenceKeys.cloudFileListKey);
		store.put(PreferenceKeys.cloudFileListValue, pattern);
		store.apply();
	}

	/** Draws through the cells numbered 0 to 8, row by row, and lifts the finger. */
	static void draw(LockPatternView view, int... cells) {
		// Same geometry as LockPatternView, so each touch lands on a cell's centre.
		float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
		float left = (view.getWidth() - 3 * size) / 2, top = (view.getHeight() - 3 * size) / 2;
		// One event more than there are cells: down on the first, moves on the rest, and up again
		// on the last. Cells 0 and 4 give down at 0, move at 4, and up at 4. At least one cell is
		// needed.
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Cell n is row n / 3, column n % 3; for example, 5 is row 1, column 2.
			view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
					left + (cell % 3 + 0.5f) * size, top + (cell / 3 + 0.5f) * size, 0));
		}
	}
}
