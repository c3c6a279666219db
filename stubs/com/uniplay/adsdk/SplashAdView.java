// Stand-in for the "wanzhuan" ad SDK com.uniplay.adsdk: called members only; answers through standin.Answer.
package com.uniplay.adsdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import standin.Answer;

/** Building one shows the splash in the layout, then dismisses it. */
public class SplashAdView {
	public static int mode = Answer.OK;

	public SplashAdView(final Activity activity, final ViewGroup adLayout, String appid, final SplashAdListener listener) {
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				adLayout.addView(new ImageView(activity));
				listener.onSplashAdShow();
				adLayout.removeAllViews();
				listener.onSplashAdDismiss();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onSplashAdFailed("no splash ad");
			}
		});
	}
}
