/*
 * Connects Chartboost's static SDK to the provider contract. A single ChartboostCallbacks instance
 * acts as the SDK delegate and routes events back by location, which here is always the provider
 * zone id. init starts the SDK and registers that delegate, and isReady becomes true only after
 * the SDK reports initialization to it. loadAd answers at once with an empty Ad when the SDK
 * already holds an ad for the zone; otherwise it asks the SDK to cache one and leaves the load
 * callback with the delegate. showAd registers an AdSession under the zone before showing. Banners
 * are refused.
 */
package co.fentenex.game.ad.chartboost;

import android.app.Activity;
import android.util.Log;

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

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;

public class ChartboostAdProvider extends AdProvider {

    /**
     * Given to the SDK in init. Its maps are keyed by zone id, so each zone holds at most one
     * pending load and one pending show.
     */
    private ChartboostCallbacks delegate = new ChartboostCallbacks();
    private static final String LOG_TAG = "ChartboostAdProvider";

    public static final String PROVIDER_NAME ="Chartboost";
    public static final String [] REQUIRED_CLASSES = new String[]{
        "com.chartboost.sdk.Chartboost",
        "com.chartboost.sdk.ChartboostDelegate"

    };



    @Override
    public void showAd(Activity activity, AdRequest2 request, AdShowCallback callback) {
        Log.d("ChartboostAdProvider","showAd");
        String adType = request.getAdType();
        String providerZoneId = request.getZoneProviderInfo().getProviderZoneId();
        // Types other than Interstitial and RewardedVideo fall through, and the callback is never
        // called.
        if(adType.equals("Interstitial")){
            if(Chartboost.hasInterstitial(providerZoneId)){
                // Registered before the show call so the delegate finds the session when display
                // and close events arrive.
                delegate.registerPendingAd(providerZoneId,new AdSession(request,callback));
                Log.d("ChartboostAdProvider","showing interstital ad");
                Chartboost.showInterstitial(providerZoneId);
            }else{
                callback.onShowFailed(0,"Ad not ready!");
            }
        }else if(adType.equals("RewardedVideo")){
            if(Chartboost.hasRewardedVideo(providerZoneId)){
                delegate.registerPendingAd(providerZoneId,new AdSession(request,callback));
                Chartboost.showRewardedVideo(providerZoneId);
            }else{
                callback.onShowFailed(0,"Ad not ready!");
            }
        }
    }

    @Override
    public void init(Activity activity, AdProviderResponse providerResponse) {
        synchronized (this){

            setProviderResponse(providerResponse);
            // The response is stored on every call, but the SDK is started only while the delegate
            // has not yet reported initialization.
            if(isReady())return;
            try{
                Chartboost.startWithAppId(activity.getApplicationContext(),providerResponse.getKey(),providerResponse.getOption("APP_SIGNATURE",null));
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                Chartboost.setDelegate(delegate);
                Chartboost.setAutoCacheAds(true);
            }catch (Exception e){
                e.printStackTrace();
            }



        }

    }

    @Override
    public void loadAd(Activity activity, String adType, ZoneProviderInfo zoneInfo, AdLoadCallback callback){
        String providerZoneId = zoneInfo.getProviderZoneId();
        if(adType.equals("Interstitial")){
            if(Chartboost.hasInterstitial(providerZoneId)){
                Log.d(LOG_TAG,"requestAd: AD READY");

                // Ad.empty() is enough because Chartboost shows ads by zone id, not by a returned
                // object.
                callback.onAdLoaded(Ad.empty());
                return;
            }else{
                Chartboost.cacheInterstitial(providerZoneId);
                Log.d(LOG_TAG,"requestAd: CACHED");
            }
        }else if(adType.equals("RewardedVideo")){
            if(Chartboost.hasRewardedVideo(providerZoneId)){
                callback.onAdLoaded(Ad.empty());

                return;
            }else{
                Chartboost.cacheRewardedVideo(providerZoneId);
            }
        }else{
            // Unsupported types return without calling the callback or registering it.
            return;
        }
        // Replaces any earlier callback for this zone; the delegate calls it once on cache or
        // failure, then removes it.
        delegate.registerCallback(providerZoneId,callback);
    }

    @Override
    public void loadBanner(Activity activity, String adType, ZoneProviderInfo zoneInfo, BannerCallback callback) {
        LogHelper.d(LOG_TAG,"ChartBoost: chartboost does not support banner ad");
        // Banners always fail at once, with code 102.
        callback.onBannerFailed(102);
    }

    @Override
    public void attachResponse(AdProviderResponse response) {
        synchronized (this){
            if (response != null) {
                setProviderResponse(response);
            }

        }
    }

    @Override
    public boolean isReady() {

        // True only after the SDK has called didInitialize on the delegate.
        return delegate.isInitialized();
    }


}
