/*
 * Hears a banner load end: its view, an error code, no fill or no network.
 */
package co.fentenex.game.ad.callback.internal;

import android.view.View;

public interface BannerCallback {
    void onBannerLoaded(View banner);

    void onBannerFailed(int errorCode);

    void onNoAdAvailable();

    void onNoNetwork();
}
