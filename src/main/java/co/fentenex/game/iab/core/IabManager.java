/*
 * Process-wide implementation of the IInAppBillingService stub, answering apps as a store billing
 * service would. Most calls first make sure a store is resolved and otherwise answer with
 * billing-unavailable. Resolved calls go to IabHandler with the API version forced to 3.
 * getBuyIntent does not touch the store: it returns a PendingIntent to AbrPurchaseActivity
 * carrying the request. Within the package, getPurchaseData and getPurchaseResult expose the real
 * store buy intent and the handling of the purchase result.
 */
package co.fentenex.game.iab.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import co.fentenex.game.iab.core.store.IabHandler;
import co.fentenex.game.iab.helper.IabConfigHelper;
import co.abrtech.game.core.FenteNex;
import co.fentenex.game.directiab.BillingConstants;
import co.fentenex.game.directiab.billing.ResponseHelper;
import co.fentenex.game.directiab.data.PurchaseIntentData;
import com.android.vending.billing.IInAppBillingService;
import co.abrtech.game.core.helper.LogHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class IabManager extends IInAppBillingService.Stub {
    /**
     * Created by getInstance and read without locking by peekInstance; null until a non-null
     * context has been passed in.
     */
    private static IabManager instance;

    /**
     * Held weakly, so getContext returns null once the context has been collected.
     */
    private WeakReference<Context> contextRef;
    private IabHandler iabRouter;

    private IabManager(Context context) {
        StoreResolver storeResolver = new StoreResolver();
        // Wires the chain: StoreResolver feeds IabHandlerManager, which goes into IabHandler
        // together with an IabCycleManager built from the app's analytics and config. This needs
        // the FenteNex manager to be set up already.
        iabRouter = new IabHandler(new IabHandlerManager(storeResolver), new IabCycleManager(FenteNex.getFenteNexManager().getAnalyticsManager(), new IabConfigHelper(context)));
        contextRef = new WeakReference<>(context);
    }

    /**
     * The first non-null context creates the single instance; later contexts are ignored, and a
     * null context returns null without creating one.
     */
    static synchronized IabManager getInstance(Context context) {
        if (null == context) {
            return null;
        }
        if (null != instance) {
            return instance;
        }
        instance = new IabManager(context);
        return instance;
    }

    private Context getContext() {
        return this.contextRef.get();
    }

    static IabManager peekInstance() {
        return instance;
    }


    public enum PurchaseStatus {
        Done,
        Failed,
        RePurchase,
        Fake,
        Cancelled
    }

    public static class BuyIntentResult {
        private Intent intent;
        private PurchaseStatus status;

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public void setStatus(PurchaseStatus status) {
            this.status = status;
        }

        public PurchaseStatus getStatus() {
            return status;
        }
    }

    private boolean isStoreReady() {
        // Every store-backed entry point runs this check first and answers with an error code when
        // it fails.
        return iabRouter.resolveStore(getContext());
    }

    @Override
    public int consumePurchase(int billingVersion, String packageName, String purchaseToken) throws RemoteException {
        LogHelper.d("IabManager", "consumePurchase() called with: apiVersion = [" + billingVersion + "], packageName = [" + packageName + "], purchaseToken = [" + purchaseToken + "]");
        boolean isStoreConnected = isStoreReady();
        if (!isStoreConnected) {
            // No resolved store gives the raw code 6 here; the API version passed on is always 3,
            // whatever the caller sent.
            return 6;
        } else {
            return iabRouter.consumePurchase(3, packageName, purchaseToken);
        }
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skuDetails) {

        // A null type is treated as "inapp"; the skuDetails bundle must be non-null because the
        // log line reads it.
        if (type == null) {
            type = "inapp";
        }
        LogHelper.d("IabManager", "getSkuDetails() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], type = [" + type + "], skusBundle = " + skuDetails.getStringArrayList("ITEM_ID_LIST"));
        boolean isStoreConnected = isStoreReady();
        if (!isStoreConnected) {
            return ResponseHelper.createBundle(BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        } else {
            return iabRouter.getSkuDetails(3, packageName, type, skuDetails);
        }
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        LogHelper.d("IabManager", "getPurchases() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], type = [" + type + "], continuationToken = [" + continuationToken + "]");
        boolean isStoreConnected = isStoreReady();
        if (!isStoreConnected) {
            return ResponseHelper.createBundle(BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        } else {
            return iabRouter.getPurchases(3, packageName, type, continuationToken);
        }
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extras) {
        boolean isStoreConnected = isStoreReady();
        if (isStoreConnected) {
            return iabRouter.getPurchaseHistory(3, packageName, type, continuationToken, extras);
        } else {
            return ResponseHelper.createBundle(BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        }
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        LogHelper.d("IabManager", "getBuyIntent() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], sku = [" + sku + "], type = [" + type + "], developerPayload = [" + developerPayload + "]");

        // No store check happens here; the bundle is always OK and only wraps a PendingIntent that
        // opens this app's AbrPurchaseActivity with the request details.
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BillingConstants.BILLING_RESPONSE_RESULT_OK);

        Intent intent = new Intent(getContext(), AbrPurchaseActivity.class);

        intent.setPackage(getContext().getPackageName());
        intent.putExtra("PURCHASE_INTENT_DATA", new PurchaseIntentData(packageName, sku, type, developerPayload));
        // Request code 1000 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with that
        // code, so the extras always describe the latest request.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 1000, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        result.putParcelable("BUY_INTENT", pendingIntent);
        return result;
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extras) {
        boolean isStoreConnected = isStoreReady();
        if (!isStoreConnected) {
            return ResponseHelper.createBundle(BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        } else {
            // The extras bundle is dropped; apart from the store check this behaves like calling
            // getBuyIntent directly.
            return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String developerPayload) {
        boolean isStoreConnected = isStoreReady();
        if (isStoreConnected) {
            return iabRouter.getBuyIntentToReplaceSkus(3, packageName, oldSkus, sku, type, developerPayload);
        } else {
            return ResponseHelper.createBundle(BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
        }
    }

    Bundle getPurchaseData(String packageName, String sku, String type, String developerPayload) throws RemoteException {
        // Unlike the public entry points this skips the store check, so a store must already be
        // resolved.
        return iabRouter.getBuyIntent(3, packageName, sku, type, developerPayload);
    }

    BuyIntentResult getPurchaseResult(int resultCode, Intent data, PurchaseIntentData intentData) {
        return iabRouter.handlePurchaseResult(resultCode, data, intentData);
    }

    void disconnect() {
        iabRouter.disconnect(getContext());
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        boolean canSupport = isStoreReady();
        if (!canSupport) {
            return BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        } else {
            return iabRouter.isBillingSupported(3, packageName, type);
        }
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extras) {
        // The caller's version and extras are ignored; version 3 is passed so that only the type
        // decides.
        return stub(3, packageName, type);
    }

    /**
     * Support check that never consults a store: only API version 3 with type "inapp" is OK.
     * Example: version 3 with "subs" returns billing-unavailable, as does version 5 with "inapp".
     */
    @Override
    public int stub(int apiVersion, String packageName, String type) {

        LogHelper.d("IabManager", "isBillingSupported() called with: apiVersion = [" + apiVersion + "], packageName = [" + packageName + "], type = [" + type + "]");
        if (apiVersion != 3) {
            return BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
        if (!type.equals("inapp")) {
            return BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
        return BillingConstants.BILLING_RESPONSE_RESULT_OK;
    }

    boolean isAvailable() {
        return isStoreReady();
    }

}
