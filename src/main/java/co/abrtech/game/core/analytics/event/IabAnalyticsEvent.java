package co.abrtech.game.core.analytics.event;

import com.google.gson.annotations.SerializedName;

/**
 * One purchase event for the server: its name, the store it happened in and the SKU; a successful
 * purchase adds its token, price in whole units and currency.
 */
public class IabAnalyticsEvent {
    @SerializedName("name")
    private String name;

    @SerializedName("store")
    private String store;

    @SerializedName("sku")
    private String sku;

    @SerializedName("token")
    private String token;

    @SerializedName("price")
    private Long price;

    @SerializedName("currency")
    private String currency;

    public IabAnalyticsEvent(String name, String store, String sku) {
        this.name = name;
        this.store = store;
        this.sku = sku;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
