/*
 * Connects the AdColony SDK to the AdProvider contract. init configures the SDK with the provider
 * key and a comma-separated list of zone ids, and registers one app-wide reward listener. loadAd
 * requests an interstitial for a zone and passes the filled ad to the load callback as an
 * AdColonyAd. showAd attaches listeners for that show and plays the ad. The reward listener
 * receives only a zone id, so showAd records each request and its callback in a map keyed by
 * provider zone id, and the reward listener reads that map. Banner requests always fail.
 */
package co.fentenex.game.ad.adcolony;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.fentenex.game.ad.provider.AdProvider;
import co.fentenex.game.ad.provider.Ad;
import co.fentenex.game.ad.provider.AdRequest2;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.response.ad.AdProviderResponse;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAdProvider extends AdProvider {
    private static final String TAG = "AdColonyAdProvider";
    public static final String PROVIDER_NAME = "AdColony";
    public static final String ZONES_KEY = "Zones";
    /**
     * Fully qualified names of the AdColony SDK classes this provider uses.
     */
    public static final String[] SDK_CLASS_NAMES = {
            "com.adcolony.sdk.AdColony",
            "com.adcolony.sdk.AdColonyAdOptions",
            "com.adcolony.sdk.AdColonyInterstitial",
            "com.adcolony.sdk.AdColonyInterstitialListener",
            "com.adcolony.sdk.AdColonyReward",
            "com.adcolony.sdk.AdColonyRewardListener",
            "com.adcolony.sdk.AdColonyZone"
    };
    /**
     * Set true only as the last step of init, so isReady stays false until the SDK is configured
     * and the reward listener is registered.
     */
    private boolean configured;
    // Shown ads by provider zone id, used to route reward callbacks.
    private Map<String, PendingAd> pendingAds;

    public AdColonyAdProvider() {
        super();
        configured = false;
        pendingAds = new HashMap<>();
    }

    @Override
    public void showAd(Activity activity, final AdRequest2 request, final AdShowCallback callback) {
        Ad ad = request.getAd();
        // Only an AdColonyAd, as produced by loadAd, can be shown. Any other ad, or none, fails
        // with code 1 before pendingAds or any listener is touched.
        if (ad == null || !(ad instanceof AdColonyAd)) {
            callback.onShowFailed(1, "bad ad info");
            return;
        }

        // Stored before the show so that a reward for this zone can find its callback. A later
        // show in the same zone replaces this entry.
        pendingAds.put(request.getZoneProviderInfo().getProviderZoneId(), new PendingAd(callback, request));

        AdColonyInterstitial interstitial = ((AdColonyAd) ad).getInterstitial();

        // The listener is set before the show, so no event of it is missed.
        interstitial.setListener(new AdColonyInterstitialListener() {
            @Override
            public void onClosed(AdColonyInterstitial ad) {
                LogHelper.d(TAG, "ad closed: " + request.getName());
                // The close event always reports not rewarded, because the reward for this show
                // arrives separately through the listener registered in init.
                callback.onAdClosed(request, false);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                LogHelper.d(TAG, "ad opened: " + request.getName());
                callback.onAdOpened();
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                LogHelper.d(TAG, "ad filled: " + request.getName());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                LogHelper.d(TAG, "ad not filled: " + request.getName());
                // A fill failure during a show reports code 0, unlike the code 1 that showAd uses
                // for a bad ad or a failed show call.
                callback.onShowFailed(0, "not filled");
            }
        });
        // An expired or already shown ad does not show, and fails with code 1.
        if (!interstitial.show()) {
            callback.onShowFailed(1, "show failed");
        }
    }

    @Override
    public void init(Activity activity, AdProviderResponse providerResponse) {
        // The Zones default option must be a String of comma-separated zone ids, so "a,b" yields
        // two zones. A missing option or a non-String value throws here, and configured then stays
        // false.
        String[] zonesString = ((String) providerResponse.getDefaultOptions().get(ZONES_KEY)).split(",");
        AdColony.configure(activity, providerResponse.getKey(), zonesString);
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                LogHelper.d(TAG, "ad reward callback ");
                String id = reward.getZoneID();
                // Rewards are matched only by zone id. A reward for a zone that showAd has never
                // shown is logged and otherwise ignored.
                PendingAd pendingAd = pendingAds.get(id);
                if (pendingAd != null) {
                    LogHelper.d(TAG, "ad reward: " + pendingAd.getAdInfo().getName());
                    pendingAd.getCallback().onRewarded(pendingAd.getAdInfo(), reward.getRewardName());
                }
            }
        });
        configured = true;
    }

    @Override
    public void loadAd(Activity activity, final String type, final ZoneProviderInfo info, final AdLoadCallback callback) {
        LogHelper.d(TAG, "request ad: " + info.getProviderZoneId() + " type: " + type);
        // Every load starts with the confirmation dialog on. Only an exact, case-sensitive match
        // on "RewardedVideo" turns off both the confirmation and the results dialogs.
        AdColonyAdOptions options = new AdColonyAdOptions().enableConfirmationDialog(true);
        if (type.equals("RewardedVideo")) {
            options.enableConfirmationDialog(false);
            options.enableResultsDialog(false);
        }
        AdColony.requestInterstitial(info.getProviderZoneId(),
                new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad) {
                        LogHelper.d(TAG, "request ad filled: " + info.getProviderZoneId() + " type: " + type);
                        callback.onAdLoaded(new AdColonyAd(ad));
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        LogHelper.d(TAG, "request ad failed: " + info.getProviderZoneId() + " type: " + type);
                        // Every failed load reports code 1, whatever the reason for the no-fill.
                        callback.onLoadFailed(1);
                    }
                },
                options);

    }

    @Override
    public void loadBanner(Activity activity, String type, ZoneProviderInfo info, BannerCallback callback) {
        LogHelper.d(TAG, "AdColony: AdColony does not support " + "banner ad");
        // Code 102 is returned for every banner request, whatever the type or zone.
        callback.onBannerFailed(102);
    }

    @Override
    public boolean isReady() {
        return configured;
    }

    /**
     * Pairs a show callback with its request, so the reward listener can report the reward against
     * the request that was shown.
     */
    static class PendingAd {
        private AdShowCallback callback;
        private AdRequest2 adInfo;

        public PendingAd(AdShowCallback callback, AdRequest2 adInfo) {
            this.callback = callback;
            this.adInfo = adInfo;
        }

        public AdRequest2 getAdInfo() {
            return adInfo;
        }

        public AdShowCallback getCallback() {
            return callback;
        }
    }
}
