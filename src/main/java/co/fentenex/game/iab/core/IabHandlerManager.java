/*
 * Routes the BillingStore calls to one backend chosen from four fixed helpers keyed "Direct",
 * "GooglePlay", "CafeBazaar" and "Myket". resolveStore asks StoreResolver once for an ordered list
 * of names, then keeps the first known store whose own resolveStore succeeds in currentStore. The
 * billing calls forward to that store and dereference it directly, so resolution has to succeed
 * first. disconnect reaches every helper, not just the chosen one.
 */
package co.fentenex.game.iab.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import co.fentenex.game.iab.core.store.CafeBazaarHelper;
import co.fentenex.game.iab.core.store.DirectHelper;
import co.fentenex.game.iab.core.store.GooglePlayHelper;
import co.fentenex.game.iab.core.store.MyketHelper;
import co.abrtech.game.core.helper.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHandlerManager implements BillingStore {
    /**
     * Keys must match the names StoreResolver returns; a name with no entry here is skipped during
     * resolution.
     */
    private Map<String, BillingStore> stores;
    private StoreResolver storeResolver;
    /**
     * Null until the first resolveStore; once set it is never reset, so later calls reuse the
     * outcome of the first attempt even when no store was found.
     */
    private List<String> storeNames = null;
    private BillingStore currentStore = null;

    public IabHandlerManager(StoreResolver storeResolver) {
        this.storeResolver = storeResolver;
        stores = new HashMap<>();
        stores.put("Direct", new DirectHelper());
        stores.put("GooglePlay", new GooglePlayHelper());
        stores.put("CafeBazaar", new CafeBazaarHelper());
        stores.put("Myket", new MyketHelper());
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        // Forwarding methods like this one dereference currentStore, so resolveStore must have
        // picked a store first.
        return currentStore.consumePurchase(apiVersion, packageName, purchaseToken);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String itemType, Bundle skusBundle) throws RemoteException {
        return currentStore.getSkuDetails(apiVersion, packageName, itemType, skusBundle);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        return currentStore.getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        return currentStore.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public String getStoreName() {
        // Null before resolution or when no store resolved.
        if (currentStore!=null){
            return currentStore.getStoreName();
        }
        return null;
    }

    @Override
    public void disconnect(Context context) {
        // Every known store is disconnected, whichever one was picked.
        for (BillingStore store : stores.values()) {
            store.disconnect(context);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        return currentStore.isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public boolean resolveStore(Context context) {
        // Locking makes the one-time resolution run only once when several threads call in
        // together.
        synchronized (this) {
            if (null == storeNames) {
                storeNames = storeResolver.getAvailableStores();
                LogHelper.d( "IabHandlerManager", "Store names: " + storeNames);
                for (String storeName : storeNames) {
                    BillingStore store = null;
                    if (stores.containsKey(storeName)) {
                        store = stores.get(storeName);
                    }
                    // The first store in list order that confirms it can serve wins. For
                    // ["GooglePlay", "Direct"], Direct is only tried when the GooglePlay helper
                    // declines.
                    if (store != null && store.resolveStore(context)) {
                        LogHelper.d("IabHandlerManager", "currentStore: " + store.getStoreName());
                        currentStore = store;
                        break;
                    }
                }
            }
        }
        if (currentStore != null) {
            return true;
        }
        return false;
    }
}
