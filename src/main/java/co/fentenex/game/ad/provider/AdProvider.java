/*
 * Base type that each ad network extends: showing, loading ads and banners, setting up from a
 * provider config, and reporting readiness. Its only shared state is the provider config response,
 * which attachResponse stores and subclasses read through getProviderResponse.
 */
package co.fentenex.game.ad.provider;

import android.app.Activity;

import co.fentenex.game.ad.AdListener2;
import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdPrepareCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.abrtech.game.core.response.ad.AdProviderResponse;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;

/**
 * Base type for one ad network. Subclasses supply showAd, loadAd, loadBanner, init and isReady.
 */
public abstract class AdProvider implements AdListener2 {
    /**
     * Config for this provider, set by attachResponse. It stays null until that is first called.
     */
    private AdProviderResponse providerResponse;

    public abstract void showAd(Activity activity, AdRequest2 adRequest, AdShowCallback adShowCallback);

    public abstract void init(Activity activity, AdProviderResponse response);

    /**
     * By default preparing a zone succeeds at once with result 0. Providers that need real
     * preparation override this.
     */
    public void loadZone(Activity activity, ZoneProviderInfo adZone, AdPrepareCallback adPrepareCallback) {
        adPrepareCallback.onResult(0);
    }

    public abstract void loadAd(Activity activity, String adType, ZoneProviderInfo adZone, AdLoadCallback adLoadCallback);

    public abstract void loadBanner(Activity activity, String adType, ZoneProviderInfo adZone, BannerCallback bannerCallback);

    protected void setProviderResponse(AdProviderResponse providerResponse) {
        this.providerResponse = providerResponse;
    }

    protected AdProviderResponse getProviderResponse() {
        return providerResponse;
    }

    /**
     * Overridable entry point used from outside the package. The manager calls it before each
     * delegated call so the provider sees the latest config.
     */
    public void attachResponse(AdProviderResponse response) {
        setProviderResponse(response);
    }

    /**
     * The manager uses false here to decide whether to call init, and again to refuse a call.
     */
    public abstract boolean isReady();
}
