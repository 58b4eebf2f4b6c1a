/*
 * Stand-in for the Chartboost SDK (not the real one): only the members this project calls. Start
 * initialises, a cache fills and a show displays, completes a rewarded video and dismisses;
 * Chartboost.fill = false makes caching fail.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Simulates Chartboost's static API: caching records a location when fill is true, and a show
 * consumes it and posts display and close callbacks to the one delegate, which start and caching
 * need set beforehand.
 */
public class Chartboost {
    public static boolean fill = true;
    /** What start was given. */
    public static String appId;
    public static String appSignature;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Context context, String id, String signature) {
        appId = id;
        appSignature = signature;
        HANDLER.post(() -> delegate.didInitialize());
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /**
     * Auto-caching is ignored here, so unlike Chartboost nothing is cached again after a show.
     */
    public static void setAutoCacheAds(boolean autoCache) {
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void cacheInterstitial(String location) {
        HANDLER.post(() -> {
            if (fill) {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            } else {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static void cacheRewardedVideo(String location) {
        HANDLER.post(() -> {
            if (fill) {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            } else {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static void showInterstitial(String location) {
        if (interstitials.remove(location)) {
            HANDLER.post(() -> {
                delegate.didDisplayInterstitial(location);
                delegate.didDismissInterstitial(location);
                delegate.didCloseInterstitial(location);
            });
        }
    }

    public static void showRewardedVideo(String location) {
        if (rewardedVideos.remove(location)) {
            HANDLER.post(() -> {
                delegate.didDisplayRewardedVideo(location);
                delegate.didCompleteRewardedVideo(location, 1);
                delegate.didDismissRewardedVideo(location);
                delegate.didCloseRewardedVideo(location);
            });
        }
    }
}
