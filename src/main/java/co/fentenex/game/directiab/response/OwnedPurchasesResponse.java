/*
 * Holds a page of owned purchases as lists of skus, purchase strings and signatures, plus a
 * continuation token for the next page. addSkuPurchase fills the sku and purchase lists in step,
 * while the setters replace any list wholesale.
 */
package co.fentenex.game.directiab.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OwnedPurchasesResponse {

    @SerializedName("continuationToken")
    private String continuationToken;

    @SerializedName("skuList")
    private List<String> skuList = new ArrayList<>();

    @SerializedName("purchaseList")
    private List<String> purchaseList = new ArrayList<>();

    @SerializedName("signatureList")
    private List<String> signatureList;


    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }

    /**
     * Appends to both lists together, keeping them the same length with index i of each describing
     * one purchase. After setSkuList or setPurchaseList, that alignment depends on what the caller
     * passed in.
     */
    public void addSkuPurchase(String sku, String purchase) {
        skuList.add(sku);
        purchaseList.add(purchase);
    }

    public void setPurchaseList(List<String> purchaseList) {
        this.purchaseList = purchaseList;
    }

    public List<String> getPurchaseList() {
        return purchaseList;
    }

    public void setSignatureList(List<String> signatureList) {
        this.signatureList = signatureList;
    }

    public List<String> getSignatureList() {
        return signatureList;
    }

    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }

    public List<String> getSkuList() {
        return skuList;
    }
}
