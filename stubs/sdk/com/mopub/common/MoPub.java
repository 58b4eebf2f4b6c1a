/*
 * Stand-in for the MoPub SDK (not the real one): only the members this project calls. A load
 * fills and a show shows, completes a rewarded video and closes; MoPub.fill = false makes loads
 * fail with NETWORK_NO_FILL.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    public static boolean fill = true;
    /** The ad unit the SDK was started with. */
    public static String adUnitId;
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean initialized;

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        adUnitId = configuration.adUnitId;
        initialized = true;
        HANDLER.post(listener::onInitializationFinished);
    }
}
