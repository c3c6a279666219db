// Stand-in for the GDT (Tencent) ad SDK com.qq.e: called members only; answers through standin.Answer.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.Answer;

public class BannerView extends FrameLayout {
	public static int mode = Answer.OK;
	private BannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appKey, String placementId) {
		super(activity);
	}

	/**
	 * Ignored here, unlike the GDT SDK, which refreshes the banner at this interval.
	 */
	public void setRefresh(int seconds) {
	}

	public void setShowClose(boolean show) {
	}

	public void setADListener(BannerADListener listener) {
		this.listener = listener;
	}

	/** Fetches a banner and shows it in this view: received, exposure; or onNoAD. */
	public void loadAD() {
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				listener.onADReceiv();
				listener.onADExposure();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(5004, "no banner ad"));
			}
		});
	}

	public void destroy() {
		removeAllViews();
	}
}
