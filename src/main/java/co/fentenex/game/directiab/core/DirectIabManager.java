/*
 * Serves the in-app billing binder interface inside this app's process, answering from the direct
 * billing server. Each call first checks the API version, package name and product type, then uses
 * RequestHelper's blocking requests and packs the outcome into a Bundle or int keyed by
 * RESPONSE_CODE. Network failures and server errors are mapped to codes rather than thrown. Buying
 * is handed to PurchaseActivity through a PendingIntent carrying PurchaseIntentData. One instance
 * per process comes from getInstance, which DirectIabService calls with the application context.
 */
package co.fentenex.game.directiab.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.fentenex.game.directiab.BillingConstants;
import co.fentenex.game.directiab.activity.PurchaseActivity;
import co.fentenex.game.directiab.billing.RequestHelper;
import co.fentenex.game.directiab.billing.ResponseHelper;
import co.fentenex.game.directiab.data.PurchaseIntentData;
import co.fentenex.game.directiab.response.OwnedPurchasesResponse;
import co.fentenex.game.directiab.response.ProductListResponse;
import co.fentenex.game.directiab.response.SkuDetailInfo;
import co.abrtech.game.core.exception.RequestErrorException;
import com.android.vending.billing.IInAppBillingService;
import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.helper.Util;
import co.abrtech.game.core.response.ErrorResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DirectIabManager extends IInAppBillingService.Stub {

    private static final String TAG = "DirectIabManager";
    private static final String SERVICE_DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /**
     * Held weakly so the manager does not keep the context alive; getContext returns null once it
     * has been collected.
     */
    private WeakReference<Context> contextRef;

    /**
     * Process-wide instance, set on the first getInstance call with a non-null context and never
     * replaced.
     */
    private static DirectIabManager instance;

    private DirectIabManager(Context context) {
        this.contextRef = new WeakReference<>(context);
        // Registers this object under the billing descriptor, so a caller in the same process gets
        // it back from queryLocalInterface instead of a proxy.
        attachInterface(this, SERVICE_DESCRIPTOR);
    }

    /**
     * Used only by consumePurchase, where no product type is passed, so it checks just the API
     * version (3) and a non-empty package name.
     */
    private int validatePurchaseParams(int apiVersion, String packageName) {
        if (apiVersion != 3) {
            return BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        } else if (Util.isEmpty(packageName)) {
            return BillingConstants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
        }
        return BillingConstants.BILLING_RESPONSE_RESULT_OK;

    }

    private Context getContext() {
        return contextRef.get();
    }

    /**
     * Later calls ignore their context and return the first instance; a null context returns null
     * without creating one.
     */
    public synchronized static DirectIabManager getInstance(Context context) {
        if (context != null) {
            if (instance == null) {
                instance = new DirectIabManager(context);
            }
            return instance;
        }
        return null;
    }

    /**
     * Returns the server's code from the consume response on success and toBillingCode of the
     * error on a RequestErrorException. Invalid parameters or an empty token return before any
     * request is made.
     */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String token) {
        LogHelper.d(TAG, "consumePurchase");
        final int validateResult = validatePurchaseParams(apiVersion, packageName);
        if (validateResult != BillingConstants.BILLING_RESPONSE_RESULT_OK) {
            return validateResult;
        }
        // The Bundle only holds the chosen code until it is returned as an int.
        final Bundle result = new Bundle();
        if (Util.isEmpty(token)) {
            return BillingConstants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
        }
        try {
            ErrorResponse errorResponse = RequestHelper.consumePurchase(token);
            result.putSerializable("RESPONSE_CODE", errorResponse.getCode());
        } catch (IOException ex) {
            // Network failures are reported with the custom code 2000.
            result.putSerializable("RESPONSE_CODE", 2000);
        } catch (RequestErrorException ex) {
            result.putSerializable("RESPONSE_CODE", ResponseHelper.toBillingCode(ex.getErrorResponse()));
        }
        return result.getInt("RESPONSE_CODE");

    }

    /**
     * Only an API 3 inapp request with a package name gets a buy intent; otherwise the bundle
     * carries just the failure code. The PendingIntent opens PurchaseActivity in this app with the
     * purchase parameters as a Serializable extra.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        LogHelper.d(TAG, "getBuyIntent() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], sku = [" + sku + "], type = [" + type + "], developerPayload = [" + developerPayload + "]");
        final int isBillingSupported = isBillingSupported(apiVersion, packageName, type);
        if (isBillingSupported != BillingConstants.BILLING_RESPONSE_RESULT_OK) {
            return ResponseHelper.createBundle(isBillingSupported);
        }
        Intent intent = new Intent(getContext(), PurchaseActivity.class);
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("INTENT_EXTRA_DATA", new PurchaseIntentData(packageName, sku, type, developerPayload));
        // Request code 1000 with FLAG_CANCEL_CURRENT cancels any earlier buy intent for the same
        // activity, so only the most recently issued one still works.
        final PendingIntent pi = PendingIntent.getActivity(getContext(), 1000, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        final Bundle result = ResponseHelper.createSuccessBundle();
        result.putParcelable("BUY_INTENT", pi);
        return result;
    }

    /**
     * extraParams are ignored, so this behaves exactly like getBuyIntent.
     */
    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        LogHelper.d(TAG, "getBuyIntentExtraParams");
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    /**
     * oldSkus are ignored, so this starts a plain purchase of sku.
     */
    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String developerPayload) {
        LogHelper.d(TAG, "getBuyIntentToReplaceSkus");
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);

    }

    /**
     * The extra bundle is ignored; history is the same owned-purchases query as getPurchases.
     */
    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle bundle) {
        LogHelper.d(TAG, "getPurchaseHistory");
        return getPurchases(apiVersion, packageName, type, continuationToken);

    }

    /**
     * Fetches one page of owned purchases of the given type per call. A server code from 1 to 9 is
     * passed through and other server errors become service unavailable. An IOException sets no
     * code, so the method falls back to 6.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        LogHelper.d(TAG, "getPurchases");
        final int isBillingSupported = isBillingSupported(apiVersion, packageName, type);
        if (isBillingSupported != BillingConstants.BILLING_RESPONSE_RESULT_OK) {
            return ResponseHelper.createBundle(isBillingSupported);
        }
        OwnedPurchasesResponse response = null;
        final Bundle result = new Bundle();
        try {
            response = RequestHelper.getPurchases(type, continuationToken);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (RequestErrorException ex) {
            if (ex.getErrorResponse().getCode() > 0 && ex.getErrorResponse().getCode() < 10) {
                result.putSerializable("RESPONSE_CODE", ex.getErrorResponse().getCode());
            } else {
                result.putSerializable("RESPONSE_CODE", BillingConstants.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE);
            }
            synchronized (result) {
                result.notifyAll();
            }
        }

        // The lists are copied into ArrayLists because putStringArrayList accepts only that type.
        if (response != null) {
            result.putSerializable("RESPONSE_CODE", BillingConstants.BILLING_RESPONSE_RESULT_OK);
            result.putString("INAPP_PURCHASE_DATA", response.getContinuationToken());

            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(response.getSkuList()));
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(response.getPurchaseList()));
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(response.getSignatureList()));
        } else if (!result.containsKey("RESPONSE_CODE")) {
            result.putSerializable("RESPONSE_CODE", 6);
        }
        return result;

    }

    /**
     * Rejects a missing bundle, an unreadable ITEM_ID_LIST or an empty list with developer error
     * before any request is sent. Example: an IOException yields service unavailable here, unlike
     * getPurchases, where it falls back to 6.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        LogHelper.d(TAG, "getSkuDetails() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], type = [" + type + "], skusBundle = [" + skusBundle + "]");
        final int isBillingSupported = isBillingSupported(apiVersion, packageName, type);
        if (isBillingSupported != BillingConstants.BILLING_RESPONSE_RESULT_OK) {
            return ResponseHelper.createBundle(isBillingSupported);
        }
        if (skusBundle == null) {
            return ResponseHelper.createBundle(BillingConstants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
        }
        List<String> skuList = null;
        try {
            skuList = skusBundle.getStringArrayList("ITEM_ID_LIST");
        } catch (Exception ex) {
            ex.printStackTrace();
            return ResponseHelper.createBundle(BillingConstants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);

        }
        if (skuList == null || skuList.isEmpty()) {
            return ResponseHelper.createBundle(BillingConstants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
        }
        final Bundle result = new Bundle();
        ProductListResponse response = null;
        try {
            response = RequestHelper.getSkuDetails(type, skuList);
        } catch (IOException ex) {
            result.putSerializable("RESPONSE_CODE", BillingConstants.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE);
        } catch (RequestErrorException ex) {
            if (ex.getErrorResponse().getCode() > 0 && ex.getErrorResponse().getCode() < 10) {
                result.putSerializable("RESPONSE_CODE", ex.getErrorResponse().getCode());
            } else {
                result.putSerializable("RESPONSE_CODE", BillingConstants.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE);
            }
        }

        // Each SkuDetailInfo is serialized back to a JSON string with the shared Gson, giving one
        // DETAILS_LIST entry per product in the order the server sent them.
        if (response != null) {
            ArrayList<String> productList = new ArrayList<>();
            for (SkuDetailInfo skuItem : response.getProducts()) {
                productList.add(JsonHelper.getGson().toJson(skuItem));
            }
            result.putSerializable("RESPONSE_CODE", BillingConstants.BILLING_RESPONSE_RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", productList);
        } else if (!result.containsKey("RESPONSE_CODE")) {
            result.putSerializable("RESPONSE_CODE", 6);
        }
        return result;
    }

    /**
     * The API version must be 3 and subscriptions are never supported; only type inapp with a
     * non-empty package passes. Example: (3, pkg, subs) gives billing unavailable, and (3, pkg,
     * null) gives developer error.
     */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        LogHelper.d(TAG, "isBillingSupported");
        if (apiVersion != 3 || "subs".equals(type)) {
            return BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
        if (!Util.isEmpty(packageName) && !Util.isEmpty(type) && type.equals("inapp")) {
            return BillingConstants.BILLING_RESPONSE_RESULT_OK;
        }
        return BillingConstants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle bundle) {
        LogHelper.d(TAG, "isBillingSupportedExtraParams");
        return isBillingSupported(apiVersion, packageName, type);
    }

    /**
     * Returns billing unavailable for every input.
     */
    @Override
    public int stub(int apiVersion, String packageName, String type) {
        LogHelper.d(TAG, "stub");
        return BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }
}
