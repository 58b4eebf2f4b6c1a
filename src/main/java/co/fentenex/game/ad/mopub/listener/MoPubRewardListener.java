/*
 * Load-time listener for MoPub rewarded videos. MoPubAdProvider.loadAd sets it, and it turns the
 * load result into an AdLoadCallback call. The playback callbacks are left empty because showAd
 * replaces this listener with MoPubRewardedListener before showing.
 */
package co.fentenex.game.ad.mopub.listener;

import androidx.annotation.NonNull;

import co.fentenex.game.ad.callback.internal.AdLoadCallback;
import co.fentenex.game.ad.provider.Ad;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

public class MoPubRewardListener implements MoPubRewardedVideoListener {

    private final AdLoadCallback callback;

    public MoPubRewardListener(AdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        // MoPub keeps the video under its ad unit id, so an empty Ad is enough to mark the load as
        // done.
        callback.onAdLoaded(Ad.empty());
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // The MoPub error's int code goes to the caller as the failure code.
        callback.onLoadFailed(errorCode.getIntCode());
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {

    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {

    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {

    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {

    }


}
