/*
 * Stand-in for the Traxnet SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, finishes (rewarded in a rewarded zone) and closes; Traxnet.fill = false
 * answers no ad and Traxnet.network = false answers no network.
 */
package ee.traxnet.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Traxnet {
    public static boolean fill = true;
    public static boolean network = true;
    /** Zones whose ads reward, as the Traxnet dashboard sets them. */
    public static final Set<String> REWARDED_ZONES = new HashSet<>();
    /** The key initialize was given. */
    public static String appKey;
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
    static TraxnetRewardListener rewardListener;

    public static void initialize(Application application, TraxnetConfiguration configuration, String key) {
        appKey = key;
    }

    public static void setRewardListener(TraxnetRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestAd(Context context, String zoneId, TraxnetAdRequestOptions options, TraxnetAdRequestListener listener) {
        HANDLER.post(() -> {
            if (!network) {
                listener.onNoNetwork();
            } else if (!fill) {
                listener.onNoAdAvailable();
            } else {
                listener.onAdAvailable(new TraxnetAd(REWARDED_ZONES.contains(zoneId)));
            }
        });
    }
}
