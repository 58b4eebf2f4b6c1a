/*
 * Connects the shared ad layer to the Traxnet SDK. init initializes the SDK once and registers one
 * reward listener through a static Traxnet call. loadAd requests an ad and hands it back wrapped
 * in TraxnetAdHolder, and showAd shows such a holder. showAd stores an AdSession keyed by the
 * Traxnet ad id, and the reward listener's finish event looks that session up to report close and
 * reward, then drops it. Request, show and banner options come from ZoneProviderInfo option keys
 * with defaults given in code. Because the listener is only registered in a successful init, shows
 * report their close only after init has succeeded.
 */
package co.fentenex.game.ad.traxnet;

import android.app.Activity;
import android.app.Application;

import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.fentenex.game.ad.provider.Ad;
import co.fentenex.game.ad.provider.AdProvider;
import co.fentenex.game.ad.provider.AdRequest2;
import co.fentenex.game.ad.provider.AdSession;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.response.ad.AdProviderResponse;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;

import ee.traxnet.sdk.Traxnet;
import ee.traxnet.sdk.TraxnetAd;
import ee.traxnet.sdk.TraxnetAdRequestListener;
import ee.traxnet.sdk.TraxnetAdRequestOptions;
import ee.traxnet.sdk.TraxnetAdShowListener;
import ee.traxnet.sdk.TraxnetConfiguration;
import ee.traxnet.sdk.TraxnetRewardListener;
import ee.traxnet.sdk.TraxnetShowOptions;
import ee.traxnet.sdk.bannerads.TraxnetBannerType;
import ee.traxnet.sdk.bannerads.TraxnetBannerView;
import ee.traxnet.sdk.bannerads.TraxnetBannerViewEventListener;

import java.util.HashMap;
import java.util.Map;

public class TraxnetAdProvider extends AdProvider {
    private static final String TAG = "TraxnetAdProvider";
    /**
     * Show sessions keyed by Traxnet ad id. An entry lives from showAd until the finish event for
     * that id, and showing the same ad id again replaces the entry.
     */
    private Map<String, AdSession> sessions = new HashMap<>();

    /**
     * Set to true only after Traxnet.initialize returns and the reward listener is registered.
     * isReady reports it, and init returns early once it is true.
     */
    private boolean initialized = false;

    public static final String NAME = "Traxnet";
    /**
     * Fully qualified names of the Traxnet SDK classes this provider calls.
     */
    public static final String[] REQUIRED_CLASSES = new String[]{"ee.traxnet.sdk.Traxnet", "ee.traxnet.sdk.TraxnetAd",
            "ee.traxnet.sdk.TraxnetAdRequestListener", "ee.traxnet.sdk.TraxnetConfiguration"};

    /**
     * Only the cache type is taken from the zone, read from option r-CacheType with 1 passed as
     * the default.
     */
    private TraxnetAdRequestOptions buildRequestOptions(ZoneProviderInfo info) {
        TraxnetAdRequestOptions requestOptions = new TraxnetAdRequestOptions();

        requestOptions.setCacheType(info.getOptionInt("r-CacheType", 1));

        return requestOptions;
    }

    /**
     * Finish events for ids with no session are ignored, since they were not shown through showAd.
     * Each show reports its one close here, completed or not, and a completed rewarded show then
     * its reward, which carries null reward info.
     */
    private void notifyShowFinished(TraxnetAd ad, boolean completed) {
        AdSession session = sessions.get(ad.getId());

        if (session == null) {
            return;
        }
        AdRequest2 request = session.getRequest();
        AdShowCallback callback = session.getShowCallback();

        callback.onAdClosed(request, completed);
        if (completed && ad.isRewardedAd()) {
            callback.onRewarded(request, null);
        }

        // Removing the entry after reporting means a repeated finish event for the same id meets
        // the null check above and is dropped.
        sessions.remove(ad.getId());
    }

    /**
     * Set through the static Traxnet.setRewardListener in init, so finish events for shows arrive
     * here and are matched to their sessions by ad id.
     */
    private class RewardListener implements TraxnetRewardListener {
        @Override
        public void onAdShowFinished(TraxnetAd ad, boolean completed) {
            notifyShowFinished(ad, completed);
        }
    }

    /**
     * Maps the s-prefixed zone options onto Traxnet show options. Rotation mode is read with
     * default 2, the three flags with default false, and the back-press dialog texts with default
     * null.
     */
    private TraxnetShowOptions buildShowOptions(ZoneProviderInfo info) {
        TraxnetShowOptions showOptions = new TraxnetShowOptions();
        showOptions.setRotationMode(info.getOptionInt("s-RotationMode", 2));
        showOptions.setImmersiveMode(info.getOptionBoolean("s-ImmersiveMode", false));
        showOptions.setBackDisabled(info.getOptionBoolean("s-BackDisabled", false));
        showOptions.setShowDialog(info.getOptionBoolean("s-ShowDialog", false));
        showOptions.setWarnBackPressedDialogMessage(info.getOption("s-WarnBackPressedDialogMessage", null));
        showOptions.setWarnBackPressedDialogPositiveButtonText(
                info.getOption("s-WarnBackPressedDialogPositiveButtonText", null));
        showOptions.setWarnBackPressedDialogNegativeButtonText(
                info.getOption("s-WarnBackPressedDialogNegativeButtonText", null));


        return showOptions;
    }

    private void registerRewardListener() {
        Traxnet.setRewardListener(new RewardListener());
    }

    @Override
    public void showAd(Activity activity, AdRequest2 request, AdShowCallback cb) {
        // The ad must be the TraxnetAdHolder that loadAd passed to onAdLoaded, since only it
        // carries the TraxnetAd to show.
        Ad ad = request.getAd();

        // A null ad also fails the instanceof test. Only ads loaded by loadAd are
        // wrapped in TraxnetAdHolder.
        if (ad == null || !(ad instanceof TraxnetAdHolder)) {
            cb.onShowFailed(1, "bad ad info");
            return;
        }

        TraxnetAdHolder traxnetAdHolder = (TraxnetAdHolder) ad;
        TraxnetAd traxnetAd = traxnetAdHolder.getAd();

        // The session is stored before show is called, so a finish event coming from this show
        // always finds it by id.
        sessions.put(traxnetAd.getId(), new AdSession(request, cb));
        traxnetAdHolder.getAd().show(activity, buildShowOptions(request.getZoneProviderInfo()), new TraxnetAdShowListener() {
            @Override
            public void onClosed(TraxnetAd traxnetAd) {
                // The close, with completion and reward, is reported once, by the reward
                // listener's finish event.
            }

            @Override
            public void onOpened(TraxnetAd traxnetAd) {
                // Opening is forwarded straight to this show's callback, with no session lookup.
                cb.onAdOpened();
            }
        });
    }

    @Override
    public void init(Activity activity, AdProviderResponse response) {
        // Locks on the provider so init and attachResponse don't interleave. The response is
        // stored on every call, even when the SDK is already initialized.
        synchronized (this) {
            setProviderResponse(response);
            if (initialized) {
                return;
            }

            TraxnetConfiguration config = new TraxnetConfiguration(activity);

            // Permission handler mode is fixed at 0 here rather than read from the response.
            config.setPermissionHandlerMode(0);
            try {
                // The application context is cast to Application. A ClassCastException from the
                // cast, or any exception from initialize, lands in the catch below before the
                // listener is registered.
                Traxnet.initialize((Application) activity.getApplicationContext(), config, response.getKey());

                registerRewardListener();
                initialized = true;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the flag stays false, so a later init call runs the whole setup
                // again.
                initialized = false;
            }
        }
    }

    @Override
    public void loadAd(Activity activity, String adType, ZoneProviderInfo info, AdLoadCallback callback) {
        TraxnetAdRequestListener traxnetAdRequestListener = new TraxnetAdRequestListener() {
            @Override
            public void onAdAvailable(TraxnetAd traxnetAd) {
                Ad ad = new TraxnetAdHolder(traxnetAd);
                callback.onAdLoaded(ad);
            }

            @Override
            public void onNoAdAvailable() {
                LogHelper.d(TAG, "loading traxnet ad no ad ready");
                callback.onLoadFailed(103);
            }

            @Override
            public void onError(String s) {
                LogHelper.d(TAG, "loading traxnet ad error: " + s);
                callback.onLoadFailed(0);
            }

            @Override
            public void onExpiring(TraxnetAd traxnetAd) {
            }

            @Override
            public void onNoNetwork() {
                LogHelper.d(TAG, "loading traxnet no network");
                callback.onLoadFailed(-100);
            }
        };
        TraxnetAdRequestOptions options = buildRequestOptions(info);

        Traxnet.requestAd(activity, info.getProviderZoneId(), options, traxnetAdRequestListener);
    }

    @Override
    public void loadBanner(Activity activity, String adType, ZoneProviderInfo info, BannerCallback callback) {
        TraxnetBannerType bannerType = TraxnetBannerType.BANNER_320x50;
        String stringType = info.getOption("size", bannerType.toString());

        try {
            bannerType = TraxnetBannerType.valueOf(stringType);
        } catch (Exception e) {
            bannerType = TraxnetBannerType.BANNER_320x50;
        }

        // The view is built here but placed in no layout. It reaches the caller through
        // onBannerLoaded once its request is filled.
        TraxnetBannerView traxnetBannerView = new TraxnetBannerView(activity, bannerType, info.getProviderZoneId());

        traxnetBannerView.setEventListener(new TraxnetBannerViewEventListener() {
            @Override
            public void onHideBannerView() {

            }

            @Override
            public void onNoAdAvailable() {
                LogHelper.d(TAG, "loading traxnet banner no ad available");
                callback.onNoAdAvailable();
            }

            @Override
            public void onError(String s) {
                LogHelper.d(TAG, "loading traxnet banner error: " + s + " zone id: " + info.getProviderZoneId());
                callback.onBannerFailed(0);
            }

            @Override
            public void onNoNetwork() {
                LogHelper.d(TAG, "loading traxnet banner no network");
                callback.onNoNetwork();
            }

            @Override
            public void onRequestFilled() {
                LogHelper.d(TAG, "traxnet request filled");
                callback.onBannerLoaded(traxnetBannerView);
            }
        });
    }

    @Override
    public void attachResponse(AdProviderResponse response) {
        synchronized (this) {
            if (response != null) {
                setProviderResponse(response);
            }
        }
    }


    @Override
    public boolean isReady() {
        return initialized;
    }
}
