/*
 * Opens the private preferences file named fentenex on the first getInstance call and reuses it
 * after that. The context comes from AbrApplication, so the first use must follow its onCreate.
 */
package co.abrtech.game.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import co.abrtech.game.core.AbrApplication;

/**
 * The runtime's own preferences file in the application's context.
 */
public class SharedPrefHelper {
    private static SharedPrefHelper instance;
    private final SharedPreferences preferences;

    private SharedPrefHelper(Context context) {
        preferences = context.getSharedPreferences("fentenex", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized SharedPrefHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefHelper(AbrApplication.getInstance());
        }
        return instance;
    }

    public String getStringPreference(String key) {
        // Returns null for a key that was never stored.
        return preferences.getString(key, null);
    }

    public void setStringPreference(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public long getLongPreference(String key) {
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return preferences.getLong(key, 0);
    }

    public void setLongPreference(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
