/*
 * Stand-in for a store app's billing service (Google Play, CafeBazaar or Myket): an
 * IInAppBillingService that a test installs under the store's package and bind action. It keeps
 * its products and owned purchases in memory and signs purchase data with the store's key
 * (StoreKeys). It answers unpaid: a purchase exists only after a test's own call to pay.
 */
package co.fentenex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves billing calls from two in-memory maps: pay adds a purchase under a fresh token,
 * getPurchases signs and lists every owned purchase, and consumePurchase removes one by its token.
 */
public class StoreBillingService extends IInAppBillingService.Stub {
    private final Application application;
    private final String store;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> owned = new LinkedHashMap<>();

    private StoreBillingService(Application application, String store) {
        this.application = application;
        this.store = store;
    }

    /**
     * Installs the store's billing service on the device, as the store app would have it.
     */
    public static StoreBillingService install(Application application, String store, String storePackage, String bindAction) {
        StoreBillingService service = new StoreBillingService(application, store);
        ComponentName component = new ComponentName(storePackage, storePackage + ".BillingService");
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(application.getPackageManager()).addIntentFilterForService(component, new IntentFilter(bindAction));
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(bindAction).setPackage(storePackage), component, service);
        return service;
    }

    public synchronized void addProduct(String sku, String price, String currencyCode) {
        JsonObject product = new JsonObject();
        product.addProperty("productId", sku);
        product.addProperty("type", "inapp");
        product.addProperty("title", sku);
        product.addProperty("price", price);
        if (currencyCode != null) {
            product.addProperty("price_currency_code", currencyCode);
        }
        products.put(sku, product);
    }

    /**
     * The user pays for the sku in the store's screen: the store owns the purchase and answers
     * with its result data.
     */
    public synchronized Intent pay(String sku) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("orderId", store + "." + UUID.randomUUID());
        purchase.addProperty("packageName", application.getPackageName());
        purchase.addProperty("productId", sku);
        purchase.addProperty("purchaseTime", System.currentTimeMillis());
        purchase.addProperty("purchaseState", 0);
        purchase.addProperty("purchaseToken", UUID.randomUUID().toString());
        owned.put(purchase.get("purchaseToken").getAsString(), purchase);
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", StoreKeys.sign(store, purchase.toString()));
    }

    public synchronized boolean owns(String storeToken) {
        return owned.containsKey(storeToken);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API version 3 with type inapp gives 0 here, while the Play service also supports
        // later versions and the subs type, which this stub answers with 3.
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(sku)) {
                details.add(products.get(sku).toString());
            }
        }
        Bundle result = code(0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent intent = new Intent(store + ".BUY").putExtra("sku", sku);
        // Never gives 7 for a sku that is already owned, as the Play service does, and pay adds
        // another purchase for the same sku each time it is called.
        Bundle result = code(products.containsKey(sku) ? 0 : 4);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // Lists all owned purchases in one page, whatever the type or continuation token, and
        // never sets INAPP_CONTINUATION_TOKEN, which the Play service uses to page long lists.
        for (JsonObject purchase : owned.values()) {
            skus.add(purchase.get("productId").getAsString());
            data.add(purchase.toString());
            signatures.add(StoreKeys.sign(store, purchase.toString()));
        }
        Bundle result = code(0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return 3;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String developerPayload) {
        return code(3);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        // Gives 3 where the Play service returns past purchases.
        return code(3);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    private static Bundle code(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }
}
