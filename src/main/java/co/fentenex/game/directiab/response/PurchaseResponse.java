/*
 * Holds a purchase result, extending ErrorResponse with a PaymentState status, the purchase
 * string, its signature, the bought product's SkuDetailInfo and a token. It implements
 * Serializable, and the nested SkuDetailInfo is Serializable too, so its own fields can go through
 * Java serialization along with the enum status.
 */
package co.fentenex.game.directiab.response;

import co.fentenex.game.directiab.data.PaymentState;
import co.abrtech.game.core.response.ErrorResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseResponse extends ErrorResponse implements Serializable {

    @SerializedName("status")
    private PaymentState status;

    /**
     * The key here is purchaseStr, while PurchaseCheckResponse reads the key purchase, so JSON for
     * one of these types does not fill the other's purchase field.
     */
    @SerializedName("purchaseStr")
    private String purchaseStr;

    @SerializedName("signature")
    private String signature;

    @SerializedName("skuDetailResponse")
    private SkuDetailInfo skuDetailResponse;

    @SerializedName("token")
    private String token;

    public String getPurchaseStr() {
        return purchaseStr;
    }

    public void setStatus(PaymentState status) {
        this.status = status;
    }

    public void setSkuDetailResponse(SkuDetailInfo skuDetailResponse) {
        this.skuDetailResponse = skuDetailResponse;
    }

    public void setPurchaseStr(String purchaseStr) {
        this.purchaseStr = purchaseStr;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public SkuDetailInfo getSkuDetailResponse() {
        return skuDetailResponse;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public PaymentState getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }
}
