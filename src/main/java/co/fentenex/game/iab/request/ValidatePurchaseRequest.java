package co.fentenex.game.iab.request;

import com.google.gson.annotations.SerializedName;

/**
 * A new store purchase sent to the server for validation, with the game's sku and its price in
 * whole units.
 */
public class ValidatePurchaseRequest {
    @SerializedName("purchase")
    private String purchase;

    @SerializedName("signature")
    private String signature;

    @SerializedName("sku")
    private String sku;

    @SerializedName("price")
    private long price;

    public ValidatePurchaseRequest(String purchase, String signature, String sku, long price) {
        this.purchase = purchase;
        this.signature = signature;
        this.sku = sku;
        this.price = price;
    }
}
