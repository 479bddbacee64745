// Stand-in for the ad service's interstitial ad, which is not rebuilt here: no ad network is
// reached, so no ad is ever ready and each action that waits on an ad runs at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    /** Whether an ad is loaded and ready to show: never, without an ad network. */
    public boolean a() {
        return false;
    }

    /** Shows the ad: there is none to show, so the ad is reported closed at once. */
    public void b() {
        if (adListener != null) {
            adListener.c();
        }
    }
}
