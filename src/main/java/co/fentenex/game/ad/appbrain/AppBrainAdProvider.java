/*
 * Connects AppBrain's SDK to the game's ad-provider contract. loadAd preloads an interstitial for
 * a zone and, once the SDK reports it loaded, gives the caller an AppBrainInterstitialAd that
 * wraps the same builder. showAd later takes that wrapper from the request, puts a new listener on
 * the builder that reports opening and closing, and shows it. loadBanner creates a banner view,
 * requests an ad for the zone, and reports either the view or failure code 103. init only stores
 * the provider response and sets the flag that isReady returns.
 */
package co.fentenex.game.ad.appbrain;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.provider.AdProvider;
import co.fentenex.game.ad.provider.AdRequest2;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.response.ad.AdProviderResponse;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

public class AppBrainAdProvider extends AdProvider {


    private static final String LOG_TAG = "AppBrainAdProvider";
    private boolean initialized =  false;
    public static final String PROVIDER_NAME = "AppBrain";
    /**
     * Fully qualified names of the AppBrain SDK classes this provider depends on.
     */
    public static final String[] REQUIRED_CLASSES = new String[]{
            "com.appbrain.AppBrain",
            "com.appbrain.InterstitialBuilder"
    };

    public AppBrainAdProvider() {
    }

    @Override
    public void showAd(Activity activity, final AdRequest2 request, final AdShowCallback callback) {
        // Only ads built by loadAd carry a builder. A null ad or an ad from another
        // provider fails here instead of being shown.
        if (request.getAd() != null && request.getAd() instanceof AppBrainInterstitialAd) {
            InterstitialBuilder builder = ((AppBrainInterstitialAd) request.getAd()).getBuilder();
            // Sets a new listener on the builder that loadAd preloaded; this one forwards only
            // presentation and dismissal to the show callback.
            builder.setListener(new InterstitialListener() {
                @Override
                public void onDismissed(boolean completed) {
                    // The SDK's completed flag is passed on unchanged, together with the original
                    // request.
                    callback.onAdClosed(request,completed);
                }

                @Override
                public void onClick() {

                }

                @Override
                public void onPresented() {
                    callback.onAdOpened();
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(InterstitialError interstitialError) {

                }

            });
            builder.show(activity);


        }else{
            // The caller gets code 0 and a fixed message, whether the ad was null or of another
            // type.
            callback.onShowFailed(0,"bad ad");
        }
    }

    @Override
    public void init(Activity activity, AdProviderResponse providerResponse) {
        setProviderResponse(providerResponse);
        // Set no matter what the response holds, so isReady is true as soon as init has run once.
        initialized = true;
    }

    @Override
    public void loadAd(Activity activity,
                                 String adType,
                                 final ZoneProviderInfo zoneInfo,
                                 final AdLoadCallback callback) {
        // Only the exact string "Interstitial" is accepted; every other type fails at once with
        // code 103 and nothing is requested. A null adType throws here.
        if (!adType.equals("Interstitial")) {
            callback.onLoadFailed(103);
            LogHelper.d(LOG_TAG, "AppBrain: appBrain does not support " + adType);
            return;
        }

        // Final so the listener below can capture this same instance, which is the builder that
        // showAd later shows.
        final InterstitialBuilder builder = InterstitialBuilder.create();
        // The zone's provider zone id becomes a custom AppBrain ad id.
        builder. setAdId(AdId.custom(zoneInfo.getProviderZoneId()))

                .setListener(new InterstitialListener() {

            @Override
            public void onAdLoaded() {
                LogHelper.d(LOG_TAG, "AppBrain: appbrain loaded successfully " + zoneInfo.getProviderZoneId());
                // The callback receives the builder wrapped in an AppBrainInterstitialAd; showAd's
                // type check relies on this wrapper.
                callback.onAdLoaded(new AppBrainInterstitialAd(builder));
            }

            @Override
            public void onAdFailedToLoad(InterstitialError interstitialError) {
                // A failed load reports the same code 103 as an unsupported ad type.
                callback.onLoadFailed(103);
                LogHelper.d(LOG_TAG, "AppBrain: appbrain loaded failed " + interstitialError);
            }

            @Override
            public void onDismissed(boolean b) {

            }

            @Override
            public void onClick() {

            }

            @Override
            public void onPresented() {

            }


        }).preload(activity);


    }

    @Override
    public void loadBanner(final Activity activity,
                             String adType,
                             final ZoneProviderInfo zoneInfo,
                             final BannerCallback callback) {


        final AppBrainBanner banner = new AppBrainBanner(activity);

        banner.setAdId(AdId.custom(zoneInfo.getProviderZoneId()));

        // success true hands the banner view to the callback; false reports code 103 and passes no
        // view.
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean success) {
                if (success) {
                    callback.onBannerLoaded(banner);
                    LogHelper.d(LOG_TAG, "AppBrain: appbrain banner loaded successfully " + zoneInfo.getProviderZoneId());

                }else{
                    callback.onBannerFailed(103);
                    LogHelper.d(LOG_TAG, "AppBrain: appbrain banner loaded failed " + zoneInfo.getProviderZoneId());

                }
            }

            @Override
            public void onClick() {

            }
        });
        // Called after the listener is set, so the request's result reaches it.
        banner.requestAd();

    }

    @Override
    public void attachResponse(AdProviderResponse response) {
        synchronized (this){
            // A null response leaves the stored response unchanged.
            if(response!=null)setProviderResponse(response);
        }
    }

    @Override
    public boolean isReady() {
        return initialized;
    }
}
