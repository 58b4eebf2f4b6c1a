/*
 * Gson-mapped purchase from the store's purchase JSON; the store's productId is held as sku and
 * purchaseToken as token.
 */
package co.fentenex.game.iab.data;

import com.google.gson.annotations.SerializedName;

/**
 * A purchase as the store's INAPP_PURCHASE_DATA JSON gives it, with the raw JSON and its
 * signature kept beside it.
 */
public class Purchase {
    @SerializedName("orderId")
    private String orderId;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("productId")
    private String sku;

    @SerializedName("purchaseToken")
    private String token;

    @SerializedName("itemType")
    private String itemType;

    /**
     * transient keeps Gson from reading or writing it, so the raw JSON is set after parsing and
     * never reaches serialized output.
     */
    private transient String originalJson;

    /**
     * Also transient: set beside the parsed fields, never part of the JSON itself.
     */
    private transient String signature;

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    /**
     * Token and item type can be replaced after parsing, overriding what the JSON held.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
