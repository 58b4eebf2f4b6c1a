/*
 * Receives Chartboost SDK events and turns them into the game's load and show callbacks, keyed by
 * location, which the provider sets to the provider zone id. loadCallbacks holds one waiting load
 * per location; a cache or load-failure event calls it once and removes it. pendingAds holds the
 * show session registered just before a show, and completedRewards records for each shown location
 * whether a rewarded video reached completion. Display events report opening; close and dismiss
 * events report closing, add a reward for a completed rewarded video, and then clear the entries.
 * Events for a location with no entry are ignored. The maps are plain HashMaps with no locking.
 */
package co.fentenex.game.ad.chartboost;

import android.util.Log;

import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.provider.Ad;
import co.fentenex.game.ad.provider.AdSession;
import co.abrtech.game.core.helper.LogHelper;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.HashMap;
import java.util.Map;

public class ChartboostCallbacks extends ChartboostDelegate {
    private static final String LOG_TAG ="CBDelegate" ;
    private Map<String, AdLoadCallback> loadCallbacks = new HashMap<>();
    private Map<String, AdSession> pendingAds = new HashMap<>();
    /**
     * Holds an entry only for locations with a pending show; a missing entry counts as not
     * completed.
     */
    private Map<String, Boolean> completedRewards = new HashMap<>();
    private boolean initialized = false;

    public void registerCallback(String location,AdLoadCallback callback){
        loadCallbacks.put(location,callback);
    }
    public void registerPendingAd(String location, AdSession session){
        pendingAds.put(location,session);
        // Every new show resets the flag to false, so a completion from an earlier show cannot
        // carry over.
        completedRewards.put(location,false);

    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void didCacheInterstitial(String location) {
        Log.d("CBDelegate","didCacheInterstitial");
        AdLoadCallback callback = loadCallbacks.get(location);
        if(callback!=null){
            callback.onAdLoaded(Ad.empty());
            // Removed after the call, so a later cache event for the same location does nothing.
            loadCallbacks.remove(location);
        }
    }

    public void didCacheRewardedVideo(String location) {
        // Rewarded loads use the same map as interstitial loads, because registerCallback serves
        // both types.
        AdLoadCallback callback = loadCallbacks.get(location);
        if(callback!=null){
            callback.onAdLoaded(Ad.empty());
            loadCallbacks.remove(location);
        }
    }

    public void didCloseInterstitial(String location) {
        AdSession session = pendingAds.get(location);

        if(session!=null){
            // Interstitials always report completed as true.
            session.getShowCallback().onAdClosed(session.getRequest(),true);
            // Whichever of close and dismiss arrives first reports the closing; the other finds no
            // session and does nothing.
            pendingAds.remove(location);
        }
    }

    public void didCloseRewardedVideo(String location) {
        AdSession session = pendingAds.get(location);
        // Boolean.TRUE.equals turns a missing entry (null) into false.
        boolean completed = Boolean.TRUE.equals(completedRewards.get(location));
        if(session!=null){
            AdShowCallback callback = session.getShowCallback();
            callback.onAdClosed(session.getRequest(),completed);
            if(completed){
                // Runs after onAdClosed, only when didCompleteRewardedVideo marked this location;
                // the second argument is always null.
                callback.onRewarded(session.getRequest(),null);
            }
            pendingAds.remove(location);
            completedRewards.remove(location);
        }
    }

    public void didCompleteRewardedVideo(String location, int reward) {
        AdSession session = pendingAds.get(location);
        if(session!=null){
            // Completion is recorded only while a show session exists; the reward amount is not
            // kept.
            completedRewards.put(location,true);
        }
    }

    public void didDismissInterstitial(String location) {
        AdSession session = pendingAds.get(location);

        if(session!=null){
            // Same handling as didCloseInterstitial, so only the first of the two events reports.
            session.getShowCallback().onAdClosed(session.getRequest(),true);
            pendingAds.remove(location);
        }
    }

    public void didDismissRewardedVideo(String location) {
        AdSession session = pendingAds.get(location);
        boolean completed = Boolean.TRUE.equals(completedRewards.get(location));
        if(session!=null){
            AdShowCallback callback = session.getShowCallback();
            // Same order as didCloseRewardedVideo: close first, then a reward if completed, then
            // both entries are cleared.
            callback.onAdClosed(session.getRequest(),completed);
            if(completed){
                callback.onRewarded(session.getRequest(),null);
            }
            pendingAds.remove(location);
            completedRewards.remove(location);
        }
    }

    public void didDisplayInterstitial(String location) {
        AdSession session = pendingAds.get(location);

        if(session!=null){
            // The session stays registered so the later close or dismiss event can still find it.
            session.getShowCallback().onAdOpened();
        }
    }

    public void didDisplayRewardedVideo(String location) {
        AdSession session = pendingAds.get(location);
        if(session!=null){
            session.getShowCallback().onAdOpened();
        }
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            AdLoadCallback callback = loadCallbacks.get(location);
        if(callback!=null){

            // error must be non-null here; toString on a null error would throw.
            LogHelper.d(LOG_TAG,"error loading interstitial: "+ location + " message: "+error.toString());
            // Load failures always report code 0, with no detail from the SDK error.
            callback.onLoadFailed(0);
            loadCallbacks.remove(location);
        }
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        AdLoadCallback callback = loadCallbacks.get(location);
        if(callback!=null){
            LogHelper.d(LOG_TAG,"error loading rewarded: "+ location + " message: "+error.toString());
            callback.onLoadFailed(0);
            loadCallbacks.remove(location);
        }
    }

    public void didInitialize() {
        Log.d("CBDelegate","Chartboost initialized successfully!");
        // This is the flag that the provider's isReady and init check.
        initialized = true;
    }
}
