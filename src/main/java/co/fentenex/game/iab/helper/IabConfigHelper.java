/*
 * Reads the in-app billing config, which is bundled as an encoded resource string. It uses that
 * config to translate product ids between the game's own skus and the store's, and to answer two
 * flags. The constructor decodes and parses the config once. Every later method reads the parsed
 * object and, when it is missing, passes ids through unchanged or answers false. Product details
 * come first from the runtime config held by the shared manager, and only then from the bundled
 * config.
 */
package co.fentenex.game.iab.helper;

import android.content.Context;

import co.abrtech.game.core.FenteNex;
import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.helper.ResourceHelper;
import co.abrtech.game.core.response.GeneralResponse;
import co.abrtech.game.core.response.iab.IabConfigResponse;
import co.abrtech.game.core.response.iab.SkuDetailResponse;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabConfigHelper {

    /**
     * Null when the resource is missing or fails to decode or parse; every method checks for that.
     */
    private IabConfigResponse iabConfig;

    public IabConfigHelper(Context context) {
        String iabInfoText = ResourceHelper.getString(context, "AbrIabConfig");
        // Returning here leaves iabConfig null, so the helper still works but with no mapping and
        // both flags false.
        if (iabInfoText == null) {
            LogHelper.e("IABConfigHelper", "AbrIabConfig is not available");
            return;
        }

        String json = null;
        // json starts null so the failure log shows how far the work got: null if ConfigDecoder
        // threw, the decoded text if Gson did.
        try {
            byte[] bytes = ConfigDecoder.decode(iabInfoText);
            json = new String(bytes, Charset.forName("UTF-8"));
            LogHelper.d("IABConfigHelper", json);
            iabConfig = JsonHelper.getGson().fromJson(json, IabConfigResponse.class);
        } catch (Exception e) {
            LogHelper.e("IABConfigHelper", "convertToConfig: Failed to convert from json!", e);
            LogHelper.d("IABConfigHelper", "Bad json: " + json);
        }
    }

    /**
     * Prefers the sku detail list of the runtime config. A null or empty list there falls through
     * to the bundled config, and if that has no list an empty one is returned, so the result is
     * never null.
     */
    private List<SkuDetailResponse> loadSkuDetails() {
        GeneralResponse generalResponse =
                FenteNex.getFenteNexManager().getRuntimeInfoManager().getConfigManager().getConfig();
        if (generalResponse != null && generalResponse.getIabConfig() != null) {
            List<SkuDetailResponse> list =
                    generalResponse.getIabConfig().getSkuDetailList();
            if (list != null && !list.isEmpty()) return list;
        }

        if (iabConfig == null || iabConfig.getSkuDetailList() == null) {
            return new ArrayList<>();
        }
        return iabConfig.getSkuDetailList();
    }

    /**
     * Reverse lookup: scans the mapping for the first entry whose value equals storeSku and
     * returns its key. With no match, the store id comes back unchanged. If two local skus map to
     * one store sku, the one met first in the map's iteration order wins; for example, {coins ->
     * store.coins} turns store.coins into coins.
     */
    public String toLocalSku(String storeSku) {
        if (iabConfig == null) {
            return storeSku;
        }
        Map<String, String> skuMapping = iabConfig.getSkuMapping();
        if (skuMapping == null) {
            return storeSku;
        }
        Set<Map.Entry<String, String>> entries = skuMapping.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (entry.getValue().equals(storeSku)) {
                storeSku = entry.getKey();
                break;
            }
        }

        return storeSku;

    }

    /**
     * Maps each local sku in order and keeps unmapped ones as they are, so the result has the
     * input's size and order: [a, b] with {a -> x} gives [x, b]. With no config or mapping, it
     * returns a copy of the input list.
     */
    public ArrayList<String> toStoreSkus(List<String> localSkus) {
        if (iabConfig == null) {
            return new ArrayList<>(localSkus);
        }
        Map<String, String> skuMapping = iabConfig.getSkuMapping();
        if (skuMapping == null) {
            return new ArrayList<>(localSkus);
        }
        ArrayList<String> storeSkus = new ArrayList<>();
        for (String sku : localSkus) {
            if (skuMapping.get(sku) != null) {
                sku = skuMapping.get(sku);
            }
            storeSkus.add(sku);
        }

        return storeSkus;
    }

    /**
     * Filters the list from loadSkuDetails down to details whose product id is in skuSet. It keeps
     * that list's order and any duplicates in it, and an empty set gives an empty result.
     */
    public List<SkuDetailResponse> getSkuDetailsFor(Set<String> skuSet) {
        List<SkuDetailResponse> result = new ArrayList<>();
        List<SkuDetailResponse> skuDetailList = loadSkuDetails();
        for (SkuDetailResponse detail : skuDetailList) {
            if (skuSet.contains(detail.getProductId())) {
                result.add(detail);
            }
        }
        return result;
    }

    /**
     * Forward lookup by containsKey, so a key mapped to null yields null, while ids with no key
     * pass through unchanged.
     */
    public String toStoreSku(String localSku) {
        if (iabConfig == null) {
            return localSku;
        }
        Map<String, String> skuMapping = iabConfig.getSkuMapping();
        if (skuMapping == null) {
            return localSku;
        }
        if (skuMapping.containsKey(localSku)) {
            return skuMapping.get(localSku);
        }

        return localSku;
    }

    /**
     * Both flags are false while the config is missing.
     */
    public boolean isFixPriceEnabled() {
        return iabConfig != null && iabConfig.isFixPrice();
    }

    public boolean shouldIgnoreStoreError() {
        return iabConfig != null && iabConfig.isIgnoreStoreError();
    }
}
