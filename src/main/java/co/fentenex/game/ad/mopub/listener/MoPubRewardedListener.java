/*
 * Show-time listener for MoPub rewarded videos, set by MoPubAdProvider.showAd right before
 * showRewardedVideo. It maps start, playback error, completion and close to the show callback
 * taken from its AdSession. Load events belong to MoPubRewardListener and are ignored here.
 */
package co.fentenex.game.ad.mopub.listener;

import androidx.annotation.NonNull;

import co.fentenex.game.ad.provider.AdSession;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.Set;

public class MoPubRewardedListener implements MoPubRewardedVideoListener {

	private final AdSession session;

	public MoPubRewardedListener(AdSession session) {
		this.session = session;
	}

	@Override
	public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {

	}

	@Override
	public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

	}

	@Override
	public void onRewardedVideoStarted(@NonNull String adUnitId) {
		session.getShowCallback().onAdOpened();
	}

	@Override
	public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
		// Playback errors use failure code 1, unlike the code 0 that showAd uses when no video is
		// ready. The message is the error code's name.
		session.getShowCallback().onShowFailed(1, errorCode.toString());
	}

	@Override
	public void onRewardedVideoClicked(@NonNull String adUnitId) {

	}

	@Override
	public void onRewardedVideoClosed(@NonNull String adUnitId) {
		// Close always reports completed as true, whether or not onRewardedVideoCompleted ran. The
		// reward itself goes through onRewarded.
		session.getShowCallback().onAdClosed(session.getRequest(), true);
	}

	@Override
	public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
		// The MoPubReward is not passed on; the reward argument is null.
		session.getShowCallback().onRewarded(session.getRequest(), null);
	}


}
