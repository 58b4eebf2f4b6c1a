/*
 * Connects the Google Mobile Ads SDK to the AdProvider contract for interstitials, rewarded videos
 * and banners. init stores the provider response and initializes the SDK once, holding the
 * instance lock. loadAd and loadBanner build an SDK object for the zone's unit id and report the
 * result through the load or banner callback. Loaded interstitials are wrapped in
 * AdmobInterstitialAd and rewarded videos in AdmobRewardedAd. showAd dispatches on the request's
 * ad type and checks the wrapper type. It then sets listeners for the show that forward open,
 * close and reward events to the AdShowCallback, and shows the ad.
 */
package co.fentenex.game.ad.admob;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.fentenex.game.ad.provider.AdProvider;
import co.fentenex.game.ad.provider.Ad;
import co.fentenex.game.ad.provider.AdRequest2;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.response.ad.AdProviderResponse;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobAdProvider extends AdProvider {
    private static final String TAG = "AdmobAdProvider";
    public static final String PROVIDER_NAME = "AdMob";
    /**
     * Fully qualified names of the Google Mobile Ads classes this provider uses.
     */
    public static final String[] SDK_CLASS_NAMES = {
            "com.google.android.gms.ads.MobileAds",
            "com.google.android.gms.ads.InterstitialAd",
            "com.google.android.gms.ads.AdView",
            "com.google.android.gms.ads.AdSize",
            "com.google.android.gms.ads.AdListener",
            "com.google.android.gms.ads.AdRequest",
            "com.google.android.gms.ads.reward.RewardItem",
            "com.google.android.gms.ads.reward.RewardedVideoAd",
            "com.google.android.gms.ads.reward.RewardedVideoAdListener",
    };
    /**
     * Becomes true only after MobileAds.initialize returns without throwing. init writes it while
     * holding the lock on this; isReady reads it without the lock.
     */
    private boolean initialized;

    public AdmobAdProvider() {
        super();
        this.initialized = false;
    }

    private void showInterstitial(final AdRequest2 request, final AdShowCallback callback) {
        Ad ad = request.getAd();
        // Only an AdmobInterstitialAd can be shown as an interstitial. Any other ad, or none,
        // fails with code 1.
        if (ad == null || !(ad instanceof AdmobInterstitialAd)) {
            callback.onShowFailed(1, "bad ad info");
            return;
        }
        InterstitialAd interstitial = ((AdmobInterstitialAd) ad).getInterstitial();
        // This setter replaces the listener that loadAd attached, so from here on the
        // interstitial's events go to the show callback.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A closed interstitial always reports rewarded as true.
                callback.onAdClosed(request, true);
            }

            @Override
            public void onAdOpened() {
                callback.onAdOpened();
            }
        });
        interstitial.show();
    }

    private void showRewardedVideo(final AdRequest2 request, final AdShowCallback callback) {
        Ad ad = request.getAd();
        // Only an AdmobRewardedAd can be shown as a rewarded video. Any other ad, or none, fails
        // with code 1.
        if (ad == null || !(ad instanceof AdmobRewardedAd)) {
            callback.onShowFailed(1, "bad ad info");
            return;
        }
        RewardedVideoAd rewardedVideo = ((AdmobRewardedAd) ad).getRewardedVideo();
        rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            // Flag for this show only. It starts false and becomes true only in
            // onRewardedVideoCompleted, so a video closed before it completes reports not rewarded
            // on close.
            private boolean rewarded = false;
            @Override
            public void onRewardedVideoAdLoaded() {
            }
            @Override
            public void onRewardedVideoAdOpened() {
                callback.onAdOpened();
            }
            @Override
            public void onRewardedVideoStarted() {
            }
            @Override
            public void onRewardedVideoAdClosed() {
                callback.onAdClosed(request, rewarded);
            }
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward is forwarded with its type as soon as the SDK grants it, whatever the
                // completion flag holds at that moment.
                callback.onRewarded(request, rewardItem.getType());
            }
            @Override
            public void onRewardedVideoAdLeftApplication() {
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }
            @Override
            public void onRewardedVideoCompleted() {
                rewarded = true;
            }
        });
        rewardedVideo.show();
    }

    @Override
    public void showAd(Activity activity, final AdRequest2 request, final AdShowCallback callback) {
        String adType = request.getAdType();
        // Types are matched exactly and case-sensitively. Any type other than these two returns
        // without calling the callback at all.
        if (adType.equals("Interstitial")){
            showInterstitial(request, callback);
        }
        else if (adType.equals("RewardedVideo")){
            showRewardedVideo(request, callback);
        }
    }

    @Override
    public void init(Activity activity, AdProviderResponse providerResponse) {
        // The response is stored on every call, including calls made after initialization, so a
        // later init still updates it.
        setProviderResponse(providerResponse);
        synchronized (this) {
            // Once initialization has succeeded, later calls skip the SDK initialization.
            if (initialized)
                return;
            try {
                // If this throws, initialized stays false, so a later init call tries again.
                MobileAds.initialize(activity, providerResponse.getKey());
                initialized = true;
            }
            catch (Exception e){
                LogHelper.e(TAG, "Admob: initialization failed", e);
                initialized = false;
            }
        }
    }

    @Override
    public void loadAd(Activity activity, String type, final ZoneProviderInfo info, final AdLoadCallback callback) {
        // Each underscore in the zone id becomes a slash, so "a_b_c" becomes the unit id "a/b/c".
        final String unitId = info.getProviderZoneId().replace("_", "/");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Unlike showAd, any type other than exactly "Interstitial" is loaded as a rewarded video.
        if (type.equals("Interstitial")){
            final InterstitialAd interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(unitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    callback.onAdLoaded(new AdmobInterstitialAd(interstitialAd));
                }
                public void onAdFailedToLoad(int errorCode) {
                    callback.onLoadFailed(errorCode);
                    LogHelper.d(TAG, "Admob: admob loading interstitial failed. error code: " + errorCode);
                }
            });
            interstitialAd.loadAd(adRequest);
        }
        else {
            // The SDK returns a shared rewarded-video object, so setting its listener here
            // replaces any listener set by an earlier load or show.
            final RewardedVideoAd rewardedVideo = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    callback.onAdLoaded(new AdmobRewardedAd(rewardedVideo));
                }
                @Override
                public void onRewardedVideoAdOpened() {
                }
                @Override
                public void onRewardedVideoStarted() {
                }
                @Override
                public void onRewardedVideoAdClosed() {
                }
                @Override
                public void onRewarded(RewardItem rewardItem) {

                }
                @Override
                public void onRewardedVideoAdLeftApplication() {
                }
                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    callback.onLoadFailed(errorCode);
                    LogHelper.d(TAG, "Admob: admob loading rewarded failed. error code: " + errorCode);
                }
                @Override
                public void onRewardedVideoCompleted() {
                }
            });
            rewardedVideo.loadAd(unitId, adRequest);
        }

    }

    @Override
    public void loadBanner(Activity activity, String type, final ZoneProviderInfo info, final BannerCallback callback) {
        final String unitId = info.getProviderZoneId().replace("_", "/");
        Log.d(TAG, "Admob: unitId is : " + unitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        final AdView adView = new AdView(activity);
        // Banner width and height come from the zone options adsize-1 and adsize-2. When an option
        // is absent, the SDK's FULL_WIDTH and AUTO_HEIGHT constants are used.
        int size1 = info.getOptionInt("adsize-1", AdSize.FULL_WIDTH);
        int size2 = info.getOptionInt("adsize-2", AdSize.AUTO_HEIGHT);
        AdSize adSize = new AdSize(size1, size2);
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The callback receives the AdView only after it has loaded. A failed load passes
                // the SDK error code to onBannerFailed instead.
                callback.onBannerLoaded(adView);
            }

            public void onAdFailedToLoad(int errorCode) {
                LogHelper.d(TAG, "Admob: admob loading banner failed. error code: " + errorCode);
                callback.onBannerFailed(errorCode);
            }
        });
        adView.loadAd(adRequest);
    }


    @Override
    public void attachResponse(AdProviderResponse providerResponse) {
        // Takes the same lock as init. A null response is ignored, so the stored response keeps
        // its last value.
        synchronized (this) {
            if (providerResponse != null) {
                setProviderResponse(providerResponse);
            }
        }
    }

    @Override
    public boolean isReady() {
        return initialized;
    }



}
