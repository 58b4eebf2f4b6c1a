/*
 * Stand-in for the Tapsell SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards and closes; Tapsell.fill = false answers no ad and
 * Tapsell.network = false answers no network.
 */
package ir.tapsell.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tapsell {
    public static boolean fill = true;
    public static boolean network = true;
    /** The key initialize was given. */
    public static String appKey;
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** Ads handed out and not shown yet, by ad id, with their zone. */
    static final Map<String, String> ads = new HashMap<>();

    public static void initialize(Application application, String key) {
        appKey = key;
    }

    /**
     * Answers the listener as the network would: an ad id, no ad or no network.
     */
    public static void request(String zoneId, TapsellAdRequestListener listener) {
        HANDLER.post(() -> {
            if (!network) {
                listener.onNoNetwork();
            } else if (!fill) {
                listener.onNoAdAvailable();
            } else {
                String adId = UUID.randomUUID().toString();
                ads.put(adId, zoneId);
                listener.onAdAvailable(adId);
            }
        });
    }

    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options, TapsellAdRequestListener listener) {
        request(zoneId, listener);
    }

    public static void showAd(Context context, String zoneId, String adId, TapsellShowOptions options, TapsellAdShowListener listener) {
        HANDLER.post(() -> {
            if (!zoneId.equals(ads.remove(adId))) {
                listener.onError("ad is not available");
                return;
            }
            listener.onOpened();
            listener.onRewarded(true);
            listener.onClosed();
        });
    }
}
