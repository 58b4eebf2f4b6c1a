/*
 * Checks that AdProviderManager starts only the networks the config names, passing over unknown
 * names, and starts a network a later config fetch adds, on the same manager. A second test builds
 * the manager before any config exists and checks that config notifications come on the main
 * thread and start the networks then. Failures of a network not started are read as event strings
 * and codes.
 */
package co.fentenex.game.ad;

import static co.fentenex.game.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import co.fentenex.game.TestSupport;
import co.fentenex.game.ad.callback.internal.AdPrepareCallback;
import co.fentenex.game.ad.provider.AdProviderManager;
import co.fentenex.game.ad.provider.AdRequest2;
import co.fentenex.game.ad.provider.credentials.ProviderCredentials;
import co.fentenex.stubs.GameServer;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ee.traxnet.sdk.Traxnet;

@RunWith(RobolectricTestRunner.class)
public class AdProviderManagerTest {
    /**
     * Leaves Traxnet out, so the traxnet zone has no started network until the later config adds
     * it.
     */
    private static final String ADMOB_ONLY = "\"AdMob\": {\"key\": \"admob-start\"}, \"Unknown\": {\"key\": \"nothing\"}";

    private final GameServer server = TestSupport.server();

    @Test
    public void initialisesWhatTheConfigNamesAndLaterWhatItAdds() {
        Activity activity = Ads.start(server, Ads.config(ADMOB_ONLY, Ads.ZONES));
        // Built directly rather than through AdManager, so this test holds its own manager.
        AdProviderManager manager = new AdProviderManager(activity, AdManager.getConfigManager());
        // Construction starts AdMob at once with the config's key.
        assertEquals("admob-start", MobileAds.appId);

        Ads.Recorder unnamed = new Ads.Recorder();
        manager.loadAd(activity, "Interstitial", Ads.request("traxnet").getZoneProviderInfo(), unnamed);
        manager.loadBanner(activity, "Banner", Ads.request("traxnet").getZoneProviderInfo(), unnamed);
        manager.showAd(activity, Ads.request("traxnet"), unnamed);
        // A network not started fails loads and banners with 104, while showing a request with no
        // loaded Ad fails with 0.
        assertEquals(Arrays.asList("load failed 104", "banner failed 104", "show failed 0"), unnamed.events);
        int[] prepared = new int[1];
        manager.loadZone(activity, Ads.request("traxnet").getZoneProviderInfo(), new AdPrepareCallback() {
            @Override
            public void onResult(int code) {
                prepared[0] = code;
            }

            @Override
            public void onAdLoaded(ProviderCredentials credentials) {
            }

            @Override
            public void onNoAdAvailable() {
            }

            @Override
            public void onNoNetwork() {
            }
        });
        // loadZone reports the same 104 through onResult.
        assertEquals(104, prepared[0]);

        // Re-serving the config with Traxnet added starts it with the new key on the existing
        // manager.
        TestSupport.serveConfig(server, Ads.config(ADMOB_ONLY + ", \"Traxnet\": {\"key\": \"traxnet-later\"}", Ads.ZONES));
        assertEquals("traxnet-later", Traxnet.appKey);
        // Lets Traxnet's start-up finish before loading.
        shadowOf(Looper.getMainLooper()).idle();
        Ads.Recorder named = new Ads.Recorder();
        manager.loadAd(activity, "Interstitial", Ads.request("traxnet").getZoneProviderInfo(), named);
        await(() -> !named.events.isEmpty());
        assertEquals(Arrays.asList("loaded"), named.events);
    }

    @Test
    public void startsTheNetworksOnTheMainThreadWhenTheConfigArrivesLate() {
        // Stub state reset, so the checks below see only this start-up.
        Ads.resetNetworks();
        // No Ads.start here, so the manager is built while the server holds no config.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdProviderManager manager = Ads.manager(activity);
        List<Boolean> toldOnMain = new ArrayList<>();
        // Records, for each config notification, whether it ran on the main looper.
        AdManager.getConfigManager().addObserver((o, arg) -> toldOnMain.add(Looper.myLooper() == Looper.getMainLooper()));

        TestSupport.serveConfig(server, Ads.config(Ads.PROVIDERS, Ads.ZONES));
        // At least one notification came, and each one came on the main thread.
        assertFalse(toldOnMain.isEmpty() || toldOnMain.contains(false));
        assertEquals("cb-app", Chartboost.appId);
        AdRequest2 request = Ads.request("chartboost");
        Ads.Recorder recorder = new Ads.Recorder();
        manager.loadAd(activity, request.getAdType(), request.getZoneProviderInfo(), recorder);
        await(() -> !recorder.events.isEmpty());
        assertEquals(Arrays.asList("loaded"), recorder.events);
    }
}
