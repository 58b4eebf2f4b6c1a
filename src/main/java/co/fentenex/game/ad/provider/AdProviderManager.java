/*
 * Routes every ad call to the provider named in the zone info, and acts as an AdProvider itself.
 * At construction it registers each built-in provider whose SDK classes are present. It then
 * initialises those that have an entry in the ad config, and re-runs that initialisation whenever
 * the config changes. Each show, zone, ad or banner call stores the activity, looks up the
 * provider and initialises it if needed, and attaches the current config. The real call then runs
 * on the main thread. Show calls also wrap the callback with AdLogger.
 */
package co.fentenex.game.ad.provider;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdPrepareCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.fentenex.game.ad.adcolony.AdColonyAdProvider;
import co.fentenex.game.ad.admob.AdmobAdProvider;
import co.fentenex.game.ad.appbrain.AppBrainAdProvider;
import co.fentenex.game.ad.chartboost.ChartboostAdProvider;
import co.fentenex.game.ad.mopub.MoPubAdProvider;
import co.fentenex.game.ad.tapsell2.TapsellAdProvider;
import co.fentenex.game.ad.traxnet.TraxnetAdProvider;
import co.fentenex.game.ad.unity.UnityAdProvider;
import co.fentenex.game.ad.vungle.VungleAdProvider;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.helper.Util;
import co.abrtech.game.core.manager.ConfigManager;
import co.abrtech.game.core.response.ad.AdConfigResponse;
import co.abrtech.game.core.response.ad.AdProviderResponse;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AdProviderManager extends AdProvider {
    private final static String TAG = "AdProviderManager";

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler mainHandler;
    private ConfigManager configManager;
    /**
     * Weak, so the manager does not keep an activity alive. Each public call replaces it, and the
     * config observer uses the latest one.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Keyed by provider name, for example "AdMob". It holds only providers whose required classes
     * were found and which could be created.
     */
    private Map<String, AdProvider> providers = new HashMap<>();


    /**
     * registerProviders must run before initProviders, because initProviders finds providers in
     * this map. The observer is added last.
     */
    public AdProviderManager(Activity activity, ConfigManager configManager) {
        this.configManager = configManager;
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.activityRef = new WeakReference<>(activity);
        registerProviders();
        initProviders(activity);
        observeConfig();
    }

    /**
     * Returns null when no provider is registered under the name, or when it is not ready and the
     * config has no entry for it. A provider that is still not ready after init is returned
     * anyway, so callers check isReady again.
     */
    private AdProvider loadProvider(String provider, Activity activity) {
        AdProvider providerObject = providers.get(provider);
        if (providerObject != null && !providerObject.isReady()) {
            AdProviderResponse response = fetchProviderResponse(provider);
            if (response == null) {
                LogHelper.d(TAG, "Provider not found: " + provider);
                return null;
            }

            providerObject.init(activity, response);
        }
        return providerObject;
    }

    /**
     * Returns null when the config has no providers map or no entry for this name.
     */
    private AdProviderResponse fetchProviderResponse(String provider) {
        AdConfigResponse adConfigResponse = configManager.getConfig().getAdConfig();

        if (adConfigResponse.getProviders() == null) return null;
        return adConfigResponse.getProviders().get(provider);
    }

    /**
     * The local map shadows the field and holds config entries, not provider objects. Config names
     * with no registered provider are skipped, because loadProvider finds nothing for them.
     */
    private void initProviders(Activity activity) {
        Map<String, AdProviderResponse> providers = configManager.getConfig().getAdConfig().getProviders();

        if (providers == null || providers.isEmpty()) return;
        for (Map.Entry<String, AdProviderResponse> entry : providers.entrySet()) {
            loadProvider(entry.getKey(), activity);
        }
    }

    /**
     * Runs inline on the main thread, otherwise posts. So the delegated work may finish before the
     * calling method returns, or later.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void observeConfig() {
        configManager.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // If the activity has been collected, a config change does nothing until a public
                // call stores a new activity.
                if (activityRef == null || activityRef.get() == null) return;
                initProviders(activityRef.get());
            }
        });
    }

    /**
     * These names must match the provider names in the config and in
     * ZoneProviderInfo.getProvider(). Each registration stands alone, so a missing SDK drops only
     * that provider.
     */
    private void registerProviders() {
        registerProvider("Tapsell", TapsellAdProvider.SDK_CLASSES, TapsellAdProvider.class);
        registerProvider("Traxnet", TraxnetAdProvider.REQUIRED_CLASSES, TraxnetAdProvider.class);
        registerProvider("AdMob", AdmobAdProvider.SDK_CLASS_NAMES, AdmobAdProvider.class);
        registerProvider("Unity", UnityAdProvider.REQUIRED_CLASSES, UnityAdProvider.class);
        registerProvider("Vungle", VungleAdProvider.REQUIRED_CLASSES, VungleAdProvider.class);
        registerProvider("Chartboost", ChartboostAdProvider.REQUIRED_CLASSES, ChartboostAdProvider.class);
        registerProvider("MoPub", MoPubAdProvider.SDK_CLASSES, MoPubAdProvider.class);
        registerProvider("AppBrain", AppBrainAdProvider.REQUIRED_CLASSES, AppBrainAdProvider.class);
        registerProvider("AdColony", AdColonyAdProvider.SDK_CLASS_NAMES, AdColonyAdProvider.class);

    }

    @Override
    public void showAd(Activity activity, AdRequest2 adRequest, AdShowCallback adShowCallback) {
        activityRef = new WeakReference<>(activity);

        String provider = adRequest.getZoneProviderInfo().getProvider();
        AdProvider providerObject = loadProvider(provider, activity);
        // The response is fetched before the readiness check, so a ready provider still gets
        // whatever entry the config holds now, possibly null.
        AdProviderResponse response = fetchProviderResponse(provider);

        if (providerObject == null || !providerObject.isReady()) {
            // Show failures use code 0 with a message, while the load paths below report 104.
            adShowCallback.onShowFailed(0, "provider not initialized!!");
            return;
        }
        providerObject.attachResponse(response);


        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The request is marked as showing on the main thread, just before the provider is
                // asked to show it.
                adRequest.markShowing();
                // The caller's callback is wrapped, so closes, rewards and show failures are
                // logged before they reach it.
                providerObject.showAd(activity, adRequest, AdLogger.logged(adRequest, adShowCallback));
            }
        });
    }

    /**
     * The manager needs no config of its own; its providers are initialised through loadProvider.
     */
    @Override
    public void init(Activity activity, AdProviderResponse response) {
//do nothing
    }

    @Override
    public void loadZone(Activity activity, ZoneProviderInfo adZone, AdPrepareCallback adPrepareCallback) {
        activityRef = new WeakReference<>(activity);
        String provider = adZone.getProvider();

        AdProvider providerObject = loadProvider(provider, activity);
        AdProviderResponse response = fetchProviderResponse(provider);

        if (providerObject == null || !providerObject.isReady()) {
            // Code 104 is the shared failure result when the provider is unknown, has no config,
            // or is not ready.
            adPrepareCallback.onResult(104);
            return;
        }

        providerObject.attachResponse(response);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                providerObject.loadZone(activity, adZone, adPrepareCallback);
            }
        });
    }

    @Override
    public void loadAd(Activity activity, String adType, ZoneProviderInfo adZone, AdLoadCallback adLoadCallback) {
        activityRef = new WeakReference<>(activity);
        String provider = adZone.getProvider();
        AdProvider providerObject = loadProvider(provider, activity);
        AdProviderResponse response = fetchProviderResponse(provider);

        if (providerObject == null || !providerObject.isReady()) {
            adLoadCallback.onLoadFailed(104);
            return;
        }

        providerObject.attachResponse(response);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                providerObject.loadAd(activity, adType, adZone, adLoadCallback);
            }
        });
    }

    @Override
    public void loadBanner(Activity activity, String adType, ZoneProviderInfo adZone, BannerCallback bannerCallback) {
        activityRef = new WeakReference<>(activity);
        String provider = adZone.getProvider();
        AdProvider providerObject = loadProvider(provider, activity);
        AdProviderResponse response = fetchProviderResponse(provider);

        if (providerObject == null || !providerObject.isReady()) {
            bannerCallback.onBannerFailed(104);
            return;
        }

        providerObject.attachResponse(response);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                providerObject.loadBanner(activity, adType, adZone, bannerCallback);
            }
        });
    }

    /**
     * Overridden so the manager stores no response of its own.
     */
    @Override
    public void attachResponse(AdProviderResponse response) {

        //do nothing
    }

    @Override
    public boolean isReady() {
        // Always ready, because readiness is checked on each delegated provider.
        return true;
    }


    /**
     * A null provider or an empty name is ignored. A repeated name replaces the earlier provider.
     */
    public void addProvider(String name, AdProvider provider) {
        if (provider != null && !Util.isEmpty(name)) {
            providers.put(name, provider);
            LogHelper.d(TAG, "Added ad provider: " + name);
        }
    }

    /**
     * Every required class is checked, and each missing one is logged before the provider is
     * skipped. A null array counts as none, so the provider is created without any check.
     * newInstance needs an accessible no-argument constructor; if creation fails, the failure is
     * logged and the provider is left out.
     */
    public void registerProvider(String name, String[] requiredClasses, Class<? extends AdProvider> providerClass) {
        if (requiredClasses == null) requiredClasses = new String[0];
        boolean classNotFound = false;
        for (String requiredClass : requiredClasses) {
            if (!Util.isClassAvailable(requiredClass)) {
                LogHelper.e(TAG, "Provider class not found. provider: " + name + " class: " + requiredClass);
                classNotFound = true;
            }
        }

        if (classNotFound) {
            LogHelper.e(TAG, "Provider Dependencies not found: " + name);
            return;
        }

        try {
            AdProvider provider = providerClass.newInstance();
            addProvider(name, provider);
        } catch (InstantiationException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "Could not add Provider: " + name);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "Could not add Provider: " + name);
        }
    }
}
