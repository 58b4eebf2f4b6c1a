/*
 * Ad value that carries the AppBrain InterstitialBuilder from a successful preload to the later
 * show call; the builder can be read and replaced.
 */
package co.fentenex.game.ad.appbrain;

import co.fentenex.game.ad.provider.Ad;

import com.appbrain.InterstitialBuilder;

public class AppBrainInterstitialAd extends Ad {

    public AppBrainInterstitialAd(InterstitialBuilder builder) {
        this.builder = builder;
    }

    private InterstitialBuilder builder;


    public void setBuilder(InterstitialBuilder builder) {
        this.builder = builder;
    }

    public InterstitialBuilder getBuilder() {
        return builder;
    }
}
