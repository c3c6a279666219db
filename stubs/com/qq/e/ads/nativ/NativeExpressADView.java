// Stand-in for the GDT (Tencent) ad SDK com.qq.e: called members only; answers through standin.Answer.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** One native ad; render() draws it, then it is exposed. */
public class NativeExpressADView extends FrameLayout {
	private final NativeExpressAD.NativeExpressADListener listener;

	NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
		super(context);
		this.listener = listener;
	}

	public void render() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (getParent() == null) {
					listener.onRenderFail(NativeExpressADView.this);
					return;
				}
				listener.onRenderSuccess(NativeExpressADView.this);
				listener.onADExposure(NativeExpressADView.this);
			}
		});
	}

	public void destroy() {
		removeAllViews();
	}
}
