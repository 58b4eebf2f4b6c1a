/*
 * Hears one load's outcome: the loaded Ad or a numeric error code.
 */
package co.fentenex.game.ad.callback.internal;

import co.fentenex.game.ad.provider.Ad;

public interface AdLoadCallback {
    void onAdLoaded(Ad ad);

    void onLoadFailed(int errorCode);
}
