/*
 * Lets the user pick a picture for each of ten keypad buttons (1–9 and 0) and shows the saved
 * pictures on them. onCreate loads a colon-joined list of ten image paths from shared preferences,
 * overlays any cropped path carried by the launching intent, writes the list back and paints each
 * button whose path is not "None". Tapping a button opens a system image chooser with that
 * button's digit as the request code. onActivityResult passes the chosen URI and that digit to
 * CropImageUI and closes this screen, so a new path only takes effect in a later onCreate.
 */
package com.welvelor.key;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.File;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class ChangeButtonImageActivity extends Activity {
	private int buttonCount = 4;

	private CircularImageView oneImage;
	private CircularImageView twoImage;
	private CircularImageView threeImage;
	private CircularImageView fourImage;
	private CircularImageView fiveImage;
	private CircularImageView sixImage;
	
	private CircularImageView sevenImage;
	private CircularImageView eightImage;
	private CircularImageView nineImage;
	private CircularImageView zeroImage;
	
	private RelativeLayout oneBtn;
	private RelativeLayout twoBtn;
	private RelativeLayout threeBtn;
	private RelativeLayout fourBtn;
	private RelativeLayout fiveBtn;
	private RelativeLayout sixBtn;
	
	private RelativeLayout sevenBtn;
	private RelativeLayout eightBtn;
	private RelativeLayout nineBtn;
	private RelativeLayout zeroBtn;
	
	private StringBuilder builder;
	private int pressCount;
	
	private ActivityManager activityManager;
	
	private SharedPreferences prefs;
	/**
	 * Public and non-final, so any class can read or reassign the name of the preferences file
	 * this screen opens and writes the list_image_btns key into.
	 */
	public static String prefsName = "MY_PREFS";
	int modeFlag = Activity.MODE_PRIVATE;
	SharedPreferences.Editor editor;
	
	
	/**
	 * Raw stored list of ten entries, each a file path or "None", joined by ':' in the order
	 * buttons 1–9 then 0, so index 9 belongs to button 0.
	 */
	String imageList;
	
	// Image file paths for buttons 1-9 and 0
	String direction1 = "None";
	String direction2 = "None";
	String direction3 = "None";
	String direction4 = "None";
	String direction5 = "None";
	String direction6 = "None";
	String direction7 = "None";
	String direction8 = "None";
	String direction9 = "None";
	String direction0 = "None";
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("DEVTAG", "VAO unlock pass code");
		super.onCreate(savedInstanceState);
		activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		setContentView(R.layout.activity_change_button_image);

		/*
		 * getSharedPreferences() opens the preferences
		 * - prefsName: preferences file name
		 * - modeFlag: private access
		 * 
		 * .edit() returns an editor for the file
		 */
		// Set up for SharedPreferences variable
		prefs = this.getSharedPreferences(prefsName, modeFlag);
		editor = prefs.edit();
		
		
		
		// Get initial values for buttons
		imageList = prefs.getString("list_image_btns", "");
		Log.d("devtag01", "list_image_bts: "+imageList);

		// With nothing saved, the ten "None" defaults are joined into "None:None:…:None", which
		// splits into exactly ten parts and so passes the length check below.
		if (imageList.equals(""))
			imageList = direction1 + ":" + direction2 + ":" + direction3 + ":" + direction4 + ":" + direction5 + ":" + direction6 +
					":" + direction7 + ":" + direction8 + ":" + direction9 + ":" + direction0;
		// Stored paths must not contain ':', because a colon inside a path would split it in two
		// and shift every later entry onto the wrong button.
		String[] arr = imageList.split(":");
		// A list of fewer than ten parts is ignored whole and every button keeps "None"; parts
		// beyond the tenth are dropped. Example:
		// "None:None:/x/a.png:None:None:None:None:None:None:None" sets only direction3 to
		// /x/a.png.
		if (arr.length > 9) {
			direction1 = arr[0];
			direction2 = arr[1];
			direction3 = arr[2];
			direction4 = arr[3];
			direction5 = arr[4];
			direction6 = arr[5];
			direction7 = arr[6];
			direction8 = arr[7];
			direction9 = arr[8];
			direction0 = arr[9];
		}
		
		// Apply a cropped image path passed in the intent
		Intent intent = getIntent();
		// The default 99 marks a missing extra and fails the btn < 11 test, so a plain launch
		// changes no path; any value outside 0–9 matches no case and is ignored as well.
		int btn = intent.getIntExtra("number_btn_crop", 99);
		String direcAfterCropImage = intent.getStringExtra("img_direction_after_crop");
		if (direcAfterCropImage != null && btn < 11) {
			switch (btn) {
				case 0:
					direction0 = direcAfterCropImage;
					break;
				case 1:
					direction1 = direcAfterCropImage;
					break;
				case 2:
					direction2 = direcAfterCropImage;
					break;
				case 3:
					direction3 = direcAfterCropImage;
					break;
				case 4:
					direction4 = direcAfterCropImage;
					break;
				case 5:
					direction5 = direcAfterCropImage;
					break;
				case 6:
					direction6 = direcAfterCropImage;
					break;
				case 7:
					direction7 = direcAfterCropImage;
					break;
				case 8:
					direction8 = direcAfterCropImage;
					break;
				case 9:
					direction9 = direcAfterCropImage;
					break;
			}
		}
		
		// Preserve value of image list
		String imgListPreserve = direction1 + ":" + direction2 + ":" + direction3 + ":" + direction4 + ":" + direction5 + ":" + direction6 +
				":" + direction7 + ":" + direction8 + ":" + direction9 + ":" + direction0;
		// The list is written back on every creation, even when no crop result arrived, which also
		// stores the ten "None" defaults on first run; commit writes synchronously before the
		// views are filled.
		editor.putString("list_image_btns", imgListPreserve);
		editor.commit();
		
		
		// A button whose path is "None" is never looked up here, so it keeps the image its layout
		// gives it; a saved path whose file no longer exists falls back to the bundled logo for
		// that digit. The same steps repeat for each digit below.
		if (!direction1.equals("None") && direction1 != null) {
			oneImage = (CircularImageView) findViewById(R.id.one_image);
			File file = new File(direction1);
			if (file.exists()) {
				// The file is decoded again on every creation; no decoded image is cached between
				// runs.
				oneImage.setImageDrawable(BitmapDrawable.createFromPath(direction1));
			} else {
				oneImage.setImageResource(R.drawable.logo_1);
			} 
		}
		
		
		if (!direction2.equals("None") && direction2 != null) {
			twoImage = (CircularImageView) findViewById(R.id.two_image);
			File file = new File(direction2);
			if (file.exists()) {
				twoImage.setImageDrawable(BitmapDrawable.createFromPath(direction2));
			} else {
				twoImage.setImageResource(R.drawable.logo_2);
			} 
		}
		
		if (!direction3.equals("None") && direction3 != null) {
			threeImage = (CircularImageView) findViewById(R.id.three_image);
			
			File file = new File(direction3);
			if (file.exists()) {
				threeImage.setImageDrawable(BitmapDrawable.createFromPath(direction3));
			} else {
				threeImage.setImageResource(R.drawable.logo_3);
			} 
		}
		
		
		if (!direction4.equals("None") && direction4 != null) {
			fourImage = (CircularImageView) findViewById(R.id.four_image);
			
			File file = new File(direction4);
			if (file.exists()) {
				fourImage.setImageDrawable(BitmapDrawable.createFromPath(direction4));
			} else {
				// default image
				fourImage.setImageResource(R.drawable.logo_4);
			} 
		}
		
		if (!direction5.equals("None") && direction5 != null) {
			fiveImage = (CircularImageView) findViewById(R.id.five_image);
			
			File file = new File(direction5);
			if (file.exists()) {
				fiveImage.setImageDrawable(BitmapDrawable.createFromPath(direction5));
			} else {
				// default image
				fiveImage.setImageResource(R.drawable.logo_5);
			} 
		}
		
		if (!direction6.equals("None") && direction6 != null) {
			sixImage = (CircularImageView) findViewById(R.id.six_image);
			
			File file = new File(direction6);
			if (file.exists()) {
				sixImage.setImageDrawable(BitmapDrawable.createFromPath(direction6));
			} else {
				// default image
				sixImage.setImageResource(R.drawable.logo_6);
			} 
		}
		
		if (!direction7.equals("None") && direction7 != null) {
			sevenImage = (CircularImageView) findViewById(R.id.seven_image);
			
			File file = new File(direction7);
			if (file.exists()) {
				sevenImage.setImageDrawable(BitmapDrawable.createFromPath(direction7));
			} else {
				// default image
				sevenImage.setImageResource(R.drawable.logo_7);
			} 
		}
		
		if (!direction8.equals("None") && direction8 != null) {
			eightImage = (CircularImageView) findViewById(R.id.eight_image);
			
			File file = new File(direction8);
			if (file.exists()) {
				eightImage.setImageDrawable(BitmapDrawable.createFromPath(direction8));
			} else {
				// default image
				eightImage.setImageResource(R.drawable.logo_8);
			} 
		}
		
		if (!direction9.equals("None") && direction9 != null) {
			nineImage = (CircularImageView) findViewById(R.id.nine_image);
			
			File file = new File(direction9);
			if (file.exists()) {
				nineImage.setImageDrawable(BitmapDrawable.createFromPath(direction9));
			} else {
				// default image
				nineImage.setImageResource(R.drawable.logo_9);
			} 
		}
		
		if (!direction0.equals("None") && direction0 != null) {
			zeroImage = (CircularImageView) findViewById(R.id.zero_image);
			
			File file = new File(direction0);
			if (file.exists()) {
				zeroImage.setImageDrawable(BitmapDrawable.createFromPath(direction0));
			} else {
				// default image
				zeroImage.setImageResource(R.drawable.logo_0);
			} 
		}
		
		builder = new StringBuilder();
		
		
		oneBtn = (RelativeLayout) findViewById(R.id.one_btn);
		// Each button starts a chooser for any image type with its own digit as the request code;
		// onActivityResult forwards that code as the button number, so the ten codes must stay
		// distinct and match the cases used in onCreate.
		oneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.putExtra(Intent.EXTRA_TEXT, "some data");
				startActivityForResult(Intent.createChooser(i, "Select Picture"), 1);
			}
		});
		
		twoBtn = (RelativeLayout) findViewById(R.id.two_btn);
		twoBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.putExtra(Intent.EXTRA_TEXT, "some data");
				startActivityForResult(Intent.createChooser(i, "Select Picture"), 2);
			}
		});
		
		threeBtn = (RelativeLayout) findViewById(R.id.three_btn);
		threeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.putExtra(Intent.EXTRA_TEXT, "some data");
				startActivityForResult(Intent.createChooser(i, "Select Picture"), 3);
			}
		});
		
		fourBtn = (RelativeLayout) findViewById(R.id.four_btn);
		fourBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.putExtra(Intent.EXTRA_TEXT, "some data");
				startActivityForResult(Intent.createChooser(i, "Select Picture"), 4);
			}
		});
		
		fiveBtn = (RelativeLayout) findViewById(R.id.five_btn);
		fiveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.putExtra(Intent.EXTRA_TEXT, "some data");
				startActivityForResult(Intent.createChooser(i, "Select Picture"), 5);
			}
		});
		
		sixBtn = (RelativeLayout) findViewById(R.id.six_btn);
		sixBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.putExtra(Intent.EXTRA_TEXT, "some data");
				startActivityForResult(Intent.createChooser(i, "Select Picture"), 6);
			}
		});
		
		sevenBtn = (RelativeLayout) findViewById(R.id.seven_btn);
		sevenBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.putExtra(Intent.EXTRA_TEXT, "some data");
				startActivityForResult(Intent.createChooser(i, "Select Picture"), 7);
			}
		});
		
		eightBtn = (RelativeLayout) findViewById(R.id.eight_btn);
		eightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.putExtra(Intent.EXTRA_TEXT, "some data");
				startActivityForResult(Intent.createChooser(i, "Select Picture"), 8);
			}
		});
		
		nineBtn = (RelativeLayout) findViewById(R.id.nine_btn);
		nineBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.putExtra(Intent.EXTRA_TEXT, "some data");
				startActivityForResult(Intent.createChooser(i, "Select Picture"), 9);
			}
		});
		
		zeroBtn = (RelativeLayout) findViewById(R.id.zero_btn);
		zeroBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setType("image/*");
				i.setAction(Intent.ACTION_GET_CONTENT);
				i.putExtra(Intent.EXTRA_TEXT, "some data");
				// Button 0 uses request code 0, which onCreate later matches with case 0 and
				// stores as the tenth list entry.
				startActivityForResult(Intent.createChooser(i, "Select Picture"), 0);
			}
		});
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// The request code is the number of the button whose image is being replaced
		if (imageReturnedIntent != null && imageReturnedIntent.getData() != null && resultCode == RESULT_OK) {
			Log.d("DEVTAG", "getDataString" + imageReturnedIntent.getDataString());
			Log.d("devtag9488", "button: " + imageReturnedIntent.getStringExtra("button"));
			// Hands the content URI string and the digit to CropImageUI under the keys
			// img_direction and button_num.
			Intent intent = new Intent(ChangeButtonImageActivity.this, CropImageUI.class);
			intent.putExtra("img_direction", imageReturnedIntent.getDataString());
			intent.putExtra("button_num", requestCode);
			startActivity(intent);
			// Finishing here means the updated list is shown only by a fresh instance running
			// onCreate; a cancelled pick or a result without data skips this block and leaves the
			// screen open and unchanged.
			finish();
		}
	}
	
	
	private Runnable resetTask = new Runnable() {
		@Override
		public void run() {
			builder.setLength(0);
			pressCount = 0;
		}
	};
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only losing focus triggers the collapse below; gaining focus does nothing beyond the log
		// line.
		super.onWindowFocusChanged(hasFocus);
		
		Log.d("devtag9488", "focus");
		
		// Collapse the status bar when the window loses focus
		if(!hasFocus) {
	        try {
	            Object statusBarService = getSystemService("statusbar");

				// The collapse method is found by name through reflection on StatusBarManager and
				// invoked on the "statusbar" service object; any exception from the class lookup,
				// access or invocation is caught and ignored, so focus changes never crash the
				// screen.
				Method method = Class.forName("android.app.StatusBarManager").getMethod("collapse");
				
				method.setAccessible(true);
				method.invoke(statusBarService);
			} catch (Exception err) {
				// Collapsing is best effort; failures are ignored
			}
		}
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	
	@Override
	protected void onNewIntent(Intent intent){
		// The new intent is neither stored with setIntent nor read, so crop extras reach this
		// screen only through a fresh onCreate.
		super.onNewIntent(intent);

	}

}
