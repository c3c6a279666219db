// Stand-in for the "wanzhuan" ad SDK com.uniplay.adsdk: called members only; answers through standin.Answer.
package com.uniplay.adsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.Answer;

/** A banner view; once it has a listener it fetches and shows its ad: onAdShow, or onAdError. */
public class AdView extends FrameLayout {
	public static int mode = Answer.OK;
	private final String appid;

	public AdView(Activity activity, String appid) {
		super(activity);
		this.appid = appid;
	}

	public void setAdListener(final AdBannerListener listener) {
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				listener.onAdShow(appid);
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onAdError("no banner ad");
			}
		});
	}
}
