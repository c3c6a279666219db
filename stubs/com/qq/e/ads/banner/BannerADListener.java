// Stand-in for the GDT (Tencent) ad SDK com.qq.e: called members only; answers through standin.Answer.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {
	void onNoAD(AdError error);

	void onADReceiv();

	void onADExposure();

	void onADClosed();

	void onADClicked();

	void onADLeftApplication();

	void onADOpenOverlay();

	void onADCloseOverlay();
}
