package co.fentenex.game.iab.request;

import com.google.gson.annotations.SerializedName;

/**
 * One store purchase sent to the server for checking: its JSON, its signature and the game's sku.
 */
public class PurchaseItemRequest {
    @SerializedName("purchase")
    private String purchase;

    @SerializedName("signature")
    private String signature;

    @SerializedName("sku")
    private String sku;

    public PurchaseItemRequest(String purchase, String signature, String sku) {
        this.purchase = purchase;
        this.signature = signature;
        this.sku = sku;
    }
}
