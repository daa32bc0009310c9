/*
 * Stand-in for the ads library's full-screen ad (not served here). It never loads an ad, so
 * a() stays false and no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * No ad service is reached, so the request ends at once with nothing loaded.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * Whether an ad is loaded and ready to show: never.
     */
    public boolean a() {
        return false;
    }

    /**
     * Whether a request is still loading: never, as requests end at once.
     */
    public boolean b() {
        return false;
    }

    /**
     * Shows the loaded ad; with none loaded it does nothing.
     */
    public void c() {
    }
}
