/*
 * Gson-mapped product details from the server's billing config, keyed like the store's sku detail
 * JSON; read-only once parsed.
 */
package co.abrtech.game.core.response.iab;

import com.google.gson.annotations.SerializedName;

/**
 * A product's details as the server's config gives them.
 */
public class SkuDetailResponse {
    @SerializedName("productId")
    private String productId;

    @SerializedName("type")
    private String type;

    @SerializedName("price")
    private String price;

    @SerializedName("price_currency_code")
    private String priceCurrencyCode;

    /**
     * Price in millionths of the currency unit, so 1.99 is 1990000; a missing key leaves it 0.
     */
    @SerializedName("price_amount_micros")
    private long priceAmountMicros;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
