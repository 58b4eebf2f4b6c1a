/*
 * Connects the Tapsell SDK to the AdProvider contract. Zone options from ZoneProviderInfo become
 * request and show options, using keys prefixed "r-" for requests and "s-" for showing.
 * Full-screen ads go through loadAd and then showAd, native ads through loadZone, and banners
 * through loadBanner, each reporting to its own callback type. init and attachResponse take the
 * instance lock. init sets the initialized flag under that lock, and isReady reads it.
 */
package co.fentenex.game.ad.tapsell2;

import android.app.Activity;

import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.callback.internal.AdPrepareCallback;
import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.callback.internal.BannerCallback;
import co.fentenex.game.ad.provider.Ad;
import co.fentenex.game.ad.provider.AdProvider;
import co.fentenex.game.ad.provider.AdRequest2;
import co.fentenex.game.ad.provider.credentials.ProviderCredentials;
import co.abrtech.game.core.AbrApplication;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.response.ad.AdProviderResponse;
import co.abrtech.game.core.response.ad.ZoneProviderInfo;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.bannerads.TapsellBannerViewEventListener;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;

/**
 * Tapsell provider. loadAd obtains an ad id, and showAd later hands it back to Tapsell
 * inside a TapsellAdData.
 */
public class TapsellAdProvider extends AdProvider {

	private static final String TAG = "TapsellAdProvider";

	public static final String PROVIDER_NAME = "Tapsell";
	public static final String[] SDK_CLASSES = new String[]{
			"ir.tapsell.sdk.Tapsell",
			"ir.tapsell.sdk.TapsellAdRequestListener",
	};

	/**
	 * This is set once Tapsell.initialize has returned and is never reset, so later init calls
	 * only refresh the stored response.
	 */
	private boolean initialized = false;

	private TapsellAdRequestOptions buildRequestOptions(ZoneProviderInfo zoneProviderInfo) {
		// A missing option defaults to 1. For example, 1 gives cached, 2 gives streamed, and any
		// other value, such as 3, falls to UNKNOWN.
		int cacheTypeInt = zoneProviderInfo.getOptionInt("r-CacheType", 1);
		ir.tapsell.sdk.models.b cacheType;
		if (cacheTypeInt == 1) {
			cacheType = TapsellAdRequestOptions.CACHE_TYPE_CACHED;
		} else if (cacheTypeInt == 2) {
			cacheType = TapsellAdRequestOptions.CACHE_TYPE_STREAMED;
		} else {
			cacheType = ir.tapsell.sdk.models.b.UNKNOWN;
		}
		return new TapsellAdRequestOptions(cacheType);
	}

	private TapsellShowOptions buildShowOptions(ZoneProviderInfo zoneProviderInfo) {
		// Each setting reads an "s-" option with a default: rotation mode 2, the three flags
		// false, and the back-press dialog texts null when absent.
		TapsellShowOptions options = new TapsellShowOptions();
		options.setRotationMode(zoneProviderInfo.getOptionInt("s-RotationMode", 2));
		options.setImmersiveMode(zoneProviderInfo.getOptionBoolean("s-ImmersiveMode", false));
		options.setBackDisabled(zoneProviderInfo.getOptionBoolean("s-BackDisabled", false));
		options.setShowDialog(zoneProviderInfo.getOptionBoolean("s-ShowDialog", false));
		options.setWarnBackPressedDialogMessage(zoneProviderInfo.getOption("s-WarnBackPressedDialogMessage", null));
		options.setWarnBackPressedDialogPositiveButtonText(
				zoneProviderInfo.getOption("s-WarnBackPressedDialogPositiveButtonText", null));
		options.setWarnBackPressedDialogNegativeButtonText(
				zoneProviderInfo.getOption("s-WarnBackPressedDialogNegativeButtonText", null));
		return options;
	}

	@Override
	public void showAd(Activity activity, final AdRequest2 request, final AdShowCallback showCallback) {
		// Only a TapsellAdData from loadAd carries an ad id. Any other Ad, or null, fails with
		// code 1 before Tapsell is called.
		Ad ad = request.getAd();
		if (!(ad instanceof TapsellAdData)) {
			showCallback.onShowFailed(1, "bad ad info");
			return;
		}
		TapsellAdData tapsellAdData = (TapsellAdData) ad;

		final String adId = tapsellAdData.getAdId();
		// Tapsell is given the zone id from the request together with the ad id from the loaded
		// data.
		Tapsell.showAd(activity, request.getZoneProviderInfo().getProviderZoneId(), adId,
				buildShowOptions(request.getZoneProviderInfo()),
				new TapsellAdShowListener() {
					// A fresh listener is built on each call, so this flag belongs to one show. It
					// stays false until Tapsell reports a reward.
					private boolean completed = false;

					@Override
					public void onOpened() {
						showCallback.onAdOpened();
					}

					@Override
					public void onClosed() {
						// The one close of the show, finished as onRewarded said before it.
						showCallback.onAdClosed(request, completed);
					}

					@Override
					public void onRewarded(boolean b) {
						// The flag is kept for the close, and onRewarded fires only when it is true.
						completed = b;
						if (b) {
							showCallback.onRewarded(request, null);
						}
					}

					@Override
					public void onError(String s) {
						// Display errors use code 0, while a wrong ad object uses code 1.
						showCallback.onShowFailed(0, s);
					}
				});
	}

	@Override
	public void init(Activity activity, AdProviderResponse providerResponse) {

		synchronized (this) {
			// The response is stored on every call, even when Tapsell is already initialized.
			setProviderResponse(providerResponse);
			if (initialized) {
				return;
			}
			// If initialize throws, the flag stays false and a later call tries again.
			Tapsell.initialize(AbrApplication.getInstance(), providerResponse.getKey());
			initialized = true;
		}

	}

	@Override
	public void loadZone(Activity activity, ZoneProviderInfo zoneProviderInfo, final AdPrepareCallback prepareCallback) {
		// Loads a native ad and hands back its id with the zone id, as TapsellNativeAds binds them.
		final String zoneId = zoneProviderInfo.getProviderZoneId();
		TapsellNativeBannerManager.getAd(activity, zoneId, new TapsellAdRequestListener() {
			@Override
			public void onAdAvailable(String adId) {
				prepareCallback.onAdLoaded(new ProviderCredentials(adId, zoneId));
			}

			@Override
			public void onNoAdAvailable() {
				prepareCallback.onNoAdAvailable();
			}

			@Override
			public void onNoNetwork() {
				prepareCallback.onNoNetwork();
			}

			@Override
			public void onError(String s) {
				// Errors carry no code into the prepare callback. onResult gets 0 and the message
				// is dropped.
				prepareCallback.onResult(0);
			}
		});
	}

	@Override
	public void loadAd(Activity activity, String zoneType, final ZoneProviderInfo zoneProviderInfo,
                                 final AdLoadCallback callback) {
		// zoneType is not used. Every zone goes through Tapsell.requestAd with the cache type
		// taken from its options.
		String zoneId = zoneProviderInfo.getProviderZoneId();
		Tapsell.requestAd(activity, zoneId, buildRequestOptions(zoneProviderInfo),
				new TapsellAdRequestListener() {
					@Override
					public void onAdAvailable(String adId) {
						TapsellAdData adData = new TapsellAdData(adId);
						callback.onAdLoaded(adData);
					}

					@Override
					public void onError(String s) {
						LogHelper.d(TAG, "loading tapsell ad error: " + s);
						// The error text is only logged, and the caller gets code 0.
						callback.onLoadFailed(0);
					}
				});
	}

	@Override
	public void loadBanner(Activity activity, String adType, final ZoneProviderInfo zoneInfo,
                           final BannerCallback callback) {
		// The size option must match a TapsellBannerType constant name. For example, "foo" makes
		// valueOf throw and falls back to 320x50. A null value also throws and gets the same
		// fallback.
		String sizeString = zoneInfo.getOption("size", TapsellBannerType.BANNER_320x50.toString());
		TapsellBannerType tapsellBannerType;
		try {
			tapsellBannerType = TapsellBannerType.valueOf(sizeString);
		} catch (Exception e) {
			tapsellBannerType = TapsellBannerType.BANNER_320x50;
		}
		// Declared final so the listener can hand this same view to onBannerLoaded once the
		// request is filled.
		final TapsellBannerView bannerView = new TapsellBannerView(activity, tapsellBannerType, zoneInfo.getProviderZoneId());
		bannerView.setEventListener(new TapsellBannerViewEventListener() {

			@Override
			public void onNoAdAvailable() {
				LogHelper.d(TAG, "loading tapsell banner no ad available");
				// No-ad and no-network outcomes have their own callbacks. Only onError maps to
				// onBannerFailed(0).
				callback.onNoAdAvailable();
			}

			@Override
			public void onNoNetwork() {
				LogHelper.d(TAG, "loading tapsell banner no network");
				callback.onNoNetwork();
			}

			@Override
			public void onError(String s) {
				LogHelper.d(TAG, "loading tapsell banner error: " + s + " zone id: " + zoneInfo.getProviderZoneId());
				callback.onBannerFailed(0);
			}

			@Override
			public void onHideBannerView() {

			}

			@Override
			public void onRequestFilled() {
				callback.onBannerLoaded(bannerView);
			}

		});
	}

	@Override
	public void attachResponse(AdProviderResponse providerResponse) {
		synchronized (this) {
			// A null response is skipped, keeping whatever init stored.
			if (providerResponse != null) {
				setProviderResponse(providerResponse);
			}
		}
	}

	@Override
	public boolean isReady() {
		// This reports only whether init has run Tapsell.initialize on this instance. No ad needs
		// to be loaded.
		return initialized;
	}
}
