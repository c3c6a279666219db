// Stand-in for the "lanmei" video SDK com.lm: called members only; answers through standin.Answer.
package com.lm.videosdkshell;

import android.content.Context;

import com.lm.listener.OnPlayListenner;
import com.lm.listener.OnReadyListenner;

import standin.Answer;

/**
 * init fetches one video; inReady hears when it is ready; a play shows it to the end and closes,
 * then the next video is fetched.
 */
public class VideoSdk {
	public static int mode = Answer.OK;
	private static boolean canPlay;
	private static OnReadyListenner readyListener;

	public static void init(Context context, String devId, String channel) {
		fetch();
	}

	private static void fetch() {
		canPlay = false;
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				canPlay = true;
				if (readyListener != null) {
					readyListener.onIsReady();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (readyListener != null) {
					readyListener.onNotReady("no video");
				}
			}
		});
	}

	public static void inReady(OnReadyListenner listener) {
		readyListener = listener;
	}

	public static void setDebugModel(boolean debug) {
	}

	public static boolean isCanPlay() {
		return canPlay;
	}

	public static void playStimulateVideo(boolean vertical, OnPlayListenner listener) {
		play(listener);
	}

	public static void playInterstitialVideo(boolean vertical, OnPlayListenner listener) {
		play(listener);
	}

	private static void play(final OnPlayListenner listener) {
		canPlay = false;
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				listener.onPlayFinish();
				listener.onVideoDetailClose();
				fetch();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onPlayFail("play error");
			}
		});
	}
}
