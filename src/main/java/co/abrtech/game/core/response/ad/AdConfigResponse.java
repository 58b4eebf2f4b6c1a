package co.abrtech.game.core.response.ad;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The ad networks the app uses, by provider name, and its zones, by zone id.
 */
public class AdConfigResponse {
    @SerializedName("providers")
    private Map<String, AdProviderResponse> providers;

    @SerializedName("zones")
    private Map<String, ZoneProviderInfo> zones;

    public Map<String, AdProviderResponse> getProviders() {
        return providers;
    }

    /**
     * Null when the zone id is not configured.
     */
    public ZoneProviderInfo getZone(String zoneId) {
        return zones == null ? null : zones.get(zoneId);
    }
}
