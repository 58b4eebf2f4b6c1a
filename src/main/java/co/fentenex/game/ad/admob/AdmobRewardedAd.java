/*
 * Holds a loaded AdMob rewarded video in the shared Ad type. Its package-private constructor means
 * only code in this package, such as AdmobAdProvider, can create one.
 */
package co.fentenex.game.ad.admob;

import co.fentenex.game.ad.provider.Ad;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class AdmobRewardedAd extends Ad {
    private RewardedVideoAd rewardedVideo;

    AdmobRewardedAd(RewardedVideoAd rewardedVideo) {
        this.rewardedVideo = rewardedVideo;
    }

    public void setRewardedVideo(RewardedVideoAd rewardedVideo) {
        this.rewardedVideo = rewardedVideo;
    }

    public RewardedVideoAd getRewardedVideo() {
        return rewardedVideo;
    }
}
