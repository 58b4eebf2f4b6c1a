/*
 * Wraps another BillingStore and runs each billing call through an IabCycleManager before and
 * after the wrapped store handles it. Requests are rewritten first: SKUs go through initPurchase
 * or mapItemIds, and consume tokens through parsePurchaseResponse. Store replies then pass through
 * the manager's handle methods. handlePurchaseResult turns a purchase activity's result into a
 * BuyIntentResult, validating success data and reporting non-success outcomes to the manager.
 * getPurchases also consumes at the store every purchase the manager hands back.
 */
package co.fentenex.game.iab.core.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import co.fentenex.game.iab.core.BillingStore;
import co.fentenex.game.iab.core.IabCycleManager;
import co.fentenex.game.iab.core.IabManager;
import co.fentenex.game.iab.data.Purchase;
import co.fentenex.game.iab.helper.IabIntentHelper;
import co.fentenex.game.iab.model.PurchaseRecord;
import co.abrtech.game.core.helper.LogHelper;
import co.fentenex.game.directiab.BillingConstants;
import co.fentenex.game.directiab.billing.ResponseHelper;
import co.fentenex.game.directiab.data.PurchaseIntentData;

import java.util.List;

public class IabHandler implements BillingStore {
    private BillingStore delegate;
    private IabCycleManager purchaseManager;

    /**
     * The delegate makes the actual store calls, while the manager rewrites ids and interprets
     * results around them.
     */
    public IabHandler(BillingStore delegate, IabCycleManager purchaseManager) {
        this.delegate = delegate;
        this.purchaseManager = purchaseManager;
    }

    public IabManager.BuyIntentResult handlePurchaseResult(int resultCode, Intent intent, PurchaseIntentData data) {
        // The intent and its extras must be non-null here. A missing RESPONSE_CODE key reads as 0.
        int responseCode = intent.getExtras().getInt("RESPONSE_CODE");

        // Success needs both RESULT_OK and an OK billing response. For example, RESULT_OK with any
        // other response code falls to the next branch as a failure, not a cancel.
        if (resultCode == Activity.RESULT_OK && responseCode == BillingConstants.BILLING_RESPONSE_RESULT_OK) {
            return successResult(resultCode, intent, data);
        }

        if (resultCode == Activity.RESULT_OK) {
            LogHelper.d("SapiaIabHandler", "Result code was OK but in-app billing response was not OK: " + ResponseHelper.getResponseDescription(responseCode));
            return failedResult(resultCode, intent, data);
        }

        // A cancelled activity counts as Cancelled whatever response code came with it.
        if (resultCode == Activity.RESULT_CANCELED) {
            LogHelper.d("SapiaIabHandler", "Purchase canceled - Response: " + ResponseHelper.getResponseDescription(responseCode));
            return cancelledResult(resultCode, intent, data);
        }

        // Any other activity result code ends here as a failure.
        LogHelper.e("SapiaIabHandler", "Purchase failed. Result code: " + resultCode + ". Response: " +
                ResponseHelper.getResponseDescription(responseCode));
        return failedResult(resultCode, intent, data);
    }

    /**
     * The manager's validation status becomes the result's status and picks the returned intent,
     * except when a RePurchase consume fails, which yields a Failed result.
     */
    private IabManager.BuyIntentResult successResult(int resultCode, Intent intent, PurchaseIntentData data) {
        LogHelper.d("SapiaIabHandler", "Purchase was successful.");
        String purchaseData = intent.getExtras().getString("INAPP_PURCHASE_DATA");
        String dataSignature = intent.getExtras().getString("INAPP_DATA_SIGNATURE");

        // Without purchase data nothing can be validated, so a failure is reported. A null
        // signature, by contrast, is passed on to the parser.
        if (purchaseData == null) {
            LogHelper.e("SapiaIabHandler", "BUG: purchaseData is null.");
            return failedResult(resultCode, intent, data);
        }

        Purchase purchase = IabIntentHelper.parsePurchase(purchaseData, dataSignature, data);
        IabCycleManager.PurchaseResult result = purchaseManager.validatePurchase(purchase, getStoreName(), data);

        IabManager.BuyIntentResult buyResult = new IabManager.BuyIntentResult();
        buyResult.setStatus(result.getStatus());

        Intent resultIntent = null;
        if (result.getStatus() == IabManager.PurchaseStatus.Done) {
            resultIntent = IabIntentHelper.setSuccessResult(intent, result.getPurchase());
        } else if (result.getStatus() == IabManager.PurchaseStatus.Failed) {
            resultIntent = IabIntentHelper.setErrorResult(intent);
        } else if (result.getStatus() == IabManager.PurchaseStatus.Fake) {
            // A Fake purchase gets the user-cancelled intent, so the caller sees a cancel while
            // the status still reads Fake.
            resultIntent = IabIntentHelper.setUserCanceledResult(intent);
        } else if (result.getStatus() == IabManager.PurchaseStatus.RePurchase) {
            // RePurchase consumes the store token with API version 3 and returns no intent. A
            // consume that the store fails, or a RemoteException, gives a failure.
            try {
                // The consume uses the store token from the manager's record, not a token read
                // from the parsed purchase data.
                if (delegate.consumePurchase(3, result.getPurchase().getPackageName(), result.getPurchaseState().getStoreToken()) != BillingConstants.BILLING_RESPONSE_RESULT_OK) {
                    return failedResult(resultCode, intent, data);
                }
            } catch (RemoteException e) {
                return failedResult(resultCode, intent, data);
            }
            return buyResult;
        } else {
            // Any other status is returned with that status and no intent.
            return buyResult;
        }

        // Done, Failed and Fake reach here with the intent chosen above.
        buyResult.setIntent(resultIntent);
        return buyResult;
    }

    private IabManager.BuyIntentResult cancelledResult(int resultCode, Intent intent, PurchaseIntentData data) {
        // The manager learns of the failure with the raw activity result code before the result is
        // built.
        purchaseManager.handlePurchaseFailure(resultCode, getStoreName(), data);
        IabManager.BuyIntentResult buyResult = new IabManager.BuyIntentResult();
        buyResult.setStatus(IabManager.PurchaseStatus.Cancelled);
        // A cancel carries the same error intent as a failure; only the status differs.
        Intent resultIntent = IabIntentHelper.setErrorResult(intent);
        buyResult.setIntent(resultIntent);

        return buyResult;
    }

    /**
     * Used by every failure path, including a missing purchase payload and a failed RePurchase
     * consume.
     */
    private IabManager.BuyIntentResult failedResult(int resultCode, Intent intent, PurchaseIntentData data) {
        purchaseManager.handlePurchaseFailure(resultCode, getStoreName(), data);
        IabManager.BuyIntentResult buyResult = new IabManager.BuyIntentResult();
        buyResult.setStatus(IabManager.PurchaseStatus.Failed);
        Intent resultIntent = IabIntentHelper.setErrorResult(intent);
        buyResult.setIntent(resultIntent);

        return buyResult;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        Log.d("SapiaIabHandler", "consumePurchase() called with: apiVersion = [" + apiVersion + "], packageName = [" +
                packageName + "], purchaseToken = [" + purchaseToken + "]");

        // The caller's token is resolved through the manager, and the store consumes the record's
        // store token. An unknown token returns 6 without contacting the store.
        PurchaseRecord purchaseState = purchaseManager.parsePurchaseResponse(purchaseToken);
        if (purchaseState != null) {
            return delegate.consumePurchase(apiVersion, packageName, purchaseState.getStoreToken());
        }

        return 6;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skuDetailsBundle) {
        // The mapped bundle replaces the argument, so its ITEM_ID_LIST is what reaches
        // handleSkuDetailsResult together with the store reply.
        skuDetailsBundle = purchaseManager.mapItemIds(skuDetailsBundle);

        Bundle responseBundle;
        try {
            responseBundle = delegate.getSkuDetails(apiVersion, packageName, type, skuDetailsBundle);
        } catch (Exception e) {
            LogHelper.e("SapiaIabHandler", "Exception happened getting sku details:", e);
            // Any exception from the store, not only RemoteException, becomes a bundle built from
            // code 6 instead of propagating.
            return ResponseHelper.createBundle(6);
        }
        return purchaseManager.handleSkuDetailsResult(skuDetailsBundle.getStringArrayList("ITEM_ID_LIST"), responseBundle);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        Bundle purchasesBundle;

        try {
            purchasesBundle = delegate.getPurchases(apiVersion, packageName, type, continuationToken);
            // A null reply still goes through handleGetPurchasesResult with no error, so the
            // manager decides what is returned.
            if (purchasesBundle == null) {
                LogHelper.e("SapiaIabHandler", "getPurchases() returned bundle is null!");
                return purchaseManager.handleGetPurchasesResult(purchasesBundle, null, getStoreName());
            }

            for (String key : purchasesBundle.keySet()) {
                LogHelper.d("SapiaIabHandler", String.format("getPurchasesBundle[%s] = %s", key, purchasesBundle.get(key)));
            }
        } catch (Exception e) {
            LogHelper.e("SapiaIabHandler", "Exception happened getting purchases.", e);
            // The exception is handed to the manager in place of a bundle.
            return purchaseManager.handleGetPurchasesResult(null, e, getStoreName());
        }

        IabCycleManager.PurchasesResult result = purchaseManager.getPurchases(purchasesBundle, getStoreName());

        if (result.getPurchases() != null) {
            for (PurchaseRecord state : result.getPurchases()) {
                // Each purchase the manager returns is consumed with its store token. A
                // RemoteException from these consumes is outside the try and propagates to the
                // caller.
                delegate.consumePurchase(apiVersion, state.getPurchase().getPackageName(), state.getStoreToken());
            }
        }

        // The caller receives the manager's bundle, not the store's raw reply.
        return purchaseManager.handleGetPurchasesResult(result.getBundle(), null, getStoreName());
    }

    /**
     * Unsupported; always throws a RemoteException through sneakyThrow even though no checked
     * exception is declared.
     */
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extras) {
        throw sneakyThrow(new RemoteException("Not supported"));
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // The SKU is rewritten by the manager before the store sees it.
        sku = purchaseManager.initPurchase(sku, getStoreName());

        Bundle result;
        try {
            result = delegate.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        } catch (Exception e) {
            LogHelper.e("SapiaIabHandler", "Exception happened getting buy intent from service", e);
            // Any exception from the store becomes the helper's error bundle rather than
            // propagating.
            return IabIntentHelper.createErrorBundle();
        }

        return result;
    }

    /**
     * Unsupported in the same way as getPurchaseHistory.
     */
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String developerPayload) {
        throw sneakyThrow(new RemoteException("Not supported"));
    }

    /**
     * Store name, disconnect, billing support and store resolution pass straight to the delegate
     * with no manager step.
     */
    @Override
    public String getStoreName() {
        return delegate.getStoreName();
    }

    @Override
    public void disconnect(Context context) {
        delegate.disconnect(context);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        return delegate.isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public boolean resolveStore(Context context) {
        return delegate.resolveStore(context);
    }

    // Throws a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // checked exception escapes without a throws clause. The method never returns; its
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
