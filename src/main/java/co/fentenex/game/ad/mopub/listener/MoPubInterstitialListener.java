/*
 * MoPubAdProvider.showAd installs this show-time listener on a ready interstitial. It forwards the
 * shown and dismissed events to the request's show callback through the AdSession.
 */
package co.fentenex.game.ad.mopub.listener;

import co.fentenex.game.ad.provider.AdSession;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialListener implements MoPubInterstitial.InterstitialAdListener {

	private final AdSession session;

	public MoPubInterstitialListener(AdSession session) {
		this.session = session;
	}

	/**
	 * Loading has already finished by the time this listener is installed, so the load events are
	 * ignored.
	 */
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		//do nothing
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		//do nothing
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		session.getShowCallback().onAdOpened();
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		//do nothing
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		// A dismissal always reports completed as true. No completion result is read from MoPub
		// here.
		session.getShowCallback().onAdClosed(session.getRequest(), true);
	}
}
