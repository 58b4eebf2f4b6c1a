/*
 * Stand-in for the AppBrain SDK (not the real one): only the members this project calls. A
 * preload or banner request fills and a show presents and dismisses; AppBrain.fill = false makes
 * them fail.
 */
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {
    private InterstitialListener listener;
    private boolean loaded;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        AppBrain.HANDLER.post(() -> {
            loaded = AppBrain.fill;
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
            }
        });
        return this;
    }

    public boolean show(Context context) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AppBrain.HANDLER.post(() -> {
            listener.onPresented();
            listener.onDismissed(true);
        });
        return true;
    }
}
