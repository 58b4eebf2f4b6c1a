package co.abrtech.game.core.response.iab;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Store billing settings: fallback SKU details, local-to-store SKU mapping, whether prices show
 * in tomans and whether store errors are ignored.
 */
public class IabConfigResponse {
    @SerializedName("skuDetails")
    private List<SkuDetailResponse> skuDetailList;

    @SerializedName("skuMapping")
    private Map<String, String> skuMapping;

    @SerializedName("fixPrice")
    private boolean fixPrice;

    @SerializedName("ignoreStoreError")
    private boolean ignoreStoreError;

    public List<SkuDetailResponse> getSkuDetailList() {
        return skuDetailList;
    }

    public Map<String, String> getSkuMapping() {
        return skuMapping;
    }

    public boolean isFixPrice() {
        return fixPrice;
    }

    public boolean isIgnoreStoreError() {
        return ignoreStoreError;
    }
}
