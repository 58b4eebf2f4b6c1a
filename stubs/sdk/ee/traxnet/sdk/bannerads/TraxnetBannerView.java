/*
 * Stand-in for the Traxnet SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, finishes (rewarded in a rewarded zone) and closes; Traxnet.fill = false
 * answers no ad and Traxnet.network = false answers no network.
 */
package ee.traxnet.sdk.bannerads;

import android.content.Context;
import android.widget.FrameLayout;

import ee.traxnet.sdk.Traxnet;
import ee.traxnet.sdk.TraxnetAd;
import ee.traxnet.sdk.TraxnetAdRequestListener;

/**
 * Requests its banner once it has a listener to tell.
 */
public class TraxnetBannerView extends FrameLayout {
    private final String zoneId;

    public TraxnetBannerView(Context context, TraxnetBannerType type, String zoneId) {
        super(context);
        this.zoneId = zoneId;
    }

    public void setEventListener(final TraxnetBannerViewEventListener listener) {
        Traxnet.requestAd(getContext(), zoneId, null, new TraxnetAdRequestListener() {
            @Override
            public void onAdAvailable(TraxnetAd ad) {
                listener.onRequestFilled();
            }

            @Override
            public void onNoAdAvailable() {
                listener.onNoAdAvailable();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onExpiring(TraxnetAd ad) {
            }

            @Override
            public void onNoNetwork() {
                listener.onNoNetwork();
            }
        });
    }
}
