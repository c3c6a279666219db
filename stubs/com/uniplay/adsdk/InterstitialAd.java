// Stand-in for the "wanzhuan" ad SDK com.uniplay.adsdk: called members only; answers through standin.Answer.
package com.uniplay.adsdk;

import android.app.Activity;

import standin.Answer;

/**
 * The activity and appid are ignored; loading and showing reach no ad service, and the static mode
 * alone decides, through Answer.post, which callbacks the listener hears.
 */
public class InterstitialAd {
	public static int mode = Answer.OK;
	private InterstitialAdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String appid) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public boolean isInterstitialAdReady() {
		return ready;
	}

	public void loadInterstitialAd() {
		final InterstitialAdListener l = listener;
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				ready = true;
				l.onInterstitialAdReady();
			}
		}, new Runnable() {
			@Override
			public void run() {
				l.onInterstitialAdFailed("no interstitial ad");
			}
		});
	}

	/** Shows the ready ad, which the player then closes. */
	public void showInterstitialAd(Activity activity) {
		final InterstitialAdListener l = listener;
		ready = false;
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				l.onInterstitialAdShow();
				l.onInterstitialAdClose();
			}
		}, new Runnable() {
			@Override
			public void run() {
				l.onInterstitialAdFailed("show error");
			}
		});
	}
}
