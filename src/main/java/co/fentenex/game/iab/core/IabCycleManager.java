/*
 * Sits between the store router and the calling app, reshaping store responses and purchase
 * outcomes. SKU ids are translated between local and store forms through IabConfigHelper. The
 * store's owned-purchase lists are filtered through a server check, single purchases are validated
 * over HTTP, and analytics events are reported along the way. handleSkuDetailsResult fills
 * skuDetailCache and fetchSkuDetail reads it; on a miss fetchSkuDetail calls getSkuDetails on the
 * IabManager singleton, so that singleton must already exist. When the config says to ignore store
 * errors, failed store answers are replaced with empty or config-supplied OK results.
 */
package co.fentenex.game.iab.core;

import android.app.Activity;
import android.os.Bundle;

import co.fentenex.game.iab.data.Purchase;
import co.fentenex.game.iab.helper.IabConfigHelper;
import co.fentenex.game.iab.helper.IabIntentHelper;
import co.fentenex.game.iab.helper.IabHttpClient;
import co.fentenex.game.iab.helper.SkuDetailParser;
import co.fentenex.game.iab.model.PurchaseRecord;
import co.fentenex.game.iab.request.PurchaseItemRequest;
import co.abrtech.game.core.analytics.event.IabAnalyticsEvent;
import co.fentenex.game.directiab.BillingConstants;
import co.fentenex.game.directiab.billing.ResponseHelper;
import co.fentenex.game.directiab.data.PurchaseIntentData;
import co.fentenex.game.directiab.response.SkuDetailInfo;
import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.manager.AnalyticsManager;
import co.abrtech.game.core.response.iab.SkuDetailResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class IabCycleManager {
    private AnalyticsManager analytics;
    private IabConfigHelper iabConfig;
    /**
     * Written only in handleSkuDetailsResult, which is synchronized; read by fetchSkuDetailInfo to
     * price purchases.
     */
    private Map<String, SkuDetailInfo> skuDetailCache;

    public IabCycleManager(AnalyticsManager analytics, IabConfigHelper iabConfig) {
        this.iabConfig = iabConfig;
        skuDetailCache = new HashMap<>();
        this.analytics = analytics;
    }

    /*
     *
     *
     * getPurchases
     *
     *
     */

    public static class PurchasesResult {
        /**
         * The store's bundle as handed to the caller; collectPurchases rewrites its purchase and
         * signature lists in place, so it is the same object that came in.
         */
        private Bundle bundle;
        /**
         * Records the server marked for consumption; they are kept here and left out of the
         * bundle's lists.
         */
        private List<PurchaseRecord> purchases;

        PurchasesResult() {
            purchases = new ArrayList<>();
        }

        public Bundle getBundle() {
            return bundle;
        }

        void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public List<PurchaseRecord> getPurchases() {
            return purchases;
        }
    }

    /**
     * Sends every store purchase to the server check and splits the verified ones. OK records that
     * shouldConsume go to the result list, other OK records are written back into the bundle and
     * reported, and anything not OK is dropped. Example: three store entries checked as
     * OK-consume, OK-keep and FAKE leave one entry in each bundle list and one record in
     * result.getPurchases().
     */
    private PurchasesResult collectPurchases(Bundle purchasesBundle, String storeName) {
        PurchasesResult result = new PurchasesResult();
        result.setBundle(purchasesBundle);

        ArrayList<String> jsonDetailsList = purchasesBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = purchasesBundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // prepare request parameters
        List<PurchaseItemRequest> purchaseItemRequests = new ArrayList<>();
        // Entry i of one list pairs with entry i of the other, so both must exist and match in
        // length; otherwise an empty request list is sent to the server.
        if (jsonDetailsList != null && signatureList != null && jsonDetailsList.size() == signatureList.size()) {
            for (int i = 0; i < jsonDetailsList.size(); i++) {
                Purchase currentPurchase = JsonHelper.getGson().fromJson(jsonDetailsList.get(i), Purchase.class);
                // The server gets the local id, not the store sku that the purchase JSON carries.
                String sku = iabConfig.toLocalSku(currentPurchase.getSku());
                purchaseItemRequests.add(new PurchaseItemRequest(jsonDetailsList.get(i), signatureList.get(i), sku));
            }
        }

        // check failed or unverified purchase from store
        ArrayList<String> purchaseDataList = new ArrayList<>();
        ArrayList<String> signatureItemsList = new ArrayList<>();
        ArrayList<PurchaseRecord> purchaseRecords;
        try {
            purchaseRecords = IabHttpClient.checkPurchases(storeName, purchaseItemRequests);
        } catch (Exception e) {
            LogHelper.e("IabCycleManager","Failed to check purchases",e);
            // On a failed check the response code becomes 6 while the store's original lists stay
            // in the bundle, and the result list stays empty.
            purchasesBundle.putInt("RESPONSE_CODE", 6);
            return result;
        }
        // A null answer leaves both output lists empty, so the bundle ends up listing no
        // purchases.
        if (purchaseRecords != null) {
            for (PurchaseRecord record : purchaseRecords) {
                Purchase purchase = record.getPurchase();

                if (record.getStatus() != PurchaseRecord.PurchaseStatus.OK) {
                    LogHelper.d("IabCycleManager","purchase status is not ok: " + record.getStatus() + "  " + record.getPurchaseJson());
                    continue;
                }
                if (record.shouldConsume()) {
                    result.getPurchases().add(record);
                } else {
                    purchaseDataList.add(record.getPurchaseJson());
                    signatureItemsList.add(record.getSignature());
                    reportPurchaseEvent(record, purchase, storeName);
                }
            }
        }


        // Replacing the store's lists means callers only see OK entries the server did not mark
        // for consumption, with each signature still at the same index as its data.
        purchasesBundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseDataList);
        purchasesBundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatureItemsList);
        return result;
    }

    /**
     * Returns cached details, or on a miss asks the store for just this one sku with API version 3
     * and then reads the cache again.
     */
    private SkuDetailInfo fetchSkuDetail(String packageName, String sku, String itemType) {
        // The cache is keyed by the product id from the store's details, so the store sku is
        // looked up here, not the local id.
        SkuDetailInfo skuDetail = skuDetailCache.get(sku);
        if (skuDetail != null) {
            return skuDetail;
        }

        Bundle request = new Bundle();
        ArrayList<String> skuList = new ArrayList<>(Collections.singletonList(sku));
        request.putStringArrayList("ITEM_ID_LIST", skuList);

        // the result is cached by handleSkuDetailsResult
        IabManager.peekInstance().getSkuDetails(3, packageName, itemType, request);

        // Still null when the store did not return this sku, or when its response failed without a
        // config fallback; callers then treat the price as unknown.
        skuDetail = skuDetailCache.get(sku);
        return skuDetail;
    }

    private void reportPurchaseEvent(PurchaseRecord record, Purchase purchase, String storeName) {
        // Records the server reports as existing produce no event.
        if (record.isExisting()) {
            return;
        }
        IabAnalyticsEvent event = null;
        // The lookup happens before the status check, so it can reach the store even when no event
        // is built.
        SkuDetailInfo skuDetail = fetchSkuDetail(purchase.getPackageName(), purchase.getSku(), purchase.getItemType());
        if (record.getStatus() == PurchaseRecord.PurchaseStatus.OK) {
            event = new IabAnalyticsEvent("abr_successful_purchase", storeName, purchase.getSku());
            event.setToken(purchase.getToken());
            if (skuDetail != null) {
                // Integer division by one million truncates micros to whole units: 2,990,000
                // micros reports a price of 2.
                event.setPrice(skuDetail.getPriceAmountMicros() / 1000000);
                event.setCurrency(skuDetail.getPriceCurrencyCode());
            }
        }
        analytics.reportEvent(event);
    }

    /**
     * With storeName "Myket" and a bundle whose RESPONSE_CODE is 3 this reads "Failed to get
     * purchases from Myket. (bundle = 3)"; a null bundle prints null, and a bundle without the key
     * prints 0.
     */
    private String buildPurchaseErrorMessage(Bundle bundle, String storeName) {
        return String.format("Failed to get purchases from %s. (bundle = %s)",
                storeName, bundle == null ? "null" : bundle.getInt("RESPONSE_CODE"));
    }


    /*
     *
     *
     * Analytics
     *
     *
     */

    private void reportCanceledPurchase(String storeName, String sku) {
        IabAnalyticsEvent event = new IabAnalyticsEvent("abr_canceled_purchase", storeName, sku);
        analytics.reportEvent(event);
    }


    private void reportFailedPurchase(String storeName, String sku) {
        IabAnalyticsEvent event = new IabAnalyticsEvent("abr_failed_purchase", storeName, sku);
        analytics.reportEvent(event);
    }

    /*
     *
     *
     * Sub modules
     *
     *
     */

    /**
     * Maps the local item ids in the bundle to the store's sku ids.
     */
    public Bundle mapItemIds(Bundle bundle) {
        // Rewrites the list inside the given bundle and returns that same bundle, so the caller's
        // request object is changed too.
        ArrayList<String> skuList = bundle.getStringArrayList("ITEM_ID_LIST");
        bundle.putStringArrayList("ITEM_ID_LIST", iabConfig.toStoreSkus(skuList));
        return bundle;
    }

    public Bundle handleGetPurchasesResult(Bundle bundle, Exception exp, String storeName) {
        LogHelper.d("IabCycleManager","handleGetPurchasesResult()");
        // An exception, a missing bundle or a non-success code each count as failure and are
        // reported along with the exception, which may be null.
        if (null != exp || bundle == null || !ResponseHelper.isSuccess(bundle)) {
            String errorMessage = buildPurchaseErrorMessage(bundle, storeName);
            analytics.reportError(errorMessage, exp);
            if (iabConfig.shouldIgnoreStoreError()) {
                // With the ignore flag the failure is hidden behind a fresh OK bundle with three
                // empty lists; without it the original, possibly null, bundle is returned as is.
                bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", BillingConstants.BILLING_RESPONSE_RESULT_OK);
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            }
        }

        if (bundle != null) {
            for (String str : bundle.keySet()) {
                Object out = bundle.get(str);
                LogHelper.d("IabCycleManager", String.format("getPurchasesBundle[%s] = %s", str, out));
            }
        }

        return bundle;
    }

    /**
     * Synchronized because it writes skuDetailCache. It turns the store's details list into JSON
     * carrying local ids, and the requested skuList is read only by the config fallback. The
     * bundle must be non-null, and its DETAILS_LIST is always replaced, empty when neither path
     * yields entries.
     */
    public synchronized Bundle handleSkuDetailsResult(List<String> skuList, Bundle bundle) {
        ArrayList<String> outList = new ArrayList<>();
        List<String> jsonList = bundle.getStringArrayList("DETAILS_LIST");
        if (ResponseHelper.isSuccess(bundle) && null != jsonList) {
            for (String item : jsonList) {
                SkuDetailInfo skuDetail = SkuDetailParser.parse(item, iabConfig);
                skuDetailCache.put(skuDetail.getProductId(), skuDetail);
                // The cache keeps the store product id, while the JSON returned to the caller uses
                // the local id.
                outList.add(JsonHelper.getGson().toJson(new SkuDetailInfo(skuDetail, iabConfig.toLocalSku(skuDetail.getProductId()))));
            }
        } else if (iabConfig.shouldIgnoreStoreError()) {
            // Fallback details come from config for the requested ids, with duplicates removed by
            // the set.
            List<SkuDetailResponse> responseList = iabConfig.getSkuDetailsFor(new HashSet<>(skuList));
            if (null != responseList && !responseList.isEmpty()) {
                for (SkuDetailResponse item : responseList) {
                    SkuDetailInfo skuDetail = new SkuDetailInfo(item);
                    skuDetailCache.put(item.getProductId(), skuDetail);
                    outList.add(JsonHelper.getGson().toJson(new SkuDetailInfo(skuDetail, iabConfig.toLocalSku(skuDetail.getProductId()))));
                }
                // The code is forced to OK only when config had entries; otherwise the store's
                // error code stays and DETAILS_LIST ends up empty.
                bundle.putInt("RESPONSE_CODE", BillingConstants.BILLING_RESPONSE_RESULT_OK);
            }
        }
        bundle.putStringArrayList("DETAILS_LIST", outList);
        LogHelper.d("IabCycleManager","ABR getSkuDetails() response: " + bundle);
        return bundle;
    }

    /**
     * Returns null on failure.
     */
    public PurchaseRecord parsePurchaseResponse(String jsonData) {
        // Delegates to IabHttpClient.consumePurchase with the raw JSON; any exception it throws is
        // swallowed and turns into null.
        try {
            return IabHttpClient.consumePurchase(jsonData);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Only RESULT_CANCELED counts as a cancel, and every other result code is reported as a
     * failure. Both paths return Failed, and analytics gets the store SKU.
     */
    public PurchaseResult handlePurchaseFailure(int resultCode, String storeName, PurchaseIntentData intentData) {

        if (resultCode == Activity.RESULT_CANCELED) {
            reportCanceledPurchase(storeName, mapSkuToStore(intentData.getSku()));
        } else {
            reportFailedPurchase(storeName, mapSkuToStore(intentData.getSku()));
        }

        PurchaseResult result = new PurchaseResult();
        result.setStatus(IabManager.PurchaseStatus.Failed);
        return result;
    }

    /**
     * Prices the purchase from the SKU details, then sends the original JSON, signature, local sku
     * and price to the server. Its record maps to a status: OK with shouldConsume gives
     * RePurchase, other OK records give Done, FAKE gives Fake, and any other status or a missing
     * record gives Failed.
     */
    public PurchaseResult validatePurchase(Purchase purchase, String storeName, PurchaseIntentData intentData) {
        LogHelper.d( "IabCycleManager","Verifying the purchase.");
        PurchaseResult result = new PurchaseResult();

        SkuDetailInfo skuDetail = fetchSkuDetail(purchase.getPackageName(), purchase.getSku(), purchase.getItemType());
        // Unknown details give a price of 0; 1,500,000 micros gives 1.
        long price = (skuDetail != null) ? skuDetail.getPriceAmountMicros() / 1000000 : 0;
        String localSku = iabConfig.toLocalSku(purchase.getSku());

        // Validate the purchase
        PurchaseRecord verificationResponse = null;

        try {
            verificationResponse = IabHttpClient.validatePurchase(storeName, purchase.getOriginalJson(),
                    purchase.getSignature(), localSku, price);
        } catch (Exception e) {
            // An exception leaves the response null, so it ends in Failed just like a null answer.
            e.printStackTrace();
        }
        IabManager.PurchaseStatus purchaseStatus;
        if (verificationResponse == null) {
            LogHelper.e( "IabCycleManager","handleValidationResponse: response null");
            purchaseStatus = IabManager.PurchaseStatus.Failed;
        } else {
            // The returned purchase is rebuilt from the server's JSON and signature, not from the
            // store's originals.
            result.setPurchase(IabIntentHelper.parsePurchase(verificationResponse.getPurchaseJson(),
                    verificationResponse.getSignature(), intentData));
            result.setPurchaseState(verificationResponse);
            // The event is reported before the status is mapped; reportPurchaseEvent builds one
            // only for OK records that are not existing.
            reportPurchaseEvent(verificationResponse, purchase, storeName);

            if (verificationResponse.getStatus() == PurchaseRecord.PurchaseStatus.OK) {
                if (verificationResponse.shouldConsume()) {
                    LogHelper.d( "IabCycleManager","Purchase has already been consumed.");
                    purchaseStatus = IabManager.PurchaseStatus.RePurchase;
                } else {
                    purchaseStatus = IabManager.PurchaseStatus.Done;
                }
            } else if (verificationResponse.getStatus() == PurchaseRecord.PurchaseStatus.FAKE) {
                LogHelper.e( "IabCycleManager","handleValidationResponse: Fake purchase!");
                purchaseStatus = IabManager.PurchaseStatus.Fake;
            } else {
                LogHelper.e( "IabCycleManager","handleValidationResponse: Unknown purchase");
                purchaseStatus = IabManager.PurchaseStatus.Failed;
            }
        }
        result.setStatus(purchaseStatus);
        return result;
    }

    public String initPurchase(String originSku, String storeName) {
        // The store sku is both logged in the init event and returned for the actual buy call.
        String sku = mapSkuToStore(originSku);
        IabAnalyticsEvent event = new IabAnalyticsEvent("abr_init_purchase", storeName, sku);
        analytics.reportEvent(event);
        return sku;
    }

    public String mapSkuToStore(String sku) {
        return iabConfig.toStoreSku(sku);
    }

    /**
     * Only a non-null success bundle is filtered; otherwise the bundle comes back untouched with
     * an empty purchase list.
     */
    public PurchasesResult getPurchases(Bundle bundle, String storeName) {
        PurchasesResult purchasesResult = new PurchasesResult();
        purchasesResult.setBundle(bundle);

        if (bundle != null && ResponseHelper.isSuccess(bundle)) {
            // collectPurchases builds its own result around the same bundle, replacing the one
            // made above.
            purchasesResult = collectPurchases(bundle, storeName);
        }
        return purchasesResult;
    }

    /**
     * Outcome of one purchase flow. Each path here that builds it sets status. purchase and
     * purchaseState are set only when server validation returned a record, and they stay null
     * after handlePurchaseFailure.
     */
    public static class PurchaseResult {
        private Purchase purchase;
        private PurchaseRecord purchaseState;
        private IabManager.PurchaseStatus status;

        PurchaseResult() {
        }

        public Purchase getPurchase() {
            return purchase;
        }

        void setPurchaseState(PurchaseRecord purchaseState) {
            this.purchaseState = purchaseState;
        }

        void setStatus(IabManager.PurchaseStatus status) {
            this.status = status;
        }

        void setPurchase(Purchase purchase) {
            this.purchase = purchase;
        }

        public PurchaseRecord getPurchaseState() {
            return purchaseState;
        }

        public IabManager.PurchaseStatus getStatus() {
            return status;
        }
    }
}
