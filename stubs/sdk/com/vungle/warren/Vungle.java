/*
 * Stand-in for the Vungle SDK (not the real one): only the members this project calls. Init
 * succeeds, a load fills and a play starts and ends completed; Vungle.fill = false makes loads
 * fail.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public static boolean fill = true;
    /** The app id init was given. */
    public static String appId;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String id, Context context, InitCallback callback) {
        appId = id;
        HANDLER.post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        HANDLER.post(() -> {
            if (fill) {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            } else {
                callback.onError(placementId, new IllegalStateException("No ad available"));
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, Object adConfig, PlayAdCallback callback) {
        loaded.remove(placementId);
        HANDLER.post(() -> {
            callback.onAdStart(placementId);
            callback.onAdEnd(placementId, true, false);
        });
    }
}
