/*
 * Forwards every call unchanged to the static UnityAds API and returns its result. It keeps no
 * state, so ordering rules such as initializing before show are those of the SDK.
 */
package app.unityads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * The calls of the Unity Ads SDK's older entry point, com.unity3d.ads.UnityAds, for builds without
 * Unity Services.
 */
final class LegacyUnityAds {
    /**
     * This compiles only because UnityAds.getPlacementState returns a type assignable to
     * WrappedUnityAds.PlacementState.
     */
    static WrappedUnityAds.PlacementState getPlacementState(String placementId) {
        return UnityAds.getPlacementState(placementId);
    }

    static void show(Activity activity, String placementId) {
        UnityAds.show(activity, placementId);
    }

    static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.initialize(activity, gameId, listener, testMode);
    }

    static boolean isInitialized() {
        return UnityAds.isInitialized();
    }

    static boolean isReady(String placementId) {
        return UnityAds.isReady(placementId);
    }
}
