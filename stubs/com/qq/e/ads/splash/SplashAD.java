// Stand-in for the GDT (Tencent) ad SDK com.qq.e: called members only; answers through standin.Answer.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.comm.util.AdError;

import standin.Answer;

/** Building one fetches the splash and shows it in the container, which then counts down and dismisses. */
public class SplashAD {
	public static int mode = Answer.OK;

	public SplashAD(final Activity activity, final ViewGroup container, String appKey, String placementId,
			final SplashADListener listener, int fetchDelay) {
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				container.addView(new ImageView(activity));
				listener.onADPresent();
				// A single tick of zero, unlike the GDT SDK, which ticks repeatedly through the
				// countdown.
				listener.onADTick(0);
				container.removeAllViews();
				listener.onADDismissed();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(5004, "no splash ad"));
			}
		});
	}
}
