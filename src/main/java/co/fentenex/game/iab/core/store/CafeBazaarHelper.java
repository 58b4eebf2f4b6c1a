/*
 * Names one external store and gives the bind action and fixed package of its billing service.
 * Connection and call forwarding come from AbstractIabHelper.
 */
package co.fentenex.game.iab.core.store;

import android.content.Context;

public class CafeBazaarHelper extends AbstractIabHelper {
    @Override
    public String getStoreName() {
        return "CafeBazaar";
    }

    @Override
    public String getBindAction() {
        return "ir.cafebazaar.pardakht.InAppBillingService.BIND";
    }

    @Override
    public String getStorePackage(Context context) {
        return "com.farsitel.bazaar";
    }
}
