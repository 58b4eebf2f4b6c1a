/*
 * Static pass-through to the Unity Ads classes under com.unity3d.services. WrappedUnityAds calls
 * it only in SDK mode, and only when com.unity3d.services.UnityServices was found on the
 * classpath.
 */
package app.unityads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.services.UnityServices;
import com.unity3d.services.ads.UnityAdsImplementation;

public final class UnityAdsDirect {
    public static WrappedUnityAds.PlacementState getPlacementState(String placementId) {
        return UnityAdsImplementation.getPlacementState(placementId);
    }

    public static void show(Activity activity, String placementId) {
        UnityAdsImplementation.show(activity, placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode, boolean enableLogging) {
        // testMode and enableLogging pass straight through, while the legacy branch in
        // WrappedUnityAds drops enableLogging.
        UnityAdsImplementation.initialize(activity, gameId, listener, testMode, enableLogging);
    }

    public static boolean isInitialized() {
        return UnityServices.isInitialized();
    }

    public static boolean isReady(String placementId) {
        return UnityAdsImplementation.isReady(placementId);
    }
}
