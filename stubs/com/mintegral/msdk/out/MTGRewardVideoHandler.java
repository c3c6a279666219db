// Stand-in for Mintegral's reward video handler (public API): load() reports the unit's video
// ready, show() reports it shown and then closed, watched to the end (or, when a test says the
// player closes it early, not), with one of the reward asked for; showing a unit with no loaded
// video fails. Loaded videos are kept per unit for the whole
// app, as in the SDK's cache. No ad is fetched or played. Answers come on the main thread, as the
// SDK's do.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class MTGRewardVideoHandler {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String unitId;
	private RewardVideoListener listener;
	/** The units whose video is loaded. */
	private static final Set<String> loaded = new HashSet<String>();
	/** Set by a test: the player closes each video before its end. */
	public static boolean closedEarly;

	public MTGRewardVideoHandler(Activity activity, String unitId) {
		this.unitId = unitId;
	}

	public void setRewardVideoListener(RewardVideoListener listener) {
		this.listener = listener;
	}

	public void load() {
		main.post(new Runnable() {
			@Override
			public void run() {
				loaded.add(unitId);
				listener.onVideoLoadSuccess(unitId);
			}
		});
	}

	public void show(final String rewardId) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!loaded.remove(unitId)) {
					listener.onShowFail("no video loaded for unit " + unitId);
					return;
				}
				listener.onAdShow();
				// The reward amount is always 1 here; the SDK reports the amount configured for
				// the reward.
				listener.onAdClose(!closedEarly, rewardId, 1);
			}
		});
	}
}
