package co.abrtech.game.core.response;

import co.abrtech.game.core.response.ad.AdConfigResponse;
import co.abrtech.game.core.response.iab.IabConfigResponse;

import com.google.gson.annotations.SerializedName;

/**
 * The app's config from the server. Empty until the server has answered: no ad providers, no
 * country, no direct fallback.
 */
public class GeneralResponse {
    @SerializedName("adConfig")
    private AdConfigResponse adConfig = new AdConfigResponse();

    @SerializedName("country")
    private String country;

    @SerializedName("directFallback")
    private boolean directFallback;

    @SerializedName("iabConfig")
    private IabConfigResponse iabConfig;

    public AdConfigResponse getAdConfig() {
        return adConfig;
    }

    public String getCountry() {
        return country;
    }

    public boolean isDirectFallback() {
        return directFallback;
    }

    public IabConfigResponse getIabConfig() {
        return iabConfig;
    }
}
