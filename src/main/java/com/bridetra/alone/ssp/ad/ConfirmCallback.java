/*
 * Implemented by the caller of BannerUtil.confirmDownload, which calls one method for each button.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;

/**
 * 下载确认框的回调; flow: the download may use mobile data.
 */
public interface ConfirmCallback {
	void doPositiveClick(Activity activity, boolean flow);

	void doNegativeClick();
}
