/*
 * Stand-in for the AdColony SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards for a rewarded zone and closes; AdColony.fill = false makes
 * requests go unfilled. An ad shows once: showing it again returns false.
 */
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        AdColony.HANDLER.post(() -> {
            listener.onOpened(this);
            String reward = AdColony.REWARDED_ZONES.get(zoneId);
            if (reward != null && AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(zoneId, reward));
            }
            listener.onClosed(this);
        });
        return true;
    }
}
