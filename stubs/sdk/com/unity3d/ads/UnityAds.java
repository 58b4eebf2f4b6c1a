/*
 * Stand-in for the Unity Ads SDK (not the real one): only the members this project calls. After
 * initialize its placements are ready (UnityAdsImplementation.fill = false: no fill) and a show
 * starts and finishes as UnityAdsImplementation.finishState says (COMPLETED unless a test sets it).
 */
package com.unity3d.ads;

import android.app.Activity;

import app.unityads.WrappedUnityAds;

import com.unity3d.services.UnityServices;
import com.unity3d.services.ads.UnityAdsImplementation;

/**
 * The SDK's older entry point, over the same engine.
 */
public class UnityAds {
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAdsImplementation.initialize(activity, gameId, listener, testMode, false);
    }

    public static boolean isInitialized() {
        return UnityServices.isInitialized();
    }

    public static boolean isReady(String placementId) {
        return UnityAdsImplementation.isReady(placementId);
    }

    public static WrappedUnityAds.PlacementState getPlacementState(String placementId) {
        return UnityAdsImplementation.getPlacementState(placementId);
    }

    public static void show(Activity activity, String placementId) {
        UnityAdsImplementation.show(activity, placementId);
    }
}
