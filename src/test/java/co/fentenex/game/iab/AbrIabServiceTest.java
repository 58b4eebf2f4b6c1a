/*
 * Tests AbrIabService, the bound billing service that answers through an installed store's billing
 * service, or through the direct service when the user's country or a served config calls for it.
 * setUp registers "coins" on the stub game server and binds the service. Only the
 * co.fentenex.game.iab.service.action.BIND action yields a binder. installGooglePlay registers a
 * stub store under the Play billing action with two priced products. Most calls run through
 * TestSupport.offMain rather than on the test thread.
 */
package co.fentenex.game.iab;

import static co.fentenex.game.TestSupport.PACKAGE;
import static co.fentenex.game.TestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import co.fentenex.game.TestSupport;
import co.fentenex.game.directiab.data.PurchaseIntentData;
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
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbrIabServiceTest {
    /**
     * Play price text for coins; theAppsStoreAnswersWithParsedPrices expects the service to turn
     * it into IRR with 120000 * 1000000 micros.
     */
    static final String TOMAN_PRICE = "\u06f1\u06f2\u066c\u06f0\u06f0\u06f0 \u062a\u0648\u0645\u0627\u0646";

    private final GameServer server = TestSupport.server();
    private IInAppBillingService billing;

    @Before
    public void setUp() {
        server.addProduct("coins", "Coins", "12000 Rial", 12000);
        AbrIabService service = Robolectric.buildService(AbrIabService.class).create().get();
        // Any other action gets no binder, so clients reach the billing interface only through the
        // BIND action.
        assertNull(service.onBind(new Intent("other.action")));
        billing = IInAppBillingService.Stub.asInterface(service.onBind(new Intent("co.fentenex.game.iab.service.action.BIND")));
    }

    /**
     * Registers a stub store with package com.android.vending answering the Play billing bind
     * action; coins is priced in TOMAN_PRICE and gold at $0.99, both with no micros.
     * AbrPurchaseActivityTest reuses it.
     */
    static StoreBillingService installGooglePlay() {
        StoreBillingService store = StoreBillingService.install(RuntimeEnvironment.getApplication(), "GooglePlay",
                "com.android.vending", "com.android.vending.billing.InAppBillingService.BIND");
        store.addProduct("coins", TOMAN_PRICE, null);
        store.addProduct("gold", "$0.99", null);
        return store;
    }

    /**
     * Requests details for the given skus through the bound service off the main thread, asserts
     * RESPONSE_CODE 0 and returns the DETAILS_LIST JSON strings in the order the skus were given.
     */
    private List<String> skuDetails(String... skus) throws Exception {
        Bundle request = new Bundle();
        request.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(skus)));
        Bundle result = offMain(() -> billing.getSkuDetails(3, PACKAGE, "inapp", request));
        assertEquals(0, result.getInt("RESPONSE_CODE"));
        return result.getStringArrayList("DETAILS_LIST");
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void theAppsStoreAnswersWithParsedPrices() throws Exception {
        installGooglePlay();
        // With a store installed, isBillingSupported answers 0, where noStoreAnswersUnavailable
        // gets 3.
        assertEquals(0, (int) offMain(() -> billing.isBillingSupported(3, PACKAGE, "inapp")));

        List<String> details = skuDetails("coins", "gold");
        JsonObject coins = json(details.get(0));
        assertEquals("IRR", coins.get("price_currency_code").getAsString());
        // The store sent no micros, so the service derives them from the price text: coins becomes
        // IRR with 120000 * 10^6, while "$0.99" gets USD but stays at 0 micros.
        assertEquals(120000L * 1000000, coins.get("price_amount_micros").getAsLong());
        JsonObject gold = json(details.get(1));
        assertEquals("USD", gold.get("price_currency_code").getAsString());
        assertEquals(0, gold.get("price_amount_micros").getAsLong());
    }

    @Test
    public void googlePlayTurnsIntoDirectForAUserInIran() throws Exception {
        installGooglePlay();
        // With both Play and the direct service installed, setting the user's country to IR makes
        // the direct service answer, which shows as the server's "12000 Rial" price in place of
        // the store's text.
        TestSupport.installDirectService();
        server.setUserCountry("IR");

        assertEquals("12000 Rial", json(skuDetails("coins").get(0)).get("price").getAsString());
    }

    @Test
    public void directFallbackServesWhenTheStoreIsNotInstalled() throws Exception {
        // No store is installed; the served directFallback flag lets the direct service answer
        // instead of the code 3 seen in noStoreAnswersUnavailable.
        TestSupport.installDirectService();
        TestSupport.serveConfig(server, "{\"directFallback\": true}");

        assertEquals("12000 Rial", json(skuDetails("coins").get(0)).get("price").getAsString());
    }

    @Test
    public void noStoreAnswersUnavailable() throws Exception {
        Bundle request = new Bundle();
        request.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList("coins")));

        // Without a store, isBillingSupported, getSkuDetails and getPurchases report 3, but
        // consumePurchase reports 6.
        assertEquals(3, (int) offMain(() -> billing.isBillingSupported(3, PACKAGE, "inapp")));
        assertEquals(3, offMain(() -> billing.getSkuDetails(3, PACKAGE, "inapp", request)).getInt("RESPONSE_CODE"));
        assertEquals(3, offMain(() -> billing.getPurchases(3, PACKAGE, "inapp", null)).getInt("RESPONSE_CODE"));
        assertEquals(6, (int) offMain(() -> billing.consumePurchase(3, PACKAGE, "token")));
    }

    @Test
    public void aStoreThatRefusesTheBindAnswersUnavailable() throws Exception {
        installGooglePlay();
        // The store is installed but Robolectric refuses to bind its action, which has to end in
        // the same 3 as having no store.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");

        assertEquals(3, (int) offMain(() -> billing.isBillingSupported(3, PACKAGE, "inapp")));
    }

    @Test
    public void purchasesAreVerifiedAndConsumedWithTheServersToken() throws Exception {
        StoreBillingService store = installGooglePlay();
        // The store's own token from paying; getPurchases then returns the purchase under a
        // different, server-issued token, with one signature per item.
        String storeToken = json(store.pay("coins").getStringExtra("INAPP_PURCHASE_DATA")).get("purchaseToken").getAsString();

        Bundle owned = offMain(() -> billing.getPurchases(3, PACKAGE, "inapp", null));
        assertEquals(0, owned.getInt("RESPONSE_CODE"));
        List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        assertEquals(1, data.size());
        assertEquals(1, owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").size());
        String serverToken = json(data.get(0)).get("purchaseToken").getAsString();
        assertFalse(serverToken.equals(storeToken));

        // Consuming with the server token succeeds and also consumes the matching store purchase,
        // so the service has to map the server token back to the store's; an unknown token gives
        // 6.
        assertEquals(0, (int) offMain(() -> billing.consumePurchase(3, PACKAGE, serverToken)));
        assertFalse(store.owns(storeToken));
        assertEquals(6, (int) offMain(() -> billing.consumePurchase(3, PACKAGE, "unknown")));
    }

    @Test
    public void purchasesTheServerMarksShouldConsumeAreConsumedAtTheStore() throws Exception {
        StoreBillingService store = installGooglePlay();
        String storeToken = json(store.pay("coins").getStringExtra("INAPP_PURCHASE_DATA")).get("purchaseToken").getAsString();
        Bundle owned = offMain(() -> billing.getPurchases(3, PACKAGE, "inapp", null));
        String serverToken = json(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0)).get("purchaseToken").getAsString();
        // Consumed on the server while the store still holds it.
        offMain(() -> IabHttpClient.consumePurchase(serverToken));

        // The next getPurchases drops the purchase that was consumed on the server and consumes it
        // at the store as well, so both sides end up without it.
        owned = offMain(() -> billing.getPurchases(3, PACKAGE, "inapp", null));
        assertTrue(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        assertFalse(store.owns(storeToken));
    }

    @Test
    public void buyIntentOpensThePurchaseActivity() throws Exception {
        // Called directly rather than through offMain; the PendingIntent targets
        // AbrPurchaseActivity and carries a PurchaseIntentData under PURCHASE_INTENT_DATA.
        Bundle result = billing.getBuyIntent(3, PACKAGE, "coins", "inapp", "payload");

        assertEquals(0, result.getInt("RESPONSE_CODE"));
        Intent intent = shadowOf((PendingIntent) result.getParcelable("BUY_INTENT")).getSavedIntent();
        assertEquals(AbrPurchaseActivity.class.getName(), intent.getComponent().getClassName());
        PurchaseIntentData data = (PurchaseIntentData) intent.getSerializableExtra("PURCHASE_INTENT_DATA");
        assertEquals("coins", data.getSku());
        assertEquals(PACKAGE, data.getPackageName());
    }
}
