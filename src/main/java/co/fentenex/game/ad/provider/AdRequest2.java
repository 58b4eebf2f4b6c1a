package co.fentenex.game.ad.provider;

import co.abrtech.game.core.response.ad.ZoneProviderInfo;

/**
 * One ad of one of the app's zones, from load to show: the zone, where it is served, and the ad
 * its network loaded for it.
 */
public class AdRequest2 {
    private final String name;
    private final ZoneProviderInfo zoneProviderInfo;
    private Ad ad;
    private boolean showing;

    public AdRequest2(String name, ZoneProviderInfo zoneProviderInfo) {
        this.name = name;
        this.zoneProviderInfo = zoneProviderInfo;
    }

    /**
     * The app's zone id.
     */
    public String getName() {
        return name;
    }

    public ZoneProviderInfo getZoneProviderInfo() {
        return zoneProviderInfo;
    }

    /**
     * Interstitial, RewardedVideo or Banner, as the zone is configured.
     */
    public String getAdType() {
        return zoneProviderInfo.getType();
    }

    /**
     * The reward the zone gives, from its "reward" option; null when it names none.
     */
    public String getRewardInfo() {
        return zoneProviderInfo.getOption("reward", null);
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public void markShowing() {
        showing = true;
    }
}
