/*
 * A single shared Gson instance. Gson is thread-safe, so every caller reuses it.
 */
package co.abrtech.game.core.helper;

import com.google.gson.Gson;

public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
