/*
 * Serves a rewarded video by wrapping a DirectInterstitialLayer built with the same listener, so
 * that layer reports prepared, failure, exposure, click and close itself. showMediaLayer() also
 * posts a main-thread check PLAY_TIME (15000 ms) later, which reports the reward only if the
 * dialog is still open. Destroy cancels that check.
 */
package com.zenrimex.android.sdk.ads.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseMediaLayer;
import com.zenrimex.android.sdk.ads.listener.LayerListener;

/**
 * 自有广告的视频：展示方式同自有插屏，看满PLAY_TIME后发放奖励
 */
public class DirectMediaLayer extends YumiBaseMediaLayer {
	/** 占位视频的时长 */
	private static final long PLAY_TIME = 15000;

	private final DirectInterstitialLayer ad;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DirectMediaLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
		super(activity, provider, listener);
		ad = new DirectInterstitialLayer(activity, provider, listener);
	}

	@Override
	public void init() {
		ad.init();
	}

	@Override
	public void prepareMediaLayer() {
		ad.prepareInterstitialLayer();
	}

	@Override
	public void showMediaLayer() {
		// Drops any check left from an earlier show, so it cannot grant a reward during this one.
		handler.removeCallbacksAndMessages(null);
		ad.showInterstitialLayer();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Closed before the end means no reward.
				if (ad.isShowing()) {
					layerIncentived();
				}
			}
		}, PLAY_TIME);
	}

	@Override
	public void callOnActivityDestroy() {
		handler.removeCallbacksAndMessages(null);
		ad.callOnActivityDestroy();
	}
}
