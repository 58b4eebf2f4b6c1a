/*
 * Stand-in for Google Mobile Ads (not the real SDK): only the members this project calls. A load
 * fills and a show opens, rewards a rewarded video and closes; MobileAds.fill = false makes loads
 * fail with ERROR_CODE_NO_FILL (3).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static boolean fill = true;
    /** The app id initialize was given. */
    public static String appId;
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    static void load(Runnable loaded, AdListener listener) {
        HANDLER.post(() -> {
            if (fill) {
                loaded.run();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
