/*
 * Hears how preparing a zone's native ad ends; onResult gets 104 for a network not started.
 */
package co.fentenex.game.ad.callback.internal;

import co.fentenex.game.ad.provider.credentials.ProviderCredentials;

public interface AdPrepareCallback {
    void onResult(int code);

    void onAdLoaded(ProviderCredentials credentials);

    void onNoAdAvailable();

    void onNoNetwork();
}
