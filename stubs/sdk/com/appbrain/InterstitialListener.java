/*
 * Stand-in for the AppBrain SDK (not the real one): only the members this project calls. A
 * preload or banner request fills and a show presents and dismisses; AppBrain.fill = false makes
 * them fail.
 */
package com.appbrain;

public interface InterstitialListener {
    void onPresented();

    void onClick();

    void onDismissed(boolean completed);

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    enum InterstitialError {
        NO_FILL, ERROR
    }
}
