// Stand-in for Mintegral's reward video handler (public API): load() reports the unit's video
// ready, show() reports it shown and then closed, watched to the end, with one of the reward asked
// for; showing without a loaded video fails. No ad is fetched or played. Answers come on the main
// thread, as the SDK's do.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String unitId;
	private RewardVideoListener listener;
	private boolean loaded;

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
				loaded = true;
				listener.onVideoLoadSuccess(unitId);
			}
		});
	}

	public void show(final String rewardId) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!loaded) {
					listener.onShowFail("no video loaded for unit " + unitId);
					return;
				}
				loaded = false;
				listener.onAdShow();
				listener.onAdClose(true, rewardId, 1);
			}
		});
	}
}
