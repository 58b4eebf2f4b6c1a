/*
 * Adds to ErrorResponse a PaymentState status plus the purchase data and signature strings, read
 * from the JSON keys status, purchase and signature. Gson maps status onto the enum by constant
 * name or SerializedName, so a status value matching none of them is read as null.
 */
package co.fentenex.game.directiab.response;

import co.fentenex.game.directiab.data.PaymentState;
import co.abrtech.game.core.response.ErrorResponse;

import com.google.gson.annotations.SerializedName;

public class PurchaseCheckResponse extends ErrorResponse {

    @SerializedName("status")
    private PaymentState status;

    @SerializedName("purchase")
    private String purchase;

    @SerializedName("signature")
    private String signature;

    public String getPurchase() {
        return purchase;
    }

    public void setStatus(PaymentState status) {
        this.status = status;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public PaymentState getStatus() {
        return status;
    }
}
