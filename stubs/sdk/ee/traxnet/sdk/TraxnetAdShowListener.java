/*
 * Stand-in for the Traxnet SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, finishes (rewarded in a rewarded zone) and closes; Traxnet.fill = false
 * answers no ad and Traxnet.network = false answers no network.
 */
package ee.traxnet.sdk;

public interface TraxnetAdShowListener {
    void onOpened(TraxnetAd ad);

    void onClosed(TraxnetAd ad);
}
