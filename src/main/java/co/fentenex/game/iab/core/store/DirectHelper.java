/*
 * Binds to a billing service inside the running app itself, because the bind intent is restricted
 * to context.getPackageName(). Everything else is inherited.
 */
package co.fentenex.game.iab.core.store;

import android.content.Context;

public class DirectHelper extends AbstractIabHelper {

    @Override
    public String getStoreName() {
        return "Direct";
    }

    @Override
    public String getBindAction() {
        return "co.fentenex.game.directiab.InAppBillingService.BIND";
    }

    @Override
    public String getStorePackage(Context context) {
        return context.getPackageName();
    }
}
