/*
 * Stand-in for the Tapsell SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards and closes; Tapsell.fill = false answers no ad and
 * Tapsell.network = false answers no network.
 */
package ir.tapsell.sdk.nativeads;

import android.view.View;

public class TapsellNativeBannerViewManager {
    final View view;
    /** The ad bound to this banner, and its zone. */
    public String adId;
    public String zoneId;

    TapsellNativeBannerViewManager(View view) {
        this.view = view;
    }
}
