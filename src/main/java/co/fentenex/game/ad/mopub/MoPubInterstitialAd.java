/*
 * Holds a loaded MoPubInterstitial so it can travel inside the ad request from
 * MoPubAdProvider.loadAd to showAd, which casts it back and shows it.
 */
package co.fentenex.game.ad.mopub;

import co.fentenex.game.ad.provider.Ad;

import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialAd extends Ad {

	private MoPubInterstitial interstitial;

	public MoPubInterstitialAd(MoPubInterstitial interstitial) {
		this.interstitial = interstitial;
	}

	public void setInterstitial(MoPubInterstitial interstitial) {
		this.interstitial = interstitial;
	}

	public MoPubInterstitial getInterstitial() {
		return interstitial;
	}
}
