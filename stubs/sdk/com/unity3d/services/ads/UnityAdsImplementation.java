/*
 * Stand-in for the Unity Ads SDK (not the real one): only the members this project calls. After
 * initialize its placements are ready (UnityAdsImplementation.fill = false: no fill) and a show
 * starts and finishes as UnityAdsImplementation.finishState says (COMPLETED unless a test sets it).
 * reload(placementId) fills again and says the placement is ready, as the SDK does after a reload.
 */
package com.unity3d.services.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.unityads.WrappedUnityAds;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.services.ads.placement.Placement;

public class UnityAdsImplementation {
    public static boolean fill = true;
    public static WrappedUnityAds.AdFinishState finishState = WrappedUnityAds.AdFinishState.COMPLETED;
    /** The game id initialize was given. */
    public static String gameId;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String id, IUnityAdsListener adsListener, boolean testMode, boolean enableLogging) {
        gameId = id;
        listener = adsListener;
        if (fill) {
            HANDLER.post(() -> listener.onUnityAdsReady(Placement.getDefaultPlacement()));
        }
    }

    public static void reload(String placementId) {
        fill = true;
        HANDLER.post(() -> listener.onUnityAdsReady(placementId));
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == WrappedUnityAds.PlacementState.READY;
    }

    public static WrappedUnityAds.PlacementState getPlacementState(String placementId) {
        if (gameId == null) {
            return WrappedUnityAds.PlacementState.NOT_AVAILABLE;
        }
        return fill ? WrappedUnityAds.PlacementState.READY : WrappedUnityAds.PlacementState.NO_FILL;
    }

    public static void show(Activity activity, String placementId) {
        HANDLER.post(() -> {
            if (!isReady(placementId)) {
                listener.onUnityAdsError(WrappedUnityAds.UnityAdsError.SHOW_ERROR, "placement is not ready");
                return;
            }
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, finishState);
        });
    }
}
