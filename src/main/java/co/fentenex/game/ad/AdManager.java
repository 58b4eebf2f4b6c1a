package co.fentenex.game.ad;

import android.app.Activity;

import co.abrtech.game.core.FenteNex;
import co.abrtech.game.core.manager.ConfigManager;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;
import co.fentenex.game.ad.callback.internal.AdPrepareCallback;
import co.fentenex.game.ad.provider.AdProviderManager;

/**
 * Holds the one AdProviderManager of the process and prepares native ads of the app's zones.
 */
public class AdManager {
    private static AdManager instance;
    private AdProviderManager providerManager;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Created with the first activity that needs it; it registers and initialises the providers.
     */
    synchronized AdProviderManager getProviderManager(Activity activity) {
        if (providerManager == null) {
            providerManager = new AdProviderManager(activity, getConfigManager());
        }
        return providerManager;
    }

    static ConfigManager getConfigManager() {
        return FenteNex.getFenteNexManager().getRuntimeInfoManager().getConfigManager();
    }

    /**
     * Loads a native ad for the zone through its network; a zone the config doesn't name has no
     * ad.
     */
    public void loadNativeAd(Activity activity, String zoneId, AdPrepareCallback callback) {
        ZoneProviderInfo zone = getConfigManager().getConfig().getAdConfig().getZone(zoneId);
        if (zone == null) {
            callback.onNoAdAvailable();
            return;
        }
        getProviderManager(activity).loadZone(activity, zone, callback);
    }
}
