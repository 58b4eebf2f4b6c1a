/*
 * An entry filled by Gson from the providers map of the config. The JSON field options fills
 * defaultOptions, which starts out empty.
 */
package co.abrtech.game.core.response.ad;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad network's app key and the options its SDK is started with.
 */
public class AdProviderResponse {
    @SerializedName("key")
    private String key;

    /**
     * If the JSON has options set to null, Gson stores null here, which is why getOption checks
     * for it.
     */
    @SerializedName("options")
    private Map<String, String> defaultOptions = new HashMap<>();

    public String getKey() {
        return key;
    }

    public Map<String, String> getDefaultOptions() {
        return defaultOptions;
    }

    /**
     * Falls back to defaultValue when the map is null, lacks the name, or maps it to null. For
     * example, getOption("x", "y") with options {} returns y.
     */
    public String getOption(String name, String defaultValue) {
        String value = defaultOptions == null ? null : defaultOptions.get(name);
        return value == null ? defaultValue : value;
    }
}
