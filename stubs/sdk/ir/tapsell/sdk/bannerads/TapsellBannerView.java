/*
 * Stand-in for the Tapsell SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards and closes; Tapsell.fill = false answers no ad and
 * Tapsell.network = false answers no network.
 */
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.widget.FrameLayout;

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;

/**
 * Requests its banner once it has a listener to tell.
 */
public class TapsellBannerView extends FrameLayout {
    private final String zoneId;

    public TapsellBannerView(Context context, TapsellBannerType type, String zoneId) {
        super(context);
        this.zoneId = zoneId;
    }

    public void setEventListener(final TapsellBannerViewEventListener listener) {
        Tapsell.request(zoneId, new TapsellAdRequestListener() {
            @Override
            public void onAdAvailable(String adId) {
                listener.onRequestFilled();
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }

            @Override
            public void onNoAdAvailable() {
                listener.onNoAdAvailable();
            }

            @Override
            public void onNoNetwork() {
                listener.onNoNetwork();
            }
        });
    }
}
