/*
 * Stand-in for Google Mobile Ads (not the real SDK): only the members this project calls. A load
 * fills and a show opens, rewards a rewarded video and closes; MobileAds.fill = false makes loads
 * fail with ERROR_CODE_NO_FILL (3).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.load(() -> {
            loaded = true;
            listener.onAdLoaded();
        }, listener);
    }

    public void show() {
        if (loaded) {
            loaded = false;
            MobileAds.HANDLER.post(() -> {
                listener.onAdOpened();
                listener.onAdClosed();
            });
        }
    }
}
