/*
 * Describes one purchase to start as a product type, a sku and a developer payload, each mapped by
 * SerializedName to a JSON key of the same name.
 */
package co.fentenex.game.directiab.request;

import com.google.gson.annotations.SerializedName;

public class PurchaseRequest {
    @SerializedName("type")
    private String type;

    @SerializedName("sku")
    private String sku;

    @SerializedName("developerPayload")
    private String developerPayload;


    /**
     * All three values are set together in the order type, sku, developer payload; the setters can
     * replace any of them afterwards.
     */
    public PurchaseRequest(String type, String sku, String developerPayload) {
        this.type = type;
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
