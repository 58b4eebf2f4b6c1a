/*
 * Stand-in for the Tapsell SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards and closes; Tapsell.fill = false answers no ad and
 * Tapsell.network = false answers no network.
 */
package ir.tapsell.sdk;

import ir.tapsell.sdk.models.b;

public class TapsellAdRequestOptions {
    public static final b CACHE_TYPE_CACHED = b.CACHED;
    public static final b CACHE_TYPE_STREAMED = b.STREAMED;

    public TapsellAdRequestOptions(b cacheType) {
    }
}
