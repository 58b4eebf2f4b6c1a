/*
 * Names another external store and gives the bind action and fixed package of its billing service.
 * Connecting and forwarding are inherited unchanged.
 */
package co.fentenex.game.iab.core.store;

import android.content.Context;

public class MyketHelper extends AbstractIabHelper {
    @Override
    public String getStoreName() {
        return "Myket";
    }

    @Override
    public String getBindAction() {
        return "ir.mservices.market.InAppBillingService.BIND";
    }

    @Override
    public String getStorePackage(Context context) {
        return "ir.mservices.market";
    }
}
