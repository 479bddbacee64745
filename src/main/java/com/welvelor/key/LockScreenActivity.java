/*
 * Chooses between a digit keypad and the pattern grid from typelock in the settings store: 2 or 3
 * give the keypad, any other value the grid. The keypad gathers digits until as many as the saved
 * password's length are typed, then finishes on a match or starts over. The grid compares each
 * finished pattern with MainPreferenceActivity.getSavedPattern, finishing on a match and otherwise
 * showing red for a second before clearing. The background comes from a gallery index first, a
 * device picture second, and Back does nothing.
 */
package com.welvelor.key;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvelor.key.LockPatternView.Cell;
import com.welvelor.key.LockPatternView.DisplayMode;
import com.welvelor.key.gallery.GalleryBackground;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The lock screen that MainService brings up. It asks for the saved passcode on the keypad or for
 * the saved pattern, as the chosen lock type says, and closes only when it is given.
 */
public class LockScreenActivity extends Activity implements LockPatternView.PatternListener {
	// By digit, 0 to 9.
	private static final int[] buttonIds = { R.id.zero_btn, R.id.one_btn, R.id.two_btn, R.id.three_btn,
			R.id.four_btn, R.id.five_btn, R.id.six_btn, R.id.seven_btn, R.id.eight_btn, R.id.nine_btn };
	private static final int[] imageIds = { R.id.zero_image, R.id.one_image, R.id.two_image,
			R.id.three_image, R.id.four_image, R.id.five_image, R.id.six_image, R.id.seven_image,
			R.id.eight_image, R.id.nine_image };

	private final StringBuilder digits = new StringBuilder();
	private String password;
	private LockPatternView patternView;

	/**
	 * Posted after a wrong pattern; clearing also turns the path green again through
	 * onPatternCleared.
	 */
	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			patternView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences(MainPreferenceActivity.prefsName, MODE_PRIVATE);
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String lock = getSharedPreferences(MainPreferenceActivity.settingsPrefsName, MODE_PRIVATE)
				.getString("typelock", "");

		if (lock.equals("2") || lock.equals("3")) {
			setContentView(R.layout.activity_change_button_image);
			password = prefs.getString("password", "");
			// list_image_btns holds buttons 1 to 9, then 0; "None" keeps the layout's logo, and so
			// does a file that has since disappeared.
			String[] images = prefs.getString("list_image_btns", "").split(":");
			for (int digit = 0; digit < 10; digit++) {
				// The shift makes digit 1 read images[0] and digit 0 read images[9]. With fewer
				// than ten entries, as when the key is empty, every button keeps its logo.
				String image = images.length > 9 ? images[(digit + 9) % 10] : "None";
				if (!image.equals("None") && new File(image).exists()) {
					((ImageView) findViewById(imageIds[digit])).setImageDrawable(BitmapDrawable.createFromPath(image));
				}
				// A final copy per pass, so each button appends its own digit.
				final String pressed = String.valueOf(digit);
				findViewById(buttonIds[digit]).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDigit(pressed);
					}
				});
			}
		} else {
			setContentView(R.layout.main_edit);
			patternView = (LockPatternView) findViewById(R.id.patternedit);
			patternView.setInStealthMode(!defaultPrefs.getBoolean("displayPattern", true));
			patternView.setTactileFeedbackEnabled(defaultPrefs.getBoolean("tactileFeedback", true));
			patternView.addListener(this);
		}

		String picture = prefs.getString("imagebackground", "");
		String devicePicture = defaultPrefs.getString("deviceimagebackground", "");
		// A gallery choice wins over a device picture; the stored index picks from
		// GalleryBackground.backgrounds, so 2 gives background_3.
		if (picture.length() > 0) {
			getWindow().setBackgroundDrawableResource(GalleryBackground.backgrounds[Integer.parseInt(picture)]);
		} else if (devicePicture.length() > 0) {
			try {
				getWindow().setBackgroundDrawable(Drawable.createFromStream(
						getContentResolver().openInputStream(Uri.parse(devicePicture)), devicePicture));
			} catch (FileNotFoundException e) {
				Log.d("lockscreen", "background gone: " + devicePicture);
			}
		}
	}

	private void onDigit(String digit) {
		digits.append(digit);
		// Example: for password 12, typing 2 then 1 reaches two digits, fails and resets, and 1
		// then 2 afterwards unlocks. With an empty password every digit is rejected, since any
		// typed text is longer.
		if (digits.length() >= password.length()) {
			if (digits.toString().equals(password)) {
				finish();
			} else {
				Toast.makeText(this, R.string.passcode_wrong, Toast.LENGTH_SHORT).show();
				digits.setLength(0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The lock screen is left only by unlocking it.
	}

	@Override
	public void onPatternStart() {
		// A new touch cancels a pending clear so it cannot wipe the pattern being drawn.
		patternView.removeCallbacks(clearTask);
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		if (pattern.equals(MainPreferenceActivity.getSavedPattern(getApplicationContext()))) {
			finish();
		} else {
			patternView.setDisplayMode(DisplayMode.RED);
			// Leaves the red path visible for one second before clearTask clears it.
			patternView.postDelayed(clearTask, 1000);
		}
	}

	@Override
	public void onPatternCleared() {
		patternView.setDisplayMode(DisplayMode.GREEN);
	}
}
