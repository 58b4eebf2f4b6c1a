/*
 * Gson-mapped record of where one app zone is served, with typed readers over its string options
 * that fall back to the caller's default.
 */
package co.abrtech.game.core.response.ad;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Where one of the app's zones is served: the network, its own zone id there, the ad type
 * (Interstitial, RewardedVideo or Banner) and per-zone options.
 */
public class ZoneProviderInfo {
    @SerializedName("provider")
    private String provider;

    @SerializedName("providerZoneId")
    private String providerZoneId;

    @SerializedName("type")
    private String type;

    @SerializedName("options")
    private Map<String, String> options;

    public String getProvider() {
        return provider;
    }

    public String getProviderZoneId() {
        return providerZoneId;
    }

    public String getType() {
        return type;
    }

    public String getOption(String name, String defaultValue) {
        // A config without options leaves the map null; that and an absent key both give the
        // default.
        String value = options == null ? null : options.get(name);
        return value == null ? defaultValue : value;
    }

    public int getOptionInt(String name, int defaultValue) {
        String value = getOption(name, null);
        try {
            // Whitespace is trimmed, so " 30 " reads 30; "3.5" or "abc" throw and fall back to the
            // default.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getOptionBoolean(String name, boolean defaultValue) {
        String value = getOption(name, null);
        // Only "true", in any case, gives true; any other present value, such as "1", gives false,
        // not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
