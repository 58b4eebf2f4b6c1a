/*
 * Connects to a store app's in-app billing service as an Android bound service and forwards
 * billing calls to the IInAppBillingService it gets back. Subclasses supply only the bind action
 * and the target package. resolveStore starts the connection from INIT, and connectToService
 * blocks the caller on this object's monitor until onServiceConnected sets CONNECTED and calls
 * notifyAll. connectionState is shared between that caller and the connection callbacks. The
 * forwarding methods dereference billingService directly, so they rely on resolveStore having
 * returned true first.
 */
package co.fentenex.game.iab.core.store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import co.fentenex.game.iab.core.BillingStore;
import co.abrtech.game.core.helper.LogHelper;
import com.android.vending.billing.IInAppBillingService;

import java.util.List;

public abstract class AbstractIabHelper implements BillingStore {

    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected; it is null
     * until a connection has completed.
     */
    IInAppBillingService billingService = null;
    private ServiceConnection serviceConnection;
    /**
     * Moves from INIT to CONNECTING when a bind is accepted, then to CONNECTED or DISCONNECTED.
     * Nothing shown sets INIT again, so each helper instance binds at most once.
     */
    ConnectionState connectionState = ConnectionState.INIT;

    /**
     * Returns true only after a connection callback has woken the waiting thread. It returns false
     * without waiting when no service matches, when the state has left INIT, or when bindService
     * refuses or throws.
     */
    private boolean connectToService(final Context context) {
        LogHelper.d("SimpleIabHelper", "connectToService() called with: serviceName = [" + getStoreName() + "]");

        // Create anonymous ServiceConnection
        serviceConnection = new ServiceConnection() {

            /**
             * Handle after connect to the store's billing service
             * 
             * @param name ComponentName
             * @param service IBinder
             */
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // If wrapping throws, billingService stays null while the state still becomes
                    // CONNECTED below, so isConnected keeps reporting false.
                    billingService = IInAppBillingService.Stub.asInterface(service);
                } catch (Exception ex) {
                    LogHelper.e("SimpleIabHelper", "Failed to invoke IInAppBillingService.Stub.asInterface().", ex);
                }

                // This wakes the thread blocked in connectToService. The state is set under the
                // same lock it waits on.
                synchronized (AbstractIabHelper.this) {
                    connectionState = ConnectionState.CONNECTED;
                    AbstractIabHelper.this.notifyAll();
                }

                LogHelper.d("SimpleIabHelper", String.format("Connected to %s service.", getStoreName()));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogHelper.d("SimpleIabHelper", String.format("Disconnected from %s service.", getStoreName()));

                synchronized (AbstractIabHelper.this) {
                    connectionState = ConnectionState.DISCONNECTED;
                    AbstractIabHelper.this.notifyAll();
                }

                // By this point the state is DISCONNECTED, so isConnected is already false before
                // the field is cleared.
                billingService = null;
            }
        };

        // Bind intent for the store's billing service
        Intent intent = new Intent(getBindAction());
        // Restricting the intent to one package means the query and the bind reach only that app,
        // not any other app that exposes the same action.
        intent.setPackage(getStorePackage(context));

        // Checks that the package really has a service for the action, so a missing store app
        // gives false without a bind attempt.
        List<ResolveInfo> intentServices = context.getPackageManager().queryIntentServices(intent, 0);
        if (intentServices != null && !intentServices.isEmpty()) {
            // The lock makes the INIT check and the move to CONNECTING one step, and wait()
            // releases it so the callback can enter its own synchronized block.
            synchronized (this) {
                if (getConnectionState() != ConnectionState.INIT) {
                    LogHelper.e("SimpleIabHelper", String.format("%s is not in init status.", getStoreName()));
                    return false;
                }

                try {
                    // A refused bind brings no connection callback, so it returns false at once.
                    if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                        LogHelper.e("SimpleIabHelper", String.format("%s refused the bind.", getStoreName()));
                        return false;
                    }
                    connectionState = ConnectionState.CONNECTING;
                    // Blocks until a connection callback calls notifyAll. Android delivers those
                    // callbacks on the main thread, so this must be reached from another thread.
                    wait();
                    return true;
                } catch (Exception ex) {
                    LogHelper.e("SimpleIabHelper", "Failed to bind service", ex);
                    return false;
                }
            }
        } else {
            LogHelper.e("SimpleIabHelper", String.format("%s IAB service not found.", getStoreName()));
            return false;
        }
    }

    private boolean isInInitState() {
        return getConnectionState() == ConnectionState.INIT;
    }

    /**
     * This and the other forwarding methods throw a NullPointerException if billingService was
     * never set.
     */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        return billingService.consumePurchase(apiVersion, packageName, purchaseToken);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skuDetailsBundle) throws RemoteException {
        return billingService.getSkuDetails(apiVersion, packageName, type, skuDetailsBundle);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        return billingService.getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        return billingService.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public void disconnect(Context context) {
        // Only a full connection is unbound. In CONNECTING, or after a failed wrap, nothing
        // happens and the state is left as it was.
        if (isConnected()) {
            try {
                context.unbindService(serviceConnection);
                // Set here because unbindService does not trigger onServiceDisconnected;
                // billingService itself keeps its value.
                connectionState = ConnectionState.DISCONNECTED;
                LogHelper.d("SimpleIabHelper", "Disconnected from service");
            } catch (Exception e) {
                LogHelper.e("SimpleIabHelper", "Failed to disconnect from service", e);
            }
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        return billingService.isBillingSupported(apiVersion, packageName, type);
    }

    public boolean isConnected() {
        // Both checks are needed because CONNECTED is set even when the binder could not be
        // wrapped.
        return getConnectionState() == ConnectionState.CONNECTED && billingService != null;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    @Override
    public boolean resolveStore(Context context) {
        if (isConnected()) {
            return true;
        }

        if (isInInitState()) {
            return connectToService(context);
        }

        return false;
    }

    public abstract String getBindAction();

    /**
     * The Context lets a subclass derive the package from the running app instead of using a fixed
     * name.
     */
    public abstract String getStorePackage(Context context);
}
