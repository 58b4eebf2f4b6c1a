package co.fentenex.game.directiab.response;

import co.abrtech.game.core.NoProguard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product's store details. Serializable so it can sit inside PurchaseResponse.
 */
public class SkuDetailInfo implements NoProguard, Serializable {

    @SerializedName("productId")
    private String productId;

    @SerializedName("type")
    private String type;

    /**
     * Display text; the numeric value lives in the two long fields.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("price_currency_code")
    private String priceCurrencyCode;

    /**
     * Amount times one million, e.g. 12000 becomes 12,000,000,000. Primitive, so 0 when the key is
     * missing.
     */
    @SerializedName("price_amount_micros")
    private long priceAmountMicros;

    /**
     * Unscaled amount; also 0 when missing.
     */
    @SerializedName("price_amount")
    private long priceAmount;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }

    public void setPriceAmount(long priceAmount) {
        this.priceAmount = priceAmount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
