/*
 * Drives each stubbed network through the shared AdProviderManager in SDK mode. setUp starts the
 * app with every provider plus Unity and the test zones; each test then loads a zone's ad, shows
 * it, and reads the recorded callback events as strings such as "loaded", "opened", "rewarded
 * gold" or "load failed 3". Static switches on the stubs, such as fill and network, turn failures
 * on between steps. Every wait runs the main looper, since network callbacks arrive through it.
 */
package co.fentenex.game.ad;

import static co.fentenex.game.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import co.fentenex.game.TestSupport;
import co.fentenex.game.ad.provider.AdProviderManager;
import co.fentenex.game.ad.provider.AdRequest2;
import co.fentenex.stubs.GameServer;

import com.adcolony.sdk.AdColony;
import com.appbrain.AppBrain;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;
import com.mopub.common.MoPub;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import ee.traxnet.sdk.Traxnet;
import ir.tapsell.sdk.Tapsell;

/**
 * Each network's ads load, show and fail through the one AdProviderManager, in SDK mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksTest {
    /**
     * A field initializer runs before setUp, so the server is emptied and singletons dropped
     * before the app starts.
     */
    private final GameServer server = TestSupport.server();
    private Activity activity;
    private AdProviderManager manager;

    @Before
    public void setUp() {
        // Set before the app starts, so the providers come up in SDK mode.
        Ads.sdkMode(true);
        // Adds Unity's key to the shared provider entries, so the unity zone has a started
        // network.
        activity = Ads.start(server, Ads.config(Ads.PROVIDERS + ",\"Unity\": {\"key\": \"unity-game\"}", Ads.ZONES));
        manager = Ads.manager(activity);
        // Drains main-looper work queued by provider start-up before any test loads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the type apart from the zone, so a test can ask a zone for a type it is not configured
     * as; returns after the first event, and later events still land in the same recorder.
     */
    private Ads.Recorder load(AdRequest2 request, String type) {
        Ads.Recorder load = new Ads.Recorder();
        manager.loadAd(activity, type, request.getZoneProviderInfo(), load);
        await(() -> !load.events.isEmpty());
        return load;
    }

    private String loadFailure(String zoneId) {
        AdRequest2 request = Ads.request(zoneId);
        // The first event of a load expected to fail, such as "load failed 103".
        return load(request, request.getAdType()).events.get(0);
    }

    /**
     * Loads the zone's ad, shows it and returns what the show callback heard.
     */
    private List<String> loadAndShow(String zoneId) {
        AdRequest2 request = Ads.request(zoneId);
        Ads.Recorder load = load(request, request.getAdType());
        // Anything but a single "loaded" fails the test here, before a show is tried.
        assertEquals(Arrays.asList("loaded"), load.events);
        // The request carries the loaded Ad into the show, as WrapperAdManager does.
        request.setAd(load.ad);
        Ads.Recorder show = new Ads.Recorder();
        manager.showAd(activity, request, show);
        // Waits for a close, then idles once more so events that follow it, such as Chartboost's
        // reward after close, are recorded too.
        await(() -> show.events.stream().anyMatch(event -> event.startsWith("closed")));
        shadowOf(Looper.getMainLooper()).idle();
        return show.events;
    }

    private String banner(String zoneId) {
        Ads.Recorder banner = new Ads.Recorder();
        // Banners are asked for as "Banner" whatever the zone's configured type.
        manager.loadBanner(activity, "Banner", Ads.request(zoneId).getZoneProviderInfo(), banner);
        await(() -> !banner.events.isEmpty());
        return banner.events.get(0);
    }

    @Test
    public void adColony() {
        // The stub rewards this zone with "gold", which the show reports as "rewarded gold".
        AdColony.REWARDED_ZONES.put("ac-zone", "gold");
        // AdColony was configured with both zones at start-up.
        assertEquals(Arrays.asList("ac-zone", "ac-other"), AdColony.zones);
        // The reward arrives before the close, and the close reports false.
        assertEquals(Arrays.asList("opened", "rewarded gold", "closed false"), loadAndShow("adcolony"));
        // An ad that was shown already does not show again: the show fails.
        AdRequest2 shown = Ads.request("adcolony");
        shown.setAd(load(shown, shown.getAdType()).ad);
        manager.showAd(activity, shown, new Ads.Recorder());
        Ads.Recorder again = new Ads.Recorder();
        // Only the second show's events are checked; the first recorder is discarded.
        manager.showAd(activity, shown, again);
        assertEquals(Arrays.asList("show failed 1"), again.events);
        AdColony.fill = false;
        assertEquals("load failed 1", loadFailure("adcolony"));
    }

    @Test
    public void adMob() {
        assertEquals(Arrays.asList("opened", "rewarded reward", "closed true"), loadAndShow("admob"));
        assertEquals(Arrays.asList("opened", "closed true"), loadAndShow("admob-interstitial"));
        MobileAds.fill = false;
        assertEquals("load failed 3", loadFailure("admob"));
    }

    @Test
    public void appBrainServesInterstitialsOnly() {
        assertEquals(Arrays.asList("opened", "closed true"), loadAndShow("appbrain"));
        // Asking appbrain for a rewarded video fails with 103, the same code as no fill below.
        assertEquals("load failed 103", load(Ads.request("appbrain"), "RewardedVideo").events.get(0));
        AppBrain.fill = false;
        assertEquals("load failed 103", loadFailure("appbrain"));
    }

    @Test
    public void chartboost() {
        assertEquals("cb-signature", Chartboost.appSignature);
        // Chartboost reports the reward after the close, with a null reward.
        assertEquals(Arrays.asList("opened", "closed true", "rewarded null"), loadAndShow("chartboost"));
        Chartboost.fill = false;
        assertEquals("load failed 0", loadFailure("chartboost"));
    }

    @Test
    public void moPub() {
        assertEquals(Arrays.asList("opened", "closed true"), loadAndShow("mopub"));
        // MoPub's rewarded zone reports a null reward before the close.
        assertEquals(Arrays.asList("opened", "rewarded null", "closed true"), loadAndShow("mopub-rewarded"));
        MoPub.fill = false;
        assertEquals("load failed 3", loadFailure("mopub"));
    }

    @Test
    public void tapsell() {
        assertEquals(Arrays.asList("opened", "rewarded null", "closed true"), loadAndShow("tapsell"));
        Tapsell.fill = false;
        assertEquals("load failed 0", loadFailure("tapsell"));
    }

    @Test
    public void traxnet() {
        Traxnet.REWARDED_ZONES.add("tx-zone");
        assertEquals(Arrays.asList("opened", "closed true", "rewarded null"), loadAndShow("traxnet"));
        Traxnet.network = false;
        // With no network the load fails with -100, apart from 103 for no fill.
        assertEquals("load failed -100", loadFailure("traxnet"));
        Traxnet.network = true;
        Traxnet.fill = false;
        assertEquals("load failed 103", loadFailure("traxnet"));
    }

    @Test
    public void unity() {
        // Unity reports the zone's "gems" reward after the close.
        assertEquals(Arrays.asList("opened", "closed true", "rewarded gems"), loadAndShow("unity"));
        UnityAdsImplementation.fill = false;
        // The load fails with 103 first, but the recorder stays attached, so readiness later still
        // reaches it.
        Ads.Recorder load = load(Ads.request("unity"), "RewardedVideo");
        // The placement becomes ready later, then again: the load hears it once.
        UnityAdsImplementation.reload("unity-placement");
        UnityAdsImplementation.reload("unity-placement");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("load failed 103", "loaded"), load.events);
    }

    @Test
    public void vungle() {
        assertEquals("vungle-app", Vungle.appId);
        assertEquals(Arrays.asList("opened", "closed true"), loadAndShow("vungle"));
        // The placement played and is not loaded again: showing it fails.
        Ads.Recorder show = new Ads.Recorder();
        // A fresh request with no Ad set, for a placement already played.
        manager.showAd(activity, Ads.request("vungle"), show);
        assertEquals(Arrays.asList("show failed 0"), show.events);
        Vungle.fill = false;
        assertEquals("load failed 0", loadFailure("vungle"));
    }

    @Test
    public void bannersComeFromTheNetworksThatHaveThem() {
        for (String zone : new String[]{"admob", "mopub", "tapsell", "traxnet", "appbrain"}) {
            // The zone name in the message shows which network broke the check.
            assertEquals(zone, "banner", banner(zone));
        }
        for (String zone : new String[]{"adcolony", "chartboost", "unity", "vungle"}) {
            // 102 marks a network that serves no banners.
            assertEquals(zone, "banner failed 102", banner(zone));
        }
    }

    @Test
    public void eachShowOutcomeReachesTheAdLog() {
        AdColony.REWARDED_ZONES.put("ac-zone", "gold");
        loadAndShow("adcolony");
        // Logs reach the server asynchronously; this waits for at least the close and the reward.
        await(() -> server.getAdLogs().size() >= 2);
        JsonObject closed = server.getAdLogs().stream().filter(log -> "Closed".equals(log.get("status").getAsString())).findFirst().get();
        assertEquals("adcolony", closed.get("abrZoneId").getAsString());
        assertEquals("AdColony", closed.get("adProvider").getAsString());
        // Only presence is checked, since the Ad's id is a random UUID per load.
        assertTrue(closed.has("adToken"));
        assertTrue(server.getAdLogs().stream().anyMatch(log -> "Reward".equals(log.get("status").getAsString())));

        Ads.Recorder show = new Ads.Recorder();
        // A request with no loaded Ad fails to show with 1 and is logged with status Error.
        manager.showAd(activity, Ads.request("admob"), show);
        assertEquals(Arrays.asList("show failed 1"), show.events);
        await(() -> server.getAdLogs().stream().anyMatch(log -> "Error".equals(log.get("status").getAsString())));
    }
}
