/*
 * Adapts the MoPub SDK to the AdProvider contract. init starts the SDK once, loadAd and loadBanner
 * request ads by the zone's provider id, and showAd plays what loadAd prepared. Interstitials
 * travel from loadAd to showAd inside a MoPubInterstitialAd carried by the request. MoPub keeps
 * rewarded videos itself, and showAd finds them again by zone id. Both paths swap the load-time
 * listener for a show-time listener just before showing, so load and show events reach different
 * callbacks.
 */
package co.fentenex.game.ad.mopub;

import android.app.Activity;
import android.os.Build;

import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.fentenex.game.ad.mopub.listener.MoPubInterstitialListener;
import co.fentenex.game.ad.mopub.listener.MoPubRewardListener;
import co.fentenex.game.ad.mopub.listener.MoPubRewardedListener;
import co.fentenex.game.ad.provider.AdProvider;
import co.fentenex.game.ad.provider.AdRequest2;
import co.fentenex.game.ad.provider.AdSession;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.response.ad.AdProviderResponse;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.DefaultBannerAdListener;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;

public class MoPubAdProvider extends AdProvider {

	private static final String TAG = "MoPubAdProvider";

	public static final String PROVIDER_NAME = "MoPub";
	public static final String[] SDK_CLASSES = new String[]{
			"com.mopub.common.MoPub",
			"com.mopub.common.SdkConfiguration",
			"com.mopub.mobileads.DefaultBannerAdListener",
			"com.mopub.mobileads.DefaultInterstitialAdListener",
			"com.mopub.mobileads.MoPubInterstitial",
			"com.mopub.mobileads.MoPubRewardedVideos",
			"com.mopub.mobileads.MoPubView",
	};

	@Override
	public void showAd(Activity activity, final AdRequest2 request, final AdShowCallback showCallback) {
		// The type string picks the branch. Anything other than "Interstitial" or "RewardedVideo"
		// does nothing and calls no callback.
		String zoneType = request.getAdType();
		String zoneId = request.getZoneProviderInfo().getProviderZoneId();

		if (zoneType.equals("Interstitial")){
			// The cast assumes the ad came from the Interstitial branch of loadAd. Any
			// other Ad type throws ClassCastException here.
			MoPubInterstitial interstitial = ((MoPubInterstitialAd) request.getAd()).getInterstitial();
			if (interstitial.isReady()){
				// This replaces the listener set during loadAd, so shown and dismissed events
				// reach this request's showCallback.
				interstitial.setInterstitialAdListener(new MoPubInterstitialListener(new AdSession(request, showCallback)));
				interstitial.show();
			} else {
				// Failure code 0 is used for both not-ready cases.
				showCallback.onShowFailed(0, "Mopub ad not ready!");
			}
		} else if (zoneType.equals("RewardedVideo")) {
			if (MoPubRewardedVideos.hasRewardedVideo(zoneId)){
				// The static MoPubRewardedVideos class holds the rewarded listener, so this
				// replaces the MoPubRewardListener that loadAd set.
				MoPubRewardedVideos.setRewardedVideoListener(
						new MoPubRewardedListener(new AdSession(request, showCallback)));
				MoPubRewardedVideos.showRewardedVideo(zoneId);
			} else {
				showCallback.onShowFailed(0, "MoPub rewarded video not ready!");
			}
		}
	}

	@Override
	public void init(Activity activity, AdProviderResponse providerResponse) {
		// The response is stored before the early returns, so a later call still updates it when
		// the SDK is already running.
		setProviderResponse(providerResponse);

		if (MoPub.isSdkInitialized()) {
			return;
		}

		// Below Jelly Bean the SDK is not started here, so isReady stays false unless the SDK was
		// started some other way.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		}

		synchronized (this) {
			try {
				// The provider key is handed to the configuration builder as the ad unit id. Any
				// exception from building or starting is printed and swallowed.
				SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(providerResponse.getKey()).build();
				MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
					@Override
					public void onInitializationFinished() {

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void loadAd(final Activity activity, String zoneType, ZoneProviderInfo zoneInfo,
                                 final AdLoadCallback callback) {
		final String zoneId = zoneInfo.getProviderZoneId();

		// Only "Interstitial" creates an interstitial. Every other zone type goes to the
		// rewarded-video path.
		if (zoneType.equals("Interstitial")) {
			MoPubInterstitial interstitial = new MoPubInterstitial(activity, zoneId);
			interstitial.setInterstitialAdListener(new DefaultInterstitialAdListener() {
				@Override
				public void onInterstitialLoaded(MoPubInterstitial interstitial) {
					// The loaded interstitial is wrapped so showAd can take it back out of the
					// request.
					callback.onAdLoaded(new MoPubInterstitialAd(interstitial));
				}

				@Override
				public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode errorCode) {
					callback.onLoadFailed(errorCode.getIntCode());
				}
			});
			interstitial.load();
		} else {
			// Load success is reported with an empty Ad. showAd finds the video again through
			// hasRewardedVideo with the same zone id.
			MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardListener(callback));
			MoPubRewardedVideos.loadRewardedVideo(zoneId);
		}
	}

	@Override
	public void loadBanner(Activity activity, String adType, ZoneProviderInfo zoneInfo,
                           final BannerCallback callback) {
		final String zoneId = zoneInfo.getProviderZoneId();

		MoPubView banner = new MoPubView(activity);
		banner.setBannerAdListener(new DefaultBannerAdListener() {
			@Override
			public void onBannerLoaded(MoPubView banner) {
				LogHelper.d(TAG, "MoPub: banner loaded successfully! ");
				callback.onBannerLoaded(banner);
			}

			@Override
			public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
				// The MoPub error code is only logged. The callback always receives 0.
				callback.onBannerFailed(0);
				LogHelper.d(TAG, "MoPub: error loading banner! " + errorCode.toString());
			}
		});
		// Both the listener and the ad unit id are set before loadAd starts the request.
		banner.setAdUnitId(zoneId);
		banner.loadAd();
	}

	@Override
	public void attachResponse(AdProviderResponse providerResponse) {

		synchronized (this) {
			// A null response is ignored, keeping the one stored by init or an earlier call.
			if (providerResponse != null) {
				setProviderResponse(providerResponse);
			}
		}
	}

	@Override
	public boolean isReady() {
		// Readiness is MoPub's own global initialization state, not anything kept on this
		// instance.
		return MoPub.isSdkInitialized();
	}
}
