// Stand-in for the "yezi" ad SDK com.afk.client.ads: called members only; answers through standin.Answer.
package com.afk.client.ads;

import android.app.Activity;

import standin.Answer;

/** Rewarded video: load caches one video (status 2), showAdVideo plays it to the end and closes. */
public class ADSDK {
	public static int mode = Answer.OK;
	private static final ADSDK instance = new ADSDK();
	private AYAdParams params;
	private int status;

	public static ADSDK getInstance() {
		return instance;
	}

	public void init(Activity activity, AYAdParams params) {
		this.params = params;
	}

	public int getAdStatus(Activity activity) {
		return status;
	}

	public void load(Activity activity) {
		final AdEventListener listener = params.listener;
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				listener.onAdExist(true, 0);
				status = 2;
				listener.onVideoCached(true);
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onNetRequestError("no video for " + params.slotId);
			}
		});
	}

	public void showAdVideo(Activity activity) {
		final AdEventListener listener = params.listener;
		status = 0;
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				listener.onVideoStart();
				listener.onVideoCompletion(false);
				listener.onVideoClose(100);
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onVideoError("play error");
			}
		});
	}
}
