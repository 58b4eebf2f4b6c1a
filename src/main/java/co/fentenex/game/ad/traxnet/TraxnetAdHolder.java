/*
 * Wraps a Traxnet ad loaded by TraxnetAdProvider so the shared ad layer can carry it, with the
 * Traxnet ad's own id as its ad id.
 */
package co.fentenex.game.ad.traxnet;

import co.fentenex.game.ad.provider.Ad;

import ee.traxnet.sdk.TraxnetAd;

public class TraxnetAdHolder extends Ad {
    private TraxnetAd ad;

    public TraxnetAdHolder(TraxnetAd ad) {
        this.ad = ad;
    }

    @Override
    public String getAdId() {
        return ad.getId();
    }

    public void setAd(TraxnetAd ad) {
        this.ad = ad;
    }

    public TraxnetAd getAd() {
        return ad;
    }
}
