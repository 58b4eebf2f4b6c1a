/*
 * Hears one show: opening, reward, closing with its request, or a failure with code and message.
 */
package co.fentenex.game.ad.callback.internal;

import co.fentenex.game.ad.provider.AdRequest2;

public interface AdShowCallback {
    void onAdOpened();

    void onAdClosed(AdRequest2 request, boolean completed);

    void onRewarded(AdRequest2 request, String reward);

    void onShowFailed(int errorCode, String message);
}
