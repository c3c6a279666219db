// Stand-in for the "yezi" ad SDK com.afk.client.ads: called members only; answers through standin.Answer.
package com.afk.client.ads;

import android.app.Activity;

import com.afk.client.ads.inf.InterstitialAdListener;

import standin.Answer;

public class InterstitialAd {
	public static int mode = Answer.OK;
	private final InterstitialAdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String slotId, InterstitialAdListener listener) {
		this.listener = listener;
	}

	public boolean isAdReady() {
		return ready;
	}

	public void loadAd() {
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				ready = true;
				listener.onAdReady();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no interstitial ad");
			}
		});
	}

	/** Shows the ready ad, which the player then closes. */
	public void showAd() {
		ready = false;
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				listener.onAdPresent();
				listener.onAdDismissed();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("show error");
			}
		});
	}

	public void destroy() {
		ready = false;
	}
}
