/*
 * DirectIabService exposes the in-app billing AIDL interface and answers it from the game server.
 * Product details come from the server's products, purchases come from the server's paid orders,
 * and consumes go to the server. setUp registers two products and binds the service with its own
 * action. Tests buy through RequestHelper, mark the order paid on the server, and then read it
 * back through the binder. Consume checks its arguments before calling the server, and a network
 * failure gives each method its own code.
 */
package co.fentenex.game.directiab;

import static co.fentenex.game.TestSupport.PACKAGE;
import static co.fentenex.game.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import co.abrtech.game.core.callback.SimpleCallback;
import co.abrtech.game.core.response.ErrorResponse;
import co.fentenex.game.TestSupport;
import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.directiab.billing.RequestHelper;
import co.fentenex.game.directiab.core.DirectIabService;
import co.fentenex.game.directiab.data.PurchaseIntentData;
import co.fentenex.game.directiab.response.PurchaseResponse;
import co.fentenex.stubs.GameServer;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DirectIabServiceTest {
    /**
     * The only action onBind accepts; another action or no action gets a null binder.
     */
    private static final String BIND = "co.fentenex.game.directiab.InAppBillingService.BIND";

    private final GameServer server = TestSupport.server();
    private IInAppBillingService billing;

    @Before
    public void setUp() {
        // Each product has an id, a title, a price text and an amount; the amount becomes
        // price_amount_micros in the details.
        server.addProduct("coins", "Coins", "12000 Rial", 12000);
        server.addProduct("gems", "Gems", "30000 Rial", 30000);
        DirectIabService service = Robolectric.buildService(DirectIabService.class).create().get();
        // Binding with the right action returns the binder that every test calls through.
        billing = IInAppBillingService.Stub.asInterface(service.onBind(new Intent(BIND)));
    }

    /**
     * Builds the SKU query bundle under the billing API's ITEM_ID_LIST key.
     */
    private static Bundle skus(String... skus) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Arrays.asList(skus)));
        return bundle;
    }

    /**
     * Buying creates an order on the server and hands back its token. The server lists the order
     * only after markPaid, so the method waits for the token before marking it.
     */
    private String buyAndPay(String sku) {
        AtomicReference<String> token = new AtomicReference<>();
        RequestHelper.buyItem("inapp", sku, "payload", new SimpleCallback<PurchaseResponse>() {
            @Override
            public void onSuccess(PurchaseResponse result) {
                token.set(result.getToken());
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
            }
        });
        await(() -> token.get() != null);
        server.markPaid(token.get());
        return token.get();
    }

    @Test
    public void bindsOnlyWithItsAction() {
        DirectIabService service = Robolectric.buildService(DirectIabService.class).create().get();
        assertNull(service.onBind(new Intent("other.action")));
        assertNull(service.onBind(new Intent()));
    }

    @Test
    public void answersBillingSupportByTypeVersionAndPackage() throws Exception {
        // With version 3, type inapp and the app's package, the answer is 0. Subs or version 5
        // gives 3, and an empty package gives 5.
        assertEquals(0, billing.isBillingSupported(3, PACKAGE, "inapp"));
        assertEquals(3, billing.isBillingSupported(3, PACKAGE, "subs"));
        assertEquals(3, billing.isBillingSupported(5, PACKAGE, "inapp"));
        assertEquals(5, billing.isBillingSupported(3, "", "inapp"));
    }

    @Test
    public void returnsTheServersSkuDetails() throws Exception {
        // Details come back in the order requested, one JSON string per SKU.
        Bundle result = billing.getSkuDetails(3, PACKAGE, "inapp", skus("coins", "gems"));

        assertEquals(0, result.getInt("RESPONSE_CODE"));
        ArrayList<String> details = result.getStringArrayList("DETAILS_LIST");
        assertEquals(2, details.size());
        JsonObject coins = JsonParser.parseString(details.get(0)).getAsJsonObject();
        assertEquals("coins", coins.get("productId").getAsString());
        assertEquals("12000 Rial", coins.get("price").getAsString());
        // 12000 × 1,000,000 = 12,000,000,000 micros.
        assertEquals(12000000000L, coins.get("price_amount_micros").getAsLong());
        // An empty or missing SKU list gives 5 instead of details.
        assertEquals(5, billing.getSkuDetails(3, PACKAGE, "inapp", skus()).getInt("RESPONSE_CODE"));
        assertEquals(5, billing.getSkuDetails(3, PACKAGE, "inapp", null).getInt("RESPONSE_CODE"));
    }

    @Test
    public void listsPaidPurchasesUntilConsumed() throws Exception {
        String token = buyAndPay("coins");

        // A null continuation token asks for the first page.
        Bundle owned = billing.getPurchases(3, PACKAGE, "inapp", null);
        assertEquals(0, owned.getInt("RESPONSE_CODE"));
        assertEquals(Arrays.asList("coins"), owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
        String data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0);
        // The data JSON carries the same token the buy returned, and consume takes that token.
        assertEquals(token, JsonParser.parseString(data).getAsJsonObject().get("purchaseToken").getAsString());
        // Each purchase data entry has a signature entry at the same index.
        assertEquals(1, owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").size());

        // Consuming removes the purchase from the owned list.
        assertEquals(0, billing.consumePurchase(3, PACKAGE, token));
        assertTrue(billing.getPurchases(3, PACKAGE, "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        // The server no longer owns it: its code 8 comes through.
        assertEquals(8, billing.consumePurchase(3, PACKAGE, token));
    }

    @Test
    public void consumeChecksItsArgumentsBeforeTheServer() throws Exception {
        // The version is checked before the package: version 2 with an empty package gives 3, not
        // 5.
        assertEquals(3, billing.consumePurchase(2, "", "token"));
        assertEquals(5, billing.consumePurchase(3, "", "token"));
        // An empty token is refused in the same way as an empty package.
        assertEquals(5, billing.consumePurchase(3, PACKAGE, ""));
    }

    @Test
    public void networkFailuresHaveTheirOwnCodes() throws Exception {
        // The fentenex.server property sets the address requests go to, as the failing calls below
        // show; its value is saved so it can be restored.
        String server = System.getProperty("fentenex.server");
        // Nothing is expected to listen on port 1 of the loopback address, so each call fails to
        // connect.
        System.setProperty("fentenex.server", "http://127.0.0.1:1");
        try {
            // The same network failure gives 2 for details, 6 for purchases and 2000 for consume.
            assertEquals(2, billing.getSkuDetails(3, PACKAGE, "inapp", skus("coins")).getInt("RESPONSE_CODE"));
            assertEquals(6, billing.getPurchases(3, PACKAGE, "inapp", null).getInt("RESPONSE_CODE"));
            assertEquals(2000, billing.consumePurchase(3, PACKAGE, "token"));
        } finally {
            // Restoring the property in finally keeps later tests on the usual server address,
            // even when an assertion fails here.
            System.setProperty("fentenex.server", server);
        }
    }

    @Test
    public void unpaidPurchasesAreNotListed() throws Exception {
        // The order is never marked paid, so it must not appear in the owned list.
        RequestHelper.buyItem("inapp", "gems", null, new SimpleCallback<PurchaseResponse>() {
            @Override
            public void onSuccess(PurchaseResponse result) {
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
            }
        });
        Bundle owned = billing.getPurchases(3, PACKAGE, "inapp", null);
        assertTrue(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        // Purchases of type subs are refused with 3 as well.
        assertEquals(3, billing.getPurchases(3, PACKAGE, "subs", null).getInt("RESPONSE_CODE"));
    }

    @Test
    public void buyIntentOpensThePurchaseScreenWithTheRequest() throws Exception {
        Bundle result = billing.getBuyIntent(3, PACKAGE, "coins", "inapp", "payload");

        assertEquals(0, result.getInt("RESPONSE_CODE"));
        PendingIntent pendingIntent = result.getParcelable("BUY_INTENT");
        // Robolectric's shadow exposes the intent the PendingIntent wraps.
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        // The request travels as one serializable extra that holds the SKU, the package and the
        // payload.
        PurchaseIntentData data = (PurchaseIntentData) intent.getSerializableExtra("INTENT_EXTRA_DATA");
        assertEquals("coins", data.getSku());
        assertEquals(PACKAGE, data.getPackageName());
        assertEquals("payload", data.getDeveloperPayload());
        // The buy-intent result carries only the intent, with no purchase data.
        assertFalse(result.containsKey("INAPP_PURCHASE_DATA"));
        // Buy intents for subs are refused with 3.
        assertEquals(3, billing.getBuyIntent(3, PACKAGE, "coins", "subs", null).getInt("RESPONSE_CODE"));
    }
}
