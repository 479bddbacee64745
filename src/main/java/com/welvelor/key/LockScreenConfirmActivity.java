/*
 * Reads the pattern kept under the confirm key and compares each finished drawing with it. On a
 * match that stored object is written under the pattern list key, MainService is started and the
 * activity finishes; otherwise the prompt reports the mismatch and the path turns red until the
 * next touch clears it.
 */
package com.welvelor.key;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welvelor.key.LockPatternView.Cell;
import com.welvelor.key.LockPatternView.DisplayMode;

import java.util.List;

/**
 * Asks for the new pattern a second time. The same pattern as the one in the confirm store becomes
 * the saved pattern and switches the lock on; another lets the user try again.
 */
public class LockScreenConfirmActivity extends Activity implements LockPatternView.PatternListener {
	private LockPatternView patternView;
	private TextView resultText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_edit);
		patternView = (LockPatternView) findViewById(R.id.patternedit);
		resultText = (TextView) findViewById(R.id.resultedit);
		resultText.setText(R.string.pattern_again);
		patternView.addListener(this);
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		StoredPattern drawn = CloudFileStore.open(getApplicationContext(), PreferenceKeys.cloudFileConfirmKey)
				.get(PreferenceKeys.cloudFileConfirmValue, StoredPattern.class);
		// A missing confirm entry counts as a mismatch, so nothing is saved. List equality uses
		// Cell.equals element by element, so the order of cells matters.
		if (drawn != null && pattern.equals(drawn.getCells())) {
			CloudFileStore prefs = CloudFileStore.open(getApplicationContext(), PreferenceKeys.cloudFileListKey);
			prefs.put(PreferenceKeys.cloudFileListValue, drawn);
			// The object saved is the one read from the confirm store, not the drawn list; apply
			// writes it in the background.
			prefs.apply();
			startService(new Intent(this, MainService.class));
			finish();
		} else {
			resultText.setText(R.string.pattern_mismatch);
			patternView.setDisplayMode(DisplayMode.RED);
		}
	}

	@Override
	public void onPatternCleared() {
		patternView.setDisplayMode(DisplayMode.GREEN);
	}
}
