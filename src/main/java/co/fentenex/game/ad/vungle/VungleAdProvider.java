/*
 * Adapts the Vungle SDK to the AdProvider contract. init starts the SDK with the key from the
 * provider response, loadAd caches a placement, and showAd plays it when Vungle reports it can,
 * turning SDK callbacks into AdShowCallback events. Readiness is just the SDK's own initialized
 * state. The initializing flag is checked and set while synchronized on this instance, so a second
 * init call cannot start the SDK again while an earlier one is pending. Every init callback clears
 * the flag, so a later init can try again. Banner requests fail at once.
 */
package co.fentenex.game.ad.vungle;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.provider.AdProvider;
import co.fentenex.game.ad.provider.Ad;
import co.fentenex.game.ad.provider.AdRequest2;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.response.ad.AdProviderResponse;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleAdProvider extends AdProvider {

    public static final String PROVIDER_NAME = "Vungle";
    private static final String TAG = "VungleAdProvider";

    private boolean initializing = false;

    /**
     * Fully qualified names of the four Vungle SDK types this adapter imports.
     */
    public static final String[] REQUIRED_CLASSES = {
            "com.vungle.warren.Vungle",
            "com.vungle.warren.PlayAdCallback",
            "com.vungle.warren.LoadAdCallback",
            "com.vungle.warren.InitCallback"
    };

    @Override
    public boolean isReady() {
        return Vungle.isInitialized();
    }

    @Override
    public void init(Activity activity, AdProviderResponse adProviderResponse) {
        // The response is stored before the initialized check, so a repeat call still replaces the
        // stored response even when the SDK is already running.
        setProviderResponse(adProviderResponse);
        if (Vungle.isInitialized()) return;
        synchronized (this) {
            // A caller arriving while an earlier init is still in flight returns here instead of
            // calling Vungle.init a second time.
            if (initializing) return;
            initializing = true;
            try {
                // The SDK is given the application context rather than the activity passed in.
                Vungle.init(adProviderResponse.getKey(), activity.getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        initializing = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        initializing = false;
                    }

                    @Override
                    public void onAutoCacheAdAvailable(String s) {
                        initializing = false;
                    }
                });
            } catch (Exception e) {
                // A synchronous throw from Vungle.init never reaches the callbacks, so the flag is
                // cleared here to let a later init retry.
                initializing = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showAd(Activity currentActivity, AdRequest2 request, AdShowCallback callback) {
        String id = request.getZoneProviderInfo().getProviderZoneId();
        // A placement that cannot play (not loaded, or expired) fails the show with code 0.
        if (Vungle.canPlayAd(id)) {
            Vungle.playAd(id, null, new PlayAdCallback() {
                @Override
                public void onAdEnd(String placementId, boolean completed, boolean clicked) {
                    // The completed flag is passed through. A reward is also paid only when the
                    // zone type is exactly "RewardedVideo" and that flag is true.
                    callback.onAdClosed(request, completed);
                    if (request.getAdType().equals("RewardedVideo") && completed) {
                        callback.onRewarded(request, request.getRewardInfo());
                    }
                }

                @Override
                public void onAdStart(String s) {
                    callback.onAdOpened();
                }

                @Override
                public void onError(String s, Throwable throwable) {
                    // Playback errors reach the caller as code 1. Load errors in loadAd
                    // use code 0.
                    callback.onShowFailed(1, throwable.getLocalizedMessage());
                }
            });
        } else {
            callback.onShowFailed(0, "Vungle ad not ready!");
        }
    }

    @Override
    public void loadAd(Activity currentActivity, String adType, ZoneProviderInfo zoneProviderInfo, AdLoadCallback callback) {
        // This only loads the placement; playing it is left to showAd. Success reports a new
        // Ad.empty(), not anything tied to the placement.
        Vungle.loadAd(zoneProviderInfo.getProviderZoneId(), new LoadAdCallback() {
            @Override
            public void onAdLoad(String s) {
                callback.onAdLoaded(Ad.empty());
            }

            @Override
            public void onError(String s, Throwable throwable) {
                // Any load error reaches the caller as code 0 with no message; the throwable's
                // text goes only to the debug log.
                callback.onLoadFailed(0);
                LogHelper.d(TAG,"vungle: unknown error! " + throwable.getLocalizedMessage());
            }
        });
    }

    @Override
    public void loadBanner(Activity currentActivity, String adType, ZoneProviderInfo providerInfo, BannerCallback callback) {
        LogHelper.d(TAG,"Vungle: vungle ads does not support banner ad");
        // Fails at once without touching the SDK; the caller receives code 102.
        callback.onBannerFailed(102);
    }

    @Override
    public void attachResponse(AdProviderResponse adProviderResponse) {
        // Unlike init, a null response is ignored here and the previously stored one stays in
        // place; the SDK is not initialized by this call.
        synchronized (this) {
            if (adProviderResponse != null) {
                setProviderResponse(adProviderResponse);
            }
        }
    }

}
