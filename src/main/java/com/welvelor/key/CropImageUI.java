/*
 * Decodes the picture whose URI arrives in img_direction, shows it under a Crop button, and on a
 * tap writes the largest centred square of it as a PNG named after the button number from
 * button_num. The file's path and the button number then go to ChangeButtonImageActivity in a new
 * intent, and this activity finishes. A picture that cannot be read closes the activity at once
 * with a message, so no later step runs with a null picture.
 */
package com.welvelor.key;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture picked for a keypad button and crops its centred square into a PNG file, which
 * ChangeButtonImageActivity then shows on that button.
 */
public class CropImageUI extends Activity {
	private Bitmap picture;
	private int button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is missing, which names the file button_0.png.
		button = getIntent().getIntExtra("button_num", 0);
		try {
			picture = BitmapFactory.decodeStream(getContentResolver().openInputStream(
					Uri.parse(getIntent().getStringExtra("img_direction"))));
		} catch (IOException e) {
			picture = null;
		}
		// decodeStream gives null for data it cannot decode, so this check covers that case as
		// well as the IOException above.
		if (picture == null) {
			Toast.makeText(this, R.string.no_picture, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button cropButton = new Button(this);
		cropButton.setText(R.string.crop);
		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
		ImageView image = new ImageView(this);
		image.setImageBitmap(picture);
		layout.addView(cropButton);
		layout.addView(image);
		setContentView(layout);
	}

	private void crop() {
		// Example: a 30 by 20 picture gives side 20, a left offset of (30 - 20) / 2 = 5 and a top
		// offset of 0, so the middle 20 by 20 is kept.
		int side = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
				(picture.getHeight() - side) / 2, side, side);
		// The files folder's path holds no ':', the separator of list_image_btns.
		File file = new File(getFilesDir(), "button_" + button + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			square.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Intent intent = new Intent(this, ChangeButtonImageActivity.class);
		intent.putExtra("number_btn_crop", button);
		intent.putExtra("img_direction_after_crop", file.getPath());
		startActivity(intent);
		finish();
	}
}
