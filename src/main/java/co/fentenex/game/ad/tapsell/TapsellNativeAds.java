/*
 * Static entry points for Tapsell native banners. loadNativeAd asks AdManager to prepare the zone
 * and passes each prepare result to the caller's NativeAdCallback. On success that includes the
 * ProviderCredentials, which bindNativeAd later takes. NativeBannerBuilder collects layout
 * settings on a Tapsell builder and inflates them into a NativeBannerView. A caller therefore
 * loads to get credentials, builds the view, and then binds the ad into it.
 */
package co.fentenex.game.ad.tapsell;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import co.fentenex.game.ad.AdManager;
import co.fentenex.game.ad.callback.NativeAdCallback;
import co.fentenex.game.ad.callback.internal.AdPrepareCallback;
import co.fentenex.game.ad.provider.credentials.ProviderCredentials;
import co.abrtech.game.core.NoProguard;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;

public class TapsellNativeAds implements NoProguard {

    public static void bindNativeAd(Activity activity, NativeBannerView bannerView, ProviderCredentials credentials) {
        // Tapsell receives the secondary key before the primary key; this order must match how the
        // loaded credentials were filled.
        TapsellNativeBannerManager.bindAd(activity, bannerView.getViewManager(), credentials.getSecondaryKey(), credentials.getPrimaryKey());
    }

    public static void loadNativeAd(Activity activity, String zoneId, final NativeAdCallback adNativeCallback) {
        // Adapts the internal prepare callback to the public native callback, one method to one
        // method.
        AdPrepareCallback adPrepareCallback = new AdPrepareCallback() {
            @Override
            public void onResult(int error) {
                // Any result code is passed to onError unchanged.
                adNativeCallback.onError(error);
            }

            @Override
            public void onAdLoaded(ProviderCredentials providerCredentials) {
                adNativeCallback.onAdLoaded(providerCredentials);

            }

            @Override
            public void onNoAdAvailable() {
                adNativeCallback.onNoAdAvailable();
            }

            @Override
            public void onNoNetwork() {
                adNativeCallback.onNoNetwork();
            }
        };
        AdManager.getInstance().loadNativeAd(activity, zoneId, adPrepareCallback);
    }

    /**
     * Each setter passes its value unchanged to the wrapped Tapsell builder and returns this, so
     * calls can be chained in any order before build.
     */
    public static class NativeBannerBuilder implements NoProguard {
        /**
         * Created per builder instance, so each NativeBannerBuilder configures its own banner.
         */
        private TapsellNativeBannerManager.Builder builder;

        public NativeBannerBuilder() {
            this.builder = new TapsellNativeBannerManager.Builder();
        }

        public NativeBannerBuilder parentView(ViewGroup viewGroup) {
            builder.setParentView(viewGroup);
            return this;
        }

        public NativeBannerBuilder appInstallationViewTemplate(int adTemplateId) {
            builder.setAppInstallationViewTemplate(adTemplateId);
            return this;
        }

        public NativeBannerBuilder bannerId(int bannerId) {
            builder.setBannerId(bannerId);
            return this;
        }

        public NativeBannerBuilder ctaButtonId(int ctaButtonId) {
            builder.setCTAButtonId(ctaButtonId);
            return this;
        }

        public NativeBannerBuilder clickableViewId(int clickableViewId) {
            builder.setClickableViewId(clickableViewId);
            return this;
        }

        public NativeBannerBuilder contentViewTemplate(int contentViewTemplate) {
            builder.setContentViewTemplate(contentViewTemplate);
            return this;
        }

        public NativeBannerBuilder descriptionId(int descriptionId) {
            builder.setDescriptionId(descriptionId);
            return this;
        }

        public NativeBannerBuilder logoId(int logoId) {
            builder.setLogoId(logoId);
            return this;
        }

        public NativeBannerBuilder sponsoredId(int sponsoredId) {
            builder.setSponsoredId(sponsoredId);
            return this;
        }

        public NativeBannerBuilder titleId(int titleId) {
            builder.setTitleId(titleId);
            return this;
        }

        /**
         * Inflation uses the settings made so far, so setters called after build do not affect the
         * returned view.
         */
        public NativeBannerView build(Context context) {
            return new NativeBannerView(builder.inflateTemplate(context));
        }
    }
}
