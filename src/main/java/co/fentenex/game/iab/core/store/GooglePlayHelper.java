/*
 * Targets the Google Play billing service through its standard bind action in the
 * com.android.vending package. Connection and forwarding are inherited from AbstractIabHelper.
 */
package co.fentenex.game.iab.core.store;

import android.content.Context;

public class GooglePlayHelper extends AbstractIabHelper {
    @Override
    public String getStoreName() {
        return "GooglePlay";
    }

    @Override
    public String getBindAction() {
        return "com.android.vending.billing.InAppBillingService.BIND";
    }

    @Override
    public String getStorePackage(Context context) {
        return "com.android.vending";
    }
}
