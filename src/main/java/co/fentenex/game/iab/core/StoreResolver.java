/*
 * Builds the ordered list of store names that IabHandlerManager tries. It starts with the runtime
 * default store, swapped to "Direct" when that default is "GooglePlay" and the user's country is
 * "IR". It then appends "Direct" when the config enables fallback. The country comes from a
 * Future, falling back to the config country when that fails or yields null.
 */
package co.fentenex.game.iab.core;

import co.abrtech.game.core.FenteNex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class StoreResolver {
    public StoreResolver() {
    }

    private String getUserCountryCode(){
        Future<String> future = FenteNex.getFenteNexManager().getRuntimeInfoManager().getUserCountry();
        String country = null;
        try {
            // Blocks the calling thread without a timeout until the country lookup finishes.
            country = future.get();
        } catch (Exception ignored) {
        }
        return
                country == null ? FenteNex.getFenteNexManager().getRuntimeInfoManager().getConfigManager().getConfig().getCountry() : country;
    }

    public List<String> getAvailableStores() {
        List<String> stores = new ArrayList<>();
        String defaultStore = FenteNex.getFenteNexManager().getRuntimeInfoManager().getStoreName();

        if (defaultStore.equals("GooglePlay")) {
            // If user is in Iran, there will be no Google payment option
            defaultStore = ("IR".equals(getUserCountryCode())) ? "Direct" : "GooglePlay";
        }
        stores.add(defaultStore);

        //add direct fallback
        if (FenteNex.getFenteNexManager().getRuntimeInfoManager().getConfigManager().getConfig().isDirectFallback()) {
            // The list can hold "Direct" twice, for example in the "IR" case with fallback on.
            stores.add("Direct");
        }

        return stores;
    }
}
