// Stand-in for the maker's rate prompt library, which no registry serves: it counts each time it
// is shown, offers Rate (the store's page of this app) and Exit (the home screen), and closes.
package com.highsecure.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.welvelor.resid.AppResources;

public class RateDialogActivity extends Activity {
    public static String prefsName = "RATE_PREFS";
    public static String rateCountKey = "rate_count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        prefs.edit().putInt(rateCountKey, prefs.getInt(rateCountKey, 0) + 1).commit();

        new AlertDialog.Builder(this)
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    }
                })
                .setNegativeButton(AppResources.StringRes.exitFromApp, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
