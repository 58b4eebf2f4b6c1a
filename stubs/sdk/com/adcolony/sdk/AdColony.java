/*
 * Stand-in for the AdColony SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards for a rewarded zone and closes; AdColony.fill = false makes
 * requests go unfilled.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdColony {
    public static boolean fill = true;
    /** Zones whose ads reward, with their reward's name, as the AdColony dashboard sets them. */
    public static final Map<String, String> REWARDED_ZONES = new HashMap<>();
    /** What configure was given. */
    public static String appId;
    public static List<String> zones;
    static AdColonyRewardListener rewardListener;
    static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        AdColony.appId = appId;
        AdColony.zones = Arrays.asList(zoneIds);
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        HANDLER.post(() -> {
            if (fill && zones != null && zones.contains(zoneId)) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }
}
