/*
 * Connects the shared ad layer to Unity Ads through WrappedUnityAds, matching SDK events to
 * callbacks by placement id. init initializes the SDK with a UnityListener that forwards ready,
 * start, finish and error events to this provider's public methods. loadAd answers at once when
 * the placement is ready; otherwise it parks its callback in pendingRequests until a ready event.
 * showAd stores an AdSession so that start and finish events reach the show callback. Loaded ads
 * are empty placeholders, since shows are addressed by placement id alone, and banner requests
 * always fail.
 */
package co.fentenex.game.ad.unity;

import android.app.Activity;
import android.util.Log;

import app.unityads.WrappedUnityAds;
import app.unityads.WrappedUnityAds.AdFinishState;
import app.unityads.WrappedUnityAds.PlacementState;
import app.unityads.WrappedUnityAds.UnityAdsError;

import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.fentenex.game.ad.provider.Ad;
import co.fentenex.game.ad.provider.AdProvider;
import co.fentenex.game.ad.provider.AdRequest2;
import co.fentenex.game.ad.provider.AdSession;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.response.ad.AdProviderResponse;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;

import com.unity3d.ads.IUnityAdsListener;

import java.util.HashMap;
import java.util.Map;

public class UnityAdProvider extends AdProvider {
    private static final String TAG = "UnityAdProvider";
    public static final String NAME = "Unity";
    /**
     * Fully qualified names of the Unity Ads classes this provider depends on.
     */
    public static final String[] REQUIRED_CLASSES = new String[]{"com.unity3d.ads.IUnityAdsListener", "com.unity3d.ads.UnityAds"};

    // show sessions and pending load callbacks, keyed by placement id
    private Map<String, AdSession> sessions = new HashMap<String, AdSession>();
    /**
     * Filled when a placement is not ready at load time. The first later ready event for that
     * placement takes the entry and calls the callback once.
     */
    private Map<String, AdLoadCallback> pendingRequests = new HashMap<String, AdLoadCallback>();

    /**
     * Created in init and handed to WrappedUnityAds.initialize. A fresh instance is made on each
     * init call that runs while the SDK reports it is not initialized.
     */
    private UnityListener listener;

    /**
     * Routes each SDK event, with its placement id, to the matching provider method.
     */
    class UnityListener implements IUnityAdsListener {
        public void onUnityAdsReady(String zoneId) {
            onPlacementReady(zoneId);
        }

        public void onUnityAdsStart(String zoneId) {
            onPlacementStart(zoneId);
        }

        public void onUnityAdsFinish(String zoneId, AdFinishState result) {
            handleFinish(zoneId, result);
        }

        @Override
        public void onUnityAdsError(UnityAdsError error, String message) {
            handleUnityError(error, message);
        }
    }

    public void handleUnityError(UnityAdsError error, String message) {

    }

    /**
     * Ready events for placements with no pending load are ignored. The callback gets an empty Ad
     * because showing needs only the placement id.
     */
    public void onPlacementReady(String zoneId) {
        AdLoadCallback cb = pendingRequests.remove(zoneId);
        if (cb != null) {
            cb.onAdLoaded(Ad.empty());
        }
    }

    /**
     * The open is reported only when a show session exists for the placement and carries a
     * callback.
     */
    public void onPlacementStart(String zoneId) {
        AdSession session = sessions.get(zoneId);
        if (session != null) {
            AdShowCallback cb = session.getShowCallback();
            if (cb != null) {
                cb.onAdOpened();
            }
        }
    }

    /**
     * COMPLETED closes with completed true and, for rewarded requests, then rewards with the
     * request's own reward info. SKIPPED closes with false. ERROR reports a show failure with code
     * 1 instead of a close. Any other state reports nothing.
     */
    public void handleFinish(String zoneId, AdFinishState state) {
        AdSession session = sessions.get(zoneId);

        if (session != null) {
            AdShowCallback cb = session.getShowCallback();

            if (cb != null) {
                if (state == AdFinishState.COMPLETED) {
                    cb.onAdClosed(session.getRequest(), true);
                    // This is an exact, case-sensitive match on the string RewardedVideo, and the
                    // request's ad type must be non-null here.
                    if (session.getRequest().getAdType().equals("RewardedVideo")) {
                        cb.onRewarded(session.getRequest(), session.getRequest().getRewardInfo());
                    }
                } else if (state == AdFinishState.SKIPPED) {
                    cb.onAdClosed(session.getRequest(), false);
                } else if (state == AdFinishState.ERROR) {
                    cb.onShowFailed(1, "show error!");
                }
            }
        }
    }

    @Override
    public void showAd(Activity activity, AdRequest2 request, AdShowCallback cb) {
        // Sessions are keyed by placement id, so a second show on the same placement replaces the
        // earlier session, and later start and finish events go to the newer callback.
        ZoneProviderInfo info = request.getZoneProviderInfo();
        String zoneId = info.getProviderZoneId();

        sessions.put(zoneId, new AdSession(request, cb));
        WrappedUnityAds.show(activity, zoneId);
    }

    @Override
    public void init(Activity activity, AdProviderResponse response) {
        // isReady asks the SDK whether it is initialized, so after a failed initialize a later
        // init call tries again. The response is stored in either case.
        synchronized (this) {
            setProviderResponse(response);
            if (isReady()) {
                return;
            }

            listener = new UnityListener();

            try {
                WrappedUnityAds.initialize(activity, response.getKey(), listener);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void loadAd(Activity activity, String adType, ZoneProviderInfo info, AdLoadCallback cb) {
        String zoneId = info.getProviderZoneId();

        if (WrappedUnityAds.isReady(zoneId)) {
            // A placement that is already ready is answered at once, and no pending entry is made.
            cb.onAdLoaded(Ad.empty());
        } else {
            // Registered before the state check, so a later ready event can still deliver
            // onAdLoaded once, even after onLoadFailed below.
            pendingRequests.put(zoneId, cb);
            PlacementState state = WrappedUnityAds.getPlacementState(zoneId);
            Log.d(TAG, "PlacementState: " + state + " placementid: " + zoneId);
            // Non-ready states map to failure codes: DISABLED 101, NOT_AVAILABLE 102, WAITING 0,
            // NO_FILL 103, and anything else 0. For example, a WAITING placement gets
            // onLoadFailed(0) now.
            switch (state) {
                case DISABLED:
                    cb.onLoadFailed(101);
                    LogHelper.d(TAG, "UnityAds: disabled! " + zoneId);
                    break;
                case NOT_AVAILABLE:
                    cb.onLoadFailed(102);
                    LogHelper.d(TAG, "UnityAds: not available! " + zoneId);
                    break;
                case WAITING:
                    cb.onLoadFailed(0);
                    LogHelper.d(TAG, "UnityAds: waiting! " + zoneId);
                    break;
                case NO_FILL:
                    cb.onLoadFailed(103);
                    LogHelper.d(TAG, "UnityAds: no ad ready! " + zoneId);
                    break;
                case READY:
                    // The placement became ready between the isReady check and the state query.
                    // Dropping the pending entry keeps the ready event from calling this callback
                    // a second time.
                    pendingRequests.remove(zoneId);
                    cb.onAdLoaded(Ad.empty());
                    break;
                default:
                    cb.onLoadFailed(0);
                    LogHelper.d(TAG, "UnityAds: unknown error! " + zoneId);
            }
        }
    }

    @Override
    public void loadBanner(Activity activity, String adType, ZoneProviderInfo info, BannerCallback callback) {
        LogHelper.d(TAG, "UnityAds: unity ads does not support banner ad");
        callback.onBannerFailed(102);
    }

    @Override
    public void attachResponse(AdProviderResponse response) {
        synchronized (this) {
            if (response != null) {
                setProviderResponse(response);
            }
        }
    }

    @Override
    public boolean isReady() {
        return WrappedUnityAds.isInitialized();
    }
}
