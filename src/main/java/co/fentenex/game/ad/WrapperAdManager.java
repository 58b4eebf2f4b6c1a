package co.fentenex.game.ad;

import android.app.Activity;

import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;
import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.listener.AdShowListener;
import co.fentenex.game.ad.provider.Ad;
import co.fentenex.game.ad.provider.AdRequest2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Serves apps written against one network's API (such as Unity Ads) from whichever network the
 * config names for each zone: a zone is loaded when asked about and shown once loaded.
 */
public class WrapperAdManager {
    private static final String TAG = "WrapperAdManager";
    private static WrapperAdManager instance;

    private final Map<String, AdRequest2> loadedAds = new HashMap<>();
    private final Set<String> loadingZones = new HashSet<>();

    public static synchronized WrapperAdManager getInstance() {
        if (instance == null) {
            instance = new WrapperAdManager();
        }
        return instance;
    }

    /**
     * Starts the providers for an app that calls the named network's API through this wrapper.
     */
    public void registerAdProvider(Activity activity, String provider, boolean wrapped) {
        LogHelper.d(TAG, "registerAdProvider: " + provider + " wrapped: " + wrapped);
        AdManager.getInstance().getProviderManager(activity);
    }

    /**
     * Whether a loaded ad waits for the zone; when none does, one starts loading, as the type the
     * zone's config gives, which is the type it is shown as.
     */
    public synchronized boolean isZoneAvailable(Activity activity, String provider, final String zoneId, String adType) {
        final ZoneProviderInfo zone = AdManager.getConfigManager().getConfig().getAdConfig().getZone(zoneId);
        if (zone == null) {
            LogHelper.d(TAG, provider + " zone not configured: " + zoneId);
            return false;
        }
        if (loadedAds.containsKey(zoneId)) {
            return true;
        }
        if (loadingZones.add(zoneId)) {
            AdManager.getInstance().getProviderManager(activity).loadAd(activity, zone.getType(), zone, new AdLoadCallback() {
                @Override
                public void onAdLoaded(Ad ad) {
                    AdRequest2 request = new AdRequest2(zoneId, zone);
                    request.setAd(ad);
                    synchronized (WrapperAdManager.this) {
                        loadingZones.remove(zoneId);
                        loadedAds.put(zoneId, request);
                    }
                }

                @Override
                public void onLoadFailed(int errorCode) {
                    LogHelper.d(TAG, "Loading zone " + zoneId + " failed: " + errorCode);
                    synchronized (WrapperAdManager.this) {
                        loadingZones.remove(zoneId);
                    }
                }
            });
        }
        return false;
    }

    /**
     * Shows the ad loaded for the zone; with none loaded the show fails.
     */
    public void showAd(Activity activity, String provider, String zoneId, final AdShowListener listener) {
        AdRequest2 request;
        synchronized (this) {
            request = loadedAds.remove(zoneId);
        }
        if (request == null) {
            listener.onAdFailed(0, "no ad loaded for " + provider + " zone " + zoneId);
            return;
        }
        AdManager.getInstance().getProviderManager(activity).showAd(activity, request, new AdShowCallback() {
            @Override
            public void onAdOpened() {
                listener.onAdStarted();
            }

            @Override
            public void onAdClosed(AdRequest2 adRequest, boolean completed) {
                listener.onAdClosed(completed);
            }

            @Override
            public void onRewarded(AdRequest2 adRequest, String reward) {
                listener.onRewarded(adRequest, reward);
            }

            @Override
            public void onShowFailed(int errorCode, String message) {
                listener.onAdFailed(errorCode, message);
            }
        });
    }
}
