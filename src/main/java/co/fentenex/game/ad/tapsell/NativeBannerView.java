package co.fentenex.game.ad.tapsell;

import co.abrtech.game.core.NoProguard;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;

/**
 * A native banner built from the game's template, ready for bindNativeAd.
 */
public class NativeBannerView implements NoProguard {
    private final TapsellNativeBannerViewManager viewManager;

    NativeBannerView(TapsellNativeBannerViewManager viewManager) {
        this.viewManager = viewManager;
    }

    public TapsellNativeBannerViewManager getViewManager() {
        return viewManager;
    }
}
