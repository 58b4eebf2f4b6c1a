/*
 * Pairs one product type with a list of skus to query, under the JSON keys type and skus. The
 * constructor stores the caller's list reference, so the caller's later edits to that list show up
 * here.
 */
package co.fentenex.game.directiab.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SkuQueryRequest {
    @SerializedName("type")
    private String type;

    @SerializedName("skus")
    private List<String> skus;

    public SkuQueryRequest(String type, List<String> skus) {
        this.type = type;
        this.skus = skus;
    }

    public List<String> getSkus() {
        return skus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }

    public String getType() {
        return type;
    }
}
