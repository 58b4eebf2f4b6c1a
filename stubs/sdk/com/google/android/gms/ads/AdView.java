/*
 * Stand-in for Google Mobile Ads (not the real SDK): only the members this project calls. A load
 * fills and a show opens, rewards a rewarded video and closes; MobileAds.fill = false makes loads
 * fail with ERROR_CODE_NO_FILL (3).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.load(listener::onAdLoaded, listener);
    }
}
