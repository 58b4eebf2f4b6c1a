/*
 * Ads gives the ad tests their shared fixtures: JSON fragments for providers and zones, a builder
 * that wraps them into a served config, and helpers that reset the networks' static switches,
 * toggle SDK mode in the app's manifest meta-data, and look up the provider manager or a request
 * for a zone. The manager and request helpers read what AdManager loaded from the served config,
 * so they need start to have run first. Recorder turns each load, show and banner callback into a
 * string, so a test can compare a whole sequence against one list.
 */
package co.fentenex.game.ad;

import static co.fentenex.game.TestSupport.PACKAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import co.fentenex.game.TestSupport;
import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.fentenex.game.ad.provider.Ad;
import co.fentenex.game.ad.provider.AdProviderManager;
import co.fentenex.game.ad.provider.AdRequest2;
import co.fentenex.stubs.GameServer;

import com.adcolony.sdk.AdColony;
import com.appbrain.AppBrain;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.vungle.warren.Vungle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.unityads.WrappedUnityAds;
import ee.traxnet.sdk.Traxnet;
import ir.tapsell.sdk.Tapsell;

/**
 * The ad config the tests serve, and a recorder of what the ad callbacks hear.
 */
class Ads {
    /**
     * Provider entries keyed by network name, each with a key and, for two of them, an options
     * object. The string has no outer braces, so config can splice it, or a subset of it, into the
     * providers object.
     */
    static final String PROVIDERS = "\"AdColony\": {\"key\": \"adcolony-app\", \"options\": {\"Zones\": \"ac-zone,ac-other\"}},"
            + "\"AdMob\": {\"key\": \"admob-app\"},"
            + "\"AppBrain\": {\"key\": \"appbrain-key\"},"
            + "\"Chartboost\": {\"key\": \"cb-app\", \"options\": {\"APP_SIGNATURE\": \"cb-signature\"}},"
            + "\"MoPub\": {\"key\": \"mopub-unit\"},"
            + "\"Tapsell\": {\"key\": \"tapsell-key\"},"
            + "\"Traxnet\": {\"key\": \"traxnet-key\"},"
            + "\"Vungle\": {\"key\": \"vungle-app\"}";
    /**
     * Zone entries keyed by the zone id the tests request. Each entry names its provider, the
     * provider's own zone id and the ad type, and the unity zone also carries a reward option.
     */
    static final String ZONES = "\"adcolony\": {\"provider\": \"AdColony\", \"providerZoneId\": \"ac-zone\", \"type\": \"RewardedVideo\"},"
            + "\"admob\": {\"provider\": \"AdMob\", \"providerZoneId\": \"ca-app_123\", \"type\": \"RewardedVideo\"},"
            + "\"admob-interstitial\": {\"provider\": \"AdMob\", \"providerZoneId\": \"ca-app_456\", \"type\": \"Interstitial\"},"
            + "\"appbrain\": {\"provider\": \"AppBrain\", \"providerZoneId\": \"ab-zone\", \"type\": \"Interstitial\"},"
            + "\"chartboost\": {\"provider\": \"Chartboost\", \"providerZoneId\": \"cb-location\", \"type\": \"RewardedVideo\"},"
            + "\"mopub\": {\"provider\": \"MoPub\", \"providerZoneId\": \"mp-unit\", \"type\": \"Interstitial\"},"
            + "\"mopub-rewarded\": {\"provider\": \"MoPub\", \"providerZoneId\": \"mp-rewarded\", \"type\": \"RewardedVideo\"},"
            + "\"tapsell\": {\"provider\": \"Tapsell\", \"providerZoneId\": \"ts-zone\", \"type\": \"RewardedVideo\"},"
            + "\"traxnet\": {\"provider\": \"Traxnet\", \"providerZoneId\": \"tx-zone\", \"type\": \"RewardedVideo\"},"
            + "\"unity\": {\"provider\": \"Unity\", \"providerZoneId\": \"unity-placement\", \"type\": \"RewardedVideo\", \"options\": {\"reward\": \"gems\"}},"
            + "\"vungle\": {\"provider\": \"Vungle\", \"providerZoneId\": \"vg-placement\", \"type\": \"Interstitial\"}";

    /**
     * Both arguments are object bodies without braces, so they can be empty. For example,
     * config("", "") yields {"adConfig": {"providers": {}, "zones": {}}}, as the Unity SDK-mode
     * test uses.
     */
    static String config(String providers, String zones) {
        return "{\"adConfig\": {\"providers\": {" + providers + "}, \"zones\": {" + zones + "}}}";
    }

    /**
     * The app started with this config served, and an activity in front.
     */
    static Activity start(GameServer server, String config) {
        // Networks are reset first, so switches flipped by an earlier test do not carry into this
        // one.
        resetNetworks();
        TestSupport.serveConfig(server, config);
        // setup drives the activity through create, start and resume, so the returned activity is
        // already resumed.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void sdkMode(boolean on) {
        // Writes into the installed package info's meta-data, which must already exist. The flag
        // stays set for the rest of the test, so each test that depends on the mode sets it
        // itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PACKAGE)
                .applicationInfo.metaData.putBoolean("co.fentenex.AdSdkMode", on);
    }

    /**
     * Every network's stand-in fills again.
     */
    static void resetNetworks() {
        // The chained assignments set the fill and network switches of all the listed networks to
        // true. Tests then turn single switches off to force no-fill or no-network answers.
        AdColony.fill = MobileAds.fill = AppBrain.fill = Chartboost.fill = MoPub.fill = Vungle.fill = true;
        Tapsell.fill = Tapsell.network = Traxnet.fill = Traxnet.network = UnityAdsImplementation.fill = true;
        // By default, shown Unity ads finish as completed.
        UnityAdsImplementation.finishState = WrappedUnityAds.AdFinishState.COMPLETED;
        // Cleared so a test can tell that initialize handed over a game id.
        UnityAdsImplementation.gameId = null;
        // Emptied so zones registered as rewarded by one test do not leak into the next.
        AdColony.REWARDED_ZONES.clear();
        Traxnet.REWARDED_ZONES.clear();
    }

    static AdProviderManager manager(Activity activity) {
        return AdManager.getInstance().getProviderManager(activity);
    }

    static AdRequest2 request(String zoneId) {
        // Reads the zone from the config AdManager has loaded, so start must have served a config
        // first.
        return new AdRequest2(zoneId, AdManager.getConfigManager().getConfig().getAdConfig().getZone(zoneId));
    }

    /**
     * Each callback appends one fixed string, with the code, flag or reward added where there is
     * one. Tests then assert on exact strings such as "load failed 102" or "closed true".
     */
    static class Recorder implements AdLoadCallback, AdShowCallback, BannerCallback {
        final List<String> events = new ArrayList<>();
        /**
         * The last ad and banner delivered, kept so a test can go on to use them.
         */
        Ad ad;
        View banner;

        @Override
        public void onAdLoaded(Ad loaded) {
            ad = loaded;
            events.add("loaded");
        }

        @Override
        public void onLoadFailed(int errorCode) {
            events.add("load failed " + errorCode);
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }

        @Override
        public void onAdClosed(AdRequest2 request, boolean completed) {
            events.add("closed " + completed);
        }

        @Override
        public void onRewarded(AdRequest2 request, String reward) {
            events.add("rewarded " + reward);
        }

        @Override
        public void onShowFailed(int errorCode, String message) {
            events.add("show failed " + errorCode);
        }

        @Override
        public void onBannerLoaded(View view) {
            banner = view;
            events.add("banner");
        }

        @Override
        public void onBannerFailed(int errorCode) {
            events.add("banner failed " + errorCode);
        }

        @Override
        public void onNoAdAvailable() {
            events.add("no ad");
        }

        @Override
        public void onNoNetwork() {
            events.add("no network");
        }
    }
}
