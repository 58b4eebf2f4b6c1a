/*
 * Holds a loaded AdMob interstitial in the shared Ad type. Its package-private constructor means
 * only code in this package, such as AdmobAdProvider, can create one.
 */
package co.fentenex.game.ad.admob;

import co.fentenex.game.ad.provider.Ad;

import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAd extends Ad {
    private InterstitialAd interstitial;

    AdmobInterstitialAd(InterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    public void setInterstitial(InterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    public InterstitialAd getInterstitial() {
        return interstitial;
    }
}
