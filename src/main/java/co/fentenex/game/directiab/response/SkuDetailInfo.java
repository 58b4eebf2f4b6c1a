/*
 * Holds one product's details: price text, currency code, price in micros and in whole units,
 * title and description. Each value sits under the JSON key that SerializedName gives, such as
 * price_amount_micros. Instances come from Gson parsing, from a SkuDetailResponse in the server
 * config, or as a copy under another product id. SkuDetailParser fills in the currency code and
 * micros after parsing.
 */
package co.fentenex.game.directiab.response;

import co.abrtech.game.core.NoProguard;
import co.abrtech.game.core.response.iab.SkuDetailResponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SkuDetailInfo implements NoProguard, Serializable {

    @SerializedName("productId")
    private String productId;

    @SerializedName("type")
    private String type;

    @SerializedName("price")
    private String price;

    @SerializedName("price_currency_code")
    private String priceCurrencyCode;

    /**
     * Price in millionths of a unit. As a primitive long it stays 0 when the JSON lacks the key,
     * and SkuDetailParser treats 0 as not given.
     */
    @SerializedName("price_amount_micros")
    private long priceAmountMicros;

    /**
     * Whole-unit price. Only the SkuDetailResponse constructor derives it from micros; Gson
     * parsing, the copy constructor and the setter take it as given.
     */
    @SerializedName("price_amount")
    private long priceAmount;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * Leaves every field null or 0 for Gson or the setters to fill.
     */
    public SkuDetailInfo() {
    }

    /**
     * A copy of the details under another product id, such as the game's own sku for a store's.
     */
    public SkuDetailInfo(SkuDetailInfo other, String productId) {
        // Every field but the product id is copied from other, which must not be null.
        this.productId = productId;
        this.type = other.type;
        this.price = other.price;
        this.priceCurrencyCode = other.priceCurrencyCode;
        this.priceAmountMicros = other.priceAmountMicros;
        this.priceAmount = other.priceAmount;
        this.title = other.title;
        this.description = other.description;
    }

    /**
     * The details that the server's config gives for a product.
     */
    public SkuDetailInfo(SkuDetailResponse response) {
        this.productId = response.getProductId();
        this.type = response.getType();
        this.price = response.getPrice();
        this.priceCurrencyCode = response.getPriceCurrencyCode();
        this.priceAmountMicros = response.getPriceAmountMicros();
        // Integer division drops the fraction: 12,500,000 micros gives 12, and 999,999 gives 0.
        this.priceAmount = response.getPriceAmountMicros() / 1000000;
        this.title = response.getTitle();
        this.description = response.getDescription();
    }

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
