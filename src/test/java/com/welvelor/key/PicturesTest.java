/*
 * Covers the picture screens: a gallery tap stores its position and closes, a picked picture
 * travels from ChangeButtonImageActivity through CropImageUI and back as a square image on its
 * button, and an unreadable picture closes the crop screen without starting anything.
 */
package com.welvelor.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelor.key.gallery.GalleryBackground;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PicturesTest extends AppTest {

	@Test
	public void galleryTapSavesBackground() {
		Activity gallery = Robolectric.buildActivity(GalleryBackground.class).setup().get();
		GridView grid = (GridView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
		// Item 1 is the second picture, saved as the text "1" that LockScreenActivity turns into
		// background_2.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("1", prefs().getString("imagebackground", ""));
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void pickedPictureIsCroppedOntoTheButton() throws Exception {
		ChangeButtonImageActivity buttons = Robolectric.buildActivity(ChangeButtonImageActivity.class).setup().get();
		buttons.findViewById(R.id.zero_btn).performClick();
		Intent picked = new Intent().setData(Uri.fromFile(picture("picked.png", 30, 20)));
		// Hands the picked file back as the result of the activity that tapping zero_btn started.
		shadowOf(buttons).receiveResult(shadowOf(buttons).getNextStartedActivity(), Activity.RESULT_OK, picked);

		Activity crop = Robolectric.buildActivity(CropImageUI.class, nextActivity()).setup().get();
		((LinearLayout) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		buttons = Robolectric.buildActivity(ChangeButtonImageActivity.class, nextActivity()).setup().get();
		BitmapDrawable image = (BitmapDrawable) ((ImageView) buttons.findViewById(R.id.zero_image)).getDrawable();
		// The 30 by 20 picture is cropped to its 20 by 20 centre.
		assertEquals(20, image.getBitmap().getWidth());
		assertEquals(20, image.getBitmap().getHeight());
		String[] list = prefs().getString("list_image_btns", "").split(":");
		assertEquals(10, list.length);
		// Button 0 is the last of the ten entries in list_image_btns.
		assertTrue(list[9].endsWith(".png"));
	}

	@Test
	public void unreadablePictureChangesNothing() {
		Intent intent = new Intent(app, CropImageUI.class).putExtra("button_num", 0)
				.putExtra("img_direction", "file:///nowhere/picked.png");
		assertTrue(Robolectric.buildActivity(CropImageUI.class, intent).setup().get().isFinishing());
		// Finishing early means no intent to ChangeButtonImageActivity is sent.
		assertNull(nextActivity());
	}
}
