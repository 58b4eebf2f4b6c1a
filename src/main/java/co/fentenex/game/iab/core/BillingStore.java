/*
 * Declares the operations a billing backend must offer: the in-app billing calls for support
 * checks, SKU details, owned purchases, buy intents and consumption, each taking an API version
 * and package name. It also covers a store name, a disconnect hook and the resolveStore
 * availability check. IabHandlerManager implements it and forwards each call to the store it
 * picked.
 */
package co.fentenex.game.iab.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * One store backend. resolveStore returns true when this store can serve requests on this
 * device.
 */
public interface BillingStore {
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
    String getStoreName();
    void disconnect(Context context);
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;
    boolean resolveStore(Context context);

    enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED, FAILED, INIT
    }
}
