/*
 * Tests AbrPurchaseActivity, which opens the installed store's purchase screen for a result,
 * checks the store's answer with the server and finishes with a billing result while reporting
 * analytics events. setUp installs the Play stub, binds AbrIabService, takes its buy intent for
 * coins and launches the activity from the intent inside that PendingIntent. It then waits for the
 * store screen to be started. Each test hands a store result back and checks the result code,
 * RESPONSE_CODE and the events the stub server recorded.
 */
package co.fentenex.game.iab;

import static co.fentenex.game.TestSupport.PACKAGE;
import static co.fentenex.game.TestSupport.await;
import static co.fentenex.game.TestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import co.fentenex.game.TestSupport;
import co.fentenex.game.iab.core.AbrIabService;
import co.fentenex.game.iab.core.AbrPurchaseActivity;
import co.fentenex.game.iab.helper.IabHttpClient;
import co.fentenex.stubs.GameServer;
import co.fentenex.stubs.StoreBillingService;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AbrPurchaseActivityTest {
    private final GameServer server = TestSupport.server();
    private StoreBillingService store;
    private IInAppBillingService billing;
    private AbrPurchaseActivity activity;
    /**
     * The store-screen launch captured in setUp; its intent is what receiveResult uses to route a
     * result back to the activity.
     */
    private ShadowActivity.IntentForResult storeScreen;

    @Before
    public void setUp() throws Exception {
        store = AbrIabServiceTest.installGooglePlay();
        AbrIabService service = Robolectric.buildService(AbrIabService.class).create().get();
        billing = IInAppBillingService.Stub.asInterface(service.onBind(new Intent("co.fentenex.game.iab.service.action.BIND")));
        PendingIntent buyIntent = billing.getBuyIntent(3, PACKAGE, "coins", "inapp", "payload").getParcelable("BUY_INTENT");
        activity = Robolectric.buildActivity(AbrPurchaseActivity.class, shadowOf(buyIntent).getSavedIntent()).setup().get();
        storeScreen = awaitStoreScreen();
    }

    /**
     * Polls until the activity starts something for a result, holding it in a one-element array
     * because the lambda cannot assign a local, then checks it is the stub store's GooglePlay.BUY
     * action for coins.
     */
    private ShadowActivity.IntentForResult awaitStoreScreen() {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals("GooglePlay.BUY", started[0].intent.getAction());
        assertEquals("coins", started[0].intent.getStringExtra("sku"));
        return started[0];
    }

    /**
     * Delivers the store's answer as the result of the captured launch and waits for the activity
     * to finish; the last test delivers its result directly because the activity restarts the
     * purchase rather than finishing.
     */
    private void storeAnswers(int resultCode, Intent data) {
        shadowOf(activity).receiveResult(storeScreen.intent, resultCode, data);
        await(activity::isFinishing);
    }

    /**
     * True once any event the stub server recorded has this name; events arrive asynchronously, so
     * callers wrap it in await.
     */
    private boolean reported(String name) {
        return server.getEvents().stream().anyMatch(event -> name.equals(event.get("name").getAsString()));
    }

    private static String token(String purchaseJson) {
        return JsonParser.parseString(purchaseJson).getAsJsonObject().get("purchaseToken").getAsString();
    }

    @Test
    public void paidAndValidatedPurchaseIsReturned() {
        Intent paid = store.pay("coins");
        String storeToken = token(paid.getStringExtra("INAPP_PURCHASE_DATA"));
        // The returned purchase carries a server token rather than the store's, and the success
        // event reports 120000 IRR and the store name, matching the parsed TOMAN_PRICE.
        storeAnswers(Activity.RESULT_OK, paid);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(0, result.getIntExtra("RESPONSE_CODE", -1));
        String data = result.getStringExtra("INAPP_PURCHASE_DATA");
        assertEquals("coins", JsonParser.parseString(data).getAsJsonObject().get("productId").getAsString());
        assertFalse(token(data).equals(storeToken));
        await(() -> reported("abr_init_purchase") && reported("abr_successful_purchase"));
        JsonObject success = server.getEvents().stream()
                .filter(event -> "abr_successful_purchase".equals(event.get("name").getAsString())).findFirst().get();
        assertEquals(120000, success.get("price").getAsLong());
        assertEquals("IRR", success.get("currency").getAsString());
        assertEquals("GooglePlay", success.get("store").getAsString());
    }

    @Test
    public void purchaseTheServerCallsFakeIsRefused() {
        // A replaced signature makes the server reject the purchase: RESULT_CANCELED with code
        // -1003.
        Intent forged = store.pay("coins").putExtra("INAPP_DATA_SIGNATURE", "forged");
        storeAnswers(Activity.RESULT_OK, forged);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(-1003, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", 0));
    }

    @Test
    public void storeCancelFinishesWithSix() {
        // A store cancel and a store error (code 6 with RESULT_OK) both end as RESULT_CANCELED
        // with code 6 and differ only in the event reported.
        storeAnswers(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", 0));
        await(() -> reported("abr_canceled_purchase"));
    }

    @Test
    public void storeErrorFinishesWithSix() {
        storeAnswers(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", 0));
        await(() -> reported("abr_failed_purchase"));
    }

    @Test
    public void purchaseWithoutItsDataFinishesWithError() {
        // An intent without purchase data ends at once with RESULT_OK and code -1006, without
        // reaching the store.
        AbrPurchaseActivity empty = Robolectric.buildActivity(AbrPurchaseActivity.class, new Intent()).setup().get();

        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
        assertEquals(-1006, shadowOf(empty).getResultIntent().getIntExtra("RESPONSE_CODE", 0));
    }

    @Test
    public void purchaseTheServerConsumedIsConsumedAndStartedAgain() {
        Intent paid = store.pay("coins");
        String storeToken = token(paid.getStringExtra("INAPP_PURCHASE_DATA"));
        String serverToken = token(offMain(() -> billing.getPurchases(3, PACKAGE, "inapp", null))
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0));
        // The server consumes the purchase before the activity sees the store result; the activity
        // then consumes it at the store and opens the store screen again instead of finishing.
        offMain(() -> IabHttpClient.consumePurchase(serverToken));

        shadowOf(activity).receiveResult(storeScreen.intent, Activity.RESULT_OK, paid);
        await(() -> !store.owns(storeToken));
        awaitStoreScreen();
        assertFalse(activity.isFinishing());
    }
}
