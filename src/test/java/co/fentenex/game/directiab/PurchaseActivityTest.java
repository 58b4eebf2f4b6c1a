/*
 * Tests, under Robolectric, the direct-purchase screen that the direct billing service's buy
 * intent opens. setUp registers a "coins" product on the stub game server, sets the device's
 * Android ID, binds DirectIabService and asks it for a buy intent. It then launches
 * PurchaseActivity with the intent saved inside that PendingIntent and waits until the title is
 * filled in. pay() clicks the pay button and captures the browser intent, and redirect() feeds a
 * result deep link back through a new intent. Each test checks the result code and RESPONSE_CODE
 * the activity finished with: 0 with purchase data for a paid redirect, 6 for failures, and 1 with
 * RESULT_CANCELED for cancels.
 */
package co.fentenex.game.directiab;

import static co.fentenex.game.TestSupport.PACKAGE;
import static co.fentenex.game.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import co.fentenex.game.TestSupport;
import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.directiab.core.DirectIabService;
import co.fentenex.stubs.GameServer;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    /**
     * Stub game server from TestSupport; tests register products on it and mark payment tokens
     * paid, which changes what the activity's server checks see.
     */
    private final GameServer server = TestSupport.server();
    private ActivityController<PurchaseActivity> controller;
    private PurchaseActivity activity;

    @Before
    public void setUp() throws Exception {
        server.addProduct("coins", "Coins", "12000 Rial", 12000);
        // The activity is expected to show this ID and to send it as the deviceId query parameter
        // of the payment page, so it has to be set before the activity starts.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        DirectIabService service = Robolectric.buildService(DirectIabService.class).create().get();
        IInAppBillingService billing = IInAppBillingService.Stub.asInterface(
                service.onBind(new Intent("co.fentenex.game.directiab.InAppBillingService.BIND")));
        // API version 3, type inapp, with a developer payload; getSavedIntent unwraps the returned
        // PendingIntent so the activity can be built directly with the extras the service put in.
        PendingIntent buyIntent = billing.getBuyIntent(3, PACKAGE, "coins", "inapp", "payload").getParcelable("BUY_INTENT");
        controller = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(buyIntent).getSavedIntent()).setup();
        activity = controller.get();
        // Product details load asynchronously; waiting for a non-empty title keeps every test from
        // racing that load.
        await(() -> text("purchase_title").length() > 0);
    }

    /**
     * Looks up a view by its resource name in the app package and returns its text; fails with a
     * cast error if that view is not a TextView.
     */
    private String text(String id) {
        return ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", PACKAGE))).getText().toString();
    }

    /**
     * Clicks pay and returns the token of the payment page that opens.
     */
    private String pay() {
        activity.findViewById(activity.getResources().getIdentifier("payment_btn", "id", PACKAGE)).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("device-1", browser.getData().getQueryParameter("deviceId"));
        // Pausing and stopping mimics leaving the app for the browser, so a later redirect or
        // restart goes through the lifecycle a real return would.
        controller.pause().stop();
        return browser.getData().getQueryParameter("purchaseToken");
    }

    /**
     * Delivers the payment page's return deep link with the given status, brings the activity back
     * to the foreground and waits until it finishes; it follows pay(), which left the activity
     * stopped.
     */
    private void redirect(String status) {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fentenexpay://directiab/result?status=" + status)));
        controller.restart().start().resume();
        await(activity::isFinishing);
    }

    @Test
    public void showsTheProductAndTheDevice() {
        assertEquals("Coins", text("purchase_title"));
        // The shown price is not the server's string verbatim: its digits are written with the
        // escaped characters while the " Rial" unit stays.
        assertEquals("\u06f1\u06f2\u06f0\u06f0\u06f0 Rial", text("purchase_price"));
        assertEquals("device-1", text("device_id"));
        assertNotNull(activity.getDrawable(activity.getApplicationInfo().icon));
    }

    @Test
    public void paidRedirectReturnsThePurchase() {
        String token = pay();
        // Marking the token paid is what lets the success redirect produce a purchase;
        // unpaidRedirectFailsWithSix sends the same redirect without it and gets 6.
        server.markPaid(token);
        redirect("success");

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Success means RESULT_OK with code 0, purchase JSON carrying the token the payment page
        // got and the requested productId, and a signature.
        assertEquals(0, result.getIntExtra("RESPONSE_CODE", -1));
        String data = result.getStringExtra("INAPP_PURCHASE_DATA");
        assertEquals(token, JsonParser.parseString(data).getAsJsonObject().get("purchaseToken").getAsString());
        assertEquals("coins", JsonParser.parseString(data).getAsJsonObject().get("productId").getAsString());
        assertNotNull(result.getStringExtra("INAPP_DATA_SIGNATURE"));
    }

    @Test
    public void unpaidRedirectFailsWithSix() {
        // The token is never marked paid, so the server check after a success status fails; the
        // activity still finishes with RESULT_OK, but with code 6.
        pay();
        redirect("success");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
    }

    @Test
    public void failedStatusFailsWithSixWithoutAskingTheServer() {
        // Even with the token paid, a failed status yields 6, so a non-success status ends the
        // purchase before the server is consulted.
        server.markPaid(pay());
        redirect("failed");

        assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
    }

    @Test
    public void backOnTheProductCancels() {
        // Pressing back before paying ends with RESULT_CANCELED and code 1.
        activity.onBackPressed();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
    }

    @Test
    public void comingBackFromTheBrowserWithoutRedirectCancels() {
        pay();
        // Coming back from the browser with no deep link, a restart without newIntent, counts as
        // abandoning the payment: RESULT_CANCELED with code 1.
        controller.restart().start().resume();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
    }

    @Test
    public void unknownProductFinishesWithSix() {
        // Copies the real buy intent and swaps only its INTENT_EXTRA_DATA for a request naming a
        // sku the server does not have.
        Intent intent = new Intent(activity.getIntent());
        intent.putExtra("INTENT_EXTRA_DATA", new co.fentenex.game.directiab.data.PurchaseIntentData(PACKAGE, "missing", "inapp", null));
        PurchaseActivity other = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        await(other::isFinishing);

        // An unknown product finishes with RESULT_OK and code 6, unlike a cancel.
        assertEquals(6, shadowOf(other).getResultIntent().getIntExtra("RESPONSE_CODE", -1));
        assertTrue(shadowOf(other).getResultCode() == Activity.RESULT_OK);
    }
}
