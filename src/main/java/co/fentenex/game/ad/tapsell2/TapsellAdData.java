/*
 * Carries the ad id that Tapsell returned on load, for use by TapsellAdProvider.showAd. Only this
 * package can construct it.
 */
package co.fentenex.game.ad.tapsell2;

import co.fentenex.game.ad.provider.Ad;

public class TapsellAdData extends Ad {

	private String adId;

	TapsellAdData(String adId){
		this.adId = adId;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}
}
