/*
 * Stand-in for the Traxnet SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, finishes (rewarded in a rewarded zone) and closes; Traxnet.fill = false
 * answers no ad and Traxnet.network = false answers no network.
 */
package ee.traxnet.sdk;

import android.content.Context;

import java.util.UUID;

public class TraxnetAd {
    private final String id = UUID.randomUUID().toString();
    private final boolean rewarded;

    TraxnetAd(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public String getId() {
        return id;
    }

    public boolean isRewardedAd() {
        return rewarded;
    }

    public void show(Context context, TraxnetShowOptions options, TraxnetAdShowListener listener) {
        Traxnet.HANDLER.post(() -> {
            listener.onOpened(this);
            if (Traxnet.rewardListener != null) {
                Traxnet.rewardListener.onAdShowFinished(this, true);
            }
            listener.onClosed(this);
        });
    }
}
