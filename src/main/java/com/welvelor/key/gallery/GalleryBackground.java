/*
 * Shows the bundled backgrounds in a single-row grid and, on a tap, saves the tapped position as
 * text under imagebackground in the shared prefs, then finishes. LockScreenActivity parses that
 * text back into an index into backgrounds, so the order of this array decides which picture a
 * stored choice means.
 */
package com.welvelor.key.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvelor.key.MainPreferenceActivity;
import com.welvelor.key.R;

/**
 * Lets the user choose the lock screen background among the app's own pictures. The choice is kept
 * as the picture's index in imagebackground.
 */
public class GalleryBackground extends Activity {
	public static final int[] backgrounds = { R.drawable.background_1, R.drawable.background_2,
			R.drawable.background_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GridView grid = new GridView(this);
		// One column per picture keeps them all in a single row.
		grid.setNumColumns(backgrounds.length);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return backgrounds.length;
			}

			public Object getItem(int position) {
				return backgrounds[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new ImageView on each call; convertView is not reused.
				ImageView image = new ImageView(GalleryBackground.this);
				image.setImageResource(backgrounds[position]);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getSharedPreferences(MainPreferenceActivity.prefsName, MODE_PRIVATE).edit()
						.putString("imagebackground", String.valueOf(position)).commit();
				Toast.makeText(GalleryBackground.this, R.string.set_wallpaper, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		setContentView(grid);
	}
}
