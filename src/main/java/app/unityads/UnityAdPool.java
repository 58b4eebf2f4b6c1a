/*
 * Routes Unity ad queries and rewarded-video shows through the shared WrapperAdManager rather than
 * the Unity SDK itself. The constructor registers the "Unity" provider and stores the activity
 * weakly, along with an IUnityAdsListener that may be absent. Each query turns a null placement
 * into the SDK's default placement, then asks the manager whether that zone is available. Show
 * callbacks from the manager are translated into the listener's start, error and finish events.
 */
package app.unityads;

import android.app.Activity;
import android.util.Log;

import co.fentenex.game.ad.WrapperAdManager;
import co.fentenex.game.ad.listener.AdShowListener;
import co.fentenex.game.ad.provider.AdRequest2;
import co.abrtech.game.core.helper.LogHelper;

import com.unity3d.ads.IUnityAdsListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class UnityAdPool {
    private WrapperAdManager adManager;
    /**
     * Held weakly so the pool does not keep a finished activity alive, which means getActivity can
     * return null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Cached result of getDefaultPlacement. It stays null while the lookup fails, so each later
     * call tries the lookup again.
     */
    private String defaultPlacement;

    /**
     * May be null, because WrappedUnityAds.isReady builds a pool without a listener, so each
     * callback checks it before use.
     */
    private IUnityAdsListener listener;

    public UnityAdPool(Activity activity, IUnityAdsListener listener) {
        this.activityRef = new WeakReference<>(activity);
        adManager = WrapperAdManager.getInstance();
        adManager.registerAdProvider(activity, "Unity", true);

        this.listener = listener;
    }

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    private String getDefaultPlacement() {
        if (defaultPlacement != null) return defaultPlacement;

        // Placement.getDefaultPlacement(), looked up reflectively for the available Unity SDK variant
        try {
            // Picks the Placement class according to whether WrappedUnityAds found
            // com.unity3d.services.UnityServices when it loaded.
            Class<?> placementClass = Class.forName(WrappedUnityAds.isUnityServicesAvailable() ?
                    "com.unity3d.services.ads.placement.Placement" :
                    "com.unity3d.ads.placement.Placement");
            Method method = placementClass.getMethod("getDefaultPlacement");
            // The method is static, so invoke takes a null receiver. A non-String result throws
            // ClassCastException, which the catch below handles.
            defaultPlacement = (String) method.invoke(null);
            Log.d("UnityAdPool", "getDefaultPlacement: " + defaultPlacement);
        } catch (Exception e) {
            LogHelper.e("UnityAdPool", "Couldn't get UnityAds default placement.", e);
        }
        // Null when the lookup failed, and callers then pass null on as the placement.
        return defaultPlacement;
    }

    public WrappedUnityAds.PlacementState getPlacementState(String placementId) {
        if (placementId == null) {
            placementId = getDefaultPlacement();
        }

        // Always checks the RewardedVideo zone type, whatever the placement, and maps any
        // unavailable answer to WAITING.
        if (adManager.isZoneAvailable(getActivity(), "Unity", placementId, "RewardedVideo")) {
            return WrappedUnityAds.PlacementState.READY;
        } else {
            return WrappedUnityAds.PlacementState.WAITING;
        }
    }

    public void showRewardedVideo(final Activity activity, final String placementId) {
        // Resolved once so every callback reports the same placement. If even the default is null,
        // callbacks report the literal "rewardedVideo".
        final String currentPlacementId = placementId != null ? placementId : getDefaultPlacement();
        Log.d("UnityAdPool", "Showing rewarded video, placement: " + currentPlacementId);

        isReady(placementId);

        final AdShowListener adListener = new AdShowListener() {
            @Override
            public void onAdStarted() {
                if (listener != null) {
                    listener.onUnityAdsStart(currentPlacementId != null ? currentPlacementId : "rewardedVideo");
                }
            }

            @Override
            public void onRewarded(AdRequest2 request, String reward) {
                Log.d("UnityAdPool", "onReward");
            }

            @Override
            public void onAdFailed(int errorCode, String errorMessage) {
                // The manager's code and message are only logged. The listener always gets
                // SHOW_ERROR with a fixed message.
                Log.d("UnityAdPool", String.format("Failed to show ad (code: %d, message: %s)", errorCode, errorMessage));
                if (listener != null) {
                    listener.onUnityAdsError(WrappedUnityAds.UnityAdsError.SHOW_ERROR, "ERROR!");
                }
            }

            @Override
            public void onAdClosed(boolean completed) {
                Log.d("UnityAdPool", "onAdClosed");
                if (listener != null) {
                    // A completed close maps to COMPLETED and any other close to SKIPPED, so this
                    // path never sends ERROR.
                    listener.onUnityAdsFinish(currentPlacementId != null ? currentPlacementId : "rewardedVideo", completed ? WrappedUnityAds.AdFinishState.COMPLETED : WrappedUnityAds.AdFinishState.SKIPPED);
                }
            }
        };

        adManager.showAd(activity, "Unity", currentPlacementId, adListener);
    }

    public boolean isReady(String requestedPlacementId) {
        LogHelper.d("UnityAdPool", "isReady() called with: placementId = [" + requestedPlacementId + "]");
        String placementId = requestedPlacementId == null ? getDefaultPlacement() : requestedPlacementId;
        // Only the exact id "rewardedVideo" is checked as a RewardedVideo zone. Any other id, for
        // example "video", or a null that remains after the default lookup, is checked as
        // Interstitial.
        if (placementId != null && placementId.equals("rewardedVideo")) {
            return adManager.isZoneAvailable(getActivity(), "Unity", placementId, "RewardedVideo");
        } else {
            return adManager.isZoneAvailable(getActivity(), "Unity", placementId, "Interstitial");
        }
    }
}
