/*
 * Holds the two key strings handed to callers when a native ad loads, with no setters, and empty
 * onResume and onPause hooks.
 */
package co.fentenex.game.ad.provider.credentials;

import android.app.Activity;

import co.abrtech.game.core.NoProguard;

public class ProviderCredentials implements NoProguard {
    private String primaryKey, secondaryKey;

    public ProviderCredentials(String primaryKey, String secondaryKey) {
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
    }

    /**
     * Empty hook; nothing here depends on the activity lifecycle.
     */
    public void onResume(Activity activity) {

    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void onPause(Activity activity) {

    }

    public String getSecondaryKey() {
        return secondaryKey;
    }
}
