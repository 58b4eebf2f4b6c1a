/*
 * WrappedUnityAds keeps the Unity Ads API a game calls, and the SDK-mode meta-data decides where
 * the calls go. In SDK mode, initialize hands the game id to the Unity implementation and events
 * come from it. In app mode, placements are zone ids from the served config, and each is loaded
 * from its own network as the type its zone gives. The listener turns each event into a string in
 * heard, and show waits until that list reaches a running total, so the counts passed to it grow
 * across one test.
 */
package co.fentenex.game.ad;

import static co.fentenex.game.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import co.fentenex.game.TestSupport;
import co.fentenex.stubs.GameServer;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.services.ads.UnityAdsImplementation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.unityads.WrappedUnityAds;

/**
 * A game written against Unity Ads, calling the wrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class WrappedUnityAdsTest {
    private final GameServer server = TestSupport.server();
    /**
     * Shared by all calls in a test and never cleared, so its size is cumulative.
     */
    private final List<String> heard = new ArrayList<>();
    private final IUnityAdsListener listener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            heard.add("ready " + placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            heard.add("start " + placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, WrappedUnityAds.AdFinishState result) {
            heard.add("finish " + placementId + " " + result);
        }

        @Override
        public void onUnityAdsError(WrappedUnityAds.UnityAdsError error, String message) {
            heard.add("error " + error);
        }
    };

    private void show(Activity activity, String placementId, int events) {
        WrappedUnityAds.show(activity, placementId);
        // events is the total size heard must reach, counting the events from earlier calls.
        await(() -> heard.size() >= events);
    }

    @Test
    public void sdkModeReachesTheUnitySdk() {
        // The mode is set before start, which serves the config and builds the activity.
        Ads.sdkMode(true);
        Activity activity = Ads.start(server, Ads.config("", ""));
        WrappedUnityAds.initialize(activity, "game-7", listener);
        // In SDK mode, the first event is the ready callback for the placement.
        await(() -> !heard.isEmpty());

        assertEquals("game-7", UnityAdsImplementation.gameId);
        assertTrue(WrappedUnityAds.isInitialized());
        assertTrue(WrappedUnityAds.isReady("rewardedVideo"));
        assertEquals(WrappedUnityAds.PlacementState.READY, WrappedUnityAds.getPlacementState("rewardedVideo"));
        show(activity, "rewardedVideo", 3);
        // In the app-mode tests below, no ready event appears in heard.
        assertEquals(Arrays.asList("ready rewardedVideo", "start rewardedVideo", "finish rewardedVideo COMPLETED"), heard);
    }

    @Test
    public void appModeServesPlacementsFromTheirZonesNetwork() {
        Ads.sdkMode(false);
        Activity activity = Ads.start(server, Ads.config(Ads.PROVIDERS,
                "\"rewardedVideo\": {\"provider\": \"AdMob\", \"providerZoneId\": \"ca-app_123\", \"type\": \"RewardedVideo\"},"
                        + "\"skippable\": {\"provider\": \"AdColony\", \"providerZoneId\": \"ac-zone\", \"type\": \"Interstitial\"}"));
        WrappedUnityAds.initialize(activity, "game-7", listener);
        // In app mode, initialize reports initialized at once, before any zone has loaded.
        assertTrue(WrappedUnityAds.isInitialized());

        // A null placement reads the rewardedVideo zone, which is not loaded yet right after
        // initialize.
        assertFalse(WrappedUnityAds.isReady(null));
        await(() -> WrappedUnityAds.isReady(null));
        assertEquals(WrappedUnityAds.PlacementState.READY, WrappedUnityAds.getPlacementState("rewardedVideo"));
        // Showing with a null placement plays rewardedVideo. Afterwards its state drops to waiting
        // until it loads again.
        show(activity, null, 2);
        assertEquals(Arrays.asList("start rewardedVideo", "finish rewardedVideo COMPLETED"), heard);
        assertEquals(WrappedUnityAds.PlacementState.WAITING, WrappedUnityAds.getPlacementState("rewardedVideo"));

        await(() -> WrappedUnityAds.isReady("skippable"));
        show(activity, "skippable", 4);
        // The AdColony interstitial zone ends as skipped, while the AdMob zones in these tests
        // finish completed.
        assertEquals("finish skippable SKIPPED", heard.get(3));

        show(activity, "missing", 5);
        // A placement with no zone in the config gets a show error rather than a finish.
        assertEquals("error SHOW_ERROR", heard.get(4));
    }

    @Test
    public void appModeLoadsEachZoneAsTheTypeItsConfigGives() {
        Ads.sdkMode(false);
        Activity activity = Ads.start(server, Ads.config(Ads.PROVIDERS,
                "\"revive_potion\": {\"provider\": \"AdMob\", \"providerZoneId\": \"ca-app_123\", \"type\": \"RewardedVideo\"},"
                        + "\"between_levels\": {\"provider\": \"AdMob\", \"providerZoneId\": \"ca-app_456\", \"type\": \"Interstitial\"}"));
        WrappedUnityAds.initialize(activity, "game-7", listener);

        await(() -> WrappedUnityAds.isReady("revive_potion"));
        show(activity, "revive_potion", 2);
        // The interstitial zone may load after the rewarded one, so the test waits for its own
        // ready state.
        await(() -> WrappedUnityAds.getPlacementState("between_levels") == WrappedUnityAds.PlacementState.READY);
        show(activity, "between_levels", 4);
        // Both zones report start and finish under their own names, whatever ad type the config
        // gives them.
        assertEquals(Arrays.asList("start revive_potion", "finish revive_potion COMPLETED",
                "start between_levels", "finish between_levels COMPLETED"), heard);
    }
}
