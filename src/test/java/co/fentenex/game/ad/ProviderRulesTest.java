/*
 * Exercises provider rules directly, without an activity. One test covers a Unity load in SDK mode
 * when no Unity SDK has been started. The other covers ChartboostCallbacks' routing of load and
 * show callbacks by location: a registered load callback hears only its first outcome, and each
 * pending show session hears display, close and reward once.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;

import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;
import co.fentenex.game.TestSupport;
import co.fentenex.game.ad.chartboost.ChartboostCallbacks;
import co.fentenex.game.ad.provider.AdSession;
import co.fentenex.game.ad.unity.UnityAdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProviderRulesTest {
    @Test
    public void unityPlacementOfAnSdkNotStartedIsNotAvailable() {
        TestSupport.server();
        Ads.sdkMode(true);
        Ads.resetNetworks();
        // The zone info is parsed straight from JSON, so no served config is needed for it.
        ZoneProviderInfo zone = JsonHelper.getGson().fromJson("{\"provider\": \"Unity\", \"providerZoneId\": \"p\"}", ZoneProviderInfo.class);
        Ads.Recorder load = new Ads.Recorder();
        // The load is answered with a failure even though the activity passed is null.
        new UnityAdProvider().loadAd(null, "RewardedVideo", zone, load);
        assertEquals(Arrays.asList("load failed 102"), load.events);
    }

    @Test
    public void chartboostCallbacksAnswerEachPendingAdOnce() {
        ChartboostCallbacks callbacks = new ChartboostCallbacks();
        Ads.Recorder load = new Ads.Recorder();
        callbacks.registerCallback("loc", load);
        // The second cache and the later failure for the same location add nothing, so the load
        // callback is answered once.
        callbacks.didCacheRewardedVideo("loc");
        callbacks.didCacheRewardedVideo("loc");
        callbacks.didFailToLoadInterstitial("loc", null);
        assertEquals(Arrays.asList("loaded"), load.events);

        Ads.Recorder skipped = new Ads.Recorder();
        callbacks.registerPendingAd("loc", new AdSession(null, skipped));
        callbacks.didDisplayRewardedVideo("loc");
        // Dismissing adds no event, and closing without a completion reports the session as not
        // completed.
        callbacks.didDismissRewardedVideo("loc");
        callbacks.didCloseRewardedVideo("loc");
        assertEquals(Arrays.asList("opened", "closed false"), skipped.events);

        Ads.Recorder completed = new Ads.Recorder();
        callbacks.registerPendingAd("loc", new AdSession(null, completed));
        // The completion is reported at close: the close event comes first, then the reward, which
        // is null here.
        callbacks.didCompleteRewardedVideo("loc", 1);
        callbacks.didCloseRewardedVideo("loc");
        // A completion for a location with no pending session is dropped.
        callbacks.didCompleteRewardedVideo("other", 1);
        assertEquals(Arrays.asList("closed true", "rewarded null"), completed.events);
    }
}
