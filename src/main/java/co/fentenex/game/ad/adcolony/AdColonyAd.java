/*
 * Wraps an AdColony interstitial in the shared Ad type, so the AdColony provider can pass a filled
 * ad to a load callback and read it back when it shows the ad.
 */
package co.fentenex.game.ad.adcolony;

import co.fentenex.game.ad.provider.Ad;

import com.adcolony.sdk.AdColonyInterstitial;

public class AdColonyAd extends Ad {
    private AdColonyInterstitial interstitial;

    public AdColonyAd(AdColonyInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    public void setInterstitial(AdColonyInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    public AdColonyInterstitial getInterstitial() {
        return interstitial;
    }
}
