/*
 * Stand-in for the Tapsell SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards and closes; Tapsell.fill = false answers no ad and
 * Tapsell.network = false answers no network.
 */
package ir.tapsell.sdk;

public interface TapsellAdShowListener {
    void onOpened();

    void onClosed();

    void onRewarded(boolean completed);

    void onError(String message);
}
