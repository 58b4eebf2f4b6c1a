/*
 * Game-facing show events; WrapperAdManager forwards each AdShowCallback event here, dropping the
 * request from the close.
 */
package co.fentenex.game.ad.listener;

import co.fentenex.game.ad.provider.AdRequest2;

/**
 * How a show through WrapperAdManager goes.
 */
public interface AdShowListener {
    void onAdStarted();

    void onRewarded(AdRequest2 request, String reward);

    void onAdFailed(int errorCode, String errorMessage);

    void onAdClosed(boolean completed);
}
