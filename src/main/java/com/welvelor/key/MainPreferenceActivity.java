/*
 * Runs the settings screen and switches the lock service on and off. onCreate loads the
 * preferences, starts loading an interstitial ad, and checks the stored lock type against what is
 * set up: type 4 hides the password button, types 2 and 3 need a saved password and other types
 * need a saved pattern, or the service is turned off. Most clicks either show a loaded ad and
 * leave their action in pendingAction for onAdClosed to run, or run the action at once. A listener
 * on the default preferences starts or stops the service as service_enabled changes, and device
 * admin rights gate the Screen Off shortcut.
 */
package com.welvelor.key;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.welvelor.key.LockPatternView.Cell;
import com.welvelor.key.gallery.GalleryBackground;
import com.welvelor.key.passcode.ActivityPassCodeChange;
import com.welvelor.key.passcode.ActivityPassCodeNew;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.highsecure.lib.RateDialogActivity;

import java.util.List;

public class MainPreferenceActivity extends PreferenceActivity {
	/**
	 * Codes stored in pendingAction when a click shows an ad first, so onAdClosed can run that
	 * same action once the ad is closed.
	 */
	int actionUninstall = 1;
	int actionChangePassword = 2;
	int actionGallery = 3;
	int actionPickImage = 4;
	int actionChangeButtonImage = 5;
	
	/**
	 * 0 matches none of the codes, so an ad closed before any gated click launches nothing.
	 */
	int pendingAction = 0;
	
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;
	boolean isAdminActive;
	String disablePolicy;
	/**
	 * The prefsName file holds the password; the settingsPrefsName file holds typelock,
	 * service_enabled, app_version, incomming_state and the uninstall flag.
	 */
	public static String prefsName = "MY_PREFS";
	public static String settingsPrefsName = "com.securesolution.app.lockscreen_preferences";
	private SharedPreferences prefs;
	private SharedPreferences settingsPrefs;

	int prefsMode = Context.MODE_PRIVATE;
	String createdShortcut;
	Context context;
	Toast toast;
	InterstitialAd interstitialAd;


	/**
	 * Static and kept in step with service_enabled in settingsPrefs by both onCreate and onResume.
	 */
	static CheckBoxPreference serviceEnabledPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		addPreferencesFromResource(R.xml.preferences);
		context = this;
        // The ad starts loading here and again after each close, so a later click may find one
        // ready to show.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(
                getString(R.string.admob_full_id));

        loadAds();

		// Registered on the default preferences rather than on settingsPrefs, and unregistered in
		// onDestroy.
		PreferenceManager.getDefaultSharedPreferences(this)
		.registerOnSharedPreferenceChangeListener(preferenceListener);

		Preference buttonPref = findPreference("button");
		Preference createShortcutPref = findPreference("create_shortcut");
		Preference backgroundPref = findPreference("background");
		Preference deviceBackgroundPref = findPreference("devicebackground");
		Preference disableAdminPref = findPreference("disableAdmin");
		Preference buttonImagePref = findPreference("button_image");
		
		serviceEnabledPref = (CheckBoxPreference) findPreference("service_enabled");

		settingsPrefs = getSharedPreferences(settingsPrefsName, prefsMode);
		prefs = getSharedPreferences(prefsName, prefsMode);
		// An empty string means no password has been saved.
		String password = prefs.getString("password", "");
		
		Log.d("enable", "password set: "+(password.length() > 0));
		// The box is ticked and the service started here only when there is a password and the
		// stored flag is on; the lock-type check below may still turn it off.
		if (password.length() > 0 && 
				settingsPrefs.getBoolean("service_enabled", false)) {
			Log.d("enable", "line 104 set true");
			serviceEnabledPref.setChecked(true);
			this.startMonitorService();
			
		}

		Editor editor = settingsPrefs.edit();
		// typelock keeps the user's choice; the passcode lock stands until one is made.
		editor.putString("typelock", settingsPrefs.getString("typelock", "2"));
		// The incomming_state flag is reset to false on every launch.
		editor.putBoolean("incomming_state", false);
		
		//save current version
		try {
			// app_version only moves up: stored 3 with current 5 writes 5, while stored 5 with
			// current 5 writes nothing.
			int current_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			int old_version = settingsPrefs.getInt("app_version", 0);
			if (old_version < current_version){
				editor.putInt("app_version", current_version);
			}
			Log.d("version", "current: "+current_version);
			Log.d("version", "old: "+old_version);
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// The commit sits outside the try block so the typelock default is saved even if the
		// package lookup fails.
		editor.commit();
		
		// The default here is "", but the editor has just committed "2" whenever typelock was
		// missing, so a fresh install reads "2".
		String lock = settingsPrefs.getString("typelock", "");
		// Type 4 drops the password button; types 2 and 3 need a password; any other value needs a
		// saved pattern, and a missing one turns the service off.
		if (lock.equals("4")) {
			PreferenceCategory childPreferenceCategory = (PreferenceCategory) findPreference("category");
			childPreferenceCategory.removePreference(buttonPref);

		} else if (!lock.equals("2") && !lock.equals("3")) {
			List<Cell> cells = MainPreferenceActivity.getSavedPattern(getApplicationContext());
			
			if (cells == null) {
				serviceEnabledPref.setChecked(false);
				stopMonitorService();
			}

		} else {
			
			if (password.length() <= 0) {
				serviceEnabledPref.setChecked(false);
				stopMonitorService();
			}
			
		}

		// Each ad-gated click has the same shape: when an ad is loaded, record the action and show
		// the ad; otherwise run the action now.
		buttonPref
		.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference arg0) {
                if (interstitialAd.isLoaded()){
                    pendingAction = actionChangePassword;
                    interstitialAd.show();
                } else {
                    // prefs is reloaded because startMonitorService and stopMonitorService point
                    // it at the settings file.
                    prefs = getSharedPreferences(prefsName, prefsMode);
                    String password = prefs.getString("password", "");
                    // With no password yet, the new-password screen opens instead of the change screen.
                    if (password.length() > 0) {
                        Intent activityPassCodeChange = new Intent(MainPreferenceActivity.this.context,
                                ActivityPassCodeChange.class);
                        startActivity(activityPassCodeChange);
                    } else {
                        Intent activityPassCodeNew = new Intent(MainPreferenceActivity.this.context,
                                ActivityPassCodeNew.class);
                        startActivity(activityPassCodeNew);
                    }
                }
				return true;
			}

		});


		backgroundPref
		.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference arg0) {
                if (interstitialAd.isLoaded()){
                    pendingAction = actionGallery;
                    interstitialAd.show();
                } else {
                    Intent intentGallery = new Intent(MainPreferenceActivity.this.context,
                            GalleryBackground.class);
                    startActivity(intentGallery);
                }

                // Returning false tells the preference the click was not fully handled here.
                return false;
			}

		});

		deviceBackgroundPref
		.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference arg0) {
                if (interstitialAd.isLoaded()){
                    pendingAction = actionPickImage;
                    interstitialAd.show();
                }else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chosen image comes back in onActivityResult under SELECT_PICTURE.
                    startActivityForResult(
                            Intent.createChooser(intent, "Select Picture"),
                            SELECT_PICTURE);
				}
                return false;
			}

		});

		createShortcutPref
		.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference arg0) {
				// Without admin rights, this asks for them first. The shortcut is not added in
				// that branch. The grant is read again here, as it may have changed since onCreate.
				isAdminActive = devicePolicyManager.isAdminActive(adminComponent);
				if (isAdminActive){
					addShortcut();
				} else {
					Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
					intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
					intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
							"For Turn off screen feature");
					startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);
				}
				
				return false;
			}
		});
		
		disableAdminPref
		.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference arg0) {
				DevicePolicyManager mDPM = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
				// Drops the admin rights and records uninstall, so later launches of onCreate stop
				// asking for them.
				mDPM.removeActiveAdmin(adminComponent);

				Editor editor = settingsPrefs.edit();
				editor.putBoolean("uninstall", true);
				editor.commit();
				
				return false;
			}
		});

		buttonImagePref
		.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference arg0) {
                if (interstitialAd.isLoaded()){
                    pendingAction = actionChangeButtonImage;
                    interstitialAd.show();

                } else {
                    Intent intentGallery = new Intent(MainPreferenceActivity.this.context,
                            ChangeButtonImageActivity.class);
                    startActivity(intentGallery);
				}
                return false;
			}

		});
				
		// Assigned only here, after the click listeners are attached; the shortcut and disable
		// listeners read these fields when clicked.
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, DemoDeviceAdminReceiver.class);
		
		isAdminActive = devicePolicyManager.isAdminActive(adminComponent);
		
		// Without admin rights, the disable option is taken out of the category.
		if (isAdminActive == false) {
			Preference disablePref = findPreference("disableAdmin");
			PreferenceCategory childPreferenceCategory = (PreferenceCategory) findPreference("category");
			childPreferenceCategory.removePreference(disablePref);
		}
		
		Intent data = this.getIntent();
		
		// A launching intent with the created_shorcut extra adds the shortcut at once, with no
		// admin check.
		createdShortcut = data.getStringExtra("created_shorcut");
		if (createdShortcut != null) {
			addShortcut();
		}
		
		disablePolicy = data.getStringExtra("disable_policy");
		// A launching intent with disable_policy removes the Screen Off shortcut; the intent is
		// built as in addShortcut, with the same target, extra, action and name.
		if (disablePolicy != null) {
			Intent shortcutIntent = new Intent(getApplicationContext(), HomeActivity.class);
			shortcutIntent.putExtra("turn_off", "turn_off");
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			Intent removeIntent = new Intent();

			removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Screen Off");
			removeIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
			getApplicationContext().sendBroadcast(removeIntent);
			toast = Toast.makeText(this, context.getString(R.string.disableAdmin_sucess), Toast.LENGTH_SHORT);
			toast.show();
		}
		
		// Runs the click that was deferred behind the ad, then requests a fresh ad, since an
		// interstitial can be shown only once.
		interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                if (pendingAction == actionUninstall){
                    DevicePolicyManager mDPM = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
                    mDPM.removeActiveAdmin(adminComponent);

                    Editor editor = settingsPrefs.edit();
                    editor.putBoolean("uninstall", true);
                    editor.commit();
                }else if (pendingAction == actionChangePassword) {
                    prefs = getSharedPreferences(prefsName, prefsMode);
                    String password = prefs.getString("password", "");
                    if (password.length() > 0) {
                        Intent activityPassCodeChange = new Intent(MainPreferenceActivity.this.context,
                                ActivityPassCodeChange.class);
                        startActivity(activityPassCodeChange);
                    } else {
                        Intent activityPassCodeNew = new Intent(MainPreferenceActivity.this.context,
                                ActivityPassCodeNew.class);
                        startActivity(activityPassCodeNew);
                    }
                } else if (pendingAction == actionGallery) {
                    Intent intentGallery = new Intent(MainPreferenceActivity.this.context,
                            GalleryBackground.class);
                    startActivity(intentGallery);
                } else if (pendingAction == actionPickImage) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(
                            Intent.createChooser(intent, "Select Picture"),
                            SELECT_PICTURE);
                } else if (pendingAction == actionChangeButtonImage){
                    Intent intentButtonImage = new Intent(MainPreferenceActivity.this.context,
                            ChangeButtonImageActivity.class);
                    startActivity(intentButtonImage);
                }

                loadAds();
            }
        });

		Boolean uninstalled = settingsPrefs.getBoolean("uninstall", false);

		// On each launch, the admin request opens if rights are missing and the user has not
		// removed them through the disable option.
		if (!isAdminActive && !uninstalled){
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					"For Turn off screen feature");
			startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);
		}
	}


    private void loadAds() {
        // Devices added with addTestDevice receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("64824BB189215ABBE0AC3B3A69E87F5B")
                .addTestDevice("5660CC40B0ADBF30070E652F4C4BCF0A")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Asks the launcher by broadcast to add a Screen Off shortcut that opens HomeActivity with the
     * turn_off extra; duplicate true allows more than one copy.
     */
    public final void addShortcut(){
		Intent shortcutIntent = new Intent(getApplicationContext(), HomeActivity.class);
		shortcutIntent.putExtra("turn_off", "turn_off");
		shortcutIntent.setAction(Intent.ACTION_MAIN);
	
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Screen Off");
		addIntent.putExtra("duplicate", true);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				ShortcutIconResource.fromContext(
						getApplicationContext(),
						R.drawable.turn_off));
	
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);
	}
	/**
	 * Reacts only to service_enabled. Turning it on starts the service when the lock type already
	 * has what it needs, and otherwise opens the matching setup screen without starting it.
	 * Turning it off always stops the service.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = 
	new SharedPreferences.OnSharedPreferenceChangeListener() {
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			// Read again on each change, because start and stop point prefs at the settings file.
			prefs = getSharedPreferences(prefsName, prefsMode);
			String password = prefs.getString("password", "");

			if (key.equals("service_enabled")) {
				if (sp.getBoolean(key, false) == true) {
					settingsPrefs = getSharedPreferences(settingsPrefsName, prefsMode);
					String typeLock = settingsPrefs.getString("typelock", "");
					
					// Type 4 starts with no further check; types 2 and 3 need a password; any
					// other type needs a saved pattern, or the pattern editor opens.
					if (typeLock.equals("4")) {
						startMonitorService();
						
					} else if (typeLock.equals("2") || typeLock.equals("3")) {
						
						if (password.length() > 0) {
							startMonitorService();
							
						} else {
							
							Intent intent1 = new Intent(context, ActivityPassCodeNew.class);
							startActivity(intent1);
							Log.d("serviceEnabledListener", "0");
						}

					} else {
						List<Cell> cells = getSavedPattern(getApplicationContext());
						
						if (cells != null) {
							startMonitorService();
							
						} else {
							Intent intent1 = new Intent(context, LockScreenEditActivity.class);
							startActivity(intent1);
						}
					}
					
				} else {
					stopMonitorService();
				}
			}
		}

	};

	/**
	 * SELECT_PICTURE marks the image chooser result and REQUEST_CODE_ENABLE_ADMIN marks the admin
	 * request; onActivityResult acts only on SELECT_PICTURE.
	 */
	private static final int SELECT_PICTURE = 1;

	private static final int REQUEST_CODE_ENABLE_ADMIN = 47;


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs a returned URI and RESULT_OK. The URI is then stored as deviceimagebackground in
		// the default preferences, and imagebackground is blanked in the prefsName file.
		if (requestCode == SELECT_PICTURE) {
			if (data != null && data.getData() != null) {
				if (resultCode == RESULT_OK) {
					SharedPreferences defaultPrefs = PreferenceManager
							.getDefaultSharedPreferences(this);
					Editor edit = defaultPrefs.edit();
					edit.putString("deviceimagebackground",
							data.getDataString());
					edit.commit();
					prefs = getSharedPreferences(prefsName, prefsMode);
					Editor editor = prefs.edit();
					editor.putString("imagebackground", "");
					editor.commit();

					Toast.makeText(this, getString(R.string.set_wallpaper),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	private void stopMonitorService() {
		// prefs now points at the settings file, which is why callers that read the password
		// afterwards reload prefsName first.
		prefs = getSharedPreferences(settingsPrefsName,
				prefsMode);
		Editor editor = prefs.edit();
		editor.putBoolean("service_enabled", false);
		editor.commit();
		stopService(new Intent(this, MainService.class));
	}

	private void startMonitorService() {
		prefs = getSharedPreferences(settingsPrefsName,
				prefsMode);
		Editor editor = prefs.edit();
		editor.putBoolean("service_enabled", true);
		editor.commit();
		startService(new Intent(this, MainService.class));
	}
	
	@Override
	public void onBackPressed(){
		// Uses the count kept by RateDialogActivity: above 5, back goes to the home screen, and
		// otherwise the rate dialog opens. For example, 6 goes home and 5 shows the dialog. This
		// activity is not finished in either case.
		SharedPreferences shareRate = context.getApplicationContext().getSharedPreferences(
				RateDialogActivity.prefsName, Context.MODE_PRIVATE);

		int rate = shareRate.getInt(RateDialogActivity.rateCountKey, 0);
		if (rate>5){
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(startMain);
			
		} else {
			// Rate
			Intent rateIntent = new Intent(context, RateDialogActivity.class);
			context.startActivity(rateIntent);
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so the listener stops receiving changes once the
		// activity is gone.
		PreferenceManager.getDefaultSharedPreferences(this)
		.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		prefs = getSharedPreferences(settingsPrefsName,
				prefsMode);
		// service_enabled lives in settingsPrefs, where start and stop write it.
		Boolean enable = prefs.getBoolean("service_enabled", false);
		// Only ever ticks the box; a false flag leaves it as onCreate set it.
		if (enable == true) {
			serviceEnabledPref = (CheckBoxPreference) findPreference("service_enabled");
			serviceEnabledPref.setChecked(true);
		}
	}

	/**
	 * Reads the pattern kept under the list keys, not the confirm keys the edit screen writes to;
	 * it returns null when nothing is stored there, and callers treat null as no pattern.
	 */
	static List<Cell> getSavedPattern(final Context context) {
		final CloudFileStore prefs = CloudFileStore.open(context,PreferenceKeys.cloudFileListKey);
		final StoredPattern sp = prefs.get(PreferenceKeys.cloudFileListValue,StoredPattern.class);

		return sp == null ? null : sp.getCells();
	}

}
