package co.fentenex.game.ad.callback;

import co.fentenex.game.ad.provider.credentials.ProviderCredentials;

/**
 * How loading a native ad goes, for the game.
 */
public interface NativeAdCallback {
    void onAdLoaded(ProviderCredentials credentials);

    void onError(int errorCode);

    void onNoAdAvailable();

    void onNoNetwork();
}
