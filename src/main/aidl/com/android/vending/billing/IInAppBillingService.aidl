package com.android.vending.billing;

import android.os.Bundle;

/**
 * The in-app billing v3 interface that a store's billing service, the direct billing service and
 * the billing router all serve. Results travel in Bundles under the keys of BillingConstants.
 */
interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);

    int stub(int apiVersion, String packageName, String type);

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, in List<String> oldSkus, String sku, String type, String developerPayload);

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, in Bundle extraParams);

    Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, in Bundle extraParams);

    int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, in Bundle extraParams);
}
