/*
 * Stand-in for the Tapsell SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards and closes; Tapsell.fill = false answers no ad and
 * Tapsell.network = false answers no network.
 */
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;

public class TapsellNativeBannerManager {
    public static void getAd(Context context, String zoneId, TapsellAdRequestListener listener) {
        Tapsell.request(zoneId, listener);
    }

    /**
     * Shows the loaded ad in the banner's views.
     */
    public static void bindAd(Context context, TapsellNativeBannerViewManager viewManager, String zoneId, String adId) {
        viewManager.zoneId = zoneId;
        viewManager.adId = adId;
        viewManager.view.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private ViewGroup parentView;
        private int contentViewTemplate;

        public Builder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public Builder setContentViewTemplate(int contentViewTemplate) {
            this.contentViewTemplate = contentViewTemplate;
            return this;
        }

        public Builder setAppInstallationViewTemplate(int template) {
            return this;
        }

        public Builder setBannerId(int id) {
            return this;
        }

        public Builder setCTAButtonId(int id) {
            return this;
        }

        public Builder setClickableViewId(int id) {
            return this;
        }

        public Builder setDescriptionId(int id) {
            return this;
        }

        public Builder setLogoId(int id) {
            return this;
        }

        public Builder setSponsoredId(int id) {
            return this;
        }

        public Builder setTitleId(int id) {
            return this;
        }

        /**
         * Inflates the content template into the parent view, hidden until an ad is bound.
         */
        public TapsellNativeBannerViewManager inflateTemplate(Context context) {
            View view = LayoutInflater.from(context).inflate(contentViewTemplate, parentView, false);
            view.setVisibility(View.GONE);
            parentView.addView(view);
            return new TapsellNativeBannerViewManager(view);
        }
    }
}
