/*
 * Lets the user draw a new lock pattern, grades it while it is drawn, and passes the finished
 * pattern on for confirmation. onCreate binds the layout, puts the current wallpaper in an
 * observable field, and registers the activity as the pattern view's listener, so drawing drives
 * the four pattern callbacks. Each added cell or finished pattern is graded into a strength label
 * and one of four colour modes, and a finished pattern also reveals the save button. Saving writes
 * the cell list into the confirm store and opens the confirm screen. The display and tactile
 * options are read from the default preferences in onResume and written back on each menu change.
 */
package com.welvelor.key;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.key.LockPatternView.DisplayMode;

import gueei.binding.Binder;
import gueei.binding.Observable;

import java.util.List;

public class LockScreenEditActivity extends Activity
        implements LockPatternView.PatternListener {
    /**
     * Exposed to the layout that Binder binds in onCreate, and filled with the device wallpaper
     * before that binding runs.
     */
    public final Observable<Drawable> wallpaperDrawable = new Observable<Drawable>(Drawable.class);
    
    private TextView resultText;
    private LockPatternView patternView;
    private Button saveButton;
    
    private SharedPreferences prefs;
    private PatternStrengthChecker strengthChecker;

    /**
     * Save writes whatever list this holds, and in this class it is assigned only in onCreate,
     * from the pattern view's getPattern.
     */
    public List<LockPatternView.Cell> patternCells;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CHAY VAO", "LockScreenEditActivity");
		wallpaperDrawable.set(WallpaperManager.getInstance(this).getFastDrawable());
		
        Binder.setAndBindContentView(this, R.layout.main_edit, this);
        setTitle(R.string.change_password);

        patternView = (LockPatternView) findViewById(R.id.patternedit);
        resultText = (TextView) findViewById(R.id.resultedit);
        saveButton = (Button) findViewById(R.id.btn_save);

        strengthChecker = new PatternStrengthChecker();
        patternView.addListener(this);
        this.patternCells = patternView.getPattern();

        // Start with an empty strength label and the red display mode.
        onPatternCleared();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A null list means there is nothing to save, and the click does nothing.
                if (patternCells != null) {
                    StoredPattern sp = new StoredPattern();
                    sp.cells = LockScreenEditActivity.this.patternCells;
                    // Written under the confirm keys rather than the list keys that
                    // MainPreferenceActivity.getSavedPattern reads.
                    CloudFileStore prefs = CloudFileStore.open(LockScreenEditActivity.this.getApplicationContext(), PreferenceKeys.cloudFileConfirmKey);
                    prefs.put(PreferenceKeys.cloudFileConfirmValue, sp);
                    prefs.apply();
                    startActivity(new Intent(LockScreenEditActivity.this, LockScreenConfirmActivity.class));
                    // finish() takes this screen off the stack, so back from the confirm screen
                    // does not return here.
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Back always opens the settings screen and closes this one, instead of returning to
        // whatever was below.
        Intent i = new Intent(this, MainPreferenceActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // prefs is first assigned here, so the menu callbacks and the two setters rely on onResume
        // having run; both options default to on when never set.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setDisplayPattern(prefs.getBoolean("displayPattern", true));
        setTactileFeedback(prefs.getBoolean("tactileFeedback", true));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_options, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setMenuItemChecked(menu.findItem(R.id.toggle_display),
                prefs.getBoolean("displayPattern", true));
        setMenuItemChecked(menu.findItem(R.id.toggle_tactile),
                prefs.getBoolean("tactileFeedback", true));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // For a checkable item the new state is the flipped old one; for any other item the
        // current checked value passes through unchanged.
        boolean checked = item.isChecked();
        if (item.isCheckable()) {
            checked = !checked;
            setMenuItemChecked(item, checked);
        }

        switch (item.getItemId()) {
            case R.id.toggle_display:
                setDisplayPattern(checked);
                break;
            case R.id.toggle_tactile:
                setTactileFeedback(checked);
                break;
            default: // do nothing
        }

        return true;
    }

    private static void setMenuItemChecked(final MenuItem item, final boolean checked) {
        item.setChecked(checked);
        // The icon follows the checked state, using the platform's on and off indicator drawables.
        item.setIcon(checked ? android.R.drawable.button_onoff_indicator_on
                : android.R.drawable.button_onoff_indicator_off);
    }

    private void setTactileFeedback(final boolean checked) {
        patternView.setTactileFeedbackEnabled(checked);
        // commit() writes at once, so the value is stored before onResume next reads it.
        prefs.edit().putBoolean("tactileFeedback", checked).commit();
    }

    private void setDisplayPattern(final boolean checked) {
        // Showing the pattern is the inverse of stealth mode: displayPattern true turns stealth
        // off.
        patternView.setInStealthMode(!checked);
        prefs.edit().putBoolean("displayPattern", checked).commit();
    }

    @Override
    public final void onPatternStart() {
        // Hidden while a new drawing is in progress, so a partial pattern can't be saved;
        // onPatternDetected shows it again.
        saveButton.setVisibility(View.GONE);
    }

    @Override
    public final void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        updateStrength(pattern);
    }

    @Override
    public final void onPatternDetected(List<LockPatternView.Cell> pattern) {
        updateStrength(pattern);
        saveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPatternCleared() {
        // The cleared state is an empty label with the red mode, the same colour as the WEAK
        // grade.
        resultText.setText("");
        patternView.setDisplayMode(LockPatternView.DisplayMode.RED);
    }

    private void updateStrength(final List<LockPatternView.Cell> pattern) {
        // Both switches map the same grade: WEAK gives red, AVERAGE orange, GOOD yellow and
        // EXCELLENT green, each with its own label string.
        final PatternStrengthChecker.Strength strength = strengthChecker.evaluate(pattern);

        int stringId = 0;
        switch (strength) {
            case WEAK:
                stringId = R.string.strength_weak;
                break;
            case AVERAGE:
                stringId = R.string.strength_average;
                break;
            case GOOD:
                stringId = R.string.strength_good;
                break;
            case EXCELLENT:
                stringId = R.string.strength_excellent;
                break;
            default: // do nothing
        }

        resultText.setText(stringId);

        DisplayMode displayMode = null;
        switch (strength) {
            case WEAK:
                displayMode = DisplayMode.RED;
                break;
            case AVERAGE:
                displayMode = DisplayMode.ORANGE;
                break;
            case GOOD:
                displayMode = DisplayMode.YELLOW;
                break;
            case EXCELLENT:
                displayMode = DisplayMode.GREEN;
                break;
            default: // do nothing
        }

        patternView.setDisplayMode(displayMode);
    }
}
