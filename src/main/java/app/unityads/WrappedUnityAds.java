/*
 * Acts as the static facade the game calls for Unity ads, sending each call to one of three
 * backends. When AdSdkConfig.isSdkMode() is true, it uses UnityAdsDirect if
 * com.unity3d.services.UnityServices was found at class load, and LegacyUnityAds otherwise. When
 * it is false, it uses the shared UnityAdPool held in pool. In that app mode, initialize must run
 * before getPlacementState or show, because both dereference pool. isReady creates a pool on
 * demand.
 */
package app.unityads;

import android.app.Activity;

import co.fentenex.game.ad.AdSdkConfig;
import co.abrtech.game.core.AbrApplication;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.helper.Util;

import com.unity3d.ads.IUnityAdsListener;

public final class WrappedUnityAds {
    /**
     * Set once in the static initializer, so the backend choice stays fixed for the life of the
     * process.
     */
    private static final boolean unityServicesAvailable;

    /**
     * Shared app-mode pool. Each app-mode initialize replaces it with a new instance that carries
     * the new listener.
     */
    private static UnityAdPool pool;

    /**
     * The pool backend returns only READY or WAITING from this enum.
     */
    public enum PlacementState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        WAITING,
        NO_FILL
    }

    /**
     * The pool backend reports only SHOW_ERROR through onUnityAdsError.
     */
    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        VIDEO_PLAYER_ERROR,
        INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED,
        FILE_IO_ERROR,
        DEVICE_ID_ERROR,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    /**
     * The pool backend sends COMPLETED or SKIPPED, depending on whether the ad closed completed.
     */
    public enum AdFinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    static {
        unityServicesAvailable = Util.isClassAvailable("com.unity3d.services.UnityServices");
    }

    public static PlacementState getPlacementState(String placementId) {
        LogHelper.d("WrappedUnityAds", "getPlacementState() called with: placementId = [" + placementId + "]");
        if (AdSdkConfig.isSdkMode()) {
            PlacementState placementState;
            if (unityServicesAvailable) {
                placementState = UnityAdsDirect.getPlacementState(placementId);
            } else {
                placementState = LegacyUnityAds.getPlacementState(placementId);
            }
            return placementState;
        } else {
            return pool.getPlacementState(placementId);
        }
    }

    public static void show(Activity activity, String placementId) {
        LogHelper.d("WrappedUnityAds", "show() called with: placementId = [" + placementId + "]");
        if (AdSdkConfig.isSdkMode()) {
            if (unityServicesAvailable) {
                UnityAdsDirect.show(activity, placementId);
            } else {
                LegacyUnityAds.show(activity, placementId);
            }
        } else {
            pool.showRewardedVideo(activity, placementId);
        }
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        // Both testMode and enableLogging default to false.
        initializeWithOptions(activity, gameId, listener, false, false);
    }

    public static void initializeWithOptions(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode, boolean enableLogging) {
        LogHelper.d("WrappedUnityAds", "initialize");
        if (AdSdkConfig.isSdkMode()) {
            LogHelper.d("WrappedUnityAds", "initialize: AbrSdk");

            if (unityServicesAvailable) {
                UnityAdsDirect.initialize(activity, gameId, listener, testMode, enableLogging);
            } else {
                // The legacy initializer takes no enableLogging, so that flag is dropped here.
                LegacyUnityAds.initialize(activity, gameId, listener, testMode);
            }
        } else {
            LogHelper.d("WrappedUnityAds", "initialize: App");

            // The pool constructor registers the Unity provider with WrapperAdManager. gameId,
            // testMode and enableLogging are unused in this mode.
            pool = new UnityAdPool(activity, listener);
        }
    }

    public static boolean isInitialized() {
        LogHelper.d("WrappedUnityAds", "isInitialized() called");
        if (AdSdkConfig.isSdkMode()) {
            boolean initialized;
            if (unityServicesAvailable) {
                initialized = UnityAdsDirect.isInitialized();
            } else {
                initialized = LegacyUnityAds.isInitialized();
            }
            LogHelper.d("WrappedUnityAds", "isInitialized: " + initialized);
            return initialized;
        } else {
            // In app mode, "initialized" only means a pool exists, and isReady can also create
            // one.
            return pool != null;
        }
    }

    /**
     * Read by UnityAdPool to choose which Placement class to look up reflectively.
     */
    static boolean isUnityServicesAvailable() {
        return unityServicesAvailable;
    }

    public static boolean isReady(String placementId) {
        LogHelper.d("WrappedUnityAds", "isReady() called with: placementId = [" + placementId + "]");
        // Runs before the mode check, so SDK-mode calls also create a pool. A pool built here has
        // no listener, so its show callbacks notify nobody until initialize replaces it.
        if (pool == null) pool = new UnityAdPool(AbrApplication.getInstance().getCurrentActivity(), null);
        if (AdSdkConfig.isSdkMode()) {
            if (unityServicesAvailable) {
                return UnityAdsDirect.isReady(placementId);
            } else {
                return LegacyUnityAds.isReady(placementId);
            }
        } else {
            return pool.isReady(placementId);
        }
    }
}
