/*
 * Runs the SDK end to end in one Robolectric test. It starts a GameServer for the app's package,
 * gives it CONFIG, and waits for a new config fetch to replace the empty one. It then installs a
 * billing store, binds the AbrIabService router and queries it, and finally initializes the ad
 * wrapper and shows a placement. Every wait goes through waitFor, which idles the main looper
 * between checks, because ConfigManager delivers new configs by posting to the main thread.
 * Blocking binder calls go through call, so the test thread can keep pumping the looper while they
 * run.
 */
package co.fentenex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import co.abrtech.game.core.FenteNex;
import co.abrtech.game.core.manager.ConfigManager;
import co.abrtech.game.core.response.GeneralResponse;
import co.fentenex.game.iab.core.AbrIabService;
import co.fentenex.stubs.GameServer;
import co.fentenex.stubs.StoreBillingService;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.ads.IUnityAdsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import app.unityads.WrappedUnityAds;

/**
 * A short run of the SDK as a host game uses it, under Robolectric: the app and the game server's
 * stand-in start, the billing router answers SKU details and a buy intent, and a rewarded ad is
 * shown through the Unity Ads wrapper. Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * The JSON the server answers with. It holds one provider entry and a rewardedVideo zone
     * pointing at that provider, in the providers-by-name and zones-by-id shape that
     * AdConfigResponse reads.
     */
    private static final String CONFIG = "{\"adConfig\": {"
            + "\"providers\": {\"AdMob\": {\"key\": \"ca-app-example\"}},"
            + "\"zones\": {\"rewardedVideo\": {\"provider\": \"AdMob\", \"providerZoneId\": \"ca-app_example\", \"type\": \"RewardedVideo\"}}}}";

    /**
     * Polls the condition until it holds, idling the main looper on every pass so that posted
     * work, such as ConfigManager's config swap, gets to run. The short sleep gives worker and
     * OkHttp threads time to progress. There is no timeout, so a condition that never becomes true
     * hangs the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * A game's binder call, made off the main thread as a game makes it.
     */
    private static <T> T call(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // The test thread waits here through waitFor, so work that the call posts to the main
        // looper still runs while the worker thread is blocked.
        waitFor(task::isDone);
        // The task is done at this point, so get returns at once, or rethrows the call's exception
        // wrapped in an ExecutionException.
        return task.get();
    }

    @Test
    public void run() throws Exception {
        GameServer server = GameServer.start(RuntimeEnvironment.getApplication().getPackageName());
        server.setConfig(CONFIG);
        ConfigManager configManager = FenteNex.getFenteNexManager().getRuntimeInfoManager().getConfigManager();
        // The current object is kept so the wait below can end on a change of reference.
        // ConfigManager swaps in a new object on success, so != sees the update even if the
        // contents are equal.
        GeneralResponse before = configManager.getConfig();
        // A fetch made before setConfig could not carry CONFIG, so a fresh one is started now.
        configManager.fetchConfig();
        // If the fetch fails, ConfigManager only logs it and the reference never changes, so this
        // wait never ends.
        waitFor(() -> configManager.getConfig() != before);
        System.out.println("server: " + System.getProperty("fentenex.server"));

        StoreBillingService store = StoreBillingService.install(RuntimeEnvironment.getApplication(), "GooglePlay",
                "com.android.vending", "com.android.vending.billing.InAppBillingService.BIND");
        store.addProduct("coins", "$0.99", null);
        AbrIabService service = Robolectric.buildService(AbrIabService.class).create().get();
        IInAppBillingService billing = IInAppBillingService.Stub.asInterface(
                service.onBind(new Intent("co.fentenex.game.iab.service.action.BIND")));
        Bundle skus = new Bundle();
        skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList("coins")));
        // The response Bundle carries RESPONSE_CODE and DETAILS_LIST, which are printed below.
        Bundle details = call(() -> billing.getSkuDetails(3, "co.fentenex.game", "inapp", skus));
        System.out.println("sku details: " + details.getInt("RESPONSE_CODE") + " " + details.getStringArrayList("DETAILS_LIST"));
        Bundle buy = billing.getBuyIntent(3, "co.fentenex.game", "coins", "inapp", "example");
        PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
        // The component of the saved Intent shows which activity the purchase would open.
        System.out.println("buy intent: " + buy.getInt("RESPONSE_CODE") + " " + shadowOf(buyIntent).getSavedIntent().getComponent());

        // setup takes the activity through create, start and resume, so it is in front when it
        // hosts the ad.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener set a flag that the lambda in the final
        // wait can read. Both finish and error set it, so the run ends either way.
        final boolean[] finished = new boolean[1];
        WrappedUnityAds.initialize(activity, "example-game", new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                System.out.println("ads: ready " + placementId);
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                System.out.println("ads: start " + placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, WrappedUnityAds.AdFinishState result) {
                System.out.println("ads: finish " + placementId + " " + result);
                finished[0] = true;
            }

            @Override
            public void onUnityAdsError(WrappedUnityAds.UnityAdsError error, String message) {
                System.out.println("ads: error " + error + " " + message);
                finished[0] = true;
            }
        });
        System.out.println("ads: initialized " + WrappedUnityAds.isInitialized());
        System.out.println("ads: ready now " + WrappedUnityAds.isReady("rewardedVideo"));
        // Readiness can still be false right after initialize, as the line above prints, so the
        // test waits for the placement before showing it.
        waitFor(() -> WrappedUnityAds.isReady("rewardedVideo"));
        System.out.println("ads: " + WrappedUnityAds.getPlacementState("rewardedVideo"));
        WrappedUnityAds.show(activity, "rewardedVideo");
        waitFor(() -> finished[0]);
    }
}
