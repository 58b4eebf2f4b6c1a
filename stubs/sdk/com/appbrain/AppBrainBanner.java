/*
 * Stand-in for the AppBrain SDK (not the real one): only the members this project calls. A
 * preload or banner request fills and a show presents and dismisses; AppBrain.fill = false makes
 * them fail.
 */
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {
    private BannerListener listener;

    public AppBrainBanner(Context context) {
        super(context);
    }

    public void setAdId(AdId adId) {
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        AppBrain.HANDLER.post(() -> listener.onAdRequestDone(AppBrain.fill));
    }
}
