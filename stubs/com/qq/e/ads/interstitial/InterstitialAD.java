// Stand-in for the GDT (Tencent) ad SDK com.qq.e: called members only; answers through standin.Answer.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import standin.Answer;

public class InterstitialAD {
	/** How loadAD and show answer (standin.Answer). */
	public static int mode = Answer.OK;
	private final String placementId;
	private InterstitialADListener listener;
	private boolean received;

	public InterstitialAD(Activity activity, String appKey, String placementId) {
		this.placementId = placementId;
	}

	public void setADListener(InterstitialADListener listener) {
		this.listener = listener;
	}

	/** Fetches an ad: onADReceive, or onNoAD. */
	public void loadAD() {
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				received = true;
				listener.onADReceive();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(5004, "no ad for " + placementId));
			}
		});
	}

	public void show() {
		show(null);
	}

	/** Shows the received ad (opened, exposure), which the player then closes; without one, onNoAD. */
	public void show(Activity activity) {
		final boolean ready = received;
		received = false;
		Answer.post(ready ? mode : Answer.FAIL, new Runnable() {
			@Override
			public void run() {
				listener.onADOpened();
				listener.onADExposure();
				listener.onADClosed();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(4014, "no ad received"));
			}
		});
	}

	public void destroy() {
		received = false;
	}
}
