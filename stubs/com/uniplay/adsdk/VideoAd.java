// Stand-in for the "wanzhuan" ad SDK com.uniplay.adsdk: called members only; answers through standin.Answer.
package com.uniplay.adsdk;

import android.content.Context;

import standin.Answer;

/** Rewarded video: loadVideoAd caches one, playVideoAd plays it to the end and closes. */
public class VideoAd {
	public static int mode = Answer.OK;
	private static final VideoAd instance = new VideoAd();
	private VideoAdListener listener;
	private boolean ready;

	public static VideoAd getInstance() {
		return instance;
	}

	public void init(Context context, String appid, VideoAdListener listener) {
		this.listener = listener;
	}

	public boolean isVideoReady() {
		return ready;
	}

	public void loadVideoAd() {
		if (listener == null) {
			return;
		}
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				ready = true;
				listener.onVideoAdReady();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onVideoAdFailed("no video ad");
			}
		});
	}

	public void playVideoAd() {
		ready = false;
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				listener.onVideoAdStart();
				listener.onVideoAdProgress(15, 15);
				listener.onVideoAdComplete();
				listener.onVideoAdClose();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onVideoAdFailed("play error");
			}
		});
	}
}
